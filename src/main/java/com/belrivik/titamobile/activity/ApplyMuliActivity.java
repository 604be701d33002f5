/*
 * Lists applications for the current user so several can be approved or rejected at once. The
 * "type" extra chooses the empty-state text and whether decisions go to OperationApply or
 * WorkOperation. The list comes from PlanTask.GetApplyTasks, and the adapter tracks which rows are
 * selected. Agree and refuse call OperationApply with state 2 or 3, which asks for confirmation
 * and then posts the selected ids on a worker thread. The right button returns RESULT_OK so the
 * calling screen reloads.
 */
package com.belrivik.titamobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ApplyMuliAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ApplyMuliActivity extends Base implements View.OnClickListener {

	private TextView left;
	private TextView right;
	private TextView agree;
	private TextView refuse;
	private ApplyMuliAdapter adapter;
	private PullToRefreshListView baseListView;
	private ListView listView;
	private int type;// 1代表计划外，2代表工时
	
	
	
	private RelativeLayout empty_wrap;
	private TextView empty_content;
	private RelativeLayout rl_progress_gif;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_list);

		// Defaults to 1 when the extra is absent; any other value takes the work-hours path both
		// here and in OperationApply.
		type = getIntent().getIntExtra("type", 1);
		
		left = (TextView) findViewById(R.id.left);
		right = (TextView) findViewById(R.id.right);
		agree = (TextView) findViewById(R.id.agree);
		refuse = (TextView) findViewById(R.id.refuse);
		
		empty_wrap  = (RelativeLayout)findViewById(R.id.emptyview);
		empty_content= (TextView)findViewById(R.id.empty_content);
		
		if(type ==1)
		{
			empty_content.setText(R.string.empty_app_task);
		}
		else
		{
			empty_content.setText(R.string.empty_app_work);
		}

		
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		
		agree.setOnClickListener(this);
		refuse.setOnClickListener(this);

		baseListView = (PullToRefreshListView) findViewById(R.id.followfeed_init_listview);
		listView = baseListView.getRefreshableView();
		adapter = new ApplyMuliAdapter(this);

		// The footer is added before setAdapter, which older ListView versions require.
		View bottomView = LayoutInflater.from(this)
				.inflate(R.layout.f_footerview, null);
		listView.addFooterView(bottomView);
		listView.setAdapter(adapter);

		left.setOnClickListener(this);
		right.setOnClickListener(this);

		getData();
	}

	/**
	 * 刷新数据
	 */
	private void getData() {
		
		// The spinner stays visible until the task's callback hides it.
		rl_progress_gif.setVisibility(View.VISIBLE);
		
		PlanTask.GetApplyTasks task = new PlanTask.GetApplyTasks(this,
				new PlanTask.OnGetApplyListener() {

					@Override
					public void onGetApplys(ArrayList<ApplyModel> applys) {

						rl_progress_gif.setVisibility(View.GONE);
						
						// A null list and an empty list both hide the list and show the empty
						// panel; otherwise the adapter's rows are replaced.
						if (applys != null && applys.size() > 0) {
							adapter.refresh(applys);
							listView.setVisibility(View.VISIBLE);
							empty_wrap.setVisibility(View.GONE);

						} else {
							listView.setVisibility(View.GONE);
							empty_wrap.setVisibility(View.VISIBLE);
						}

					}
				}, TitaApplication.getUserContext().currentUserId, 1, type);
		task.execute(null, null);
	}

	/**
	 * 根据状态判断是否同意或者驳回
	 * 
	 * @param state
	 */
	private void OperationApply(final int state) {
		// An empty string means no row is selected, and then nothing happens: no dialog and no
		// message.
		final String apply_ids = adapter.getAppids();
		if (!apply_ids.equals("")) {
			String message = "";
			// State 2 gets the approve message; any other state, such as 3, gets the reject
			// message.
			if (state == 2) {
				message = "确认同意审批吗？";
			} else {
				message = "确认驳回审批吗？";
			}

			AlertDialog.Builder dialog = new AlertDialog.Builder(
					ApplyMuliActivity.this);

			dialog.setTitle("提示");
			dialog.setMessage(message);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if (type == 1) {
						
						planApply(apply_ids, state);
					} else {
						
						workApply(apply_ids, state);
					}
					// The list refresh and the success toast run as soon as the worker thread
					// starts, not after the server replies.
					ArrayList<ApplyModel> applys = adapter.getApps();
					
					adapter.refresh(applys);
					Toast.makeText(ApplyMuliActivity.this, "审批操作成功",
							Toast.LENGTH_LONG).show();
				
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			
			dialog.show();
			

		
		}
	}

	/**
	 * 计划外审批
	 * 
	 * @param apply_ids
	 * @param state
	 */
	private void planApply(final String apply_ids, final int state) {
		// Sends the request and returns, with an empty reason and no callback to the UI.
		new Thread() {
			public void run() {
				TitaApplication.titaApi.OperationApply(TitaApplication
						.getUserContext().getCurrentTenantId(), TitaApplication
						.getUserContext().getCurrentUserId(), apply_ids, state,
						"");
			};
		}.start();

	}

	/**
	 * 
	 * 工时审批
	 * 
	 * @param apply_ids
	 * @param state
	 */
	private void workApply(final String apply_ids, final int state) {
		new Thread() {
			public void run() {
				TitaApplication.titaApi.WorkOperation(TitaApplication
						.getUserContext().getCurrentTenantId(), TitaApplication
						.getUserContext().getCurrentUserId(), apply_ids,
						state, "");
			};
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Selection is kept in the adapter; OperationApply later reads it through getAppids.
			adapter.selectAll();
			break;
		case R.id.right:
			Intent intent = new Intent();
			// RESULT_OK makes ApplyActivity's onActivityResult reload its pending list for request
			// code 200.
			setResult(RESULT_OK, intent);
			finish();
			// Called after finish so the closing transition uses the slide-right animations.
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.agree:
			OperationApply(2);
			break;
		case R.id.refuse:
			OperationApply(3);
			break;
		default:
			break;
		}
	}

}

/*
 * Shows pending, approved and rejected applications as three fragment tabs in one container,
 * switching tabs by attaching one fragment and detaching the other two. Local broadcasts drive the
 * actions. A "refuse" action carries an ApplyModel and a flag: the flag either opens the
 * reject-reason panel (state 3 plus typed text) or a confirm dialog (state 2). A "refresh" action
 * reloads the pending list. Decisions go to the server through OperationApply on a worker thread,
 * then the pending list reloads on the UI thread. The batch screen opens with request code 200,
 * and an OK result also reloads the pending list.
 */
package com.belrivik.titamobile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.ApplyFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;

public class ApplyActivity extends Base implements View.OnClickListener {

	/**
	 * Reused holder for the current transaction; initChildFragment and setButton each begin a
	 * fresh one and overwrite it.
	 */
	private FragmentTransaction ft;
	/**
	 * Indexed in the same order as texts, so setButton can pair tab label i with fragment i.
	 */
	private ApplyFragment[] fragments;
	private ImageView left;
	private ApplyFragment waitingFragment;
	private ApplyFragment agreeFragment;
	private ApplyFragment refuseFragment;
	private LinearLayout base;

	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView[] texts;
	private RelativeLayout refuse_wrap;
	private EditText refuse_content;
	private TextView refuse_agree;
	private TextView refuse_cancel;

	private Button right;
	/**
	 * Set by each "refuse" broadcast and read later by the dialog's confirm button and the reject
	 * panel's agree button; it stays null until the first broadcast arrives.
	 */
	private ApplyModel model;
	
	public static String REFUSE = "refuse";
	public static String MODEL = "model";
	public static String REFRESH = "refresh";
	public static String APPLY_MODEL = "apply_model";

	/**
	 * Reloads the pending fragment when a REFRESH broadcast arrives.
	 */
	BroadcastReceiver receiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			waitingFragment.getData();
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// REFUSE names both the action and this extra; if the extra is missing it defaults to
			// false, which opens the approve dialog.
			boolean refuse = intent.getBooleanExtra(REFUSE, false);
			// Kept in a field because the approval or rejection runs later, from a click handler,
			// not inside this callback.
			model = (ApplyModel) intent.getSerializableExtra(MODEL);
			if (refuse) {
				// Only shows the reason panel; the request is sent when its agree button is
				// clicked.
				refuse_wrap.setVisibility(View.VISIBLE);
			} else {

				// 同意申请
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ApplyActivity.this);

				dialog.setTitle("提示");
				dialog.setMessage("确定同意审批吗？");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Approval passes state 2 and an empty reason; rejection elsewhere passes
						// state 3 with the typed text.
						String app_Id = String.valueOf(model
								.getApply_id());
						// planApply reloads the waiting list once the server call has returned.
						planApply(app_Id, 2, "");

					}
				});
				// No action here, so cancelling just dismisses the dialog.
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					
					}
				});
				
				dialog.show();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_activity);

		left = (ImageView) findViewById(R.id.img_back);
		right = (Button) findViewById(R.id.btn_right);

		right.setOnClickListener(this);
		left.setOnClickListener(this);

		refuse_wrap = (RelativeLayout) findViewById(R.id.worktime_base);
		refuse_content = (EditText) findViewById(R.id.reason);
		refuse_agree = (TextView) findViewById(R.id.agree);
		refuse_cancel = (TextView) findViewById(R.id.cancel);

		refuse_agree.setOnClickListener(this);
		refuse_cancel.setOnClickListener(this);

		text1 = (TextView) findViewById(R.id.menu_text1);
		text2 = (TextView) findViewById(R.id.menu_text2);
		text3 = (TextView) findViewById(R.id.menu_text3);
		
		base = (LinearLayout) findViewById(R.id.fragment);

		// The three fragments differ only in the second argument, 1, 2 and 3, which follows the
		// tab order of text1 to text3.
		waitingFragment = ApplyFragment.newInstance(new Bundle(), 1, 1);
		agreeFragment = ApplyFragment.newInstance(new Bundle(), 2, 1);
		refuseFragment = ApplyFragment.newInstance(new Bundle(), 3, 1);

		fragments = new ApplyFragment[] { waitingFragment, agreeFragment,
				refuseFragment };
		texts = new TextView[] { text1, text2, text3 };

		// Must run after the fragments array is built and before any tab can be clicked, since
		// setButton attaches and detaches these same instances.
		initChildFragment();

		for (int i = 0; i < texts.length; i++) {
			
			texts[i].setOnClickListener(this);
		}

		// Both receivers use the application-context LocalBroadcastManager and are removed in
		// onDestroy and in the back-button handler.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver, new IntentFilter(REFUSE));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver2, new IntentFilter(REFRESH));

	}

	/**
	 * 工时审批
	 * 
	 * @param apply_ids
	 * @param state
	 */
	private void workApply(final String apply_ids, final int state,
			final String content) {
		// Sends the request and returns; nothing runs on the UI thread afterwards, so no list is
		// reloaded.
		new Thread() {
			public void run() {
				TitaApplication.titaApi.WorkOperation(TitaApplication
						.getUserContext().getCurrentTenantId(), TitaApplication
						.getUserContext().getCurrentUserId(), apply_ids,
						state, content);
			};
		}.start();

	}

	/**
	 * 计划外审批
	 * 
	 * @param apply_ids
	 * @param state
	 */
	private void planApply(final String apply_ids, final int state,
			final String content) {
		new Thread() {
			public void run() {
				// A blocking server call, which is why it runs on its own thread; tenant and user
				// ids are read on that thread.
				TitaApplication.titaApi.OperationApply(TitaApplication
						.getUserContext().getCurrentTenantId(), TitaApplication
						.getUserContext().getCurrentUserId(), apply_ids, state,
						content);
				// Fragment reload must happen on the UI thread, and only after the server call
				// returns, so the list shows the new state.
				runOnUiThread(new Runnable() {
					public void run() {
						waitingFragment.getData();
					}
				});
			};
		}.start();

	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver2);

		
	}

	private void initChildFragment() {

		// All three fragments share one container, but only the pending one is attached, so the
		// other two have no view until setButton attaches them.
		ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment, waitingFragment);
		ft.add(R.id.fragment, agreeFragment);
		ft.add(R.id.fragment, refuseFragment);
		ft.attach(waitingFragment);
		ft.detach(agreeFragment);
		ft.detach(refuseFragment);
		ft.commit();
	}

	public void setButton(int position) {

		ft = getSupportFragmentManager().beginTransaction();
		// For example, position 1 highlights text2 in blue, attaches fragments[1] and detaches
		// fragments[0] and fragments[2].
		for (int i = 0; i < texts.length; i++) {
			if (position == i) {
				texts[i].setTextColor(Color.parseColor("#11abe8"));
				texts[i].setBackgroundResource(R.drawable.f_work_all_back4);
				ft.attach(fragments[i]);
			} else {
				texts[i].setTextColor(Color.parseColor("#c8c8c8"));
				texts[i].setBackgroundResource(R.drawable.f_work_all_back6);
				ft.detach(fragments[i]);
			}
		}
		// Unlike commit, this does not throw if the activity's state has already been saved.
		ft.commitAllowingStateLoss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 200 is the request code used both by the menu key and by the right button when
			// opening the batch screen.
			if (requestCode == 200) {
				waitingFragment.getData();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key opens the same batch screen as the right button, and the key still passes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(this, ApplyMuliActivity.class);

			startActivityForResult(intent, 200);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		String app_id;
		String content;
		switch (v.getId()) {
		case R.id.btn_right:

			Intent intent = new Intent(this, ApplyMuliActivity.class);
			startActivityForResult(intent, 200);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.cancel:
			refuse_wrap.setVisibility(View.GONE);
			break;
		case R.id.agree:
			// Uses the model from the last "refuse" broadcast together with the typed reason, sent
			// as state 3.
			app_id = String.valueOf(model.getApply_id());
			content = refuse_content.getText().toString();
			planApply(app_id, 3, content);
					refuse_wrap.setVisibility(View.GONE);
			break;
		case R.id.img_back:

			// Receivers are removed before finishing, so no broadcast reaches this screen while it
			// closes.
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.unregisterReceiver(receiver);
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.unregisterReceiver(receiver2);
			finish();
			break;
		case R.id.menu_text1:
			// The batch button is only visible on the pending tab.
			right.setVisibility(View.VISIBLE);
			setButton(0);
			break;
		case R.id.menu_text2:
			right.setVisibility(View.INVISIBLE);
			setButton(1);
			break;
		case R.id.menu_text3:
			right.setVisibility(View.INVISIBLE);
			setButton(2);
			break;
		default:
			break;
		}

	}

}

/*
 * Shows the operation history of one plan item for one user in an expandable list, under a heading
 * built from the plan's names. onCreate reads the planitem and userId extras and sets up the
 * views. getData then fetches the history and the user's profile on the calling thread and hands
 * both to PlanHistoryAdapter. Every group is expanded, and group clicks are consumed so groups
 * stay open.
 */
package com.belrivik.titamobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.PlanHistoryAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshExpandableListView;

import org.codehaus.jettison.json.JSONArray;

public class PlanHistoryActivity extends FragmentActivity implements View.OnClickListener{

	JSONArray historyObject;
	PullToRefreshExpandableListView refreshListView;
	ExpandableListView listView;
	PlanHistoryAdapter historyAdapter;
	private TextView title;
	private TextView time;
	PlanItemModel planItem;
	/**
	 * Taken from the userId extra, and 0 when that extra is missing.
	 */
	int userId;
	/**
	 * Stays an empty User when getUser throws.
	 */
	private User user =new User();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_history_layout);
		// The planitem extra is required: without it the getGroup_name call below throws.
		planItem = (PlanItemModel)this.getIntent().getSerializableExtra("planitem");
		
		userId =this.getIntent().getIntExtra("userId", 0);
		refreshListView = (PullToRefreshExpandableListView) findViewById(R.id.listview);
		time = (TextView)findViewById(R.id.week);
		String g = planItem.getGroup_name();
		String t = planItem.getTag_name();
		String b = planItem.getName();
		// Joins group name, the character 年, tag name and name; for group A, tag B and name C the
		// text is A年BC.
		String planname = g+"年"+t +b;
		time.setText(planname);
		listView = refreshListView.getRefreshableView();
		historyAdapter = new PlanHistoryAdapter(this);
		listView.setAdapter(historyAdapter);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right).setVisibility(View.INVISIBLE);
		title = (TextView)findViewById(R.id.title);
		title.setText("操作历史");
		// Replaces the listener set just above, since a View keeps one click listener; both finish
		// with the same slide.
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlanHistoryActivity.this.finish();
				PlanHistoryActivity.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		getData();
	}

	void getData() {
			// Both API calls run from onCreate on the main thread and block it until they return.
			historyObject = TitaApplication.titaApi.getPlanHistory(TitaApplication.getUserContext().getCurrentTenantId(),
			TitaApplication.getUserContext().getCurrentUserId(),userId,planItem.getGroup_id(),
			planItem.getTag_id(),planItem.getPlan_tableid());
			try {
				user = TitaApplication.titaApi.getUser(TitaApplication
						.getUserContext().getCurrentTenantId(), TitaApplication
						.getUserContext().getCurrentUserId(),userId);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			// Nothing is bound when the history is null or empty, so the list stays empty.
			if (historyObject != null && historyObject.length() > 0) {
				historyAdapter.setData(historyObject,user);
				historyAdapter.notifyDataSetChanged();
				for (int i = 0; i < historyAdapter.getGroupCount(); i++) {
					listView.expandGroup(i);
				}
				listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so expanded groups cannot be
						// collapsed.
						return true;
					}
				});
			}
	}
	
	@Override
	public void onClick(View v) {
		// Only the left button is handled; other ids fall through to default.
		switch (v.getId()) {
		case R.id.left:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
}

/*
 * Shows five fixed plan types as a tappable list and lets the user tick any of them; the header
 * button then sends the ticked names to PlanList and closes this screen. A row's list position,
 * its index in planNames and its index in hasChecked all refer to the same plan, so the arrays
 * must keep the same length and order. getPlan asks the server whether the current user has plan
 * tags and turns any SDK error into false.
 */
package com.belrivik.titamobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ListItemPlanNameAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.component.HeaderView;
import com.belrivik.titamobile.ui.component.PlanIndexListView;

import java.util.ArrayList;
import java.util.LinkedList;

public class PlanFeeds extends Base {
	private PlanIndexListView mListView;
	private ListItemPlanNameAdapter listItemAdapter;
	protected HeaderView headerView;
	private TextView mTitle;
	private Button mBtnLeft, mBtnRight;

	/**
	 * Display names; index i here is row i of the list and slot i of hasChecked.
	 */
	private String[] planNames = { "年度计划", "季度计划", "月度计划", "周计划", "自定义" };
	private Boolean isHasPlan = false;
	private ArrayList<String> list = new ArrayList<String>();
	private TextView title;
	/**
	 * Tick state per row, all false at start and flipped only by checkedChange.
	 */
	private Boolean[] hasChecked;
	/**
	 * Copies planNames into list in order, for the adapter.
	 */
	public PlanFeeds() {
		
		for(int i=0;i<planNames.length;i++){
			list.add(planNames[i]);
		}
		
		hasChecked = new Boolean[] { false, false, false, false, false };
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planfeed_index);
		initAdaper();
		initHeaderPart();
		initContent();
		
	}

	/**
	 * Blocking network call. It returns true only when at least one plan tag comes back; a
	 * BelrivikException gives false.
	 */
	private Boolean getPlan()
	{
		try {
			// Passes the current user id as both of the last two arguments.
			LinkedList<PlanTag> a = TitaApplication.titaApi
			.getPlanTag(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId,
					TitaApplication.getUserContext().currentUserId);
			if(a!=null&&a.size()>0){
				return true;
			}
			
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	// List Part Start
	private void initAdaper() {
		listItemAdapter = new ListItemPlanNameAdapter(this);

	}

	private void initContent() {
		title = (TextView)findViewById(R.id.plan_title);
		mListView = (PlanIndexListView) findViewById(R.id.planname);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView pic = (ImageView) view.findViewById(R.id.plan_selectnamepic);
				// The flag is read before it is toggled. Either branch flips the tick icon between
				// VISIBLE and INVISIBLE.
				Boolean isSelected = hasChecked(position);
				// Example: tapping row 1 with hasChecked[1] false sets it to true and, if the tick
				// was INVISIBLE, shows it; a second tap sets it back to false and hides the tick.
				checkedChange(position);
				if (isSelected) {
					if (pic.getVisibility() == View.VISIBLE) {
						pic.setVisibility(View.INVISIBLE);
					} else {
						pic.setVisibility(View.VISIBLE);
					}
				} else {
					if (pic.getVisibility() == View.INVISIBLE) {
						pic.setVisibility(View.VISIBLE);
					} else {
						pic.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		listItemAdapter.setData(list);
		mListView.setAdapter(listItemAdapter);

	}

	private void checkedChange(int position) {
		// A position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		hasChecked[position] = !hasChecked[position];
	}

	public boolean hasChecked(int checkedID) {
		return hasChecked[checkedID];
	}

	private void initHeaderPart() {

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setRightButtonText("生成计划表");
		headerView.setRightButtonOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				ArrayList<String> name = new ArrayList<String>();
				// Names are collected in list order, so ticks on rows 3 and 0 give planNames[0]
				// then planNames[3]; with nothing ticked an empty list is sent.
				for(int i=0;i<hasChecked.length;i++)
				{
					if(hasChecked[i])
						name.add(planNames[i]);
				}
				b.putStringArrayList("name", name);
				Intent intent = new Intent(
				PlanFeeds.this,PlanList.class);
				// The names travel as a Bundle in the data extra under the key name, which
				// PlanList.getDateFromBundle reads; finish() takes this screen off the back stack.
				intent.putExtra("data", b);
				PlanFeeds.this.startActivity(intent);
				PlanFeeds.this.finish();
			}
		});
		headerView.setRightButtonImageBackgroundResource(0);

		setTitleText();
	}

	/**
	 * Protected, so a subclass can set another title.
	 */
	protected void setTitleText() {
		headerView.setTitleText("配置页面");
	}

}

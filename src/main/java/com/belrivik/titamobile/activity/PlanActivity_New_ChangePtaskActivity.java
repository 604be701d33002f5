/*
 * Lets the user pick one plan feed item by narrowing through three header levels (group, tag, plan
 * table) and returns the chosen feed_id to the caller as the activity result. On start it loads
 * the user's plan tree in the background and caches it in TitaApplication.userPlan. It then
 * preselects the entry matching TitaApplication.currentPlan into the local currentPlan_local,
 * fills the headers and loads that plan's items into a pull-to-refresh list. The three headers
 * share one dropdown list whose adapter and click listener onClick swaps, with `current` recording
 * which level is open. Level one and two choices only update the global
 * TitaApplication.currentPlan_local and the next level's options; only a level three choice
 * updates the local model and reloads the items.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTableModels;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ListItemSpinner2Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinner3Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinnerAdaper;
import com.belrivik.titamobile.adapter.PlanActivity_New_ChangePtaskActivityAdaper;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

@SuppressWarnings("deprecation")
public class PlanActivity_New_ChangePtaskActivity extends Base implements
        View.OnClickListener {
	/**
	 * list2 holds the tag level of the selected group and list3 the plan-table level of the
	 * selected tag; both start empty in initView and are later replaced rather than edited in
	 * place.
	 */
	private ArrayList<PlanTableModels> list2;
	private ArrayList<PlanItemModel> list3;
	private ListView listView;
	private View baselist;

	/**
	 * Header labels that act as spinners: tapping one opens, switches or closes the shared
	 * dropdown.
	 */
	private TextView spinner1, spinner2, spinner3;
	private ListItemSpinnerAdaper spinner1Adaper;
	private ListItemSpinner2Adaper spinner2Adaper;
	private ListItemSpinner3Adaper spinner3Adaper;

	/**
	 * Arrow indicators under the headers; ss holds them at indexes 0 to 2 in header order for
	 * setSS.
	 */
	private ImageView s11, s12, s13;
	private ImageView[] ss;

	private boolean has_model = false;
	private boolean is_first = true;
	private PlanItemModel recordPlanItemModel = new PlanItemModel();

	/**
	 * Query model passed to every GetPlanItems task; kept separate from the global
	 * TitaApplication.currentPlan_local, which the dropdown selections write to.
	 */
	private PlanItemModel currentPlan_local = new PlanItemModel();
	/**
	 * When true, initPlanTableHead skips preselection, so currentPlan_local keeps its default
	 * field values.
	 */
	public boolean is_share = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_change_parent_plan);
		initView();
        TitaApplication.initCurrentDate();
		// Must follow initView, because the load callback uses the adapters and views created
		// there.
		getplans();
	}

	private PlanTask.GetPlans palntable_task;

	/**
	 * Walks the plan tree to the group and then the tag matching TitaApplication.currentPlan,
	 * exposes their children as list2 and list3, and copies one plan entry into currentPlan_local.
	 * If currentPlan has a plan_tableid, the entry with that id is used; otherwise the tag's last
	 * entry is used. Example: a tag with three plans and an empty plan_tableid maps the third
	 * plan. If the id is given but not found, nothing is mapped and the loops go on.
	 */
	private void initPlanTableHead(LinkedList<PlanTag> plans) {
		if(!is_share){
		for (PlanTag plan : plans) {
			if (plan.group_id == TitaApplication.currentPlan
					.getGroup_id()) {
				list2 = new ArrayList<PlanTableModels>(Arrays
						.asList(plan.plan_Table_list_models));
				for (int i = 0; i < plan.plan_Table_list_models.length; i++) {

					if (plan.plan_Table_list_models[i]
							.getTag_id() == TitaApplication.currentPlan
							.getTag_id()) {

						list3 = new ArrayList<PlanItemModel>(
								Arrays.asList(plan.plan_Table_list_models[i]
										.getPlan_table_models()));

						if (TitaApplication.currentPlan
								.getPlan_tableid() != null
								&& !TitaApplication.currentPlan
										.getPlan_tableid().equals("")) {
							// The return inside ends the whole search at the first matching entry.
							for (int j = 0; j < list3.size(); j++) {

								if (list3.get(j).getPlan_tableid()
										.equals(TitaApplication.currentPlan
												.getPlan_tableid())) {
									mapPlanModel(list3.get(j));
									return;

								}

							}
						} else {

							// An empty tag leaves currentPlan_local unchanged but still stops the
							// search.
							if (!list3.isEmpty()) {
								mapPlanModel(list3.get(list3.size() - 1));
							}
							return;

						}
					}

				}
			} 
		}
	}
	}
	/**
	 * Copies fields one by one into the existing currentPlan_local instead of replacing it. The id
	 * is not copied, so level-three handlers set it separately.
	 */
	private void mapPlanModel(PlanItemModel p){
		currentPlan_local.setGroup_id(p.getGroup_id());
		currentPlan_local.setGroup_name(p.getGroup_name());
		currentPlan_local.setTag_id(p.getTag_id());
		currentPlan_local.setTag_name(p.getTag_name());
		currentPlan_local.setPlan_tableid(p.getPlan_tableid());
		currentPlan_local.setName(p.getName());
		currentPlan_local.setPlan_table_type(p.getPlan_table_type());
		// feed_id is overwritten only by a non-empty value; otherwise the previous feed_id is
		// kept.
		if(p.getFeed_id()!=null&&!p.getFeed_id().equals("")){
			currentPlan_local.setFeed_id(p.getFeed_id());
		}
	}
	/**
	 * Starts the plan tree fetch. The callback order matters: the list is cached first because
	 * initPlanHeader reads it back from TitaApplication.userPlan. initPlanTableHead runs before
	 * the header and getPlan, since both use the currentPlan_local, list2 and list3 it sets.
	 */
	private void getplans() {
		palntable_task = new PlanTask.GetPlans(TitaApplication.getUserContext().getCurrentUserId(), this,
				new PlanTask.OnGetPlansListener() {

					@Override
					public void onGetPlans(LinkedList<PlanTag> list) {
						TitaApplication.userPlan.put(TitaApplication.getUserContext().getCurrentUserId(), list);
						initPlanTableHead(list);
						initPlanHeader();
						getPlan();
					}
				});
		palntable_task.execute(null, null);
	}

	private PlanTask.GetPlanItems task;

	/**
	 * Loads feed items for currentPlan_local. It is called after the initial load, on a pull in
	 * either direction, and after a level-three choice.
	 */
	private void getPlan() {

		task = new PlanTask.GetPlanItems(
				TitaApplication.getUserContext().getCurrentUserId(), this,
				new PlanTask.OnGetPlanItemsListener() {

					@Override
					public void onGetPlanItems(
							ArrayList<PlanItem> planItemList) {
						// Stops the pull-to-refresh indicator before replacing the adapter's data.
						baseListView.onRefreshComplete();
						adapter.refresh(planItemList);
					}
				}, currentPlan_local);
		task.execute(null, null);
	}

	/**
	 * Fills the headers from the cached tree. A missing or empty list, as after a failed fetch,
	 * shows a network error toast and leaves the headers unchanged.
	 */
	private void initPlanHeader() {
		LinkedList<PlanTag> list = new LinkedList<PlanTag>();
		list = TitaApplication.userPlan.get(TitaApplication.getUserContext().getCurrentUserId());
		if (list != null && list.size() > 0) {
			spinner1Adaper.refresh(list);
			PlanItemModel p = this.currentPlan_local;
			String pm1 = p.getGroup_name();
			String pm2 = p.getTag_name();
			spinner1.setText(pm1);
			spinner2.setText(pm2);
			spinner3.setText(p.getName());
			spinner2Adaper.refresh(list2);
			spinner3Adaper.refresh(list3);
		} else {
			Toast.makeText(TitaApplication.context, R.string.net_error_text,
					Toast.LENGTH_LONG).show();
		}

	}
	private PullToRefreshListView baseListView;
	private ListView planListView;

	private PlanActivity_New_ChangePtaskActivityAdaper adapter;

	public void initView() {
		// Start empty so a header opened before the tree loads shows an empty dropdown.
		list2 = new ArrayList<PlanTableModels>();
		list3 = new ArrayList<PlanItemModel>();

		s11 = (ImageView) findViewById(R.id.s1);
		s12 = (ImageView) findViewById(R.id.s2);
		s13 = (ImageView) findViewById(R.id.s3);
		ss = new ImageView[] { s11, s12, s13 };

		spinner1Adaper = new ListItemSpinnerAdaper(this);
		spinner2Adaper = new ListItemSpinner2Adaper(this);
		spinner3Adaper = new ListItemSpinner3Adaper(this);

		findViewById(R.id.left).setOnClickListener(this);
		baselist = findViewById(R.id.baselist);
		listView = (ListView) findViewById(R.id.listview);

		spinner1 = (TextView) findViewById(R.id.planheader_spinner1);
		spinner1.setOnClickListener(this);

		spinner2 = (TextView) findViewById(R.id.planheader_spinner2);
		spinner2.setOnClickListener(this);

		spinner3 = (TextView) findViewById(R.id.planheader_spinner3);
		spinner3.setOnClickListener(this);
		baseListView = (PullToRefreshListView) findViewById(R.id.planfeedListView);
		// Both pull directions reload the same full list; there is no paging.
		baseListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getPlan();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getPlan();
					}
				});
		planListView = baseListView.getRefreshableView();
		adapter = new PlanActivity_New_ChangePtaskActivityAdaper(this);
		planListView.setAdapter(adapter);
		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Single selection matched by feed_id: the tapped item's flag is inverted and
				// every other item is cleared. The result is then returned at once.
				PlanItem planIterm = (PlanItem) parent.getItemAtPosition(position);
				ArrayList<PlanItem> items = adapter.getList();
				for (int i = 0; i < items.size(); i++) {
					if (planIterm.getFeed_id().equals(items.get(i).getFeed_id())) {
						items.get(i).setIs_select(!planIterm.isIs_select());
					} else {
						items.get(i).setIs_select(false);
					}
				}
				adapter.refresh(items);
				Intent intent=new Intent();
				// The caller gets the chosen feed_id under "feed_id" with RESULT_OK; leaving
				// through the left button finishes without setting a result.
				intent.putExtra("feed_id", planIterm.getFeed_id());
				setResult(RESULT_OK,intent);
				finish();
			}
		});

	}

	/**
	 * Header level (1 to 3) the shared dropdown last showed; it tells a second tap on the same
	 * header (close) from a tap on another header (switch).
	 */
	private int current = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left:
			/* 取消按钮 */
			finish();
			break;
		case R.id.planheader_spinner1:
			// Each header has three cases. A hidden dropdown opens at this level. A dropdown open
			// at another level switches in place. A dropdown open at this level closes, and
			// setSS(4) hides every arrow because 4 is outside the index range 0 to 2.
			if (baselist.getVisibility() == View.GONE) {
				current = 1;
				setSS(0);
				listView.setAdapter(spinner1Adaper);
				baselist.setVisibility(View.VISIBLE);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PlanTag planTag1 = (PlanTag) parent
								.getItemAtPosition(position);
						// A group choice writes only to the global model and resets the lower
						// labels to placeholder text. It also clears list3, so level three stays
						// empty until a tag is chosen. Nothing is reloaded.
						TitaApplication.currentPlan_local
								.setGroup_id(planTag1.group_id);
						TitaApplication.currentPlan_local
								.setGroup_name(planTag1.group_name);
						spinner1.setText(planTag1.group_name);
						spinner2.setText("请选择");
						spinner3.setText("请选择");
						spinner2Adaper.refresh(new ArrayList<PlanTableModels>(
								Arrays.asList(planTag1.plan_Table_list_models)));
						list3 = new ArrayList<PlanItemModel>();

						baselist.setVisibility(View.GONE);
					}
				});
			} else {
				if (current != 1) {
					current = 1;
					setSS(0);
					listView.setAdapter(spinner1Adaper);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							PlanTag planTag1 = (PlanTag) parent
									.getItemAtPosition(position);
							TitaApplication.currentPlan_local
									.setGroup_id(planTag1.group_id);
							TitaApplication.currentPlan_local
									.setGroup_name(planTag1.group_name);
							spinner1.setText(planTag1.group_name);
							spinner2.setText("请选择");
							spinner3.setText("请选择");
							spinner2Adaper
									.refresh(new ArrayList<PlanTableModels>(
											Arrays.asList(planTag1.plan_Table_list_models)));
							list3 = new ArrayList<PlanItemModel>();
							baselist.setVisibility(View.GONE);
						}
					});
				} else {
					baselist.setVisibility(View.GONE);
					setSS(4);

				}
			}
			break;
		case R.id.planheader_spinner2:
			if (baselist.getVisibility() == View.GONE) {
				current = 2;
				setSS(1);
				listView.setAdapter(spinner2Adaper);
				baselist.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PlanTableModels planTableModels = (PlanTableModels) parent
								.getItemAtPosition(position);
						TitaApplication.currentPlan_local
								.setTag_id(planTableModels.getTag_id());
						TitaApplication.currentPlan_local
								.setTag_name(planTableModels.getTag_name());
						spinner2.setText(planTableModels.getTag_name());
						spinner3.setText("请选择");
						spinner3.setText("请选择");
						// The tag's plans replace list3 and are pushed to the level-three adapter,
						// so opening level three lists them.
						list3 = new ArrayList<PlanItemModel>(
								Arrays.asList(planTableModels
										.getPlan_table_models()));
						spinner3Adaper.refresh(list3);
						baselist.setVisibility(View.GONE);
						setSS(4);
					}
				});
			} else {
				if (current != 2) {
					current = 2;
					setSS(1);
					listView.setAdapter(spinner2Adaper);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							PlanTableModels planTableModels = (PlanTableModels) parent
									.getItemAtPosition(position);
							TitaApplication.currentPlan_local
									.setTag_id(planTableModels.getTag_id());
							TitaApplication.currentPlan_local
									.setTag_name(planTableModels.getTag_name());
							spinner2.setText(planTableModels.getTag_name());
							spinner3.setText("请选择");
							spinner3.setText("请选择");
							list3 = new ArrayList<PlanItemModel>(
									Arrays.asList(planTableModels
											.getPlan_table_models()));
							spinner3Adaper.refresh(list3);
							baselist.setVisibility(View.GONE);
							setSS(4);
						}
					});
				} else {
					baselist.setVisibility(View.GONE);
					setSS(4);
				}
			}
			break;
		case R.id.planheader_spinner3:
			if (baselist.getVisibility() == View.GONE) {
				current = 3;
				setSS(2);
				// Refreshed before showing, because a level-one choice replaces list3 without
				// updating this adapter.
				spinner3Adaper.refresh(list3);
				listView.setAdapter(spinner3Adaper);
				baselist.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PlanItemModel iterm = (PlanItemModel) parent
								.getItemAtPosition(position);
						spinner3.setText(iterm.getName());
						TitaApplication.currentPlan_local
								.setPlan_tableid(iterm.getPlan_tableid());
						TitaApplication.currentPlan_local.setId(iterm.getId());
						TitaApplication.currentPlan_local
								.setName(iterm.getName());
						// Copies the choice into the local model and sets its id separately, since
						// mapPlanModel does not copy the id; getPlan then reloads items for the
						// new plan.
						mapPlanModel(iterm);
						currentPlan_local.setId(iterm.getId());
						getPlan();
						setSS(4);
						baselist.setVisibility(View.GONE);
					}
				});
			} else {
				if (current != 3) {
					current = 3;
					setSS(2);
					spinner3Adaper.refresh(list3);
					listView.setAdapter(spinner3Adaper);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							PlanItemModel iterm = (PlanItemModel) parent
									.getItemAtPosition(position);
							spinner3.setText(iterm.getName());
							TitaApplication.currentPlan_local
									.setPlan_tableid(iterm.getPlan_tableid());
							TitaApplication.currentPlan_local.setId(iterm
									.getId());
							TitaApplication.currentPlan_local.setName(iterm
									.getName());
							mapPlanModel(iterm);
							currentPlan_local.setId(iterm.getId());
							getPlan();
							setSS(4);
							baselist.setVisibility(View.GONE);
						}
					});
				} else {
					baselist.setVisibility(View.GONE);
					setSS(4);
				}
			}
			break;
		}

	}

	/* 只显示下标为 value 的箭头；超出范围时全部隐藏 */
	private void setSS(int value) {
		// A value from 0 to 2 shows one arrow; callers pass 4 to hide them all.
		for (int i = 0; i < ss.length; i++) {
			if (i == value) {
				ss[i].setVisibility(View.VISIBLE);
			} else {
				ss[i].setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Builds a plan header bar that shows the current user's avatar and name and three cascading
 * pickers: group, table and plan item. It also has an add-plan button. Each picker opens a list in
 * a PopupWindow. A pick in one list rewrites the lists and captions below it and stores the new
 * selection in TitaApplication's static maps. Share mode uses the
 * "groupv2"/"tablev2"/"planItermv2" keys and normal mode uses "group"/"table"/"planIterm".
 * initAdaper fixes the mode and fills the pickers from those maps. addPlan later reads the stored
 * item to build the new plan. Only one popup at a time is tracked in pop, and closePopupWindow
 * dismisses it.
 */
package com.belrivik.titamobile.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTableModels;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ListItemSpinner2Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinner3Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinnerAdaper;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class PlanHeader extends LinearLayout {
	private ImageView img_back;
	private TextView spinner1;
	private TextView spinner2;
	public TextView spinner3;
	/**
	 * Whichever popup was opened last: every picker and the add button overwrite this reference,
	 * so closePopupWindow can only dismiss the most recent one.
	 */
	private PopupWindow pop;
	protected PopupWindow pop1;
	/**
	 * Screen density used for dp-to-pixel conversion as dp * scale + 0.5, truncated; for example,
	 * 15dp at density 2.0 gives 30.5, which becomes 30px.
	 */
	private float scale = 1;
	private ImageView userPic;
	private Context context;
	 ListItemSpinnerAdaper spinner1Adaper;
	 ListItemSpinner2Adaper spinner2Adaper;
	 ListItemSpinner3Adaper spinner3Adaper;
	/**
	 * Created once in init and reused by every plan-item popup, so a listener given through
	 * setListview3OnclickListener stays attached across openings; the group and table lists are
	 * instead rebuilt on each click.
	 */
	public ListView listView3;
	LinearLayout listViewll3;
	private LayoutInflater inflate;
	/**
	 * Null until initAdaper runs; addPlan uses Boolean.TRUE.equals, so null is treated as normal
	 * (non-share) mode.
	 */
	private Boolean isShareBoolean;
	private View view;
	private ImageView addPlan;
	protected EditText editText;
	public Button addplanBtn;
	protected View addPlanView;
	private PlanItemModel planIterm;
	private TextView user_name;
	/**
	 * Rounds any avatar bitmap the cache delivers with corner radius 7 and always paints it into
	 * userPic, ignoring ownerView.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap data, ImageView ownerView) {
			userPic.setImageBitmap(ImageUtils
					.getRoundedCornerBitmap(data, 7));
		}
	};
	private TextView plan_name;
	private User user;
	private DisplayMetrics dm;

	/**
	 * Both constructors run init, which reads TitaApplication.currentUser, so a current user must
	 * be set before this view is created.
	 */
	public PlanHeader(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PlanHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Needs cached plan tags for userId; with none, it only shows a network-error toast and leaves
	 * the pickers untouched. Otherwise the stored current group, table and item for the chosen
	 * mode must already exist, because their names are read directly.
	 */
	public void initAdaper(int userId, boolean isShare) {
		isShareBoolean = isShare;
		LinkedList<PlanTag> planTags = new LinkedList<PlanTag>();
		ArrayList<PlanTableModels> planTableModels = new ArrayList<PlanTableModels>();
		ArrayList<PlanItemModel> planIterms = new ArrayList<PlanItemModel>();
		planTags = TitaApplication.userPlan.get(userId);
		if (planTags != null && planTags.size() > 0) {
			spinner1Adaper.refresh(planTags);
			PlanTag group;
			PlanTableModels table;
			String group_name;
			String table_name;
			// Share mode reads the "v2" selection keys so it does not disturb the normal-mode
			// selection, and the other way round.
			if (isShare) {
				group = TitaApplication.currentGroup.get("groupv2");
				group_name = TitaApplication.currentGroup.get("groupv2").group_name;
				spinner1.setText(group_name);
				table = TitaApplication.currentTable.get("tablev2");
				table_name = TitaApplication.currentTable.get("tablev2").getTag_name();
				planIterm = TitaApplication.currentPlanItem.get("planItermv2");
			} else {
				group_name = TitaApplication.currentGroup.get("group").group_name;
				group = TitaApplication.currentGroup.get("group");
				table = TitaApplication.currentTable.get("table");
				table_name = TitaApplication.currentTable.get("table").getTag_name();
				planIterm = TitaApplication.currentPlanItem.get("planIterm");
			}
			spinner1.setText(group_name);
			spinner2.setText(table_name);
			spinner3.setText(planIterm.getName());
			// The cascade is filled by id lookups: the group's id gives its tables, and the
			// table's tag id gives its plan items.
			planTableModels = TitaApplication.userPlanTables.get(group.group_id);
			spinner2Adaper.refresh(planTableModels);
			planIterms = TitaApplication.userPlanItems.get(table.getTag_id());
			spinner3Adaper.refresh(planIterms);
			
			// The title is the item name plus "计划", so an item named "Q3" is shown as "Q3计划".
			plan_name.setText(planIterm.getName()+"计划");
		} else {
			Toast.makeText(TitaApplication.context, R.string.net_error_text, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The layout must be inflated into this view before any findViewById call, and the click
	 * handlers are wired only after each target view is found.
	 */
	private void init() {
		spinner1Adaper = new ListItemSpinnerAdaper(context);
		spinner2Adaper = new ListItemSpinner2Adaper(context);
		spinner3Adaper = new ListItemSpinner3Adaper(context);
		 dm = getContext().getResources().getDisplayMetrics();
		scale = dm.density;
		inflate = LayoutInflater.from(context);
		view = LayoutInflater.from(context).inflate(R.layout.plan_header1, this,
				true);
		listView3 = new ListView(context);
		listViewll3 = new LinearLayout(context);
		listViewll3.addView(listView3);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		spinner1 = (TextView) view.findViewById(R.id.planheader_spinner1);
		spinner1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout ll = new LinearLayout(context);
				// Padding of 15dp on the sides and 5dp at top and bottom, each converted with the
				// same rounding as height().
				ll.setPadding((int) (15 * scale + 0.5f),(int) (5 * scale + 0.5f), (int) (15 * scale + 0.5f),(int) (5 * scale + 0.5f));
				ListView listView = new ListView(context);
				listView.setFastScrollEnabled(false);
				listView.setDivider(new ColorDrawable(0xffdddddd));
				listView.setDividerHeight(1);
				listView.setFooterDividersEnabled(true);
				listView.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				ll.addView(listView);
				// A focusable popup, so it takes key and touch focus; its width is then set to the
				// header's measured width so the list lines up with the header.
				pop = new PopupWindow(ll, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);
				ColorDrawable dw = new ColorDrawable(0xfff7f7f7);
				pop.setBackgroundDrawable(dw);
				pop.setContentView(ll);
				pop.setWidth(view.getMeasuredWidth());
				pop.showAsDropDown(spinner1);
			
				pop.setOutsideTouchable(true);
				listView.setAdapter(spinner1Adaper);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// Picking a group caches its table array in userPlanTables and reloads the
						// table list. It then sets the current table to the first table and the
						// current item to that table's first item. Both arrays must be non-empty,
						// since index 0 is read directly.
						PlanTag planTag1 = (PlanTag) parent
								.getItemAtPosition(position);

						spinner1.setText(planTag1.group_name);
						TitaApplication.userPlanTables.put(planTag1.group_id,
								new ArrayList<PlanTableModels>(Arrays
										.asList(planTag1.plan_Table_list_models)));
						spinner2Adaper
								.refresh(new ArrayList<PlanTableModels>(Arrays
										.asList(planTag1.plan_Table_list_models)));
						if (isShareBoolean) {
							TitaApplication.currentGroup.put("groupv2", planTag1);
							TitaApplication.currentTable.put("tablev2", planTag1.plan_Table_list_models[0]);
							// The captions are reset to a prompt while the stored selection
							// already points at the first table and item, so addPlan has an item
							// even if the user picks nothing further.
							spinner2.setText("请选择");
							TitaApplication.userPlanItems.put(planTag1.plan_Table_list_models[0].getTag_id(),new ArrayList<PlanItemModel>(Arrays
									.asList(planTag1.plan_Table_list_models[0].getPlan_table_models())));
							spinner3Adaper
							.refresh(new ArrayList<PlanItemModel>(Arrays
									.asList(planTag1.plan_Table_list_models[0].getPlan_table_models())));
							TitaApplication.currentPlanItem.put("planItermv2", planTag1.plan_Table_list_models[0].getPlan_table_models()[0]);
							spinner3.setText("请选择");// 重置第三个下拉列表的文本
						} else {
							TitaApplication.currentGroup.put("group", planTag1);
							TitaApplication.currentTable.put("table", planTag1.plan_Table_list_models[0]);
							spinner2.setText("请选择");
							TitaApplication.userPlanItems.put(planTag1.plan_Table_list_models[0].getTag_id(),new ArrayList<PlanItemModel>(Arrays
									.asList(planTag1.plan_Table_list_models[0].getPlan_table_models())));
							spinner3Adaper
							.refresh(new ArrayList<PlanItemModel>(Arrays
									.asList(planTag1.plan_Table_list_models[0].getPlan_table_models())));
							TitaApplication.currentPlanItem.put("planIterm", planTag1.plan_Table_list_models[0].getPlan_table_models()[0]);
							spinner3.setText("请选择");// 重置第三个下拉列表的文本
						}
						// The popup closes only after the maps and adapters are updated.
						closePopupWindow();
					}
				});
				pop.update();
		
			}

		
		});
		spinner2 = (TextView) view.findViewById(R.id.planheader_spinner2);
		spinner2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout ll = new LinearLayout(context);
				ll.setPadding((int) (15 * scale + 0.5f),(int) (5 * scale + 0.5f), (int) (15 * scale + 0.5f),(int) (5 * scale + 0.5f));
				ListView listView = new ListView(context);
				listView.setFadingEdgeLength(0);
				listView.setDivider(new ColorDrawable(0xffdddddd));
				listView.setDividerHeight(1);
				listView.setFooterDividersEnabled(true);
				listView.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				ll.addView(listView);
				pop = new PopupWindow(ll, LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT, true);
				ColorDrawable dw = new ColorDrawable(0xfff7f7f7);
				pop.setBackgroundDrawable(dw);
				pop.setContentView(ll);
				pop.setWidth(view.getMeasuredWidth());
				// This list is anchored below spinner1, the same anchor the group list uses.
				pop.showAsDropDown(spinner1);
				pop.setOutsideTouchable(true);
				listView.setAdapter(spinner2Adaper);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// Picking a table caches its items under the table's tag id, reloads the
						// item list, and sets the current item to the table's first item, which
						// must exist.
						PlanTableModels table = (PlanTableModels) parent
								.getItemAtPosition(position);
						spinner2.setText(table.getTag_name());
						TitaApplication.userPlanItems.put(table.getTag_id(),
								new ArrayList<PlanItemModel>(Arrays
										.asList(table.getPlan_table_models())));
						spinner3Adaper
								.refresh(new ArrayList<PlanItemModel>(Arrays
										.asList(table.getPlan_table_models())));
						if (isShareBoolean) {
							TitaApplication.currentTable.put("tablev2",table);
							TitaApplication.currentPlanItem.put("planItermv2", table.getPlan_table_models()[0]);
							spinner3.setText("请选择");
						} else {
							TitaApplication.currentTable.put("table",table);
							TitaApplication.currentPlanItem.put("planIterm", table.getPlan_table_models()[0]);
							spinner3.setText("请选择");
						}
						closePopupWindow();
					}
				});
				pop.update();

			}

		
		});
		spinner3 = (TextView) view.findViewById(R.id.planheader_spinner3);
		spinner3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No item-click handling is set here; picks in this list reach only the listener
				// given through setListview3OnclickListener.
				listViewll3.setPadding((int) (15 * scale + 0.5f),(int) (5 * scale + 0.5f), (int) (15 * scale + 0.5f),(int) (5 * scale + 0.5f));
				
				listView3.setFastScrollEnabled(false);
				listView3.setDivider(new ColorDrawable(0xffdddddd));
				listView3.setDividerHeight(1);
				listView3.setFooterDividersEnabled(true);
				listView3.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				pop = new PopupWindow(listViewll3, LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT, true);
				ColorDrawable dw = new ColorDrawable(0xfff7f7f7);
				pop.setBackgroundDrawable(dw);
				pop.setContentView(listViewll3);
				pop.setWidth(view.getMeasuredWidth());
				pop.showAsDropDown(spinner3);

				pop.setOutsideTouchable(true);
				listView3.setAdapter(spinner3Adaper);

			
				pop.update();

			}

		
		});
		userPic = (ImageView) view.findViewById(R.id.planheader_current_user_pic);
		user = TitaApplication.currentUser;
		// The cache result is rounded and shown at once, and the callback is passed so that any
		// later bitmap from the cache is rounded and shown too.
		Bitmap bp = ImageUtils
				.getRoundedCornerBitmap(com.belrivik.titamobile.provider.TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(),
								callback, userPic), 7);
		userPic.setImageBitmap(bp);
		user_name = (TextView) view.findViewById(R.id.planheader_current_user_name);
		user_name.setText(user.getName());
		plan_name  =  (TextView) view.findViewById(R.id.planheader_current_plan_name);;
		addPlan = (ImageView) view.findViewById(R.id.planheader_add_plan_button);
		// Each tap inflates a fresh input popup with a transparent background and replaces
		// editText and addplanBtn with the new instances.
		addPlan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				View addPlanView = inflate.inflate(R.layout.plan_add_planiterm_addplanbtn, null);
				addplanBtn = (Button) addPlanView.findViewById(R.id.plan_addplan_iterm_pic1);
				editText = (EditText) addPlanView.findViewById(R.id.plan_addplan_iterm);
				pop = new PopupWindow(addPlanView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);// 取得焦点
				ColorDrawable dw = new ColorDrawable(0x00000000);
				pop.setBackgroundDrawable(dw);
				pop.setContentView(addPlanView);
				editText.requestFocus();
				pop.setWidth(view.getMeasuredWidth());
				pop.showAsDropDown(addPlan);
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				addplanBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Text is trimmed, so an input of only spaces becomes empty and no plan is
						// added.
						String planName = editText.getText().toString().trim();

						if (!(planName == null | planName.equals(""))) {

							try {

								addPlan(planName);
								// Only after a successful add, a local "menuIndex" broadcast with
								// plan=4 is sent. On BelrivikException the error is logged, a toast
								// is shown and no broadcast goes out.
								Intent intent = new Intent("menuIndex");
								intent.putExtra("plan", 4);
								LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
							} catch (BelrivikException e) {

								Log.e("添加计划项出错，错误信息是：", e.toString());
								e.printStackTrace();
								Toast.makeText(TitaApplication.context, R.string.net_error_text, Toast.LENGTH_LONG).show();
							}
						}
						// The popup closes in every case: after a successful add, after a failed
						// add, or when the name was empty.
						closePopupWindow();
					}
				});

			}

		
		});
		

	}

	/**
	 * 设置listview3的点击事件
	 */
	public void setListview3OnclickListener(AdapterView.OnItemClickListener listener){
		// This is the only handler for picks in the plan-item list, because that list's popup sets
		// none itself.
		listView3.setOnItemClickListener(listener);
	}

	/**
	 * 设置返回按钮的点击监听器
	 */
	public void setBackBtnOnclickListener(android.view.View.OnClickListener listener){
		
		img_back.setOnClickListener(listener);
	}

	/**
	 * 设置个人信息
	 */
	public void setUserInfo(User user) {
		// Updates only the avatar and name shown; the user field read in init is not changed.
		Bitmap bp = ImageUtils.getRoundedCornerBitmap(com.belrivik.titamobile.provider.TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, userPic), 7);
		userPic.setImageBitmap(bp);
		user_name.setText(user.getName());
	}
	
	/**
	 * 设置header为空的方法，调用后三个选择器都会隐藏
	 */
	public void setHeaderEmpty(){
		spinner1.setVisibility(View.GONE);
		spinner2.setVisibility(View.GONE);
		spinner3.setVisibility(View.GONE);
	}
	
	/**
	 * Copies group, tag and table ids from the item stored under "planItermv2" in share mode,
	 * or "planIterm" otherwise. That entry must exist before this is called.
	 */
	public void addPlan(String name) throws BelrivikException {
		PlanItemModel planItermModel = TitaApplication.currentPlanItem.get(
				Boolean.TRUE.equals(isShareBoolean) ? "planItermv2" : "planIterm");
		PlanItem planIterm = new PlanItem();
		planIterm.setName(name);
		planIterm.setGroup_id(planItermModel.getGroup_id());
		planIterm.setTag_id(planItermModel.getTag_id());
		planIterm.setPlan_table_id(planItermModel.getPlan_tableid());
		planIterm.setPlan_table_type(planItermModel.getPlan_table_type());
		planIterm.setPlan_table_name(planItermModel.getName());
		// Sends the new item for the user context's current tenant and user; any BelrivikException
		// goes to the caller, and the add button catches it.
		TitaApplication.titaApi.addPlanIterm(TitaApplication.getUserContext().currentTenantId,
				TitaApplication.getUserContext().currentUserId, planIterm);
	}

	/**
	 * 设置添加计划按钮可见或不可见
	 */
	public void setAddPlanBtnVisibility(int visibility) {
		((View) addPlan.getParent()).setVisibility(visibility);

	}

	/**
	 * 获取添加计划项的编辑框
	 */
	public View getEditText() {
		// Returns null until the add-plan popup has been opened; after that it returns the field
		// from the most recent opening.
		return editText;
	}

	/**
	 * 设置计划名称
	 */
	public void setPlanName(String name) {
		plan_name.setText(name+"计划");
	}
	
	/**
	 * 获取编辑框里计划项的名字
	 */
	public String getText(){
		// Must follow at least one opening of the add-plan popup, because only that assigns
		// editText.
		String planName = editText.getText().toString().trim();
		return planName;
	}

	/**
	 * header的高度，94dp换算成像素
	 */
	public Integer height() {
		// For example, at density 1.5 this gives 94 * 1.5 + 0.5 = 141.5, which becomes 141 pixels.
		return (int) (94 * scale + 0.5f);
	}
	
	/**
	 * 隐藏popupwindow
	 */
	public void closePopupWindow(){
		// Setting pop to null after dismissing makes repeated calls do nothing until another popup
		// is opened.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}
}

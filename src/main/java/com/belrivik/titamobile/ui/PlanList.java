/*
 * Builds a plan list screen: onCreate sets the header title and fills the user area with a fixed
 * picture, a fixed name and a fixed plan title. getDateFromBundle reads the plan names PlanFeeds
 * sends. initListView, fed by getdate, describes three fixed rows bound through a SimpleAdapter.
 */
package com.belrivik.titamobile.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.component.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanList extends Base {
	private HeaderView headerView;
	private LinearLayout attLayout;
	private ListView listView;
	private ImageView userHeadView;
	private TextView userNameTextView;
	private TextView planNameTextView;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_list);
		initHeader();
		initUserInfo();
	}
	private void getDateFromBundle()
	{
		// Reads the Bundle PlanFeeds stores under data; getBundleExtra returns null when that
		// extra is absent, and the next line then throws.
		Bundle planName = getIntent().getBundleExtra("data");
		ArrayList<String> listLPlans = planName.getStringArrayList("name");
		
	}
	private void initListView()
	{
		// SimpleAdapter binds each key in the from array to the view id at the same index: the
		// name key to planlistview_name, and each button key to its own button view.
		SimpleAdapter adaper = new SimpleAdapter(this, getdate(),
				R.layout.plan_list_listview, new String[] { "planlistview_name",
						"planlistview_operationbutton",
						"planlistview_plandetailbutton" }, new int[] {
						R.id.planlistview_name, R.id.planlistview_operationbutton,
						R.id.planlistview_plandetailbutton });
		listView.setAdapter(adaper);
	}
	private	List<Map<String, Object>> getdate()
	{
		// Three rows in insertion order, each with a fixed name and the same drawable id for both
		// button keys.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("planlistview_name", "摩托罗拉");
		map.put("planlistview_operationbutton", R.drawable.bottom_2btn_l_pressed);
		map.put("planlistview_plandetailbutton", R.drawable.bottom_2btn_l_pressed);
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("planlistview_name", "诺基亚");
		map1.put("planlistview_operationbutton", R.drawable.bottom_2btn_l_pressed);
		map1.put("planlistview_plandetailbutton", R.drawable.bottom_2btn_l_pressed);
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("planlistview_name", "三星");
		map2.put("planlistview_operationbutton", R.drawable.bottom_2btn_l_pressed);
		map2.put("planlistview_plandetailbutton", R.drawable.bottom_2btn_l_pressed);
		list.add(map2);
		return list;
	}
	private void initUserInfo()
	{
		// Fixed head image and texts; nothing here reads the signed-in user.
		userHeadView = (ImageView)findViewById(R.id.plan_userinfo_headpic);
		userHeadView.setImageResource(R.drawable.wb_menu_02);
		userNameTextView = (TextView)findViewById(R.id.plan_userinfo_name);
		planNameTextView = (TextView)findViewById(R.id.plan_userinfo_planname);
		userNameTextView.setText("哈哈");
		planNameTextView.setText("NNNN计划列表");
		
	}
	private void initHeader(){
		headerView = (HeaderView)findViewById(R.id.header);
		headerView.setTitleText("计划列表页面");
		headerView.setRightButtonImageBackgroundResource(0);
	}
	
	
}

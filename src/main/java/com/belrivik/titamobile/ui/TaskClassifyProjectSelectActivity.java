/*
 * Hosts a tabbed picker that swaps child fragments (classify, project and, when goals are enabled,
 * goal) inside one container, R.id.frame_content. onCreate reads the preselected id from the
 * intent and shows either the two-tab or the three-tab header according to
 * TitaApplication.is_goal. It then creates the fragments or reuses them by tag, adds only the
 * classify fragment, and clicks the first tab so the header styling matches the visible fragment.
 * Each tab listener starts its own transaction, adds its fragment the first time it is chosen,
 * shows it and hides the others. The clear button sends a local TASKLABLECLEAR broadcast and
 * closes the screen.
 */
package com.belrivik.titamobile.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.AddNewTaskClassifyFragment;
import com.belrivik.titamobile.fragment.AddNewTaskGoalFragment;
import com.belrivik.titamobile.fragment.AddNewTaskProjectFragment;
import com.belrivik.titamobile.provider.TitaApplication;

public class TaskClassifyProjectSelectActivity extends Base {
	/**
	 * Intent extra key holding the preselected id; getDateFromIntent falls back to -1 when the
	 * extra is absent.
	 */
	public static String CLASSIFYSELECT = "classifyselect";	
	/**
	 * Action of the local broadcast sent by the clear button; TASKLABLENOSELECT names the boolean
	 * extra it carries, always set to true.
	 */
	public static String TASKLABLECLEAR="tasklableclear";
	public static String TASKLABLENOSELECT="tasklablenoselect";
	private TextView btn_back;
	private TextView btn_clear;
	
	private TextView btn_left;
	private TextView btn_right;
	
	private TextView btn_left1;
	private TextView btn_right1;
	private TextView btn_goal1;
	
	/**
	 * Reassigned for every tab switch, because a committed transaction cannot be committed again.
	 */
	private FragmentTransaction transaction;
	private static final String TAG_CLASSIFY = "classify";
	private static final String TAG_PROJECT = "project";
	private static final String TAG_GOAL = "goal";
	/**
	 * Handed unchanged to every fragment's newInstance, so it must be read from the intent before
	 * initChildFragment runs.
	 */
	private int classifySelectID=-1;
	private AddNewTaskClassifyFragment classifyFragment;
	private AddNewTaskProjectFragment projectFragment;
	private AddNewTaskGoalFragment goalFragment;
	
	private RelativeLayout mid_btn;
	private LinearLayout mid_btn1;
	private boolean is_publisher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classifyproject_layout);
		// Must run before initChildFragment, which builds the fragments with classifySelectID.
		getDateFromIntent();
		initView();
		initChildFragment();
		initClickListener();
		// Commit is asynchronous, so this runs the transaction from initChildFragment now. Without
		// it, the first-tab click below would see classifyFragment as not yet added and add it a
		// second time.
		getSupportFragmentManager().executePendingTransactions();
		(TitaApplication.is_goal ? btn_left1 : btn_left).performClick();
	}
	private TextView class_text;
	private void initView(){
		btn_back=(TextView)findViewById(R.id.btn_back);
		btn_clear=(TextView)findViewById(R.id.btn_clear);
		btn_left=(TextView)findViewById(R.id.btn_left);
		btn_right=(TextView)findViewById(R.id.btn_right);
		class_text=(TextView)findViewById(R.id.class_text);
		
		mid_btn=(RelativeLayout)findViewById(R.id.mid_btn);
		mid_btn1=(LinearLayout)findViewById(R.id.mid_btn1);
		btn_left1=(TextView)findViewById(R.id.btn_left1);
		btn_right1=(TextView)findViewById(R.id.btn_right1);
		btn_goal1=(TextView)findViewById(R.id.btn_goal1);
		// with goals enabled, the three-tab header replaces the two-tab one
		if(TitaApplication.is_goal){
			mid_btn.setVisibility(View.GONE);
			mid_btn1.setVisibility(View.VISIBLE);
		}else{
			mid_btn.setVisibility(View.VISIBLE);
			mid_btn1.setVisibility(View.GONE);
		}
		
	}
	private void initChildFragment(){
		transaction=getSupportFragmentManager().beginTransaction();
		// Looking up by tag first reuses fragments the fragment manager restored after the
		// activity was recreated, instead of stacking new copies in the container.
		classifyFragment=(AddNewTaskClassifyFragment)getSupportFragmentManager().findFragmentByTag(TAG_CLASSIFY);
		projectFragment=(AddNewTaskProjectFragment)getSupportFragmentManager().findFragmentByTag(TAG_PROJECT);
		goalFragment=(AddNewTaskGoalFragment)getSupportFragmentManager().findFragmentByTag(TAG_GOAL);
		if(classifyFragment==null){
			classifyFragment=AddNewTaskClassifyFragment.newInstance(new Bundle(), classifySelectID);
		}
		if(projectFragment==null){
			projectFragment=AddNewTaskProjectFragment.newInstance(new Bundle(), classifySelectID);	
		}
		if(goalFragment==null){
			goalFragment=AddNewTaskGoalFragment.newInstance(new Bundle(), classifySelectID);	
		}
		// Only the classify fragment is placed in the container here; the project and goal
		// fragments are added on the first click of their tabs.
		if(!classifyFragment.isAdded()){
			transaction.add(R.id.frame_content, classifyFragment, TAG_CLASSIFY);
		}
		transaction.attach(classifyFragment);
		transaction.show(classifyFragment);
		transaction.commit();
		
	}
	private void getDateFromIntent(){
		Intent intent=getIntent();
		classifySelectID=intent.getIntExtra(CLASSIFYSELECT, -1);
		if(intent.hasExtra("is_publisher")){
			is_publisher=intent.getBooleanExtra("is_publisher",false);
		}
	}
	private void initClickListener(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// Tells listeners to drop the current selection rather than returning a chosen item, then
		// leaves the screen.
		btn_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(TASKLABLECLEAR);
				intent.putExtra(TASKLABLENOSELECT, true);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				finish();
			}
		});
		// Three-tab header: the chosen tab gets the filled background and white text, the other
		// two get blue text, and its fragment is shown while the other two are hidden.
		btn_left1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_left1.setBackgroundResource(R.drawable.classify_title_left_bg);
				btn_right1.setBackgroundResource(R.drawable.classify_title_middle_bg_1);
				btn_goal1.setBackgroundResource(R.drawable.classify_title_right_bg);
				btn_left1.setTextColor(Color.parseColor("#ffffffff"));
				btn_right1.setTextColor(Color.parseColor("#FF11abe8"));
				btn_goal1.setTextColor(Color.parseColor("#FF11abe8"));
				transaction=getSupportFragmentManager().beginTransaction();
				if(!classifyFragment.isAdded()){
					transaction.add(R.id.frame_content, classifyFragment, TAG_CLASSIFY);
				}
				transaction.show(classifyFragment);
				transaction.hide(projectFragment);
				transaction.hide(goalFragment);
				transaction.commit();
			}
		});
		
		// Two-tab header: only projectFragment needs hiding, because the goal tab is not visible
		// in this mode and its fragment is never added.
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_left.setBackgroundResource(R.drawable.classify_title_left_bg);
				btn_right.setBackgroundResource(R.drawable.classify_title_right_bg);
				
				btn_left.setTextColor(Color.parseColor("#ffffffff"));
				btn_right.setTextColor(Color.parseColor("#FF11abe8"));
				transaction=getSupportFragmentManager().beginTransaction();
				if(!classifyFragment.isAdded()){
					transaction.add(R.id.frame_content, classifyFragment, TAG_CLASSIFY);
				}
				transaction.show(classifyFragment);
				transaction.hide(projectFragment);
				transaction.commit();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_left.setBackgroundResource(R.drawable.classify_title_left_bg_1);
				btn_right.setBackgroundResource(R.drawable.classify_title_right_bg_1);
				
				btn_left.setTextColor(Color.parseColor("#FF11abe8"));
				btn_right.setTextColor(Color.parseColor("#ffffffff"));
				transaction=getSupportFragmentManager().beginTransaction();
				// Added only the first time this tab is chosen; later clicks just toggle
				// visibility, so the fragment keeps its state between switches.
				if(!projectFragment.isAdded()){
					transaction.add(R.id.frame_content, projectFragment, TAG_PROJECT);
					transaction.attach(projectFragment);
				}
				transaction.show(projectFragment);
				transaction.hide(classifyFragment);
				transaction.commit();
			}
		});
		btn_right1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_left1.setBackgroundResource(R.drawable.classify_title_left_bg_1);
				btn_right1.setBackgroundResource(R.drawable.classify_title_middle_bg);
				btn_goal1.setBackgroundResource(R.drawable.classify_title_right_bg);
				btn_left1.setTextColor(Color.parseColor("#FF11abe8"));
				btn_right1.setTextColor(Color.parseColor("#ffffffff"));
				btn_goal1.setTextColor(Color.parseColor("#FF11abe8"));
				transaction=getSupportFragmentManager().beginTransaction();
				// Same lazy add as the two-tab project handler, so either header can be the first
				// to add projectFragment.
				if(!projectFragment.isAdded()){
					transaction.add(R.id.frame_content, projectFragment, TAG_PROJECT);
					transaction.attach(projectFragment);
				}
				transaction.show(projectFragment);
				transaction.hide(classifyFragment);
				transaction.hide(goalFragment);
				transaction.commit();
			}
		});
		// Goal tab, present only in the three-tab header; goalFragment is added on its first
		// selection and then only shown or hidden.
		btn_goal1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_left1.setBackgroundResource(R.drawable.classify_title_left_bg_1);
				btn_right1.setBackgroundResource(R.drawable.classify_title_middle_bg_1);
				btn_goal1.setBackgroundResource(R.drawable.classify_title_right_bg_1);
				btn_left1.setTextColor(Color.parseColor("#FF11abe8"));
				btn_right1.setTextColor(Color.parseColor("#FF11abe8"));
				btn_goal1.setTextColor(Color.parseColor("#ffffffff"));
				transaction=getSupportFragmentManager().beginTransaction();
				if(!goalFragment.isAdded()){
					transaction.add(R.id.frame_content, goalFragment, TAG_GOAL);
					transaction.attach(goalFragment);
				}
				transaction.show(goalFragment);
				transaction.hide(classifyFragment);
				transaction.hide(projectFragment);
				transaction.commit();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}

/*
 * Hosts the daily plan screen. Three plan fragments share the content container and are switched
 * by attach and detach. A right-hand drawer holds a subordinate list and a share list. A local
 * receiver on action "menuIndex" drives cross-screen changes: picking a person ("sb_id" or
 * "share_id") closes the drawer and shows the plan table for that user, "status" opens a status
 * popup, and "toast" shows a message. Status choices go out through PlanTask, whose completion is
 * announced on the same action. The receiver is registered at the end of onCreate and unregistered
 * on back or destroy.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.F_DailyMyplan;
import com.belrivik.titamobile.fragment.F_DailyTeamPlan;
import com.belrivik.titamobile.fragment.F_PlanTableFragment;
import com.belrivik.titamobile.fragment.F_SubordinatFragment;
import com.belrivik.titamobile.fragment.ShareFragment;
import com.belrivik.titamobile.model.WriteNotification;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.AnimationUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.nineoldandroids.view.ViewHelper;

public class TodayPlanActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * team, my and plan_table are all added to R.id.content; every transaction shown leaves
	 * exactly one of them attached.
	 */
	private F_DailyTeamPlan team;
	private F_DailyMyplan my;
	private F_PlanTableFragment plan_table;
	private LinearLayout content;
	private TextView left, right;
	private TextView[] views;
	private ImageView  planbottom_1, back;
	/**
	 * Reassigned to a fresh transaction before each use, since a committed transaction cannot be
	 * committed again.
	 */
	private FragmentTransaction mainTransaction;
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mid;
	/**
	 * Copied once in onCreate; it decides whether the my/team toggle and the notification button
	 * container are shown at start.
	 */
	private boolean hasSub;
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("plan")) {

			int _plan = intent.getIntExtra("plan", 3);

			}
			// This chain is else-if, so an intent carrying both "sb_id" and "status" only handles
			// the person; the "plan" check above is separate and runs first.
			if (intent.hasExtra("sb_id")) {

				((View) planbottom_1.getParent()).setVisibility(View.GONE);
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				// The drawer listener in initEvents locks it closed again once the closing
				// finishes.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
				// Cleared before receive, so receive forwards the user and the back button
				// restarts this screen instead of just leaving.
				is_first = false;
				user_a = (User) intent.getSerializableExtra("sb_id");
				if (user_a != null) {
					receive(user_a);
					mid.setVisibility(View.GONE);
					name.setVisibility(View.VISIBLE);
					String url_Medium = user_a.getAvatars().getMedium();
					int id = user_a.getUser_id();
					// Comparing against the logged-in user's id picks the title: own id gives
					// "我的计划" ("my plan"), anyone else gives e.g. "Anna的计划" ("Anna's plan").
					if (id == ((int) TitaApplication.getUserContext().currentUserId)) {
						name.setText("我的计划");
					} else {
						String _name = user_a.getName();
						String text = user_a.getName() + "的计划";
						name.setText(text);
					}
				}
				}else if (intent.hasExtra("share_id")) {
				
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
					
				user_a = (User) intent.getSerializableExtra("share_id");
				if (user_a != null) {
					// Unlike the "sb_id" branch, is_first changes only when a user came with the
					// intent, and the add button container is left as it was.
					is_first = false;
					receive(user_a);
					mid.setVisibility(View.GONE);
					name.setVisibility(View.VISIBLE);
					String url_Medium = user_a.getAvatars().getMedium();
					int id = user_a.getUser_id();
					String _name = user_a.getName();
					String text = user_a.getName() + "的计划";
					name.setText(text);
				}
				
			}else if (intent.hasExtra("status")) {
				// Kept for setStatus, which sends it with the chosen code after the popup row is
				// tapped.
				s_planId = intent.getIntExtra("status", 0);
				ShowStatus();
			}else if (intent.hasExtra("toast")) {
				
				Toast.makeText(context, "计划审批中，暂时无法编辑", Toast.LENGTH_LONG).show();
			}
		}

	};
	/**
	 * True until a person is picked from the drawer; it controls the back behaviour and whether
	 * receive forwards the user.
	 */
	private boolean is_first = true;
	private User user_a;
	
	private ShareFragment shareFragment;
	private F_SubordinatFragment subordinateFragment;
	private FragmentTransaction fragmentTransation;
	private TextView left_text, right_text;
	private ImageView right1;
	private TextView name;
	
	private  View view2;
	private ImageView right2;
	private ComposerLayout clayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state stops the fragment manager from restoring old
		// fragments, because initChildFragment and initChildFragment1 add fresh ones every time.
		super.onCreate(null);
		setContentView(R.layout.f_todayplan_5);

		//初始化右边的布局
		right2 = (ImageView) findViewById(R.id.title_right1);
		right2.setOnClickListener(this);
		// Stays disabled until initChildFragment1 has set up the drawer fragments this button
		// opens.
		right2.setEnabled(false);
		
		clayout = (ComposerLayout) findViewById(R.id.test);
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);
		}else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(false);
		setListener();
		
		hasSub=TitaApplication.HasSubordnate;
		name=(TextView)findViewById(R.id.name);
		content = (LinearLayout) findViewById(R.id.content);
		left = (TextView) findViewById(R.id.btn_left1);
		right = (TextView) findViewById(R.id.btn_right1);
		back = (ImageView) findViewById(R.id.img_back);
		mid = (RelativeLayout) findViewById(R.id.mid_btn);

		planbottom_1 = (ImageView) findViewById(R.id.planbottom_1);
		planbottom_1.setOnClickListener(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// Locked closed so the drawer cannot be swiped open; only the title_right1 button opens
		// it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
				// After a person was picked, back starts a new instance showing the user's own
				// plans rather than returning to the previous screen.
				if (!is_first) {
					Intent intent = new Intent(TodayPlanActivity.this, TodayPlanActivity.class);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		if (hasSub) {
			mid.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			// Highlights the left tab to match the "my" fragment that initChildFragment leaves
			// attached.
			setName(0);
			
			views = new TextView[] { left, right };
			for (int i = 0; i < views.length; i++) {
				views[i].setOnClickListener(this);
			}

		} else {
			mid.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			
		}

		
		initChildFragment();
		initChildFragment1();
		initEvents();
		// The completion broadcast from setStatus uses this same action, so it also arrives here
		// and only meets the "plan" check.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter("menuIndex"));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		if (receiver != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
			
		}
	}
	private PopupWindow popup;
	private int s_planId;
	
	
	/**
	 * Builds the popup on first call and reuses it afterwards; every row, the cancel text and the
	 * top area route their clicks to this activity's onClick.
	 */
	public void ShowStatus() {
		if (popup == null) {
			view2 = View.inflate(this, R.layout.f_planinf_status_pop, null);
			
			RelativeLayout f = 		(RelativeLayout) view2.findViewById(R.id.f);
			RelativeLayout u = 		(RelativeLayout) view2.findViewById(R.id.u);
			RelativeLayout d = 		(RelativeLayout) view2.findViewById(R.id.d);
			RelativeLayout c = 		(RelativeLayout) view2.findViewById(R.id.c);
			RelativeLayout delay = 	(RelativeLayout) view2.findViewById(R.id.delay);
			
			TextView cancel2 = 		(TextView) view2.findViewById(R.id.cancel2);
			View top_view = view2.findViewById(R.id.top1);
			
			f.setOnClickListener(this);
			u.setOnClickListener(this);
			d.setOnClickListener(this);
			c.setOnClickListener(this);
			delay.setOnClickListener(this);
			
			cancel2.setOnClickListener(this);
			
			top_view.setOnClickListener(this);
			
			// Full width and height make the top1 area fill the rest of the screen, so a tap
			// outside the rows reaches onClick and dismisses.
			popup = new PopupWindow(view2, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			popup.setFocusable(true);
			popup.setAnimationStyle(R.style.menushow);
			popup.update();
		}
		// Shown at the bottom of base11 with no offset.
		popup.showAtLocation((View) findViewById(R.id.base11), Gravity.BOTTOM, 0, 0);
	}
	
	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			/**
			 * 回调方法：当抽屉滑动的时候调用，缩放并平移主内容
			 */

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				// Child 0 of the DrawerLayout is the main content; the drawer view is passed in
				// separately.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				// The content shrinks from full size to 80% as the drawer opens: offset 0 gives
				// 1.0, offset 0.5 gives 0.9, offset 1 gives 0.8.
				float rightScale = 0.8f + scale * 0.2f;
				// Moves the content left by the drawer's width times the offset, so at full open
				// it is shifted one drawer width.
				ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (-slideOffset));
				// Pivot at the right edge, half height, so the scaling pulls the content toward
				// the drawer side.
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Relocks the drawer after every close, keeping the button as the only way to open
				// it.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
	}

	private void receive(User user) {
		// The user id is set before plan_table is attached, so the table has it when it shows.
		F_PlanTableFragment.setUserId(user.getUser_id());
		mainTransaction = getSupportFragmentManager().beginTransaction();
		mainTransaction.detach(team);
		mainTransaction.detach(my);
		mainTransaction.attach(plan_table);
		// commitAllowingStateLoss lets the switch run even after the activity state was saved,
		// since this runs from a broadcast that may arrive at any time.
		mainTransaction.commitAllowingStateLoss();

		// Both receiver branches clear is_first before calling, so the picked user is forwarded on
		// "menuIndex1" to other listeners.
		if (!is_first) {
			Intent intent1 = new Intent("menuIndex1");
			intent1.putExtra("sb_id", user);
			LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent1);
		}
	}

	/**
	 * 0 highlights the left tab; any other value highlights the right one, swapping backgrounds
	 * and text colours.
	 */
	private void setName(int value) {
		if (value == 0) {

			left.setBackgroundResource(R.drawable.daily_left_corner_bg);
			left.setTextColor(Color.parseColor("#11abe8"));

			right.setBackgroundResource(R.drawable.daily_right_corner_bg_1);
			right.setTextColor(Color.parseColor("#a6d8f4"));

		} else {

			left.setBackgroundResource(R.drawable.daily_left_corner_bg_1);
			left.setTextColor(Color.parseColor("#a6d8f4"));

			right.setBackgroundResource(R.drawable.daily_right_corner_bg);
			right.setTextColor(Color.parseColor("#11abe8"));

		}

	}

	/**
	 * All three fragments are added at once and two are detached, so later switches only attach
	 * and detach while keeping the same instances.
	 */
	private void initChildFragment() {
		mainTransaction = getSupportFragmentManager().beginTransaction();
		team = F_DailyTeamPlan.newInstance(new Bundle());
		my = F_DailyMyplan.newInstance(new Bundle());
		plan_table = F_PlanTableFragment.newInstance(new Bundle(), this, findViewById(R.id.base11));

		mainTransaction.add(R.id.content, team);
		mainTransaction.add(R.id.content, my);
		mainTransaction.add(R.id.content, plan_table);

		mainTransaction.detach(team);
		mainTransaction.attach(my);
		mainTransaction.detach(plan_table);

		// A plain commit is enough here because it runs during onCreate, before any state can be
		// saved.
		mainTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
		mainTransaction = transaction1;
		switch (v.getId()) {

		case R.id.title_right1:
			mDrawerLayout.openDrawer(Gravity.RIGHT);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			break;
		case R.id.planbottom_1:
			// The create screen opens only when this animation ends, so the tap animation plays in
			// full first.
			AnimationSet set = AnimationUtils.SetAnimation();

			set.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(TodayPlanActivity.this, PlanActivity_New_ADD.class);
					// This request code sends the result back to the my fragment in
					// onActivityResult.
					startActivityForResult(intent, F_DailyMyplan.DAILYMYPLANCREATETASK);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
				}
			});

			v.setAnimation(set);
			v.startAnimation(set);

			break;
		case R.id.btn_left1:
			setName(0);

			mainTransaction.detach(team);
			mainTransaction.attach(my);
			mainTransaction.detach(plan_table);
			mainTransaction.commit();
			

			((View) planbottom_1.getParent()).setVisibility(View.VISIBLE);
			break;
		case R.id.btn_right1:
			setName(1);

			mainTransaction.attach(team);
			mainTransaction.detach(my);
			mainTransaction.detach(plan_table);

			mainTransaction.commit();
			

			((View) planbottom_1.getParent()).setVisibility(View.GONE);

			break;
		// Each status row sends its own code (2, 5, 1, 4, 3) for the plan item in s_planId.
		case R.id.f:
			setStatus(2);
			break;
		case R.id.u:
			setStatus(5);
			break;
		case R.id.d:
			setStatus(1);
			break;
		case R.id.c:
			setStatus(4);
			break;
		case R.id.delay:
			setStatus(3);
			break;
		case R.id.cancel2:
		case R.id.top1:
			popup.dismiss();
			break;
		}
	}

	/**
	 * Closes the status popup, sends the status off the main thread, then has the plan lists
	 * read again.
	 */
	private void setStatus(final int status) {
		// The status code and s_planId are read at call time; the callback broadcasts whether done
		// is true or false.
		popup.dismiss();
		new PlanTask.UpdatePlanStatus(s_planId, status, new PlanTask.OnUpdatePlanStatusListener() {
			@Override
			public void onUpdatePlanStatus(boolean done) {
				Intent intent = new Intent("menuIndex");
				intent.putExtra("plan", 4);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
			}
		}).execute();
	}
	public void setListener() {
		// Composer buttons with ids 100 to 103 map to menu index 0 to 3 (for example, id 102 sends
		// 2); any other id sends the action without the extra. Each click broadcasts and then
		// closes this screen.
		OnClickListener clickit=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.MENU);
				if (v.getId()==100) {
					intent.putExtra(MenuActivity.MENU, 0);
				}else if (v.getId()==101) {
					intent.putExtra(MenuActivity.MENU, 1);
				}else if (v.getId()==102) {
					intent.putExtra(MenuActivity.MENU, 2);
				}else if (v.getId()==103) {
					intent.putExtra(MenuActivity.MENU, 3);
				}
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};
		clayout.setButtonsOnClickListener(clickit);
	}

	/**
	 * Fills the drawer: the subordinate and share fragments share R.id.base, with the subordinate
	 * list shown first. The header tabs swap them and show or hide the notification button.
	 */
	private void initChildFragment1() {
		right2.setEnabled(true);
		// 初始化
		subordinateFragment = F_SubordinatFragment.newInstance(new Bundle(), false);
		shareFragment = ShareFragment.newInstance(new Bundle(), false);

		// 设置默认
		fragmentTransation = getSupportFragmentManager().beginTransaction();
		fragmentTransation.add(R.id.base, subordinateFragment);
		fragmentTransation.add(R.id.base, shareFragment);

		fragmentTransation.attach(subordinateFragment);
		fragmentTransation.detach(shareFragment);
		fragmentTransation.commitAllowingStateLoss();

		// 查找到头布局的控件
		left_text = (TextView) findViewById(R.id.btn_left);
		right_text = (TextView) findViewById(R.id.btn_right);
		right1 = (ImageView) findViewById(R.id.title_right);
		
		// Only the start state depends on hasSub; tapping the left tab later shows the button
		// whatever hasSub is.
		if (hasSub) {
			((View) right1.getParent()).setVisibility(View.VISIBLE);
		}else {
			((View) right1.getParent()).setVisibility(View.INVISIBLE);
		}
		// An empty group name disables the button and dims it to 77 of 255 alpha, about 30%;
		// setImageAlpha exists from API 16 on, so older devices keep the icon fully opaque.
		if (TitaApplication.currentPlan_local.getGroup_name().equals("")) {
			
			right1.setEnabled(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				right1.setImageAlpha(77);
			}
		}else {
			right1.setEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				right1.setImageAlpha(255);
			}
		}

		left_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				left_text.setBackgroundResource(R.drawable.f_share_left_white);
				left_text.setTextColor(Color.parseColor("#11abe8"));
				right_text.setBackgroundResource(R.drawable.f_share_right_white1);
				right_text.setTextColor(Color.parseColor("#8da6bb"));
				((View) right1.getParent()).setVisibility(View.VISIBLE);
				fragmentTransation = getSupportFragmentManager().beginTransaction();
				fragmentTransation.attach(subordinateFragment);
				fragmentTransation.detach(shareFragment);
				fragmentTransation.commitAllowingStateLoss();
			}
		});

		right_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				left_text.setBackgroundResource(R.drawable.f_share_left_white1);
				left_text.setTextColor(Color.parseColor("#8da6bb"));
				right_text.setBackgroundResource(R.drawable.f_share_right_white);
				right_text.setTextColor(Color.parseColor("#11abe8"));

				((View) right1.getParent()).setVisibility(View.INVISIBLE);
				fragmentTransation = getSupportFragmentManager().beginTransaction();
				fragmentTransation.attach(shareFragment);
				fragmentTransation.detach(subordinateFragment);
				fragmentTransation.commitAllowingStateLoss();
			}
		});
		right1.setOnClickListener(new OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				try {
					intent = new Intent(TodayPlanActivity.this, WriteNotification.class);
					// Any exception while building or starting the intent is printed, and the
					// click does nothing more.
					intent.putExtra("user_id", TitaApplication.getUserContext().getCurrentUserId().intValue());
					intent.putExtra("toParent", false);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5; 10dp gives 15.5, truncated to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are forwarded, and data must then be non-null. A true
		// "delete_task" stops before any fragment sees the result.
		if (resultCode == RESULT_OK) {
			boolean delete_task=data.getBooleanExtra("delete_task", false);
			if (delete_task) {
				return;
			}
			if (requestCode == F_DailyMyplan.DAILYMYPLANCREATETASK) {
				if (my != null) {
					my.onActivityResult(requestCode, resultCode, data);
				}
			}else if (requestCode == 17) {
				if (data.hasExtra(F_DailyTeamPlan.isFromDailyTeam)) {
					if (team != null) {
						team.onActivityResult(requestCode, resultCode, data);
					}
				} else if(data.hasExtra(F_PlanTableFragment.F_PLANTABLE)) {
					if (plan_table != null) {
						plan_table.onActivityResult(requestCode, resultCode, data);
					}
				}else {
					if (my != null) {
						my.onActivityResult(requestCode, resultCode, data);
					}
				}
			}
			
		}
		// Runs for every result except the early "delete_task" return, which skips it.
		super.onActivityResult(requestCode, resultCode, data);
	}

}

/*
 * Hosts the work-log screen, which has two areas. A title tab pair shows either a team-log or a
 * personal-log fragment in daily_content. A right-side drawer holds a subordinate/share fragment
 * pair in R.id.base. onCreate finds views, builds both fragment sets, fakes a tap on the
 * subordinate tab and then starts a classify fetch for the current tenant and user. Several views
 * and the emoji panel are static fields, so other code can reach them without an instance; each
 * onCreate overwrites them with the newest activity's views. The right drawer stays locked closed
 * except while it is opened from the title_right icon.
 */
package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.LableModel;
import com.belrivik.titamobile.AsyncTask.AddTaskClassifyProjectTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.fragment.F_SubordinatFragment;
import com.belrivik.titamobile.fragment.MyDailyFragment;
import com.belrivik.titamobile.fragment.ShareFragment;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.DailyEditActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * 工作日志Activity
 */
public class DailyActivity extends Base implements OnClickListener {

	private TextView title_left, title_right, right_text, left_text;
	private ImageView head_right, img_back;
	public static EditText editText;
	/**
	 * Static, so it outlives an activity instance; showEmojiBroad and closeEmojiView decide what
	 * to do by checking isAdded rather than null alone.
	 */
	private static EmojiView emojiView;
	private FragmentTransaction transaction;
	private TeamDailyFragment teamDailyFragment;
	private MyDailyFragment myDailyFragment;
	private ImageView right;
	private RelativeLayout rl_mid_btn, mid_btn_single, mid_btn_both;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private ComposerLayout clayout;
    public static LinearLayout llEmojiFragment, attach_layout, ll_grid;
    public static Button sendBtn;
    public static ImageButton btnShowEmojiImagePop, imgat;
    public static RelativeLayout feedReply;
	private ShareFragment s2;
	private FragmentTransaction fragmentTransation;
    private static ImageView btn_daily_edit;
	private F_SubordinatFragment s1;
	public static MenuDrawer mMenuDrawer;
	private DrawerLayout mDrawerLayout;

	private AddTaskClassifyProjectTask.GetClassifyTask getClassify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState stops the support library from restoring
		// saved fragments, so the fresh ones added by initFragment and initChildFragment are the
		// only ones present.
		super.onCreate(null);
		setContentView(R.layout.daily_layout_5);
		clayout = (ComposerLayout) findViewById(R.id.test);
		// The ball setting only changes visibility; init and setListener still run in both cases.
		if(TitaApplication.getTitaBallSetting()){
			clayout.setVisibility(View.VISIBLE);
		}else{
			clayout.setVisibility(View.GONE);
		}
		clayout.init(false);
		setListener();
		// These two are found before initView because initView sets their visibility; moving this
		// below initView would dereference null.
		mid_btn_both = (RelativeLayout) findViewById(R.id.mid_btn_daily);
		mid_btn_single = (RelativeLayout) findViewById(R.id.mid_btn_single);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// Locked closed so that swiping cannot open the drawer; only the title_right click in
		// onClick opens it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		initView();
		initSubordinat();
		initListener();
		initEvents();
		initFragment();
		// s1 and s2 must exist before the performClick below, because the btn_left_1 case attaches
		// and detaches them.
		initChildFragment();
		// Goes through the btn_left_1 case, which styles the subordinate tab as selected and keeps
		// s1 attached.
		left_text.performClick();
		getDate();
	}

	private void initEvents()
	{

		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
		{

			@Override
			public void onDrawerStateChanged(int newState)
			{
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				// Child 0 of the DrawerLayout is taken as the main content, which is moved and
				// shrunk while the drawer slides.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				// Maps slideOffset 0..1 to scale 1.0..0.8: closed (0) gives 1.0, half open (0.5)
				// gives 0.9, fully open (1) gives 0.8.
				float rightScale = 0.8f + scale * 0.2f;

				// Shifts the content left by the menu width times the offset, so its edge follows
				// the drawer as it slides in from the right.
				ViewHelper.setTranslationX(mContent,
						-mMenu.getMeasuredWidth() * slideOffset);
				// Pivot at the right edge and vertical centre, so shrinking keeps the content's
				// right side anchored next to the drawer.
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);

			}

			@Override
			public void onDrawerOpened(View drawerView)
			{


			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				// Locks the drawer again after every close, undoing the unlock done when
				// title_right opened it.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
	}

	private void getDate(){

		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();

		String user_id = TitaApplication.getUserContext().getCurrentUserId().toString();
		// Builds the async classify task from the current tenant and user ids; execute() below
		// starts it, and the list reaches OnGetClassify.
		getClassify = new  AddTaskClassifyProjectTask.GetClassifyTask(this, tenantid,user_id,new  AddTaskClassifyProjectTask.OnGetClassifyListener() {

			@Override
			public void OnGetClassify(ArrayList<LableModel> model) {
			}
		});
		getClassify.execute();
	}

	private void initSubordinat(){
		left_text = (TextView) findViewById(R.id.btn_left_1);
		right_text = (TextView) findViewById(R.id.btn_right_1);
		right = (ImageView) findViewById(R.id.title_right1);
		rl_mid_btn = (RelativeLayout) findViewById(R.id.mid_btn);
		left_text.setOnClickListener(this);
		right_text.setOnClickListener(this);
		right.setOnClickListener(this);

		// Whatever the branch below picks, rl_mid_btn ends up VISIBLE; only the right icon depends
		// on HasSubordnate.
		right.setVisibility(View.VISIBLE);
		rl_mid_btn.setVisibility(View.VISIBLE);

		if (TitaApplication.HasSubordnate) {
			right.setVisibility(View.VISIBLE);
			rl_mid_btn.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so the tab row does not shift.
			right.setVisibility(View.INVISIBLE);
			rl_mid_btn.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		title_left = (TextView) findViewById(R.id.btn_left);
		title_right = (TextView) findViewById(R.id.btn_right);
		img_back = (ImageView) findViewById(R.id.img_back);
		head_right = (ImageView) findViewById(R.id.title_right);
		 btn_daily_edit=(ImageView) findViewById(R.id.btn_dailyedit);

		transaction = getSupportFragmentManager().beginTransaction();
		//判断是否有下属人员
		if (TitaApplication.HasSubordnate) {
			head_right.setVisibility(View.VISIBLE);
			head_right.setImageResource(R.drawable.f_parent);
			mid_btn_both.setVisibility(View.VISIBLE);
			mid_btn_single.setVisibility(View.GONE);
			} else {
				head_right.setVisibility(View.VISIBLE);
				head_right.setImageResource(R.drawable.f_parent);
				mid_btn_both.setVisibility(View.INVISIBLE);
				mid_btn_single.setVisibility(View.VISIBLE);
			}

		// These static references are the reply-bar views that the tab switches in onClick hide
		// and that showEmojiBroad uses.
		feedReply = (RelativeLayout) findViewById(R.id.in_feed_reply);
		sendBtn = (Button) findViewById(R.id.btn_send);
		imgat = (ImageButton) findViewById(R.id.img_at);
		editText = (EditText) findViewById(R.id.edittext);
		btnShowEmojiImagePop = (ImageButton) findViewById(R.id.btn_call_emoji_image);
		llEmojiFragment = (LinearLayout) findViewById(R.id.ll_emoji_fragment);
		attach_layout = (LinearLayout) findViewById(R.id.attach_layout);
		ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
	}




	/**
	 * Removes the EmojiView added by showEmojiBroad(). The removal stays off the back stack, so a
	 * later back press leaves the screen instead of adding the panel again.
	 */
	public void closeEmojiView() {
		// Runs only while the panel is added or visible; otherwise it leaves llEmojiFragment as it
		// is.
		if ((emojiView != null)
				&& (emojiView.isAdded() || emojiView.isVisible())) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.remove(emojiView);
			fragmentTransaction.commit();
			llEmojiFragment.setVisibility(View.GONE);
		}
	}
	/**
	 * The 表情 button toggles: a tap adds an EmojiView to llEmojiFragment, the next tap closes it.
	 */
	public void showEmojiBroad() {
		// Acts as a toggle: a panel that is already added is closed instead of a second one being
		// added.
		if (emojiView != null && emojiView.isAdded()) {
			closeEmojiView();
			return;
		}

			llEmojiFragment.setVisibility(View.VISIBLE);
			feedReply.setVisibility(View.VISIBLE);
			// A new EmojiView is made for every open and bound to the static editText, which
			// receives the chosen emoji.
			emojiView = EmojiView.newInstance(editText);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(llEmojiFragment.getId(), emojiView);
			fragmentTransaction.commit();
	}
	private void initListener() {
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		img_back.setOnClickListener(this);
		head_right.setOnClickListener(this);
		btn_daily_edit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Team tab: hides the edit button, sets the global filter flag to team, closes the reply
		// bar, keyboard and the personal fragment's emoji pop, then restyles the tabs so the
		// selected one uses #11abe8 text and the other #a6d8f4.
		case R.id.btn_left:
			// 团队日志
			head_right.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_dailyedit).setVisibility(View.GONE);
			TitaApplication.setIsMyDailySelect(false);// 全局变量，用来判断日志过滤筛选要选择什么样的过滤栏目
			if(DailyActivity.feedReply.getVisibility()==View.VISIBLE){
				DailyActivity.feedReply.setVisibility(View.GONE);
			}
			DeviceUtils.closeSoftKeyBoard(getContext(), editText);
			// myDailyFragment is never null here, because initFragment always creates it, even
			// when it was not added.
			myDailyFragment.closeEmojiImagePop();
			title_left
					.setBackgroundResource(R.drawable.daily_left_corner_bg);
			title_right
					.setBackgroundResource(R.drawable.daily_right_corner_bg_1);
			title_left.setTextColor(Color.parseColor("#11abe8"));
			title_right.setTextColor(Color.parseColor("#a6d8f4"));
			setTeamDailyFragment();
			break;
		case R.id.btn_right:
			// 我的日志

			head_right.setVisibility(View.VISIBLE);
			if(DailyActivity.feedReply.getVisibility()==View.VISIBLE){
				DailyActivity.feedReply.setVisibility(View.GONE);
			}
			DeviceUtils.closeSoftKeyBoard(getContext(), editText);
			teamDailyFragment.closeEmojiImagePop();
			TitaApplication.setIsMyDailySelect(true);// 全局变量，用来判断日志过滤筛选要选择什么样的过滤栏目
			// On the personal tab the edit button appears only when the application-wide flag
			// allows it.
			if(TitaApplication.getDailyEditVisible()){
				findViewById(R.id.btn_dailyedit).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btn_dailyedit).setVisibility(View.GONE);
			}
			title_left
					.setBackgroundResource(R.drawable.daily_left_corner_bg_1);
			title_right
					.setBackgroundResource(R.drawable.daily_right_corner_bg);
			title_left.setTextColor(Color.parseColor("#a6d8f4"));
			title_right.setTextColor(Color.parseColor("#11abe8"));
			setMyDailyFragment();
			break;
		case R.id.img_back:
			// Closes the keyboard before finishing so it does not stay open over the previous
			// screen.
			DeviceUtils.closeSoftKeyBoard(this, editText);
			finish();
			break;
		case R.id.title_right:
			mDrawerLayout.openDrawer(Gravity.RIGHT);
			// Unlocked after opening so the user can swipe it shut; onDrawerClosed locks it again.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			break;
		case R.id.btn_left_1:
			left_text.setBackgroundResource(R.drawable.f_share_left_white);
			left_text.setTextColor(Color.parseColor("#11abe8"));
			right_text
					.setBackgroundResource(R.drawable.f_share_right_white1);
			right_text.setTextColor(Color.parseColor("#8da6bb"));
			// 下属
			if (TitaApplication.HasSubordnate) {
				right.setVisibility(View.VISIBLE);
			} else {
				right.setVisibility(View.INVISIBLE);
			}
			// Attach/detach keeps both fragments in the manager and swaps which one has a view;
			// commitAllowingStateLoss avoids an exception if this runs after state was saved.
			fragmentTransation = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransation.attach(s1);
			fragmentTransation.detach(s2);
			fragmentTransation.commitAllowingStateLoss();
			break;
		case R.id.btn_right_1:
			left_text.setBackgroundResource(R.drawable.f_share_left_white1);
			left_text.setTextColor(Color.parseColor("#8da6bb"));
			right_text.setBackgroundResource(R.drawable.f_share_right_white);
			right_text.setTextColor(Color.parseColor("#11abe8"));
			// On the share tab the right icon is hidden whether or not the user has subordinates.
			right.setVisibility(View.INVISIBLE);
			// 分享
			fragmentTransation = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransation.attach(s2);
			fragmentTransation.detach(s1);
			fragmentTransation.commitAllowingStateLoss();
			break;
		case R.id.btn_dailyedit:
			Intent intent1 = new Intent();
			intent1.setClass(this, DailyEditActivity.class);
            // Uses the static date last set in MyDailyFragment, so the editor opens on the day the
            // personal log was showing.
            intent1.putExtra("curdate", format.format(MyDailyFragment.lastSetTime));
            startActivity(intent1);
			break;
		default:
			break;
		}
	}


	private void initFragment() {
		transaction = getSupportFragmentManager().beginTransaction();
		myDailyFragment = MyDailyFragment.newInstance(new Bundle());
		teamDailyFragment = TeamDailyFragment.newInstance(new Bundle());
		// The team fragment is always added, tagged "teamdaily"; onActivityResult finds it by that
		// tag.
		transaction.add(R.id.daily_content, teamDailyFragment, "teamdaily");
		transaction.attach(teamDailyFragment);
		// 有下属显示团体日志，无下属不显示
			if (TitaApplication.HasSubordnate)

			{
				transaction.show(teamDailyFragment);
			} else {
				// Without subordinates the personal log, tagged "mydaily", is added and shown at
				// once and the team log is hidden; with subordinates "mydaily" is not added until
				// setMyDailyFragment runs.
				findViewById(R.id.btn_dailyedit).setVisibility(View.VISIBLE);// 设置添加按钮显现出来
				transaction.add(R.id.daily_content, myDailyFragment, "mydaily");
				transaction.attach(myDailyFragment);
				transaction.show(myDailyFragment);
				transaction.hide(teamDailyFragment);
			}
		transaction.commit();
	}
	private void initChildFragment() {
		s1 = F_SubordinatFragment.newInstance(new Bundle(), true);
		s2 = ShareFragment.newInstance(new Bundle(), true);
		fragmentTransation = getSupportFragmentManager().beginTransaction();
		// Both are added to R.id.base, but s2 is detached at once, so only s1's view is built.
		fragmentTransation.add(R.id.base, s1);
		fragmentTransation.add(R.id.base, s2);
		fragmentTransation.attach(s1);
		fragmentTransation.detach(s2);
		fragmentTransation.commitAllowingStateLoss();
	}


	private void setMyDailyFragment() {
		transaction = getSupportFragmentManager().beginTransaction();
		// When the personal fragment was never added (the subordinate case), a fresh instance
		// replaces the field before being added; otherwise the existing one is only shown.
		if (!myDailyFragment.isAdded()) {
			myDailyFragment = MyDailyFragment.newInstance(new Bundle());
			transaction.add(R.id.daily_content, myDailyFragment, "mydaily");
			transaction.show(myDailyFragment);
			transaction.hide(teamDailyFragment);
			transaction.commit();
		} else {
			transaction.show(myDailyFragment);
			transaction.hide(teamDailyFragment);
			transaction.commit();
		}
	}

	private void setTeamDailyFragment() {
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(teamDailyFragment);
		if (myDailyFragment != null) {
			// Hides the personal fragment only if it is in the manager, which holds only after
			// initFragment or setMyDailyFragment added it.
			if (myDailyFragment.isAdded()) {
				transaction.hide(myDailyFragment);
			}
		}
		transaction.commit();
	}


	// 监听日志cloudball点击事件
	public void setListener() {
		/**
		 * ComposerLayout按钮监听事件
		 */
		OnClickListener clickit = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.MENU);
				// Maps composer button ids 100 to 103 onto menu indices 0 to 3; for example id 102
				// sends MENU=2. Any other id sends the broadcast with no index.
				if (v.getId() == 100) {

					intent.putExtra(MenuActivity.MENU, 0);
				} else if (v.getId() == 101) {

					intent.putExtra(MenuActivity.MENU, 1);
				} else if (v.getId() == 102) {

					intent.putExtra(MenuActivity.MENU, 2);
				} else if (v.getId() == 103) {

					intent.putExtra(MenuActivity.MENU, 3);
				}
				// The broadcast is local and goes out before finish(), so the menu receives it
				// while this screen closes.
				LocalBroadcastManager.getInstance(TitaApplication.context)
						.sendBroadcast(intent);
				finish();
			}
		};
		clayout.setButtonsOnClickListener(clickit);
	}
	// 控制编辑按钮的显示和隐藏
	public static void setEditButtonVisible(boolean isVisible) {
		if (isVisible) {
			// 打开按钮
			btn_daily_edit.post(new Runnable() {
				@Override
				public void run() {
					btn_daily_edit.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// 隐藏按钮
			btn_daily_edit.post(new Runnable() {
				@Override
				public void run() {
					btn_daily_edit.setVisibility(View.GONE);
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded; cancelled or failed ones are dropped here.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// Reply and edit results go to the fragment tagged "mydaily"; if that fragment was
				// never added, the lookup returns null and the result is dropped.
				case MyDailyFragment.MYDAILYREPLY:

					Fragment frag = getSupportFragmentManager().findFragmentByTag("mydaily");
					if (frag != null)
					{
						frag.onActivityResult(requestCode, resultCode, data);
					}
					break;
				case MyDailyFragment.MYDAILYEDIT:
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("mydaily");
					if (fragment != null)
					{
						fragment.onActivityResult(requestCode, resultCode, data);
					}
					break;
				// Staff-choice results go to the "teamdaily" fragment, which initFragment always
				// adds.
				case TeamDailyFragment.DAILYCHOOSESTAFF:
					Fragment fragment1 = getSupportFragmentManager()
							.findFragmentByTag("teamdaily");
					if (fragment1 != null)
					{
						fragment1.onActivityResult(requestCode, resultCode, data);
					}
					break;
			}
		}

	}

}

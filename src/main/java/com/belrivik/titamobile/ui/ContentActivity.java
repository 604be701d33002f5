/*
 * Routes an incoming intent either to another activity or to one of nine fragments hosted in a
 * single container. initFragment must run first: it fills the fragments array in a fixed order and
 * adds every entry detached, or reuses one the manager restored under the same tag. attachFragment
 * maps an index onto that order. Most indices start a separate activity and finish this one, and
 * only the remaining cases attach the fragment at the index. Activity results and the back key are
 * passed on to the feed and daily fragments through fields that initFragment keeps pointing at the
 * live instances.
 */
package com.belrivik.titamobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.AsignActivity;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.activity.F_ApplyActivity;
import com.belrivik.titamobile.activity.F_WorkListActivity;
import com.belrivik.titamobile.activity.New_MessageActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.RemindActivityNew;
import com.belrivik.titamobile.activity.TaskMainActivity;
import com.belrivik.titamobile.activity.UserFollowFeedBaseActivity;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.fragment.DailyFragment;
import com.belrivik.titamobile.fragment.JobFragmentNew;
import com.belrivik.titamobile.fragment.MessageBaseFragment;
import com.belrivik.titamobile.fragment.MyDailyFragment;
import com.belrivik.titamobile.fragment.NoticFragment;
import com.belrivik.titamobile.fragment.PlanFragment;
import com.belrivik.titamobile.fragment.RemindFragment;
import com.belrivik.titamobile.fragment.RemindFragmentNew;
import com.belrivik.titamobile.fragment.SettingFragment;
import com.belrivik.titamobile.fragment.TaskMainFragment;
import com.belrivik.titamobile.fragment.UserFollowFeedBaseFragment;
import com.belrivik.titamobile.fragment.UserInfoFragment;
import com.belrivik.titamobile.fragment.WorkbaseFragment;
import com.belrivik.titamobile.provider.TitaApplication;

public class ContentActivity extends Base{

	private FragmentTransaction transaction;
	private UserFollowFeedBaseFragment followfragment;
	private PlanFragment planFragment;
	private WorkbaseFragment workbaseFragment;
	private DailyFragment dailyFragment;
	private NoticFragment noticFragment;
	private MessageBaseFragment messageBaseFragment;
	private RemindFragment remindFragment;
	private RemindFragmentNew remindFragmentNew;
	private UserInfoFragment userInfoFragment;

	private TaskMainFragment taskMainFragment;
	
	/**
	 * The array index is appended to this prefix to tag each fragment, which lets a recreated
	 * activity find it again.
	 */
	private static final String FRAGMENT_TAG = "content_fragment_";

	private Fragment[] fragments;
	/**
	 * Read from the JOBFRAGMENTPOSITION extra. It is -1 when that extra exists but carries no int.
	 */
	private int position;
	/**
	 * Still false when attachFragment first runs for the position extra, so index 8 reached that
	 * way opens AsignActivity instead of the user info fragment.
	 */
	private boolean isFromSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_activity_layout);
		initFragment();
		Intent intent = getIntent();
		
		if (intent.hasExtra(JobFragmentNew.JOBFRAGMENTPOSITION))
		{
			position = intent.getIntExtra(JobFragmentNew.JOBFRAGMENTPOSITION, -1);
			if( -1 != position ){
				if (position == 6) {
					// Message routing is handled here rather than in attachFragment because it
					// also forwards the "type" extra, which defaults to 3.
					int type = intent.getIntExtra("type", 3);
					Intent intent1 = new Intent(ContentActivity.this,
							New_MessageActivity.class);
					intent1.putExtra("userId", TitaApplication.getUserContext().getCurrentUserId());
					intent1.putExtra("type", type);
					startActivity(intent1);
					finish();
					// Sets the slide animation for the transition that finish just started.
					ContentActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else {
					attachFragment(position);
				}
			}
		}
		
		if (intent.hasExtra(SettingFragment.FROMSETTING))
		{
			isFromSetting = intent.getBooleanExtra(SettingFragment.FROMSETTING, false);
			if (isFromSetting)
			{
				// fragments.length - 1 is 8, the user info fragment. Because isFromSetting is now
				// true, index 8 skips the AsignActivity branch and reaches the attach branch.
				attachFragment(fragments.length - 1);
			}
		}
	}
	
	private void initFragment() {
		followfragment = UserFollowFeedBaseFragment.newInstance(new Bundle());
		// In both branches followfragment ends up as the fragment held by TitaApplication, so the
		// instance created just above is replaced.
		if(TitaApplication.getFragment() == null){
			TitaApplication.setBaseFragment();
			followfragment = TitaApplication.getFragment();
		}else{
			followfragment = TitaApplication.getFragment();
		}
		planFragment = PlanFragment.newInstance(new Bundle());
		taskMainFragment = TaskMainFragment.newInstance(new Bundle());
		workbaseFragment = WorkbaseFragment.newInstanceFragment(new Bundle());
		dailyFragment = DailyFragment.newInstance(new Bundle());
		remindFragmentNew = RemindFragmentNew.newInstance(new Bundle());
		messageBaseFragment = MessageBaseFragment.newInstance(new Bundle());
		noticFragment = NoticFragment.newInstance(new Bundle(), "NoticeFeeds");
		userInfoFragment=UserInfoFragment.newInstance(new Bundle());
		// The array order defines the indices used by attachFragment: 0 feed, 1 plan, 2 task, 3
		// daily, 4 workbase, 5 notice, 6 message, 7 remind, 8 user info.
		fragments = new Fragment[] {followfragment, planFragment,taskMainFragment,dailyFragment,workbaseFragment,noticFragment,messageBaseFragment,remindFragmentNew, userInfoFragment};
		transaction = getSupportFragmentManager().beginTransaction();
		// Every fragment is added and then detached, so later switching only toggles attach and
		// detach. Fragments restored by the manager are reused instead of added again.
		// commitAllowingStateLoss avoids an exception if the state was already saved.
		for (int i = 0; i < fragments.length; i++)
		{
			Fragment restored = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + i);
			if (restored != null)
			{
				fragments[i] = restored;
				continue;
			}
			transaction.add(R.id.getcontent, fragments[i], FRAGMENT_TAG + i);
			transaction.detach(fragments[i]);
		}
		transaction.commitAllowingStateLoss();
		// Re-read from the array because restored fragments may have replaced entries 0 and 3, and
		// onActivityResult and onKeyDown must use the live instances.
		followfragment = (UserFollowFeedBaseFragment) fragments[0];
		dailyFragment = (DailyFragment) fragments[3];
	}
	
	private void attachFragment(int index)
	{
		// Indices 0 to 7, and 8 when not coming from settings, each start their own activity,
		// finish this one and slide left. The fragments added in initFragment stay detached in
		// those cases.
		if (index == 1)
		{
			Intent intent = new Intent(ContentActivity.this,
						PlanActivity_New.class);
				intent.putExtra("userId", TitaApplication.getUserContext()
						.getCurrentUserId());
				startActivity(intent);
			finish();
				ContentActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
		}
		else if (index == 6)
		{
			Intent intent = new Intent(ContentActivity.this,
					New_MessageActivity.class);
			intent.putExtra("userId", TitaApplication.getUserContext()
					.getCurrentUserId());
			startActivity(intent);
			finish();
			ContentActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			
		}
		else if (index == 3)
		{
			Intent intent = new Intent();
			intent.setClass(ContentActivity.this, DailyActivity.class);
			startActivity(intent);
			finish();
			ContentActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
		else if (index == 4)
		{
			Intent intent = new Intent();
			intent.setClass(ContentActivity.this, F_WorkListActivity.class);
			startActivity(intent);
			finish();
			ContentActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
		else if (index == 5)
		{
			Intent intent = new Intent();
			intent.setClass(ContentActivity.this, F_ApplyActivity.class);
			startActivity(intent);
			finish();
			ContentActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
		else if (index == 8 && !isFromSetting)
		{
			Intent intent = new Intent();
			intent.setClass(ContentActivity.this, AsignActivity.class);
			startActivity(intent);
			finish();
			ContentActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
		else if (index == 0)//進入到Feeds的页面
		{
			 Intent intent = new Intent();
			 intent.setClass(ContentActivity.this, UserFollowFeedBaseActivity.class);
			 startActivity(intent);
			 finish();
			 ContentActivity.this.overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
		}
		else if (index == 7)
		{
			Intent intent = new Intent();
			intent.setClass(ContentActivity.this, RemindActivityNew.class);
			startActivity(intent);
			finish();
			ContentActivity.this.overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
		}
		else if(index == 2)
		{
			Intent intent = new Intent();
			intent.setClass(ContentActivity.this, TaskMainActivity.class);
			startActivity(intent);
			finish();
			ContentActivity.this.overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
		}
		else
		{
			// A new transaction is needed because the one from initFragment is already committed.
			// For index 8 this attaches the user info fragment and detaches entries 0 to 7.
			transaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++)
			{
				if (i == index)
				{
					transaction.attach(fragments[i]);
				}
				else
				{
					transaction.detach(fragments[i]);
				}
			}
			transaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only successful results are forwarded. Request codes 2 and FEEDCHOOSESTAFF go to the
		// feed fragment, and 1, MYDAILYREPLY and MYDAILYEDIT go to the daily fragment. Each check
		// is separate, so a code matching more than one branch is delivered more than once.
		if(resultCode == RESULT_OK){
			if(requestCode == 2){
				followfragment.onActivityResult(requestCode, resultCode, data);
			}
			if(requestCode == MyDailyFragment.MYDAILYREPLY){
				dailyFragment.onActivityResult(requestCode, resultCode, data);
			}
			if(requestCode == 1){
				dailyFragment.onActivityResult(requestCode, resultCode, data);
			}
			if(requestCode == FeedAdapter_New.FEEDCHOOSESTAFF){
				followfragment.onActivityResult(requestCode, resultCode, data);
			}
			if(requestCode == MyDailyFragment.MYDAILYEDIT){
				dailyFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// getView is null while the feed fragment is detached or has no view, and then back
			// falls through to the default behaviour.
			if (followfragment.getView() != null)
			{
				View view = followfragment.getView().findViewById(R.id.feed_reply);
				// A visible feed_reply panel is hidden and the back press is consumed, so the
				// first back closes the reply box instead of leaving the activity.
				if (view != null && view.getVisibility() == View.VISIBLE)
				{
					view.setVisibility(View.GONE);
					return true;
				}
				else
				{
					return super.onKeyDown(keyCode, event);
				}
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Hosts a tabbed feed screen with eight child fragments shown in R.id.feedcontent. Seven are
 * UserFeedFragment instances keyed by feed-type strings, and one is a NoticFragment. Eight
 * TextView tabs switch between them through TextUtil.showFragment, and each switch also updates
 * the header title. The fragment array and the per-feed references are static, so every instance
 * shares them. onCreateView wires the views, builds the children, shows tab 0 and registers a
 * local "menuIndex" receiver. onDestroy unregisters that receiver and clears the child manager.
 * The type field remembers the current tab so that onActivityResult can forward results to it.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.lang.reflect.Field;

public class UserFollowFeedBaseFragment extends Fragment implements
		View.OnClickListener {

	protected String FEED_TYPE_KEY = "UserFollowFeeds";

	/**
	 * Static and shared by every instance. It is built while still null, or when its fragments
	 * belong to another instance's child manager.
	 */
	public static Fragment[] fragments;

	private ImageView img_btn_left, img_btn_right;

	private TextView headText;

	private LinearLayout feed_type;

	private ComposerLayout clayout;

	private TextView follow, metion, replay, trend, collect,deparet,notice,all;

	private TextView[] textViews;

	private FragmentTransaction f;

	/**
	 * These references are overwritten every time initChildFragment rebuilds the array.
	 */
	private static UserFeedFragment userFollowFragment,
			mentionFragment, collectFragment,replyFragment,myTrendFragment,departmentFragment,tenantFragment;

	private View view;

	/**
	 * Index of the current tab in fragments, from 0 to 7. Tab clicks and the receiver set it, and
	 * onActivityResult reads it.
	 */
	private int type = 0;
	
	private NoticFragment noticFragment;

	public static UserFollowFeedBaseFragment newInstance(Bundle args) {
		UserFollowFeedBaseFragment f = new UserFollowFeedBaseFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.leftmenu_feed_fragment, null);
		clayout = ((ComposerLayout) view.findViewById(R.id.test));
		feed_type = (LinearLayout) view.findViewById(R.id.feed_type);
		feed_type.setOnClickListener(this);
		// The ball setting only decides whether the composer is visible. init and its button
		// listeners are applied either way.
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);
		} else {
			clayout.setVisibility(View.GONE);
		}

		clayout.init(false);
		setListener();
		// This must run before the receiver can fire, because the receiver writes to headText.
		initHeader();
		follow = (TextView) view.findViewById(R.id.follow);
		metion = (TextView) view.findViewById(R.id.metion);
		replay = (TextView) view.findViewById(R.id.replay);
		trend = (TextView) view.findViewById(R.id.trend);
		collect = (TextView) view.findViewById(R.id.collect);
		deparet=(TextView) view.findViewById(R.id.depart);
		notice=(TextView) view.findViewById(R.id.notice);
		all=(TextView) view.findViewById(R.id.all);
		// The order must match fragments, because showFragment pairs textViews[i] with
		// fragments[i]. So "all" sits at index 6 beside TenantFeeds and "notice" at index 7 beside
		// NoticeFeeds.
		textViews = new TextView[] {   follow,metion, replay, trend,
				collect ,deparet,all,notice};
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setOnClickListener(this);
		}
		// This must come before showFragment, which reads the static array. When the array is
		// freshly built, only fragments[0] is added to the container at this point.
		initChildFragment();
		TextUtil.showFragment(0, getChildFragmentManager()
				.beginTransaction(), fragments, textViews);
		// The receiver is registered with the application-context manager, so onDestroy
		// unregisters it from that same manager.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver, new IntentFilter("menuIndex"));

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Sets Fragment's private mChildFragmentManager to null, so that a later
			// getChildFragmentManager call builds a new manager instead of reusing this one. If
			// the support library has no such field, the exception is rethrown unchecked and ends
			// the app.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if(receiver!=null){
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
		}
	}

	/**
	 * A "userFollow" extra switches to tab 3 (MyTrend) with the trend title. This path also sets
	 * type to 3.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("userFollow")) {
				type = 3;
				TextUtil.setTitleText(R.string.feed_trend, headText);
				TextUtil.showFragment(3, getChildFragmentManager()
						.beginTransaction(), fragments, textViews);
			}
			if (intent.hasExtra("indicator")) {
				boolean indicator = intent.getBooleanExtra("indicator", false);
			}
		}
	};

	/**
	 * The fragments are built and fragments[0] added when none exist yet or they belong to another
	 * child manager. commitAllowingStateLoss
	 * avoids an exception if state was already saved.
	 */
	private void initChildFragment() {
		f = getChildFragmentManager().beginTransaction();
		if (fragments == null
				|| fragments[0].getFragmentManager() != getChildFragmentManager()) {

			userFollowFragment = UserFeedFragment.newInstance(new Bundle(),
					"UserFollowFeeds");
			mentionFragment = UserFeedFragment.newInstance(new Bundle(),
					"MentionFeeds");			
			replyFragment = UserFeedFragment.newInstance(new Bundle(),
					"ReplyFeeds");
			myTrendFragment = UserFeedFragment.newInstance(new Bundle(),
					"MyTrend");
			collectFragment = UserFeedFragment.newInstance(
					new Bundle(), "CollectFeeds");
			departmentFragment= UserFeedFragment.newInstance(new Bundle(), "DepartmentFeeds");
			tenantFragment= UserFeedFragment.newInstance(new Bundle(), "TenantFeeds");
			noticFragment= NoticFragment.newInstance(new Bundle(), "NoticeFeeds");
			fragments = new Fragment[] { userFollowFragment,
					mentionFragment, replyFragment, myTrendFragment,
					collectFragment,departmentFragment,tenantFragment,noticFragment};
			// The transaction opened at the start of the method is replaced here. The add goes
			// into this new one.
			f = getChildFragmentManager().beginTransaction();
			f.add(R.id.feedcontent, fragments[0]);
			f.commitAllowingStateLoss();
		}
	}

	private void initHeader() {
		headText = (TextView) view.findViewById(R.id.title);
		TextUtil.setTitleText(R.string.feed_follow, headText);
		headText.setOnClickListener(this);
		img_btn_left = (ImageView) view.findViewById(R.id.img_back);
		img_btn_left.setOnClickListener(this);

		img_btn_right = (ImageView) view.findViewById(R.id.title_right);
		img_btn_right.setImageResource(R.drawable.img_btn_share);
		img_btn_right.setOnClickListener(this);
	}

	// 设置clayout的listener
	public void setListener() {
		final View.OnClickListener clickit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MenuActivity.MENU serves as both the broadcast action and the extra key. Button
				// ids 100 to 103 map to menu indexes 0 to 3, and any other id sends the broadcast
				// with no index. The activity then finishes.
				Intent intent = new Intent(MenuActivity.MENU);
				
				if (v.getId() == 100)
					intent.putExtra(MenuActivity.MENU, 0);
				else if (v.getId() == 101)
					intent.putExtra(MenuActivity.MENU, 1);
				else if (v.getId() == 102)
					intent.putExtra(MenuActivity.MENU, 2);
				else if (v.getId() == 103)
					intent.putExtra(MenuActivity.MENU, 3);
				LocalBroadcastManager.getInstance(TitaApplication.context)
						.sendBroadcast(intent);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};
		// 设置clayout中每个button的click事件
		clayout.setButtonsOnClickListener(clickit);
	}

	@Override
	public void onClick(View v) {
		// A new transaction is opened on every click but is committed only when a tab's fragment
		// still needs adding. showFragment is always given its own separate transaction.
		f = getChildFragmentManager().beginTransaction();
		switch (v.getId()) {
		// Tapping the dropdown area itself hides it.
		case R.id.feed_type:
			feed_type.setVisibility(View.GONE);
			break;
		case R.id.follow:
			// Every tab case follows this pattern. It adds the fragment to the container if it is
			// not yet added, records type, hides the dropdown, sets the title and shows that
			// index. For example, tapping "replay" sets type 2 and shows ReplyFeeds.
			if (!fragments[0].isAdded()) {
				f.add(R.id.feedcontent, fragments[0]);
				f.commit();
			}
			type = 0;
			view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_follow, headText);
			TextUtil.showFragment(0, getChildFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		// Tapping the title toggles the feed_type dropdown open or closed.
		case R.id.title:
			if (view.findViewById(R.id.feed_type).getVisibility() == View.VISIBLE) {
				view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.feed_type).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_back:
			onDetach();
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// Opens WriteFeed with a new ShareFeed FeedMark, put in a Bundle under "data", and sets
		// the global TitaApplication.follow flag first.
		case R.id.title_right:
			Bundle b = new Bundle();
			FeedMark feedMark = new FeedMark();
			feedMark.is_new = true;
			feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.ShareFeed;
			b.putSerializable("feedMark", feedMark);
			TitaApplication.follow= true;
			Intent intent = new Intent(getActivity(), WriteFeed.class);
			intent.putExtra("data", b);
			getActivity().startActivity(intent);

			break;
		case R.id.metion:
			if (!fragments[1].isAdded()) {
				f.add(R.id.feedcontent, fragments[1]);
				f.commit();
			}
			type = 1;
			view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_mention, headText);
			TextUtil.showFragment(1, getChildFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.replay:
			if (!fragments[2].isAdded()) {
				f.add(R.id.feedcontent, fragments[2]);
				f.commit();
			}
			type = 2;
			view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_reply, headText);
			TextUtil.showFragment(2, getChildFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.trend:
			if (!fragments[3].isAdded()) {
				f.add(R.id.feedcontent, fragments[3]);
				f.commit();
			}
			type = 3;
			view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_trend, headText);
			TextUtil.showFragment(3, getChildFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.collect:
			if (!fragments[4].isAdded()) {
				f.add(R.id.feedcontent, fragments[4]);
				f.commit();
			}
			view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			type = 4;
			TextUtil.setTitleText(R.string.feed_collect, headText);
			TextUtil.showFragment(4, getChildFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.depart:
			if (!fragments[5].isAdded()) {
				f.add(R.id.feedcontent, fragments[5]);
				f.commit();
			}
			type = 5;
			view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_depart, headText);
			TextUtil.showFragment(5, getChildFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.all:
			// The "all" tab maps to index 6, which holds the TenantFeeds fragment.
			if (!fragments[6].isAdded()) {
				f.add(R.id.feedcontent, fragments[6]);
				f.commit();
			}
			type = 6;
			view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_all, headText);
			TextUtil.showFragment(6, getChildFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.notice:
			if (!fragments[7].isAdded()) {
				f.add(R.id.feedcontent, fragments[7]);
				f.commit();
			}
			type = 7;
			view.findViewById(R.id.feed_type).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_notice, headText);
			TextUtil.showFragment(7, getChildFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes only to the current tab. For example, after a "userFollow" broadcast
		// sets type to 3, it reaches the MyTrend fragment.
		if (fragments != null && fragments[type] != null) {
			fragments[type].onActivityResult(requestCode, resultCode, data);
		}
	}
}

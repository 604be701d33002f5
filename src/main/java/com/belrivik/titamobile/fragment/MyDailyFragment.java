/*
 * Shows one day of the current user's own daily with its comments, and lets the user comment on it
 * through DailyActivity's shared reply bar. getData records the day in TitaApplication, shows the
 * date and starts a GetMyDailyTask. That task's listener shows either the list or the write
 * prompt, depending on whether a feed id came back. The arrows shift lastSetTime by a day and call
 * getData again; a DailyEditActivity broadcast and results that DailyActivity forwards under
 * MYDAILYREPLY or MYDAILYEDIT also reload. Sending uses the static replyComment set by
 * getReplyPop, then resets the reply bar.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.MyDailyFeed;
import com.belrivik.titamobile.AsyncTask.MyDailyTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.adapter.MyDailyAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyEditActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的日报: one day of the current user's own daily report with its comments, in DailyActivity.
 * The arrows move the day; a day without a daily offers to write one (WriteFeed).
 */
public class MyDailyFragment extends Fragment implements View.OnClickListener {

	/** Request code of WriteFeed (write a daily); DailyActivity forwards it to the "mydaily" tag. */
	public static final int MYDAILYREPLY = 16;
	/** Request code of DailyEditActivity; forwarded like MYDAILYREPLY. */
	public static final int MYDAILYEDIT = 18;
	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; each arrow tap adds or subtracts
	 * exactly this amount.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The day shown, in milliseconds; DailyActivity hands it to DailyEditActivity as "curdate". */
	public static long lastSetTime = System.currentTimeMillis();

	/** The comment being answered through the reply bar of DailyActivity, or null for the daily. */
	private static Comment replyComment;

	/**
	 * The same "yyyy-MM-dd" string labels the day in tv_date and is sent as the date to
	 * GetMyDailyTask.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private TextView tv_date, tv_empty, btn_write;
	private ListView listView;
	private MyDailyAdapter adapter;
	private MyDailyFeed myDailyFeed;
	/**
	 * Only the latest load is kept, since each getData replaces it, and onDestroyView cancels that
	 * one.
	 */
	private MyDailyTask.GetMyDailyTask getMyDailyTask;

	public static MyDailyFragment newInstance(Bundle args) {
		MyDailyFragment fragment = new MyDailyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mydaily_fragment, container, false);
		// lastSetTime is static, so each new view resets it to today rather than keeping the day a
		// previous view showed.
		lastSetTime = System.currentTimeMillis();
		tv_date = (TextView) view.findViewById(R.id.tv_daily_date);
		tv_empty = (TextView) view.findViewById(R.id.tv_daily_empty);
		btn_write = (TextView) view.findViewById(R.id.btn_write_daily);
		listView = (ListView) view.findViewById(R.id.lv_mydaily);
		view.findViewById(R.id.img_daily_pre).setOnClickListener(this);
		view.findViewById(R.id.img_daily_next).setOnClickListener(this);
		btn_write.setOnClickListener(this);
		adapter = new MyDailyAdapter(getActivity());
		listView.setAdapter(adapter);
		// The reply bar's buttons are taken here at creation; onHiddenChanged takes them again
		// each time this tab is shown.
		bindReplyBar();
		// Registered on the application context here and unregistered in onDestroyView, so the
		// receiver is active for as long as the view exists.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(editReceiver,
				new IntentFilter(DailyEditActivity.DAILYEDIT));
		getData();
		return view;
	}

	/** The reply bar of DailyActivity is shared: the fragment shown takes its buttons. */
	private void bindReplyBar() {
		// A non-null sendBtn is taken as the sign that the activity's reply bar exists; only then
		// are the send and emoji buttons bound.
		if (DailyActivity.sendBtn != null) {
			DailyActivity.sendBtn.setOnClickListener(this);
			DailyActivity.btnShowEmojiImagePop.setOnClickListener(this);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// TeamDailyFragment writes its own day into the same TitaApplication slot, so this
			// tab's day is written back when the tab becomes visible.
			TitaApplication.setLastTime(lastSetTime);
			bindReplyBar();
		}
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(editReceiver);
		// Cancelling stops a pending load; the listener also checks getActivity() in case a result
		// arrives after the fragment has detached.
		if (getMyDailyTask != null) {
			getMyDailyTask.cancel(true);
		}
		super.onDestroyView();
	}

	/** DailyEditActivity announces a saved edit; the day is read again. */
	private BroadcastReceiver editReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};

	private void getData() {
		TitaApplication.setLastTime(lastSetTime);
		tv_date.setText(format.format(lastSetTime));
		String tenantId = TitaApplication.getUserContext().getCurrentTenantId();
		String userId = TitaApplication.getUserContext().getCurrentUserId().toString();
		// The current user's id is passed in both user positions, along with the tenant and the
		// formatted day.
		getMyDailyTask = new MyDailyTask.GetMyDailyTask(getActivity(), listener, tenantId, userId, userId,
				format.format(lastSetTime));
		getMyDailyTask.execute();
	}

	private MyDailyTask.OnGetMyDailyListener listener = new MyDailyTask.OnGetMyDailyListener() {
		@Override
		public void onGetMyDaily(MyDailyFeed result) {
			// A result that arrives after the fragment has detached is dropped, because its views
			// would belong to an activity that is gone.
			if (getActivity() == null) {
				return;
			}
			myDailyFeed = result;
			// A daily counts as present only when a result came back with a non-empty feed id; a
			// null result or an empty id shows the empty text and the write button instead of the
			// list.
			boolean has = result != null && !TextUtils.isEmpty(result.getFeed_id());
			tv_empty.setVisibility(has ? View.GONE : View.VISIBLE);
			btn_write.setVisibility(has ? View.GONE : View.VISIBLE);
			listView.setVisibility(has ? View.VISIBLE : View.GONE);
			if (has) {
				adapter.refreshFreed(result);
				// Arrays.asList returns a fixed-size view of the array, so the comments are copied
				// into a fresh ArrayList before being handed to the adapter.
				adapter.refresh(new ArrayList<Comment>(Arrays.asList(result.getCommends())));
			} else {
				// With no daily for the day, DailyActivity's edit button is hidden.
				DailyActivity.setEditButtonVisible(false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_daily_pre:
			// Stepping back subtracts 86,400,000 ms and reloads, so the shown date string moves to
			// the previous day.
			lastSetTime -= DAY;
			getData();
			break;
		case R.id.img_daily_next:
			lastSetTime += DAY;
			getData();
			break;
		case R.id.btn_write_daily:
			Bundle b = new Bundle();
			FeedMark feedMark = new FeedMark();
			// A new Daily-type feed; "frommydaily" and "dailydate" pass along where the write came
			// from and which day it is for.
			feedMark.is_new = true;
			feedMark.feedType = FeedType.Daily;
			b.putSerializable("feedMark", feedMark);
			b.putBoolean("frommydaily", true);
			b.putLong("dailydate", lastSetTime);
			Intent intent = new Intent(getActivity(), WriteFeed.class);
			intent.putExtra("data", b);
			// Started on the activity rather than the fragment, so the result reaches
			// DailyActivity, which forwards MYDAILYREPLY here.
			getActivity().startActivityForResult(intent, MYDAILYREPLY);
			break;
		// These ids belong to DailyActivity's reply bar, whose clicks reach this fragment through
		// bindReplyBar.
		case R.id.btn_send:
			sendComment();
			break;
		case R.id.btn_call_emoji_image:
			((DailyActivity) getActivity()).showEmojiBroad();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A written or edited daily is read back for the day shown.
		if (requestCode == MYDAILYREPLY || requestCode == MYDAILYEDIT) {
			getData();
		}
	}

	private void sendComment() {
		// Nothing is sent before a day's daily has loaded, or when the reply box does not exist.
		if (myDailyFeed == null || DailyActivity.editText == null) {
			return;
		}
		String content = DailyActivity.editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getActivity(), "回复内容不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty comment id posts the comment on the daily itself; when replyComment is set, the
		// comment answers that comment instead.
		String commentId = replyComment != null ? replyComment.getCommentid() : "";
		new SetCommentTask(TitaApplication.getUserContext().getCurrentTenantId(),
				TitaApplication.getUserContext().getCurrentUserId().toString(), myDailyFeed.getFeed_id(),
				commentId, content, "", 1, 1, new SetCommentTask.OnSetCommentListener() {
					@Override
					public void onsetComment(Comment result) {
						if (result != null && adapter != null) {
							// A successful comment is appended to the list; a null result leaves
							// the list unchanged.
							adapter.addCommentRefresh(new ArrayList<Comment>(Arrays.asList(result)));
						}
					}
				}).execute();
		// The reply bar is cleared, its hint restored and its target forgotten as soon as the task
		// starts, without waiting for the result.
		DailyActivity.editText.setText("");
		DailyActivity.editText.setHint(R.string.daily_reply_hint);
		replyComment = null;
		closeAttachView();
		closeEmojiImagePop();
		DailyActivity.feedReply.setVisibility(View.GONE);
		DeviceUtils.closeSoftKeyBoard(getActivity(), DailyActivity.editText);
	}

	/** A tap on a comment of the list: the reply bar of DailyActivity opens to answer it. */
	public static void getReplyPop(Context context, Comment comment) {
		// The target comment is stored before the bar check, so it is set even when the reply bar
		// is absent.
		replyComment = comment;
		if (DailyActivity.feedReply == null) {
			return;
		}
		DailyActivity.feedReply.setVisibility(View.VISIBLE);
		// The hint names the person being answered as "回复 " followed by the user's name, and is
		// set only when the comment carries a user.
		if (comment != null && comment.getUser() != null) {
			DailyActivity.editText.setHint("回复 " + comment.getUser().getName());
		}
		DeviceUtils.getSoftKeyBoard(DailyActivity.editText);
	}

	/** The last reply attachment was removed (AttackGridAdapter): the attachment area closes. */
	public static void closeAttachView() {
		// The typed text is cleared only when the attachment area was open.
		if (DailyActivity.attach_layout != null && DailyActivity.attach_layout.getVisibility() == View.VISIBLE) {
			DailyActivity.attach_layout.setVisibility(View.GONE);
			DailyActivity.editText.setText("");
		}
		if (DailyActivity.ll_grid != null) {
			DailyActivity.ll_grid.removeAllViews();
		}
	}

	/** Closes the emoji panel of DailyActivity's reply bar, if one is showing. */
	public void closeEmojiImagePop() {
		// The instanceof test also covers a detached fragment, whose getActivity() is null, so the
		// call then does nothing.
		if (getActivity() instanceof DailyActivity) {
			((DailyActivity) getActivity()).closeEmojiView();
		}
	}
}

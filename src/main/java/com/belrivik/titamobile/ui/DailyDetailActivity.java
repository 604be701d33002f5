/*
 * Loads one user's daily report for a day with MyDailyTask and shows it with its comments through
 * MyDailyAdapter, or shows an empty note when no report comes back. Sending posts the reply text
 * with SetCommentTask against the loaded feed id, as an answer to replyComment when one was
 * chosen. The reply box and attachment area are static so that the static getReplyPop and
 * closeAttachView, called from adapters, can reach the screen. onResume points them at the showing
 * instance, and onDestroy clears them only if they still belong to it.
 */
package com.belrivik.titamobile.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.MyDailyFeed;
import com.belrivik.titamobile.AsyncTask.MyDailyTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.MyDailyAdapter;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.DeviceUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 日报详情: one person's daily report of one day, with its evaluation (a leader scores it in the
 * header, MyDailyAdapter) and its comments, and a reply bar at the bottom.
 * Extras: "to_userId" (whose daily), "to_userName", TeamDailyFragment.FROMTEAMDAILY (the day in
 * milliseconds; today when absent).
 */
public class DailyDetailActivity extends Base implements View.OnClickListener {

	private static EditText edit_bottom;
	private static LinearLayout attach_layout;
	/** The comment being answered, or null for a comment on the daily itself. */
	private static Comment replyComment;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private TextView tv_title, tv_empty;
	private ListView listView;
	private Button btn_send;
	private MyDailyAdapter adapter;
	private MyDailyFeed myDailyFeed;
	private int toUserId;
	private String toUserName;
	private long dailyDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_detail_layout);
		// Clears any reply target left by an earlier screen, since the field is static.
		replyComment = null;
		toUserId = getIntent().getIntExtra("to_userId", 0);
		toUserName = getIntent().getStringExtra("to_userName");
		Serializable day = getIntent().getSerializableExtra(TeamDailyFragment.FROMTEAMDAILY);
		// The extra counts only when it was put as a long; anything else falls back to now.
		dailyDate = day instanceof Long ? (Long) day : System.currentTimeMillis();

		tv_title = (TextView) findViewById(R.id.title);
		tv_empty = (TextView) findViewById(R.id.tv_daily_empty);
		listView = (ListView) findViewById(R.id.lv_dailydetail);
		edit_bottom = (EditText) findViewById(R.id.edittext);
		attach_layout = (LinearLayout) findViewById(R.id.attach_layout);
		btn_send = (Button) findViewById(R.id.btn_send);
		findViewById(R.id.left).setOnClickListener(this);
		btn_send.setOnClickListener(this);
		// The title is the name and a space before the yyyy-MM-dd day, or the day alone when no
		// name came.
		tv_title.setText((TextUtils.isEmpty(toUserName) ? "" : toUserName + " ") + format.format(dailyDate));
		adapter = new MyDailyAdapter(this, true);
		listView.setAdapter(adapter);
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retakes the static views so a screen coming back to the front owns the reply bar again.
		edit_bottom = (EditText) findViewById(R.id.edittext);
		attach_layout = (LinearLayout) findViewById(R.id.attach_layout);
	}

	@Override
	protected void onDestroy() {
		// Another instance may have taken the static views in its onResume, so they are cleared
		// only while they are still this screen's.
		if (edit_bottom == findViewById(R.id.edittext)) {
			edit_bottom = null;
			attach_layout = null;
		}
		super.onDestroy();
	}

	private void getData() {
		String tenantId = TitaApplication.getUserContext().getCurrentTenantId();
		String userId = TitaApplication.getUserContext().getCurrentUserId().toString();
		// Asks for toUserId's report on the formatted day, as the signed-in user in the current
		// tenant.
		new MyDailyTask.GetMyDailyTask(this, listener, tenantId, userId, String.valueOf(toUserId),
				format.format(dailyDate)).execute();
	}

	private MyDailyTask.OnGetMyDailyListener listener = new MyDailyTask.OnGetMyDailyListener() {
		@Override
		public void onGetMyDaily(MyDailyFeed result) {
			myDailyFeed = result;
			// A result counts as a report only with a non-empty feed id; otherwise the empty note
			// replaces the list.
			boolean has = result != null && !TextUtils.isEmpty(result.getFeed_id());
			tv_empty.setVisibility(has ? View.GONE : View.VISIBLE);
			listView.setVisibility(has ? View.VISIBLE : View.GONE);
			if (has) {
				adapter.refreshFreed(result);
				adapter.refresh(new ArrayList<Comment>(Arrays.asList(result.getCommends())));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.btn_send:
			sendComment();
			break;
		default:
			break;
		}
	}

	private void sendComment() {
		String content = edit_bottom.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			toast("回复内容不能为空!");
			return;
		}
		// Without a loaded report there is no feed id to comment on, so nothing is sent.
		if (myDailyFeed == null || TextUtils.isEmpty(myDailyFeed.getFeed_id())) {
			return;
		}
		// An empty comment id posts on the daily itself; a chosen comment's id makes it a reply.
		String commentId = replyComment != null ? replyComment.getCommentid() : "";
		new SetCommentTask(TitaApplication.getUserContext().getCurrentTenantId(),
				TitaApplication.getUserContext().getCurrentUserId().toString(), myDailyFeed.getFeed_id(),
				commentId, content, "", 1, 1, new SetCommentTask.OnSetCommentListener() {
					@Override
					public void onsetComment(Comment result) {
						if (result != null) {
							// The returned comment is appended; a null result adds nothing.
							adapter.addCommentRefresh(new ArrayList<Comment>(Arrays.asList(result)));
						}
					}
				}).execute();
		// The box and the reply target reset as soon as the request starts, before any answer
		// arrives.
		edit_bottom.setText("");
		edit_bottom.setHint("");
		replyComment = null;
		closeAttachView();
		DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
	}

	/** A tap on a comment (MyDailyAdapter): the reply bar answers that comment. */
	public static void getReplyPop(Context context, Comment comment) {
		replyComment = comment;
		// With no reply box held, only the target is stored.
		if (edit_bottom == null) {
			return;
		}
		if (comment != null && comment.getUser() != null) {
			edit_bottom.setHint("回复 " + comment.getUser().getName());
		}
		DeviceUtils.getSoftKeyBoard(edit_bottom);
	}

	/** The last reply attachment was removed (AttackGridAdapter): the attachment area closes. */
	public static void closeAttachView() {
		// Acts only while the attachment area is showing, and then also empties the reply text.
		if (attach_layout != null && attach_layout.getVisibility() == View.VISIBLE) {
			attach_layout.setVisibility(View.GONE);
			edit_bottom.setText("");
		}
	}
}

/*
 * Shows the feedback comments on one feed for a plan: a header with the user's avatar, name and
 * plan name, above a pull-to-refresh list of comments loaded in the background. onCreate reads the
 * user (from an extra, else the current user), feedId and planName from the intent, builds the
 * screen and calls getComments. That starts a GetCommentsTask, which fills the shared comments
 * field off the UI thread, and its listener hands the list to the adapter when the task finishes.
 * Tapping a comment opens an options dialog that can reply to it or delete it and reload. The add
 * button opens WriteFeed for a new comment, and both WriteFeed paths pass a FeedMark in a Bundle
 * under "data".
 */
package com.belrivik.titamobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Comments;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedCommentAdpater;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.GenericAsyncTask;
import com.belrivik.titamobile.thread.TaskAdapter;
import com.belrivik.titamobile.thread.TaskListener;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.thread.TaskResult;
import com.belrivik.titamobile.ui.component.FooterView;
import com.belrivik.titamobile.ui.component.HeaderView;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Description: 评论反馈
 */
public class FeedBack extends Base {

	private Button button;
	private HeaderView header;
	private LayoutInflater inflater;
	private PullToRefreshListView listView;
	private FeedCommentAdpater adapter;
	private User user;
	private ImageView userpic;
	private TextView user_name;
	private TextView plan_name;
	private FooterView footerView;
	/**
	 * Written by GetCommentsTask's background step and read by onTaskSuccess on the UI thread. It
	 * stays null until a load has completed.
	 */
	private ArrayList comments;
	private TextView emptyText;
	private int count;
	private PlanItemModel planIterm;
	private String planName;
	private String feedId;
	protected Comment currentSelectedComment;
	private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
	private GenericAsyncTask asyncTaskComments;
	/**
	 * Never reassigned here, so every FeedMark built by this screen carries is_share false.
	 */
	private Boolean isShareBoolean = false;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_fankui);
		Intent intent = getIntent();
		// A "user" extra shows another person's feedback screen; without it the signed-in user
		// from TitaApplication is shown.
		if (intent.hasExtra("user")) {
			user = (User) intent.getSerializableExtra("user");
		} else {
			user = TitaApplication.currentUser;
		}
		// getStringExtra gives null when the extra is missing. feedId is then used, as it is, for
		// loading, deleting and both WriteFeed paths.
		feedId = intent.getStringExtra("feedId");
		planName = intent.getStringExtra("planName");
		inflater = LayoutInflater.from(this);
		initHead();
		userpic = (ImageView) findViewById(R.id.plan_fankuai_user_pic);
		// The avatar loads asynchronously. The callback field applies the bitmap with a 7-pixel
		// corner radius when it arrives.
		TitaApplication.profileImageCacheManager
				.get(user.getAvatars().getMedium(), callback, userpic, 7f);
		user_name = (TextView) findViewById(R.id.plan_fankuai_user_name);
		user_name.setText(user.getName());
		plan_name = (TextView) findViewById(R.id.plan_fankui_planname);
		plan_name.setText(planName);
		button = (Button) findViewById(R.id.plan_fankuai_add_fankui_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				writeFeed();

			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.plan_fankuai_plancommentlist);
		emptyText = (TextView) findViewById(R.id.planfankui_empty);
		listView.setEmptyView(emptyText);
		adapter = new FeedCommentAdpater(this);
		listView.setAdapter(adapter);
		footerView = new FooterView(this);
		footerView.setState2NoMore();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped comment is kept in a field because the dialog listener, deleteComment
				// and writeFeedActivity all read it later.
				currentSelectedComment = (Comment) parent
						.getItemAtPosition(position);
				int resource = R.array.select_dialog_comment_items_new;
				// The initial value is overwritten in both branches. Comparing the author's id
				// with the current user's id, cast to int, picks one of two item arrays for own
				// and for others' comments.
				if (currentSelectedComment.getUser().getUser_id() == (int) TitaApplication
						.getUserContext().currentUserId)
					resource = R.array.select_dialog_comment_items_new;
				else
					resource = R.array.select_dialog_comment_items_new1;
				new AlertDialog.Builder(FeedBack.this).setTitle("选项")
						.setItems(resource, setOnItemClickDialog()).create()
						.show();

			}
		});

		getComments();

	}

	/**
	 * @Description 刷新回复列表
	 * 
	 */
	private void getComments() {

		try {
			// A new task is created only when none exists or the previous one is not RUNNING, so
			// calls made while a load is in progress are dropped. A fresh object is needed each
			// time because an AsyncTask can execute only once.
			if (asyncTaskComments == null
					|| asyncTaskComments.getStatus() != AsyncTask.Status.RUNNING) {
				asyncTaskComments = new GetCommentsTask();
				asyncTaskComments.setListener(taskListenerGetComments);
				TaskParams params = new TaskParams();
				asyncTaskComments.execute(params);
			}
		} catch (Exception e) {
			// Any failure to start the task is only logged, and the list keeps its current
			// contents.
			Log.e("=>", e.toString());
		}
	}

	/**
	 * Index 1 deletes the selected comment and then requests a refresh. Index 0 opens a reply to
	 * it. Any other index does nothing.
	 */
	private DialogInterface.OnClickListener setOnItemClickDialog() {
		return new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				if (which == 1) {
					deleteComment();
					getComments();
				} else if (which == 0) {
					writeFeedActivity(false);

				}
			}
		};
	}

	/**
	 * Ignores the ImageView argument and always draws into userpic.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView iv) {
			userpic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7.0f));
		}
	};

	private TaskListener taskListenerGetComments = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericAsyncTask task) {
			onTaskPre();
		}

		@Override
		public void onProgressUpdate(GenericAsyncTask task, Object param) {
			updateProgress(param);
		}

		@Override
		public void onPostExecute(GenericAsyncTask task, TaskResult result) {

			if (result == TaskResult.OK) {
				onTaskSuccess();
			} else if (result == TaskResult.FAILED) {
				onTaskFailure();
			} else if (result == TaskResult.ERROR) {
				onTaskError();
			}
		}

		@Override
		public String getName() {
			return "GenericAsyncTask";
		}

		private void onTaskPre() {

		}

		private void onTaskSuccess() {
			// On OK, comments holds the newly fetched list, and refresh replaces the adapter's
			// contents with it.
			if (comments != null) {
				adapter.refresh(comments);
			} else {
				listView.removeView(footerView);
			}
		}

		private void onTaskError() {
			// Shown for the ERROR result, which GetCommentsTask returns for any exception,
			// including API errors.
			toast("网络情况不佳！");
		}
	};

	/**
	 * 从服务端请求数据的task
	 */
	private class GetCommentsTask extends GenericAsyncTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... param) {
			// Any exception, including a BelrivikException from the API, becomes ERROR, so this task
			// never returns FAILED.
			try {
				startGetComments();
				return TaskResult.OK;
			} catch (Exception e) {
				return TaskResult.ERROR;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initHead() {
		header = (HeaderView) findViewById(R.id.header);
		header.setLeftButtonImageBackgroundResource(R.drawable.user_back);
		header.setLeftButtonSrc(R.drawable.back_v2, 0.2f, 0.2f, 0, 3.0f);
		header.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		header.setRightButtonVisibility(View.INVISIBLE);
		header.setTitleText("评价反馈");
	}

	/**
	 * @Description 删除回复
	 * 
	 */
	private void deleteComment() {

		// The delete request is identified by tenant, user, the selected comment's id and this
		// screen's feedId.
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		String userid = TitaApplication.getUserContext().getCurrentUserId()
				.toString();

		deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid,
				userid, currentSelectedComment.getCommentid(), feedId);
		// The delete runs asynchronously, and this method returns without waiting for its result.
		deleteFeedCommentTask.execute();
	}

	/**
	 * @Description 新建反馈
	 * 
	 */
	private void writeFeedActivity(boolean result) {

		// Builds a reply to currentSelectedComment, copying its author's name and email and its
		// comment id. result sets both is_private and is_new; the shown caller passes false, so a
		// reply is public and not new.
		Bundle b = new Bundle();
		FeedMark feedMark = new FeedMark();
		feedMark.feed_id = feedId;
		feedMark.user_id = user.getUser_id();
		feedMark.is_share = isShareBoolean;
		feedMark.replyToUsername = currentSelectedComment.getUser().getName();
		feedMark.replyToEmail = currentSelectedComment.getUser().getEmail();
		feedMark.comment_id = currentSelectedComment.getCommentid();
		feedMark.is_planTable = true;
		feedMark.is_private = result;
		feedMark.planName = planName;
		if (result) {
			feedMark.is_new = true;
		} else {
			feedMark.is_new = false;
		}
		feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.PlanFeedBack;
		b.putSerializable("feedMark", feedMark);
		Intent intent = new Intent(this, WriteFeed.class);
		intent.putExtra("data", b);
		startActivity(intent);
		// Unlike writeFeed, this closes the feedback screen after starting WriteFeed.
		finish();

	}

	/**
	 * @Description 刷新回复列表 接口
	 * 
	 */
	private void startGetComments() throws BelrivikException {

		Comments commentEntites = TitaApplication.titaApi.getFeedComments(
				TitaApplication.userContext.currentTenantId,
				TitaApplication.userContext.currentUserId, feedId, 100);

		// The entity array is copied into a mutable ArrayList. A null array throws here, and
		// GetCommentsTask turns that into ERROR.
		comments = new ArrayList<Comment>(Arrays.asList(commentEntites
				.getEntites()));

	}

	/**
	 * Starts a new top-level comment: the reply name and email are empty, no comment id is set,
	 * and this screen stays open underneath.
	 */
	private void writeFeed() {
		Bundle b = new Bundle();
		FeedMark feedMark = new FeedMark();
		feedMark.feed_id = feedId;
		feedMark.is_share = isShareBoolean;
		feedMark.user_id = user.getUser_id();
		feedMark.replyToUsername = "";
		feedMark.replyToEmail = "";
		feedMark.is_private = false;
		feedMark.is_planTable = true;
		feedMark.planName = planName;
		feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.PlanFeedBack;
		b.putSerializable("feedMark", feedMark);
		Intent intent = new Intent(this, WriteFeed.class);
		intent.putExtra("data", b);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}

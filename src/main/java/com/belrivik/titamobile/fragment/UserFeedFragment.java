/*
 * Shows a pull-to-refresh, paged list of feeds of one type, and drives a reply bar that belongs to
 * the host UserFollowFeedBaseActivity so the user can comment on a feed with text, @mentions,
 * emoji and photo attachments. getData sends the feed type and the current start id to
 * FeedTask.GetFeed, and the listener either replaces or appends to feedsPage before handing the
 * list to the adapter. Photos are picked or taken through onActivityResult and uploaded by
 * AttachmentUtils, which fills the static atts list. sendComment then joins those upload URLs into
 * a SetCommentTask. Four local broadcast receivers patch or reload the list; they are registered
 * in onCreateView and unregistered in onDestroy, and the static reply-bar fields are valid only
 * after onCreateView has run.
 */
package com.belrivik.titamobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.UserFollowFeedBaseActivity;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.custom_view.EmojiHelpper;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachmentUtils;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.Log;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class UserFeedFragment extends Fragment {

	/**
	 * Request code for the camera intent; onActivityResult reads the photo back from
	 * mCurrentPhotoPath rather than from the returned intent.
	 */
	private static final int CAMERA_WITH_DATA = 18;

	/**
	 * Request code for the gallery pick; the chosen image's URI comes back in the result intent's
	 * data.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 19;

	/**
	 * Request code for returning from a feed detail screen; an OK result reloads the first page.
	 */
	public static final int REQUESETFEEDDETAIL = 0x02;

	private FeedAdapter_New adapter;
	private FeedTask.GetFeed task;
	/**
	 * Feed type sent to FeedTask as "feedType"; it also picks the adapter mode and the empty-list
	 * text.
	 */
	private String feedType = "";
	/**
	 * True when the next result should be appended (load more) rather than replace the list;
	 * onGetFeed resets it after appending.
	 */
	private boolean refresh = false;
	/**
	 * True for loads started by a pull gesture or a broadcast, which suppresses the full-screen
	 * progress view in getData.
	 */
	private boolean isPull = false;
	/**
	 * Paging state shared by every load: feeds holds the shown list, start_id is the cursor sent
	 * with the next request, and isEnd marks that the server returned no further cursor.
	 */
	private FeedsPage feedsPage = new FeedsPage();
	private Feeds mFeeds;
	private PullToRefreshListView baseListView;
	private RelativeLayout rl_progress_gif;
	private ListView listView;
	private TextView empty_content;

	private SelectPicPopupWindow selectPicPopupWindow;

	private View view;
	public static final String USERFEEDFRAGMENT = "UserFeedFragment";

	private RelativeLayout empty_wrap;

	/**
	 * The reply-bar views are static so that static methods such as showBottomFeed and
	 * closeAttachView can be called without an instance; each onCreateView overwrites them with
	 * the host activity's views.
	 */
	private static RelativeLayout feedReply;
	private Button sendBtn;
	private static ImageButton btnShowEmojiImagePop;
	/**
	 * Feed the next comment is sent to, set by showBottomFeed and read by sendComment and its
	 * completion callback.
	 */
	private static String reply_feed_id;
	private SetCommentTask setCommentTask;

	public static EditText editText;

	private static LinearLayout attach_layout;
	private LinearLayout ll_grid;

	/**
	 * Attachments uploaded for the pending comment; getDfsUrls reads them, and closeAttachView or
	 * a successful send replaces the list with a new empty one.
	 */
	private static ArrayList<Attachment> atts;
	public static ArrayList<Bitmap> listbmp;
	public static String REFRESHCOMMENTNUM = "refreshCommentNum";

	public static String USERFEEDFRAGMENT_TYPE = "userfeedfragment";
	/**
	 * Toggle for the emoji/image popup: false means the next press opens the popup, true means it
	 * closes it and brings the keyboard back.
	 */
	private static boolean isNeedCallKeybroad = false;
	static UserFollowFeedBaseActivity act = null;
	private PopupWindow emojiImagePopupwindow;
	private LinearLayout llEmojiFragment;
	private File currentCameraPhotoFile = null;
	private Bitmap currentUploadBitmap = null;
	private UploadPicTask uploadPicTask ;
	private String fileName;
	private String mCurrentPhotoPath;
	
	/**
	 * Set by the first refreshFeed broadcast; nothing in this class clears it, so later broadcasts
	 * with the same extra do not reload this instance.
	 */
	private boolean isRefreshFeed=false;
	
	/**
	 * Updates the comment count of the one feed whose id matches the "feedid" extra, then redraws;
	 * a missing id leaves the list unchanged apart from the redraw.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("commentTotal") && intent.hasExtra("feedid")) {
				int comment_total = intent.getIntExtra("commentTotal", -1);
				String feed_ID = intent.getStringExtra("feedid");
				// Linear search stopping at the first match, so when an id appears twice only the
				// first entry is updated.
				for (int i = 0; i < feedsPage.feeds.size(); i++) {
					if (feedsPage.feeds.get(i).getFeed_id().equals(feed_ID)) {
						feedsPage.feeds.get(i).setComment_total(comment_total);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Replaces the content of the matching feed and raises its comment total by one, e.g. a total
	 * of 3 becomes 4.
	 */
	BroadcastReceiver receiverDailyEdit = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.hasExtra("feedID") && intent.hasExtra("content")) {
				String content = intent.getStringExtra("content");
				String feedID = intent.getStringExtra("feedID");
				for (int i = 0; i < feedsPage.feeds.size(); i++) {
					if (feedsPage.feeds.get(i).getFeed_id().equals(feedID)) {
						feedsPage.feeds.get(i).setContent(content);
						int commentTotal = feedsPage.feeds.get(i).getComment_total();
						commentTotal ++;
						feedsPage.feeds.get(i).setComment_total(commentTotal);
						break;

					}
				}

				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Asks the adapter to drop the feed named in the "feed_id" extra from its set-top section.
	 */
	BroadcastReceiver removeFromTop = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("feed_id")) {
				String feedid = intent.getStringExtra("feed_id");
				adapter.removeFromSetTop(feedid);
			}
		}
	};

	/**
	 * Reloads the first page of "UserFollowFeeds" after a new feed is written, switching this
	 * fragment's feedType to that value.
	 */
	BroadcastReceiver refreshFeed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.hasExtra("refreshfeed_after")&&!isRefreshFeed) {
				isRefreshFeed=true;
				isPull = true;
				refresh = false;
				feedsPage.isEnd = false;
				feedsPage.start_id = "";
				feedType="UserFollowFeeds";
				getData();
			}
		}
	};

	/**
	 * Keeps the send button's look and clickability in step with whether the reply box has any
	 * text.
	 */
	private TextWatcher ediTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (!TextUtils.isEmpty(s)) {
				setBtnGreen();
			} else {
				setBtnGrey();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Creates the fragment and stores feedType only in the field, not in the arguments bundle, so
	 * an instance built by the system's no-argument constructor starts with the empty feedType.
	 */
	@SuppressLint("Recycle")
	public static UserFeedFragment newInstance(Bundle b, String feedType) {
		UserFeedFragment f = new UserFeedFragment();
		f.setArguments(b);
		f.feedType = feedType;
		return f;
	}

	/**
	 * When the application reports a user change, clears that flag, drops the cached result and
	 * resets paging; otherwise paging is reset only when no result has been cached yet.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TitaApplication.getChangerUser()) {
			if (mFeeds == null) {
				refresh = false;
				feedsPage.isEnd = false;
				feedsPage.start_id = "";
			}
		} else {
			TitaApplication.isChangeUser(false);
			mFeeds = null;
			refresh = false;
			feedsPage.isEnd = false;
			feedsPage.start_id = "";
		}
	}

	/**
	 * Builds the list, wires the shared reply bar, starts the first load and registers the
	 * broadcast receivers; ADJUST_RESIZE lets the window shrink so the reply bar stays above the
	 * soft keyboard.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 软键盘位置区域处理
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		view = inflater.inflate(R.layout.leftmenu_userfollowfeed_init_fragment, null);

		rl_progress_gif = (RelativeLayout) view.findViewById(R.id.rl_progress_gif);
		baseListView = (PullToRefreshListView) view.findViewById(R.id.followfeed_init_listview);
		// The reply bar, send button, @ button, text box and attachment views are the host
		// activity's static fields, so they must already be set there before this runs.
		feedReply = UserFollowFeedBaseActivity.feedReply;
		sendBtn = UserFollowFeedBaseActivity.sendBtn;

		imgat = UserFollowFeedBaseActivity.imgat;

		editText = UserFollowFeedBaseActivity.editText;
		btnShowEmojiImagePop = UserFollowFeedBaseActivity.btnShowEmojiImagePop;
		llEmojiFragment = UserFollowFeedBaseActivity.llEmojiFragment;
		attach_layout = UserFollowFeedBaseActivity.attach_layout;
		ll_grid = UserFollowFeedBaseActivity.ll_grid;
		// The cast requires the host to be a UserFollowFeedBaseActivity, and initClickListener
		// needs sendBtn, imgat and editText from the lines above.
		act = (UserFollowFeedBaseActivity) getActivity();
		initClickListener();
		atts = new ArrayList<Attachment>();
		listbmp = new ArrayList<Bitmap>();
		listView = baseListView.getRefreshableView();
		empty_wrap = (RelativeLayout) view.findViewById(R.id.emptyview);
		empty_content = (TextView) view.findViewById(R.id.empty_content);
		// Notice feeds use the adapter constructor with mode 2; every other type passes feedType
		// to the adapter.
		if (feedType.equals("NoticeFeeds")) {
			adapter = new FeedAdapter_New(getActivity(), 2,USERFEEDFRAGMENT);
		} else {
			adapter = new FeedAdapter_New(getActivity(),USERFEEDFRAGMENT, feedType);
		}

		listView.setAdapter(adapter);
		// Tapping the text box closes both emoji views, shows the keyboard and resets the popup
		// toggle so the next emoji press opens the popup again.
		editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				act.closeEmojiView();
				DeviceUtils.getSoftKeyBoard(editText);
				closeEmojiImagePop();
				btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);

				isNeedCallKeybroad = false;
			}
		});

		btnShowEmojiImagePop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("btnShowEmojiImagePop.setOnClickListener = " + isNeedCallKeybroad);
				showEmojiSelectPop();
			}
		});

		// Pulling down restarts from an empty cursor and replaces the list; pulling up keeps the
		// current cursor and sets refresh so the next page is appended.
		baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPull = true;
				refresh = false;
				feedsPage.isEnd = false;
				feedsPage.start_id = "";
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh = true;
				isPull = true;
				getData();

			}
		});
		// Initial load: isPull false makes getData show the progress view, and an empty start_id
		// asks for the first page.
		isPull = false;
		refresh = false;
		feedsPage.isEnd = false;
		feedsPage.start_id = "";
		getData();

		// 注册广播 遮盖数据更新处理及回复处理
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver,
				new IntentFilter(REFRESHCOMMENTNUM));
		// All four receivers are registered on the application context and are unregistered
		// together in onDestroy.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiverDailyEdit,
				new IntentFilter("daily_edit"));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(removeFromTop,
				new IntentFilter("removefromsettop"));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(refreshFeed,
				new IntentFilter(WriteFeed.REFRESHFEEDAFTER));
		return view;
	}

	/**
	 * Wires the text watcher, the send button and the @ button on the shared reply-bar views.
	 */
	private void initClickListener() {
		editText.addTextChangedListener(ediTextWatcher);
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String attachment_url = null;
				// Blank or whitespace-only text is rejected here before any attachment URLs are
				// collected.
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {

					Toast.makeText(getActivity(), "回复不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					attachment_url = getDfsUrls();
					sendComment(attachment_url);
				}

			}
		});
		// Hides the keyboard first, then offers mention choices: users whose role is neither 3 nor
		// 4 get a popup handled by listener4, while roles 3 and 4 go straight to the staff
		// chooser.
		imgat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editText != null) {
					DeviceUtils.closeSoftKeyBoard(getActivity(),editText);
				}
				if (TitaApplication.getUserContext().getCurrentUserRole() != 4 && TitaApplication.getUserContext().getCurrentUserRole() != 3) {
					// 实例化SelectPicPopupWindow
					selectPicPopupWindow = new SelectPicPopupWindow(getActivity(),
							"@所有同事", "@同事", "", "", "", listener4);
					// 显示窗口
					selectPicPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {
					// Started from the host activity, so the result arrives in the activity's
					// onActivityResult with FEEDCHOOSESTAFF.
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChooseStaffActivity.class);
					intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
					getActivity().startActivityForResult(intent, FeedAdapter_New.FEEDCHOOSESTAFF);
				}

			}
		});

	}

	/**
	 * Green, white-text and clickable: the state used when there is text or an attachment has
	 * finished uploading.
	 */
	private void setBtnGreen() {
		sendBtn.setBackgroundResource(R.drawable.feedbottom_btn_green);
		sendBtn.setTextColor(Color.parseColor("#ffffff"));
		sendBtn.setClickable(true);
	}

	/**
	 * Grey and not clickable: the state for an empty box or while an upload is in progress.
	 */
	private void setBtnGrey() {
		sendBtn.setBackgroundResource(R.drawable.feedbottom_btn);
		sendBtn.setTextColor(Color.parseColor("#969696"));
		sendBtn.setClickable(false);
	}

	/**
	 * Called by code that has no fragment instance: shows the reply bar, opens the keyboard with
	 * the emoji views closed, and records which feed the next comment targets.
	 */
	public static void showBottomFeed(String feed_id) {

		if (feedReply != null) {

			if (feedReply.getVisibility() != View.VISIBLE) {
				feedReply.setVisibility(View.VISIBLE);
			}

			// 弹小键盘
			if (editText != null && feedReply.getVisibility() == View.VISIBLE) {
				isNeedCallKeybroad = false;
				btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
				act.closeEmojiView();
				DeviceUtils.getSoftKeyBoard(editText);
			}
		}
		// The feed id is stored even when feedReply is null, so a later send still goes to this
		// feed.
		reply_feed_id = feed_id;

	}

	/**
	 * Returns a new listener for one popup option; each branch hides the keyboard, and the popup
	 * is dismissed after any option is handled.
	 */
	private OnClickListener replyPopClickListener() {
		return new OnClickListener() {
			public void onClick(View view) {

				int viewId = view.getId();
				switch (viewId) {
				// Emoji option: hides the keyboard and shows the activity's emoji panel, marking
				// the toggle so the next press returns to the keyboard.
				case R.id.tv_reply_pop_emoji: {

					Log.i("lxfeng", "tv_reply_pop_emoji tv_reply_pop_emoji = ");
					DeviceUtils.closeSoftKeyBoard(getActivity(), editText);

					isNeedCallKeybroad = true;
					btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);

					act.showEmojiBroad();
				}
					break;
				// Camera option works only when DeviceUtils reports an SD card, because
				// doTakePhoto writes the photo under DCIM/Camera on it.
				case R.id.tv_reply_pop_camare:

					DeviceUtils.closeSoftKeyBoard(getActivity(), editText);
					if (DeviceUtils.hasSdCard()) {

						doTakePhoto();
						DeviceUtils.closeSoftKeyBoard(getActivity(), editText);
					} else {
						Toast.makeText(getActivity(), "没有检测到您的SD卡", Toast.LENGTH_SHORT).show();
					}

					break;
				case R.id.tv_reply_pop_image:

					doPickPhotoFromGallery();
					DeviceUtils.closeSoftKeyBoard(getActivity(), editText);
					break;
				default:
					break;
				}
				closeEmojiImagePop();
			};
		};
	}

	/**
	 * Hides the keyboard and the reply bar only when some view in the activity has focus; with no
	 * focused view nothing changes.
	 */
	public void hideBottomFeed() {
		if(getActivity().getCurrentFocus()!=null){
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
			feedReply.setVisibility(View.INVISIBLE);
			editText.clearFocus();
		}
	}

	/**
	 * Sends the reply box text, with emoji removed by EmojiFilter, as a comment on reply_feed_id,
	 * together with the comma-joined attachment URLs passed in.
	 */
	private void sendComment(String attachurl) {
		// Text made only of emoji becomes empty after filtering and is rejected here, even though
		// the send button had passed it.
		String msg = EmojiFilter.filterEmoji(editText.getText().toString());
		if (TextUtils.isEmpty(msg)) {
			Toast.makeText(getActivity(), "请输入评论内容!", Toast.LENGTH_SHORT).show();
		} else {

			// The box is cleared before the request is built; msg already holds the text, so the
			// send uses it.
			editText.setText("");
			editText.setHint("");
			Comment comment = new Comment();
			String feed_id = "";
			String comment_id = "";
			String text = "";
			int feed_type = 1;
			int post_source = 1;
			String attachment_url = "";
			String tenantId = "";
			String userID = "";
			attachment_url = attachurl;
			feed_id = reply_feed_id;
			text = msg;
			tenantId = TitaApplication.getUserContext().getCurrentTenantId();
			userID = TitaApplication.getUserContext().getCurrentUserId().toString();
			// Comment id is empty, and feed type and post source are both 1 for every reply sent
			// from here.
			setCommentTask = new SetCommentTask(tenantId, userID, feed_id, comment_id, text, attachment_url, feed_type, post_source,
					new SetCommentTask.OnSetCommentListener() {
				@Override
				public void onsetComment(Comment result) {

					// A null result means the send failed; in that case the adapter, attachments
					// and thumbnails are left untouched.
					if (result != null) {
						adapter.refreshComment(result, reply_feed_id);
						if (atts != null && atts.size() > 0) {
							atts.clear();
							atts = new ArrayList<Attachment>();
						}
						if (ll_grid != null && ll_grid.getChildCount() > 0) {
							ll_grid.removeAllViews();
						}
					}
				}
			});
			// The task runs asynchronously, so closeAttachView below clears atts right away; the
			// URLs were already captured in attachurl.
			setCommentTask.execute();
			closeAttachView();
			hideBottomFeed();
			feedReply.setVisibility(View.GONE);
			act.closeEmojiView();
			closeEmojiImagePop();
			isNeedCallKeybroad = false;

			btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);

		}

	}

	/**
	 * Puts the share-file label in the box when it is empty so there is text to send with an
	 * attachment; existing text is left as is.
	 */
	private void setEditContent() {
		String str = editText.getText().toString().trim();
		if (str != null && str.length() > 0) {
		} else {
			editText.setText("分享了文件");
		}
	}

	public static void clearEditContent() {
		if (editText != null) {
			editText.setText("");
		}
	}

	private void showAttachView() {
		if (attach_layout != null) {
			attach_layout.setVisibility(View.VISIBLE);
			setEditContent();
		}
	}

	/**
	 * Hides the attachment strip and removes the share-file label when the text starts with it,
	 * then empties atts.
	 */
	public static void closeAttachView() {
		if (attach_layout != null) {
			attach_layout.setVisibility(View.GONE);
			// contains guarantees at least five characters, so substring(0, 5) cannot fail; the
			// label is removed only when it is the prefix, e.g. the label followed by "hi" leaves
			// "hi".
			if (editText.getText().toString().contains("分享了文件")) {
				String shareFileLable = editText.getText().toString().substring(0, 5);
				String need2sendText = editText.getText().toString();
				if ("分享了文件".equals(shareFileLable)) {
					editText.setText(need2sendText.substring(shareFileLable.length(), need2sendText.length()));
				}
			}
		}
		if (atts != null && atts.size() > 0) {
			atts.clear();
			atts = new ArrayList<Attachment>();
		}
	}

	/**
	 * Handles every request code only on RESULT_OK; a cancelled camera or gallery leaves the
	 * attachment state unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUESETFEEDDETAIL) {
				refresh = false;
				feedsPage.isEnd = false;
				feedsPage.start_id = "";
				getData();
			}
			// Appends the chosen mentions to the box, then EmojiHelpper redraws its content.
			if (requestCode == FeedAdapter_New.FEEDCHOOSESTAFF) {
				getResultDate(data);
				EmojiHelpper.showEmoji2EditText(getActivity(), editText);
			}
			// Resolves the picked URI to a file path, loads it through BitmapUtil with 480 by 480
			// bounds, shows the thumbnail and starts the upload via the returned listener.
			if (requestCode == PHOTO_PICKED_WITH_DATA) { // 从系统相册返回
				String name = ImageUtils.getAttachSingal();
				String path = BitmapUtil.getImageAbsolutePathByUri(getActivity(), data.getData());
				currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(path, 480, 480);
				AttachmentUtils.showAttachView(getActivity(), ll_grid, currentUploadBitmap, name, uploadAttachmentListener());
				
				// After 50 ms on the main thread, calls showEmojiSelectPop, which opens or closes
				// the popup depending on the current toggle.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showEmojiSelectPop();
					}
				}, 50);
		
			}
			// The camera was told to write into currentCameraPhotoFile, so the image is read from
			// the saved path, not from the result intent.
			if (requestCode == CAMERA_WITH_DATA) { // 相机返回
				currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(mCurrentPhotoPath, 480, 480);
				AttachmentUtils.showAttachView(getActivity(), ll_grid, currentUploadBitmap, fileName, uploadAttachmentListener());
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showEmojiSelectPop();
					}
				}, 50);
			}
		} 
	}

	/**
	 * Each call builds a listener for one image, so the attachment it remembers in
	 * uploadedAttachment is the only one its onRemove takes out of atts.
	 */
	private AttachmentUtils.OnAttachmentUploadListener uploadAttachmentListener() {
		return new AttachmentUtils.OnAttachmentUploadListener() {

			private Attachment uploadedAttachment;

			@Override
			public void onSuccess(UploadFileResult uploadFileResult) {
				// A null result adds nothing to atts, and the send button stays grey until the
				// user types.
				if (uploadFileResult != null) {
					setBtnGreen();
					Attachment attachment = new Attachment();
					attachment.setClient_url(uploadFileResult.getClientUrl());
					attachment.setDfs_url(uploadFileResult.getDfsUrl());
					attachment.setDownload_url(uploadFileResult.getDownloadUrl());
					atts.add(attachment);
					uploadedAttachment = attachment;
				}
			}

			// Called as the upload begins: shows the strip, fills in the label and disables
			// sending until onSuccess.
			@Override
			public void onStart() {
				showAttachView();
				setBtnGrey();
			}
			
			// Removes every child of the strip whose tag equals the delete button's tag; once the
			// strip is empty the attachment state is closed.
			@Override
			public void onRemove(View btnDel, LinearLayout layout) {
				String imgName = (String) btnDel.getTag();
				if (uploadedAttachment != null && atts != null) {
					atts.remove(uploadedAttachment);
				}
				// The i-- after a removal makes the loop look at the child that slid into slot i,
				// e.g. tags x, x, y remove both x views.
				for (int i = 0; i < layout.getChildCount(); i++) {
					if (imgName.equals(layout.getChildAt(i).getTag())) {
						layout.removeViewAt(i--);
					}
				}
				if (layout.getChildCount() < 1) {
					closeAttachView();
				}
			};
		};
	}

	View attachView = null;

	/**
	 * Appends each chosen user to the box as @[name:email] and puts the cursor at the end; a
	 * search-list result carries one User, otherwise a list.
	 */
	private void getResultDate(Intent data) {

		boolean isfromsearchList = data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false);
		if (!isfromsearchList) {
			@SuppressWarnings("unchecked")
			ArrayList<User> resultUsers = (ArrayList<User>) data.getSerializableExtra("user");
			StringBuffer buffer = new StringBuffer(editText.getText().toString().trim());
			String aString = "";
			for (int i = 0; i < resultUsers.size(); i++) {
				buffer.append("@[" + resultUsers.get(i).getName() + ":" + resultUsers.get(i).getEmail() + "]");
				aString = buffer.toString();
			}
			editText.setText(aString);
			editText.setSelection(aString.length());
		} else {
			User currentSelectUser = (User) data.getSerializableExtra("user");
			StringBuffer buffer = new StringBuffer(editText.getText().toString().trim());
			buffer.append("@[" + currentSelectUser.getName() + ":" + currentSelectUser.getEmail() + "]");
			String aString = buffer.toString();
			editText.setText(aString);
			editText.setSelection(aString.length());
		}

	}

	/**
	 * Adds one thumbnail for an existing attachment, tagged with its client URL, up to four per
	 * strip; the fifth attempt only shows a toast.
	 */
	@SuppressLint("InflateParams")
	private void setAttachView(Attachment ment, final LinearLayout layout) {
		String imgUrl = "";
		String imgUrl_small = "";
		if (layout.getChildCount() >= 4) {
			Toast.makeText(getActivity(), "最多添加4张图片", Toast.LENGTH_SHORT).show();
		} else {
			imgUrl = ment.getClient_url();
			imgUrl_small = ment.getSmall_image_url();
			final ViewHolderAttach attachHolder = new ViewHolderAttach();

			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(10, 0, 10, 0);
			attachView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gridview_photo, null);
			attachHolder.image = (ImageView) attachView.findViewById(R.id.img_photo);
			attachHolder.bt = (Button) attachView.findViewById(R.id.btn_del);
			attachHolder.bt.setTag(imgUrl);
			attachView.setTag(imgUrl);
			TitaApplication.loader.downloadImage(imgUrl_small, true, new AsyncImageLoader.ImageCallback() {

				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						attachHolder.image.setImageBitmap(bitmap);
					} else {
						attachHolder.image.setImageBitmap(TitaApplication.defaultBitmap);
					}
				}
			});
			showAttachView();
			setBtnGreen();
			attachHolder.bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String imgURL = (String) v.getTag();
					// Same i-- scan as onRemove; each removed view also drops the attachments with
					// that client URL from atts.
					for (int i = 0; i < layout.getChildCount(); i++) {
						if (imgURL.equals(layout.getChildAt(i).getTag())) {
							layout.removeViewAt(i--);
							removeAttachUrl(imgURL);
						}
					}

					if (ll_grid != null && ll_grid.getChildCount() <= 0) {
						closeAttachView();
					}
				}
			});
			layout.addView(attachView, margin);
		}
	}

	/**
	 * Removes through the iterator so atts can be changed while it is walked; every attachment
	 * with a matching client URL is dropped.
	 */
	private void removeAttachUrl(String url) {
		Iterator<Attachment> iterator = atts.iterator();
		while (iterator.hasNext()) {
			Attachment attachment = iterator.next();
			
			if (attachment.getClient_url().equals(url)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Holds the thumbnail image and delete button of one view made by setAttachView.
	 */
	class ViewHolderAttach {

		public ImageView image;

		public Button bt;
	}

	/**
	 * Joins the DFS URLs of atts with commas, skipping empty ones and the literal text "null";
	 * e.g. "a", "", "b" gives "a,b", and no attachments gives "".
	 */
	private String getDfsUrls() {
		StringBuffer buffer = new StringBuffer();
		String s = "";
		if (atts != null && atts.size() > 0) {
			for (int i = 0; i < atts.size(); i++) {
				if (!TextUtils.isEmpty(atts.get(i).getDfs_url()) && !atts.get(i).getDfs_url().equals("null")) {
					if (buffer.length() > 0)
						buffer.append(",");
					buffer.append(atts.get(i).getDfs_url());
				}
			}
			s = buffer.toString();
		}
		return s;
	}

	/**
	 * 打开相册
	 */
	private void doPickPhotoFromGallery() {
		// Any failure to start the picker is caught and shown as a toast.
		try {
			Intent intent = ImageUtils.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "调用拍照设备出现错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拍照
	 */
	private void doTakePhoto() {
		// Creates the target file under DCIM/Camera/ and keeps its name and full path, which the
		// CAMERA_WITH_DATA branch of onActivityResult reads back.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File photoDir = new FileUtils().creatSDDir("DCIM/Camera/");
			fileName = BaseUtils.getPhotoFileName();
			currentCameraPhotoFile = new File(photoDir, fileName);

			Uri imgUri = Uri.fromFile(currentCameraPhotoFile);
			mCurrentPhotoPath = currentCameraPhotoFile.getAbsolutePath();//此时得到的是全路径

			// EXTRA_OUTPUT makes the camera app save the full image to this file URI.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			startActivityForResult(takePictureIntent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "拍照初使化错误", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Loads one page of feedType starting at feedsPage.start_id; callers set refresh, isPull and
	 * the cursor first, and the listener decides whether to append or replace.
	 */
	public void getData() {
		if (rl_progress_gif != null) {
			if(!isPull)
				rl_progress_gif.setVisibility(View.VISIBLE);
			else
				rl_progress_gif.setVisibility(View.GONE);
		}
		task = new FeedTask.GetFeed(getActivity(), listener);
		TaskParams params = new TaskParams();
		params.put("feedType", feedType);
		params.put("startId",feedsPage.start_id);
		task.execute(params);
	}

	/**
	 * Applies a loaded page: hides the progress view, then updates the list or shows the empty
	 * view, and always ends the pull-to-refresh animation.
	 */
	FeedTask.OnGetFeedListener listener = new FeedTask.OnGetFeedListener() {

		@Override
		public void onGetFeed(Feeds feeds) {
			if (rl_progress_gif.getVisibility() != View.GONE)
				rl_progress_gif.setVisibility(View.GONE);
			mFeeds = feeds;
			if (feeds != null && feeds.getEntites() != null && feeds.getEntites().length > 0) {
				empty_wrap.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Appends when loading more or when the last cursor marked the end; otherwise the
				// page replaces the list, as after a pull down.
				if (refresh == true || feedsPage.isEnd == true) {
					refresh = false;
					feedsPage.feeds.addAll(new ArrayList<>(Arrays.asList(feeds.getEntites())));
				} else {
					feedsPage.feeds = new ArrayList<>(Arrays.asList(feeds.getEntites()));
				}
				// A missing or empty end id means no further pages: isEnd is set and the cursor
				// becomes "0", e.g. end id "abc" continues paging from "abc".
				feedsPage.start_id = feeds.getEnd_id();
				if(feedsPage.start_id==null||feedsPage.start_id.equals(""))
				{
					feedsPage.isEnd =true;
					feedsPage.start_id = "0";
				}
				else{
					feedsPage.isEnd =false;
				}
				adapter.refresh(feedsPage.feeds);
			} else if (!refresh && getActivity() != null) {

				// An empty page shows the empty view only for first-page loads while attached to
				// an activity; an empty load-more leaves the list as it is.
				String content = getContent(feedType);

				empty_content.setText(content);
				empty_wrap.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

			}
			baseListView.onRefreshComplete();
		}
	};

	/**
	 * Dismisses the mention popup and drops the reference so the next @ press builds a new one.
	 */
	private void closeSelectPopupWindow() {
		if (selectPicPopupWindow != null && selectPicPopupWindow.isShowing()) {
			selectPicPopupWindow.dismiss();
			selectPicPopupWindow = null;
		}
	}

	// 为弹出窗口实现监听类
	private OnClickListener listener4 = new OnClickListener() {

		// Handles the mention popup: R.id.pick opens the staff chooser, R.id.camera appends the
		// all-members mention token; the popup closes after either.
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.pick:
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChooseStaffActivity.class);
				intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
				getActivity().startActivityForResult(intent, FeedAdapter_New.FEEDCHOOSESTAFF);
				break;
			case R.id.camera:
				StringBuffer buffer = new StringBuffer(editText.getText().toString().trim());
				buffer.append("@[所有同事:all_members]");
				String aString = buffer.toString();

				editText.setText(aString);
				editText.setSelection(aString.length());

				EmojiHelpper.showEmoji2EditText(getActivity(), editText);
				break;
			default:
				break;
			}
			closeSelectPopupWindow();

		}

	};

	/**
	 * Unregisters the four receivers added in onCreateView; the fields are initialised at
	 * construction, so each null check passes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
		
		}
		if(receiverDailyEdit!=null){
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiverDailyEdit);
		}
		if(removeFromTop!=null){
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(removeFromTop);
		}
		if(refreshFeed!=null){
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(refreshFeed);
		}
	}

	/**
	 * Maps a feed type to its empty-list string resource; a type matched by none of the branches
	 * returns null.
	 */
	private String getContent(String feedType) {
		String content = null;

		if (feedType.equals("MentionFeeds")) {
			content = getResources().getString(R.string.empty_atme);
		} else if (feedType.equals("ReplyFeeds")) {
			content = getResources().getString(R.string.empty_commentfeed);
		} else if (feedType.equals("MyTrend")) {
			content = getResources().getString(R.string.empty_myfeed);
		} else if (feedType.equals("UserFollowFeeds")) {
			content = getResources().getString(R.string.empty_aboutme);
		} else if (feedType.equals("TenantFeeds")) {
			content = getResources().getString(R.string.empty_anyfeed);
		} else if (feedType.equals("DepartmentFeeds")) {
			content = getResources().getString(R.string.empty_department);
		} else if (feedType.equals("CollectFeeds")) {
			content = getResources().getString(R.string.empty_collect);
		} else if (feedType.equals("TrendFeeds")) {
			content = getResources().getString(R.string.empty_anyfeed);
		} 
		else if (feedType.equals("NoticeFeeds")) {
			content = getResources().getString(R.string.empty_notice);
		} 
		return content;
	}

	private ImageButton imgat;

	/**
	 * Dismisses the emoji/image popup if it is showing but keeps the instance, unlike the
	 * replacement in showEmojiSelectPop.
	 */
	private void closeEmojiImagePop() {
		if (emojiImagePopupwindow != null && emojiImagePopupwindow.isShowing()) {
			emojiImagePopupwindow.dismiss();
		}
	}

	/**
	 * Toggles the popup under the reply bar based on isNeedCallKeybroad, changing the button icon
	 * between the emoji and keyboard images.
	 */
	@SuppressLint("InflateParams")
	private void showEmojiSelectPop() {
		if (!isNeedCallKeybroad) {

			DeviceUtils.getSoftKeyBoard(editText);
			btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);

			isNeedCallKeybroad = true;

			View view = ((LayoutInflater) getActivity().getBaseContext().getSystemService("layout_inflater"))
					.inflate(R.layout.custom_reply_emoji_image_pop, null);
			TextView tv_reply_pop_camare = (TextView) view.findViewById(R.id.tv_reply_pop_camare);
			TextView tv_reply_pop_emoji = (TextView) view.findViewById(R.id.tv_reply_pop_emoji);
			TextView tv_reply_pop_image = (TextView) view.findViewById(R.id.tv_reply_pop_image);

			tv_reply_pop_camare.setOnClickListener(replyPopClickListener());
			tv_reply_pop_emoji.setOnClickListener(replyPopClickListener());
			tv_reply_pop_image.setOnClickListener(replyPopClickListener());

			// 实例化一个PopupWindow
			if (emojiImagePopupwindow != null && emojiImagePopupwindow.isShowing()) {
				// A popup still showing from an earlier call is dismissed before a new one
				// replaces it.
				emojiImagePopupwindow.dismiss();
				emojiImagePopupwindow = null;
			}
			emojiImagePopupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Not focusable, so the text box keeps input focus while the full-size popup is shown.
			emojiImagePopupwindow.setFocusable(false);
			emojiImagePopupwindow.setOutsideTouchable(true);
			// 设置动画效果
			emojiImagePopupwindow.setAnimationStyle(R.style.AnimBottom);

			emojiImagePopupwindow.showAsDropDown(feedReply, 0, 0);

			emojiImagePopupwindow.update();

		} else {
			// Closing branch: hides the activity's emoji panel and the popup, resets the toggle
			// and brings the keyboard back.
			act.closeEmojiView();
			isNeedCallKeybroad = false;
			closeEmojiImagePop();
			btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);

			DeviceUtils.getSoftKeyBoard(editText);
		}
	}
}

/*
 * Loads and shows one user's feed, chosen by the "userId" intent extra, in a pull-to-refresh list.
 * It also lets the viewer reply to a feed item from a bottom input box, with @-mentions and up to
 * four photo attachments. getData sends feedsPage.start_id through FeedTask.GetFeed, and the
 * listener either replaces or appends the list depending on refresh and feedsPage.isEnd. The reply
 * box, its EditText, the attachment layout, the attachment list and the target feed id are static
 * so that the static showBottomFeed and closeAttachView can work without an instance reference.
 * Chosen photos return through onActivityResult, are uploaded with UploadPicTask, and join the
 * attachment grid only once an upload result comes back.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.AttackGridAdapter;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.fragment.UserFeedFragment;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handles clicks on the title bar's left and right images itself; every other widget gets its own
 * anonymous listener.
 */
public class UserFeedActivity extends Base implements View.OnClickListener {
	/**
	 * Passed to FeedAdapter_New as its owner tag when the adapter is built in initAdapter.
	 */
	public static final String USERFEEDACTIVITY = "UserFeedActivity";
	// onActivityForResult
	private final static int CAMERA_WITH_DATA = 0x12;
	public static String RECORD = "record";
	private static final int PHOTO_PICKED_WITH_DATA = 0x13;
	/**
	 * Popup shown for the @ choice; closeSelectPopupWindow dismisses it and drops the reference.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;
	private GridView noScrollgridview;
	private AttackGridAdapter attackGridAdapter;
	/**
	 * Static so the static closeAttachView can hide it.
	 */
	private static RelativeLayout attach_layout;
	// 全局的上传图片
	private Bitmap currentUploadBitmap = null;
	/**
	 * Incremented each time an upload starts, and set to 4 when the limit rejects a photo.
	 */
	private int photoNum = 0;
	private static EditText editText;
	private Button sendBtn;
	private ImageButton imgat;
	private static RelativeLayout feedReply;// 回复框
	protected String feedType;
	private RelativeLayout rl_base;

	/**
	 * Attachments that finished uploading. It is refetched from attackGridAdapter before each new
	 * photo and emptied by closeAttachView.
	 */
	private static ArrayList<Attachment> atts;
	// comment start 还是下边按钮添加的comment
	private SetCommentTask setcommentTask;
	/**
	 * POP 里面选择图片 
	 */
	private View.OnClickListener listener3 = new View.OnClickListener() {

		// The camera choice needs external storage before launching. The popup is closed after any
		// click, including ids that match neither case.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				if (DeviceUtils.hasSdCard()) {
					doTakePhoto();// 用户点击了拍照按钮
				} else {
					toast("没有检测到您的SD卡");
				}
				break;
			case R.id.pick:
				doPickPhotoFromGallery();// 用户点击了从相册中选择按钮
				break;
			default:
				break;
			}
			closeSelectPopupWindow();
		}
	};
	
	/**
	 * POP 里面选择@人 
	 */
	private View.OnClickListener listener4 = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// Appends the all-members mention token to the trimmed text, so trailing spaces are
			// dropped before the token, and moves the cursor to the end.
			case R.id.camera:// 所有同事
				StringBuffer buffer = new StringBuffer(editText.getText()
						.toString().trim());
				buffer.append("@[所有同事:" + "all_members" + "]");
				String aString = buffer.toString();
				editText.setText(aString);
				editText.setSelection(aString.length());
				break;
			case R.id.pick:// 同事
				// Opens the staff picker in multi-select mode (CHOOSE_ONE false); the result comes
				// back under FEEDCHOOSESTAFF and is handled by getResultDate.
				Intent intent = new Intent();
				intent.setClass(UserFeedActivity.this, ChooseStaffActivity.class);
				intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
				startActivityForResult(intent,
						FeedAdapter_New.FEEDCHOOSESTAFF);
				break;
			default:
				break;
			}
			closeSelectPopupWindow();
		}

	};
	
	/**
	 * 关闭POPWINDOW
	 */
	private void closeSelectPopupWindow() {
		// The reference is cleared only when the window was showing; a window that is not showing
		// stays referenced.
		if (selectPicPopupWindow != null) {
			if (selectPicPopupWindow.isShowing()) {
				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
			}
		}
	}
	
	
	private FeedTask.GetFeed task;
	/**
	 * True while a pull-up (load more) request is pending, so its response is appended instead of
	 * replacing the list.
	 */
	private boolean refresh = false;
	private FeedAdapter_New adapter;
	private PullToRefreshListView baseListView;
	private ListView listView;
	/**
	 * Holds the merged feed list plus the paging cursor: start_id is sent with the next request,
	 * and isEnd records that the server returned no further end id.
	 */
	private FeedsPage feedsPage = new FeedsPage();
	/**
	 * Set by showFragment so the next response first clears the adapter.
	 */
	private boolean isChange = false;
	private RelativeLayout rl_progress_gif;
	FeedTask.OnGetFeedListener listener = new FeedTask.OnGetFeedListener() {

		@Override
		public void onGetFeed(Feeds feeds) {

			// Clearing happens before the empty check, so a switch whose response is empty still
			// leaves the adapter cleared before the refresh below.
			if (isChange) {
				adapter.clear();
				isChange = false;
			}
			rl_progress_gif.setVisibility(View.GONE);
			if (feeds != null && feeds.getEntites() != null
					&& feeds.getEntites().length > 0) {
				empty_wrap.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// The first load and a pull-down both arrive with refresh false and isEnd false,
				// so they replace the list. The else branch handles a pull-up, and also a
				// non-pull-up load made after isEnd was already true, such as a showFragment
				// reload after the last page; that response is appended.
				if (!refresh && !feedsPage.isEnd) {// 第一次加载
					feedsPage.feeds = null;
					feedsPage.feeds = new ArrayList<Feed>(Arrays.asList(feeds
							.getEntites()));
				} else {// 加载更多的情况 (上拉)
					refresh = false;
					feeds.getEntites();
					feedsPage.feeds.addAll(new ArrayList<Feed>(Arrays
							.asList(feeds.getEntites())));
				}
				// The response's end id becomes the next cursor. For example, an end id of "e1"
				// keeps isEnd false, so the next pull-up sends "e1". A null or empty end id sets
				// isEnd true and stores "0" as the cursor, which a later pull-up sends.
				feedsPage.start_id = feeds.getEnd_id();
				if (feedsPage.start_id != null && !feedsPage.start_id.equals("")) {// 说明下边还有数据
					feedsPage.isEnd = false;// 需要用到start_id显示更多
				} else {
					feedsPage.isEnd = true;// 不需要start_id
					feedsPage.start_id = "0";
				}
			} else if (!refresh) {// 如果没有动态就显示空视图
				// A null or empty response, other than a pull-up's, shows the empty view and
				// hides the list.
				// feedsPage.feeds is left as it was, so the adapter is refreshed with the earlier
				// data.
				empty_wrap.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			// Runs for every response. An empty response during a pull-up skips both branches and
			// leaves refresh true, so it stays true until a pull-down resets it. onRefreshComplete
			// ends the pull indicator in all cases.
			adapter.refresh(feedsPage.feeds);
			baseListView.onRefreshComplete();
		};
	};
	private ImageView left, right;
	private TextView title;
	
	/**
	 * Composer buttons with ids 100 to 103 open MenuActivity with MENU set to 0 to 3 respectively.
	 * Each also closes the composer popup and finishes this activity. Any other id builds the
	 * intent but does nothing with it.
	 */
	private android.view.View.OnClickListener listener5 = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserFeedActivity.this, MenuActivity.class);
			if (v.getId() == 100) {
				clayout.closePOP();
				intent.putExtra(MenuActivity.MENU, 0);
				UserFeedActivity.this.startActivity(intent);
				UserFeedActivity.this.finish();
				UserFeedActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (v.getId() == 101) {
				clayout.closePOP();
				intent.putExtra(MenuActivity.MENU, 1);
				UserFeedActivity.this.startActivity(intent);
				UserFeedActivity.this.finish();
				UserFeedActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (v.getId() == 102) {
				clayout.closePOP();
				intent.putExtra(MenuActivity.MENU, 2);
				UserFeedActivity.this.startActivity(intent);
				UserFeedActivity.this.finish();
				UserFeedActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (v.getId() == 103) {

				clayout.closePOP();
				intent.putExtra(MenuActivity.MENU, 3);
				UserFeedActivity.this.startActivity(intent);
				UserFeedActivity.this.finish();
				UserFeedActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}

		}
	};
	/**
	 * Defaults to -1 when the extra is missing, and getData then refuses to load.
	 */
	private int to_userId;
	private String to_username;
	private ComposerLayout clayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfeedactivity_layout);
		
		to_userId = getIntent().getIntExtra("userId", -1);
		to_username = getIntent().getStringExtra("username");
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		rl_base = (RelativeLayout) findViewById(R.id.rl_base);
		feedReply = (RelativeLayout) findViewById(R.id.feed_reply);
		// comment start
		sendBtn = (Button) findViewById(R.id.btn_send);
		imgat = (ImageButton) findViewById(R.id.img_at);
		editText = (EditText) findViewById(R.id.edittext);
		// comment end
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		attach_layout = (RelativeLayout) findViewById(R.id.attach_layout);
		title = (TextView) findViewById(R.id.title);
		empty_wrap = (RelativeLayout) findViewById(R.id.emptyview);
		empty_content = (TextView) findViewById(R.id.empty_content);
		empty_content.setText(R.string.empty_myfeed1);
		// The title is the own-feed label when the viewed user is the current user, otherwise the
		// passed user name with a suffix, or a generic label when no name was passed.
		if (TitaApplication.getUserContext().getCurrentUserId() == to_userId) {
			title.setText("我的动态");
		} else {
			if (to_username != null) {
				title.setText(to_username + "的动态");
			} else {
				title.setText("动态");
			}
		}
		

		left.setOnClickListener(this);
		right.setOnClickListener(this);
		feed_type = (LinearLayout) findViewById(R.id.feed_type);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		baseListView = (PullToRefreshListView) findViewById(R.id.followfeed_init_listview);
		// The inner ListView that receives the adapter and item clicks; baseListView only wraps it
		// for the pull gestures.
		listView = baseListView.getRefreshableView();
		baseListView.setDividerDrawable(null);

		/**初始化adapter*/
		initAdapter();

		// These need editText, sendBtn, imgat, baseListView, listView and noScrollgridview, which
		// are all looked up above.
		initClickListener();
		initAttachGridView();
		

		clayout = (ComposerLayout) findViewById(R.id.test);
		// Only the composer's visibility depends on the setting; init and setListener run either
		// way.
		boolean isshowTitiball = TitaApplication.getTitaBallSetting();
		if (isshowTitiball) {
			clayout.setVisibility(View.VISIBLE);
		} else {
			clayout.setVisibility(View.GONE);
		}

		clayout.init(false);
		setListener();

		// This sets the same state as a pull-down, so the first response replaces the list.
		feedType = "TrendFeeds";
		refresh = false;
		feedsPage.isEnd = false;
		feedsPage.start_id = "";
		getData();
	}

	private void initAdapter() {
		adapter = new FeedAdapter_New(this, USERFEEDACTIVITY);
		listView.setAdapter(adapter);
	}

	private TextView empty_content;

	private RelativeLayout empty_wrap;

	private LinearLayout feed_type;

	private void initClickListener() {

		editText.addTextChangedListener(ediTextWatcher);
		// 点击发送按钮
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 需要加入用户输入内容的判断，以免用户连续不断再空文本框输入一些空格发送。
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					toast("回复不能为空！");
				} else {// 发送评论
					// Sends an empty attachment URL for the comment.
					String attachment_url = "";
					sendComment(attachment_url);
				}

			}
		});
		
		
		/**
		 * 点击@人图标 开始
		 */
		imgat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText != null) {
					// Hides the keyboard before the popup or picker appears.
					DeviceUtils.closeSoftKeyBoard(UserFeedActivity.this, editText);
				}
				
				// Users whose role is neither 4 nor 3 get a popup with two mention choices; roles
				// 3 and 4 go straight to the staff picker.
				if (TitaApplication.getUserContext().getCurrentUserRole() != 4 && TitaApplication.getUserContext().getCurrentUserRole() != 3) {
					// 实例化SelectPicPopupWindow
					String txt1 = "@所有同事";
					String txt2 = "@同事";
					String txt3 = "";
					String txt4 = "";
					String txt5 = "";
					// Only the first two labels are non-empty; clicks are routed to listener4.
					selectPicPopupWindow = new SelectPicPopupWindow(
							UserFeedActivity.this, txt1, txt2, txt3, txt4, txt5, listener4);
					// 显示窗口
					selectPicPopupWindow.showAtLocation(
							rl_base, Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {// 直接进入选择同事
					Intent intent = new Intent();
					intent.setClass(UserFeedActivity.this, ChooseStaffActivity.class);
					intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
					startActivityForResult(intent,
							FeedAdapter_New.FEEDCHOOSESTAFF);
				}
			}
		});
		/**
		 * 点击@人图标 结束
		 */

		
		// 下拉刷新
		baseListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting the cursor and isEnd makes the response replace the list from
						// the start.
						refresh = false;
						feedsPage.isEnd = false;
						feedsPage.start_id = "";
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Keeps the current start_id, so the request fetches the page after the
						// last one received.
						refresh = true;
						getData();
					}
				});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reading the item through parent lets the AdapterView map the position to its
				// data item.
				Feed feed = (Feed) parent.getItemAtPosition(position);
				Intent intent = new Intent(UserFeedActivity.this,
						FeedDetail_New.class);
				intent.putExtra("feed_id", feed.feed_id);
				// Type 20 feeds get two extra values; every other feed opens with only feed_id.
				if (feed.feed_type == 20) {
					intent.putExtra("feed_type", 20);
					intent.putExtra("showHead", false);
					
				}
				startActivity(intent);
				overridePendingTransition(
						R.anim.push_left_in, 
						R.anim.push_left_out);
			}
		});

	}

	/**
	 * 初始化GridView的方法
	 */
	private void initAttachGridView() {
		attackGridAdapter = new AttackGridAdapter(this,
				UserFeedFragment.USERFEEDFRAGMENT_TYPE);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setAdapter(attackGridAdapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Prefers the client URL and falls back to the download URL when it is empty; the
				// viewer gets a one-element list inside a bundle under "data".
				String attachImgUrl = attackGridAdapter.getAttachment()
						.get(position).getClient_url();
				if (TextUtils.isEmpty(attachImgUrl)) {
					attachImgUrl = attackGridAdapter.getAttachment()
							.get(position).getDownload_url();
				}
				ArrayList<String> urlLists = new ArrayList<String>();
				urlLists.add(attachImgUrl);
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				intent.setClass(UserFeedActivity.this, ImagePagerActivity.class);
				bundle.putStringArrayList("urlList",urlLists);
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 进入系统的相册的方法
	 */
	private void doPickPhotoFromGallery() {
		try {
			// Any exception while building or launching the picker intent shows a toast instead of
			// crashing.
			final Intent intent = ImageUtils.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			toast("调用拍照设备出现错误");
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void doTakePhoto() {

		FileUtils fileUtils = new FileUtils();
		try {
			File fileImgUpload = fileUtils.creatSDDir("DCIM/Camera/");
			String imgName = BaseUtils.getPhotoFileName();
			File tempFile = new File(fileImgUpload, imgName);
			// The intent carries no output location, so the camera app returns a small bitmap in
			// the "data" extra, which setPhotoDataFormFile reads and saves itself.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			toast("拍照初使化错误");
		}
	}

	/**
	 * Reads reply_feed_id when the result arrives, not when the comment was sent, so the adapter
	 * updates whichever feed id is current at that moment.
	 */
	private SetCommentTask.OnSetCommentListener OnsetcommentListener = new SetCommentTask.OnSetCommentListener() {// 如果评论完成，刷新commentlayout
				@Override
				public void onsetComment(Comment result) {
					adapter.refreshComment(result, reply_feed_id);// 完成评论以后刷新评论列表
				}
			};

	/**
	 * 发送评论
	 * 
	 * @param attachurl
	 */
	private void sendComment(String attachurl) {
	
		// The emoji filter runs on the untrimmed text; only its result is sent.
		String msg = EmojiFilter.filterEmoji(editText.getText().toString());
		if (TextUtils.isEmpty(msg)) {
			toast("请输入评论内容!");
		} else {
			// The box is cleared before the task runs, so the text is gone even if the request
			// fails.
			editText.setText("");// 评论以后立马清空
			editText.setHint("");
			Comment comment = new Comment();
			String attachment_url = attachurl;
			int feed_type = 1;
			int post_source = 1;
			// The comment is sent with the tenant id, the current user id as a string,
			// reply_feed_id and an empty fourth argument, with feed_type and post_source fixed at
			// 1.
			setcommentTask = new SetCommentTask(TitaApplication
					.getUserContext().getCurrentTenantId(), TitaApplication
					.getUserContext().getCurrentUserId().toString(),
					reply_feed_id, "", msg, attachment_url,
					feed_type, post_source, OnsetcommentListener);
			setcommentTask.execute();
			// Afterwards the attachments are dropped, the text is cleared again by
			// closeAttachView, and the reply box is hidden.
			closeAttachView();
			hideBottomFeed();
		}

	}

	/**
	 * Set only by showBottomFeed; a send without an earlier showBottomFeed call passes null.
	 */
	private static String reply_feed_id;

	/**
	 * 隐藏评论输入框和软键盘
	 */
	public void hideBottomFeed() {
		DeviceUtils.closeSoftKeyBoard(this, editText);
		// INVISIBLE keeps the box's layout space, unlike GONE.
		feedReply.setVisibility(View.INVISIBLE);
		editText.clearFocus();
	}

	/**
	 * 更改按钮颜色为绿色
	 */
	private void setBtnGreen() {
		sendBtn.setBackgroundResource(R.drawable.feedbottom_btn_green);
		sendBtn.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 更改按钮颜色为灰色
	 */
	private void setBtnGrey() {
		sendBtn.setBackgroundResource(R.drawable.feedbottom_btn);
		sendBtn.setTextColor(Color.parseColor("#969696"));
	}

	/**
	 * Static entry point for opening the reply box for a feed. It guards feedReply against null
	 * but uses editText directly, so an instance's onCreate must already have run.
	 */
	public static void showBottomFeed(String feed_id) {
		if (feedReply != null) {
			feedReply.setVisibility(View.VISIBLE);
		}
		editText.requestFocus();
		reply_feed_id = feed_id;
		DeviceUtils.getSoftKeyBoard(editText);// 弹出软键盘
	}

	private void getData() {
		if (to_userId != -1) {
			// The spinner stays visible until the listener hides it when a response arrives.
			rl_progress_gif.setVisibility(View.VISIBLE);
			task = new FeedTask.GetFeed(this, listener);
			TaskParams params = new TaskParams();
			// The request always carries the fixed type "TrendFeeds" together with the current
			// cursor and the viewed user id.
			params.put("feedType", "TrendFeeds");
			params.put("startId", feedsPage.start_id);
			params.put("userId", to_userId);
			task.execute(params);
		} else {
			toast("您所查看的用户id出错，请重试");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker or camera, is ignored for
		// every request code.
		if (resultCode != RESULT_OK) {
			// 如果没有返回结果
			return;
		} else {
			// 得到选择同事的内容
			if (requestCode == FeedAdapter_New.FEEDCHOOSESTAFF) {
				getResultDate(data);
			}
			// 相册返回的图片
			if (requestCode == PHOTO_PICKED_WITH_DATA) {
				setPhotoDataFromIntent(data);
			}
			if (requestCode == CAMERA_WITH_DATA) {
				setPhotoDataFormFile(data);
			}

		}
	}

	/**
	 * 调用系统图库返回的结果
	 * @param data
	 */
	private void setPhotoDataFromIntent(Intent data) {
		//获取到附件的名字
		final String name = ImageUtils.getAttachSingal();
		// Both the sampling helper and the upload use the generated attachment name.
		currentUploadBitmap = ImageUtils.getSampleBitmap(data, UserFeedActivity.this, name);
		if (currentUploadBitmap != null) {
			atts = attackGridAdapter.getAttachment();
			final Attachment attachment = new Attachment();
			attachment.setFile_name(name);
			attachment.setPhoto(currentUploadBitmap);
			// The limit counts only finished uploads. For example, three attached photos let a
			// fourth start uploading, while four show the limit toast and start nothing.
			if (atts != null && atts.size() >= 4) {
				photoNum = 4;
				toast("最多选择4张图片！！！");
			} else {
				if (atts == null) {
					atts=new ArrayList<Attachment>();
				}
				//上传附件的方法
				uploadPicTask = new UploadPicTask(
						new UploadPicTask.OnUploadPicListener() {
							@Override
							public void onUploadPicListener(
									UploadFileResult uploadFileResult) {
								// A null result means the upload failed; nothing is added and the
								// grid stays as it was.
								if (uploadFileResult != null) {
									attachment.setClient_url(uploadFileResult
											.getClientUrl());
									attachment.setDfs_url(uploadFileResult
											.getDfsUrl());
									attachment.setDownload_url(uploadFileResult
											.getDownloadUrl());
									// 将附件加入集合
									atts.add(attachment);
									attackGridAdapter.refresh(atts);// 刷新GridView
									attackGridAdapter.notifyDataSetChanged();
									// Showing the attach view also fills in placeholder text when
									// the box is empty, and the button turns green so a photo-only
									// reply can be sent.
									if (attackGridAdapter.getAttachment() != null
											&& attackGridAdapter.getAttachment()
													.size() > 0) {
										showAttachView();// 显示已附加按钮
										setBtnGreen();
									} else {
										closeAttachView();// 隐藏已附加按钮
									}
								}
							}
						}, currentUploadBitmap, name, UserFeedActivity.this);

				uploadPicTask.execute();
				photoNum++;
			}
		}
	}
	
	/**
	 * 调用相机获取的文件的方法
	 * @param data
	 */
	private void setPhotoDataFormFile(Intent data) {
		// The camera thumbnail is saved as a quality-100 JPEG under DCIM/Camera; the finally block
		// closes the stream even if compress throws.
		Bitmap mbitmap = (Bitmap) data.getParcelableExtra("data");
		// 存储这个图片
		FileUtils fileUtils = new FileUtils();
		try {
			File fileImgUpload = fileUtils.creatSDDir("DCIM/Camera/");
			String imgName = BaseUtils.getPhotoFileName();
			String imgUrl = new File(fileImgUpload, imgName).getPath();
			FileOutputStream fout;
			fout = new FileOutputStream(imgUrl);
			try {
				mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			} finally {
				fout.close();
			}
			// Unlike a gallery pick, the full saved file path is used as the attachment name.
			final String name = imgUrl;
			if (mbitmap != null) {
				atts = attackGridAdapter.getAttachment();// 全局的附件实体
				final Attachment attachment = new Attachment();
				attachment.setFile_name(name);
				attachment.setPhoto(mbitmap);
				if (atts != null && atts.size() >= 4) {
					photoNum = 4;
					toast("最多选择4张图片！！！");
				} else {
					if (atts == null) {
						atts=new ArrayList<Attachment>();						
					}
					//上传附件
					uploadPicTask = new UploadPicTask(
							new UploadPicTask.OnUploadPicListener() {
								@Override
								public void onUploadPicListener(
										UploadFileResult uploadFileResult) {
									if (uploadFileResult != null) {
										attachment.setClient_url(uploadFileResult
												.getClientUrl());
										attachment.setDfs_url(uploadFileResult
												.getDfsUrl());
										attachment
												.setDownload_url(uploadFileResult
														.getDownloadUrl());
										// 将附件加入集合
										atts.add(attachment);
										attackGridAdapter.refresh(atts);// 刷新GridView
										attackGridAdapter
												.notifyDataSetChanged();
										if (attackGridAdapter.getAttachment() != null
												&& attackGridAdapter
														.getAttachment().size() > 0) {
											showAttachView();// 显示已附加按钮
											setBtnGreen();
										} else {
											closeAttachView();// 隐藏已附加按钮
										}

									}
								}
							}, mbitmap, name, UserFeedActivity.this);

					uploadPicTask.execute();
					photoNum++;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 得到从选择同事的内容
	 * @param data
	 */
	private void getResultDate(Intent data) {
		// The picker returns either a list of Users under "user" or, when SEARCHCHOOSELIST is
		// true, a single User under the same key.
		boolean isfromsearchList = data.getBooleanExtra(
				ChooseStaffActivity.SEARCHCHOOSELIST, false);
		if (!isfromsearchList) {
			ArrayList<User> resultUsers = (ArrayList<User>) data
					.getSerializableExtra("user");
			StringBuffer buffer = new StringBuffer(editText.getText().toString()
					.trim());
			String aString = "";
			// Each user is appended as @[name:email] after the trimmed text. For example, "hi "
			// with users A and B becomes "hi@[A:mailA]@[B:mailB]". An empty list leaves aString
			// empty, so the box is cleared.
			for (int i = 0; i < resultUsers.size(); i++) {
				buffer.append("@["+resultUsers.get(i).getName() + ":"
						+ resultUsers.get(i).getEmail() + "]");
				aString = buffer.toString();
			}
			editText.setText(aString);
			editText.setSelection(aString.length());
		} else {
			User currentSelectUser = (User) data.getSerializableExtra("user");
			StringBuffer buffer = new StringBuffer(editText.getText().toString()
					.trim());
			buffer.append("@["+currentSelectUser.getName() + ":"
					+ currentSelectUser.getEmail() + "]");
			String aString = buffer.toString();
			editText.setText(aString);
			editText.setSelection(aString.length());
		}
	}

	private UploadPicTask uploadPicTask;

	/**
	 * 隐藏的是附加的空间的方法
	 */
	public static void closeAttachView() {
		// Hiding the layout also clears the typed text, but only when the layout exists. A null or
		// empty atts is left unchanged.
		if (attach_layout != null) {
			attach_layout.setVisibility(View.GONE);
			clearEditContent();
		}
		if (atts != null && atts.size() > 0) {
			atts.clear();
			atts = new ArrayList<Attachment>();
		}
	}

	private void showAttachView() {
		if (attach_layout != null) {
			attach_layout.setVisibility(View.VISIBLE);
			setEditContent();
		}
	}

	/**
	 * 若用户只输入了图片，没有输入回复内容，则最后一条默认为“分享了文件”
	 */
	private void setEditContent() {
		// Inserts placeholder text only when the trimmed box is empty, so the send check accepts a
		// photo-only reply.
		String str = editText.getText().toString().trim();
		if (str == null || str.length() <= 0) {
			editText.setText("分享了文件");
		}
	}

	public static void clearEditContent() {
		if (editText != null) {
			editText.setText("");
		}
	}

	// 实时监听输入文本框内容
	private TextWatcher ediTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Uses the untrimmed text, so spaces alone turn the button green; the send check still
			// rejects them.
			if (!TextUtils.isEmpty(s)) {
				setBtnGreen();
			} else {
				setBtnGrey();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void showFragment(int i) {

		getSupportFragmentManager()
				.beginTransaction();
		// An index outside feedTypeName leaves feedType unchanged; in every case isChange makes
		// the next response clear the adapter.
		for (int j = 0; j < Constants.feedTypeName.length; j++) {
			if (j == i) {// 点击了进入到那个动态
				feedType = Constants.feedTypeName[i];

			}
		}

		isChange = true;
		getData();

	}

	

	

	public void setListener() {
		// Composer buttons are routed to listener5; the animation callbacks do nothing.
		clayout.setButtonsOnClickListener(listener5);
		clayout.setlistener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.left:
			// Back finishes with the right-push animation used elsewhere for returning.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.right:
			Bundle b = new Bundle();
			// 完整的新建动态的
			FeedMark feedMark = new FeedMark();
			feedMark.is_new = true;
			feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.ShareFeed;
			b.putSerializable("feedMark", feedMark);
			TitaApplication.follow = true;
			Intent intent = new Intent(UserFeedActivity.this, WriteFeed.class);
			intent.putExtra("data", b);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	/**
	 * Maps a feed type name to its empty-list message; an unknown name returns null.
	 */
	private String getContent(String feedType) {

		String content = null;
		if (feedType.equals("MentionFeeds")) {
			content = "还没有@我的动态呢~";
		} else if (feedType.equals("ReplyFeeds")) {
			content = "还没有回复我的动态呢~";
		} else if (feedType.equals("MyTrend")) {
			content = "暂无我发表的动态";
		} else if (feedType.equals("UserFollowFeeds")) {
			content = "没有与我相关的动态呢~";
		} else if (feedType.equals("TenantFeeds")) {
			content = "暂无动态";
		} else if (feedType.equals("CollectFeeds")) {
			content = "您还没有收藏任何动态呢~";
		} else if (feedType.equals("TrendFeeds")) {
			content = "额，没有任何动态呢~";
		}
		return content;
	}

	
}

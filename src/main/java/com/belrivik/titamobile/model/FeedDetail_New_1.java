/*
 * Shows one feed with its paged comment thread and a reply bar for posting comments with mentions,
 * emoji and photo attachments. onCreate reads the intent extras and wires the views, then
 * getMessageFromBundle loads the feed; its callback stores the feed, sets the header menu and
 * starts getComments, which fetches comments in pages using the startCommentId cursor. A reply
 * goes out through sendComment with the text and the comma-joined URLs of uploaded attachments,
 * aimed at a comment when currentSelectedComment and isClick are both set. Several fields are
 * static so that static methods and listener2 can reach the screen; onResume points them back at
 * the visible instance.
 */
package com.belrivik.titamobile.model;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Comments;
import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.FeedTopTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.adapter.FeedDetailAdapter;
import com.belrivik.titamobile.custom_view.EmojiHelpper;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.fragment.UserFeedFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.ui.component.HeaderView;
import com.belrivik.titamobile.utils.AttachmentUtils;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * @see 动态详情页
 */
@SuppressLint("InflateParams")
public class FeedDetail_New_1 extends Base {

    public final static int CHOOSE_STAFF = 16;// 选择同事返回参数
    /**
     * Request codes that onActivityResult switches on: the camera result reads the photo path
     * saved in doTakePhoto, and the gallery result reads the image Uri from the returned intent.
     */
    private static final int CAMERA_WITH_DATA = 18;// 拍照选项的requestcode
    private static final int PHOTO_PICKED_WITH_DATA = 19;// 从相册选图片的requestcode
    private PullToRefreshListView baseListView;
    /**
     * Page size passed to getComments. It is 0 until the first feed load sets it to 12, and a
     * pull-down sets it to 12 again; a pull-up reuses whatever value it holds.
     */
    private int count = 0;
    private FeedsPage feedsPage = new FeedsPage();
    /**
     * Set from the "showHead" extra only when that extra is present. It picks the label and
     * visibility of the header's right text button.
     */
    private boolean showHead = true;
    private boolean setFeedTopIsOK = false;
    /**
     * From the "NoticeFeeds" extra. It decides whether the feed menu shows "取消置顶" or "置顶", and
     * whether listener calls cancelFeedTop or setFeedTop.
     */
    private boolean isFromNotice = false;
    private HeaderView header;
    private RelativeLayout emptyview;
    private TextView empty_content;
    /**
     * Inflated header layout whose feed_null child is hidden once comments load or a reply is
     * posted. sign_view plays the same role for feeds of type 80.
     */
    private LinearLayout view;
    /**
     * Static so that the static getReplyPop can anchor its popup here; onResume looks it up again.
     */
    private static RelativeLayout feeddetail_base;
    private LinearLayout sign_view;
    /**
     * Static so that listener2 can remove a deleted comment from the list. shownAdapter keeps this
     * instance's adapter so onResume can restore the static copy.
     */
    private static FeedDetailAdapter adapter;
    private ListView commentlist;
    /**
     * Comments shown so far. A first page replaces it, a pull-up page is appended to it, and each
     * posted reply is added to it.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private static Context context;
    /**
     * Feed id taken from the last "remind" broadcast. It is used only to reload the screen and
     * never replaces feedId.
     */
    private String feed_id;
    public static final String FEEDDETAILNEW_TYPE = "feeddetailnew";
    public static final String FEEDDETAIL_CONTENT = "content";
    public static final String FEEDDETAIL_OBJECTID = "objectid";
    public static final String FEEDDETAIL_OBJECTTYPE = "ObjectType";
    public static final String FROMFEEDDETAIL = "fromfeeddetail";
    public static final String REMOVEFROMSETTOP = "removefromsettop";
    /**
     * Read from the "feedtypevalue" extra, default -1. The value 20 makes the feed load request
     * 999 comments and makes getComments use comment type 0 instead of 2.
     */
    private int feedtypevalue = -1;
    /**
     * Feed id from the launching intent. setFeedTop, cancelFeedTop and addRecord use it even after
     * a broadcast has reloaded a different feed.
     */
    private String feedId;
    /**
     * Passed back unchanged in the result intent when the feed is deleted.
     */
    private String feedType_str;
    /**
     * Comment count taken from the loaded feed. It goes up by one for each reply posted and is
     * broadcast so other screens can update their counts.
     */
    private int commentTotal;
    private int commentCount = 0;
    /**
     * Paging cursor for getComments. The empty string asks for the first page; after each page it
     * holds the end id, or "0" once the server reports the end.
     */
    private String startCommentId = "";
    /**
     * False makes the next comment page replace the list, true appends it. Only a pull-up sets it
     * to true.
     */
    private boolean refresh = false;
    /**
     * Static copy of the loaded feed, read by the static deleteFeedComment. shownFeed holds this
     * instance's feed so onResume can restore it.
     */
    private static Feed feed;
    private Feed shownFeed;
    private FeedDetailAdapter shownAdapter;
    private static FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
    /**
     * Comment chosen from the list or through getReplyPop. Together with isClick it decides
     * whether sendComment posts a reply to this comment or a plain comment.
     */
    private static Comment currentSelectedComment;
    private Attachment attachment;
    /**
     * Attachments whose upload has succeeded. Static because the static closeAttachView clears it;
     * getDfsUrls reads it when a reply is sent.
     */
    private static ArrayList<Attachment> atts;
    private static RelativeLayout attach_layout;
    private LinearLayout ll_grid;
    private RelativeLayout rl_progress_gif;
    private RelativeLayout base_bottom;
    private ImageButton imgat_bottom;
    /**
     * Static and public so that the static reply helpers and clearEditContent can reach the reply
     * box of the current screen.
     */
    public static EditText edit_bottom;
    private Button btn_bottom;
    private ArrayList<User> users;
    private User user;
    private FeedTask.GetNewFeedComment newFeedCommentTask;
    private SetCommentTask setCommentTask;
    private FeedTask.GetOneFeedTask oneFeedTask;
    private FeedTopTask.SetFeedTopTask setFeedTopTask;
    private FeedTopTask.CancelFeedTopTask cancelFeedTopTask;
    private FeedTask.DeleteFeedTask deleteFeedTask;
    private ComposerLayout clayout;
    /**
     * True once the user has chosen to reply to a specific comment. Only the reply-to callback in
     * sendComment sets it back to false.
     */
    private static boolean isClick = false;
    private File currentCameraPhotoFile = null;
    private Bitmap currentUploadBitmap = null;
    /**
     * Static popup shared by the feed menu and the comment menu, so closePopupWindow can dismiss
     * whichever one is showing.
     */
    private static SelectPicPopupWindow popupWindow;
    private SelectPicPopupWindow selectPicPopupWindow;
    /**
     * Absolute path the camera writes its photo to. doTakePhoto records it, and the camera branch
     * of onActivityResult decodes it.
     */
    private String mCurrentPhotoPath;
    private String fileName;
    private ImageButton btnShowEmojiImagePop;
    private FragmentTransaction beginTransaction;
    private LinearLayout llEmojiFragment;
    private EmojiView emojiView;
    private PopupWindow emojiImagePopupwindow;
    /**
     * True while the emoji/image popup or emoji panel is open. The next press of the toggle button
     * then closes these and brings back the keyboard.
     */
    protected boolean isNeedCallKeybroad = false;

    /**
     * Reads the intent extras, looks up every view, builds the adapter and starts the feed load;
     * the listeners are attached after that. getMessageFromBundle must come after the view
     * lookups, because it shows rl_progress_gif at once and its callback uses the header, empty
     * view and list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_detail_new);
        context = this;
        Intent intent = getIntent();
        feedId = intent.getStringExtra("feed_id");
        feedType_str = intent.getStringExtra("feedType");
        feedtypevalue = intent.getIntExtra("feedtypevalue", -1);
        isFromNotice = intent.getBooleanExtra("NoticeFeeds", false);
        if (intent.hasExtra("showHead"))
            showHead = intent.getBooleanExtra("showHead", true);

        // 设置左右滑动浮球
        clayout = (ComposerLayout) findViewById(R.id.test);
        // Whether the floating ball is shown comes from the application setting, but the ball is
        // initialised and given listeners in either case.
        if (TitaApplication.getTitaBallSetting())
            clayout.setVisibility(View.VISIBLE);
        else
            clayout.setVisibility(View.GONE);
        clayout.init(true);
        // setListener attaches the menu handlers to clayout, so it has to run after clayout has
        // been found and initialised.
        setListener();

        base_bottom = (RelativeLayout) findViewById(R.id.feed_reply);
        imgat_bottom = (ImageButton) findViewById(R.id.img_at);
        btn_bottom = (Button) findViewById(R.id.btn_send);
        edit_bottom = (EditText) findViewById(R.id.edittext);
        // 多媒体操作
        btnShowEmojiImagePop = (ImageButton) findViewById(R.id.btn_call_emoji_image);
        llEmojiFragment = (LinearLayout) findViewById(R.id.ll_emoji_fragment);

        attach_layout = (RelativeLayout) findViewById(R.id.attach_layout);
        ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
        rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
        header = (HeaderView) findViewById(R.id.feed_detail_header);
        emptyview = (RelativeLayout) findViewById(R.id.emptyview);
        empty_content = (TextView) findViewById(R.id.empty_content);
        view = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.feed_detail_header, null);
        feeddetail_base = (RelativeLayout) findViewById(R.id.feeddetail_base);
        sign_view = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.feed_detail_sign_header, null);
        baseListView = (PullToRefreshListView) findViewById(R.id.feed_detail_commentlist);
        commentlist = baseListView.getRefreshableView();
        commentlist.setDivider(null);
        // The same adapter goes into the static field and into shownAdapter, so onResume can put
        // it back after another instance of this screen has replaced the static one.
        adapter = shownAdapter = new FeedDetailAdapter(this);
        atts = new ArrayList<Attachment>();
        getMessageFromBundle(feedId);

        base_bottom.setVisibility(View.VISIBLE);
        // 输入框点击
        edit_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                closeEmojiView();
                closeEmojiImagePop();
                DeviceUtils.getSoftKeyBoard(edit_bottom);
                btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                isNeedCallKeybroad = false;

            }
        });
        /**
         * 表情多媒体操作
         */
        btnShowEmojiImagePop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When the flag is false, showEmojiSelectPop opens the popup and sets the flag.
                // Otherwise everything is closed and the keyboard comes back.
                if (!isNeedCallKeybroad) {
                    showEmojiSelectPop();
                } else {
                    closeEmojiView();
                    isNeedCallKeybroad = false;
                    closeEmojiImagePop();
                    btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                    DeviceUtils.getSoftKeyBoard(edit_bottom);
                }
            }
        });

        baseListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 刷新重置
                        feedsPage.isEnd = false;
                        feedsPage.start_id = "";
                        // A pull-down clears the cursor, sets the page size to 12 and turns
                        // refresh off, so the page that comes back replaces the whole list.
                        count = 12;
                        refresh = false;
                        startCommentId = "";
                        getComments(count);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A pull-up keeps the current cursor and page size and sets refresh, so
                        // the next page is appended.
                        refresh = true;
                        getComments(count);
                    }
                });

        header.setTitleText("动态详情");
        // With showHead the right text button is labelled "回复" but hidden. Otherwise it reads
        // "添加进展" and opens gotoWriteFeed through the listener set below.
        if (showHead) {
            header.setRightButtonSrc(-1, 0, 0, 0, 0);
            header.setRightButtonText("回复");
            header.setRightButtonVisibility(View.GONE);
        } else {
            header.setRightButtonSrc(-1, 0, 0, 0, 0);
            header.setRightButtonImageBackgroundResource(R.drawable.btn_selector);
            header.setRightButtonText("添加进展");
        }
        edit_bottom.setHint(new SpannableString(TextUtil.setEditTextHintSize("回复")));
        header.setImgLeftBtnOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the keyboard before finishing, so the keyboard does not stay up over
                // the previous screen.
                header.setLeftAlpha();
                DeviceUtils.closeSoftKeyBoard(FeedDetail_New_1.this, edit_bottom);
                finish();
            }
        });

        // The image button is visible only after the feed load found a type 1 feed and the user
        // has role 1 or 2 or is its author. Every branch offers "删除". The pin entry is offered
        // only to roles 1 and 2, labelled by isFromNotice. task3 ends up empty on both branches of
        // the second test.
        header.setImgRightBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String task1 = "";// 删除
                String task2 = "";// 置顶或取消置顶
                String task3 = "";
                int role = TitaApplication.getUserContext().getCurrentUserRole();
                if (role == 1 || role == 2) {
                    if (isFromNotice)
                        task2 = "取消置顶";
                    else
                        task2 = "置顶";
                    task1 = "删除";
                } else {
                    task2 = "";
                    task1 = "删除";
                }
                if (feed.getUser().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()
                        && feed.getFeed_type() == 1) {
                    task1 = "删除";
                } else {
                    task3 = "";
                }
                // The menu is handled by listener: R.id.tasktoplan deletes the feed and
                // R.id.camera pins or unpins it.
                popupWindow = new SelectPicPopupWindow(FeedDetail_New_1.this,
                        task2, "", task1, task3, "", listener);
                popupWindow.showAtLocation((View) findViewById(R.id.feeddetail_base),
                        Gravity.BOTTOM, 0, 0);
            }
        });

        header.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoWriteFeed();
            }
        });

        imgat_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_bottom != null) {
                    DeviceUtils.closeSoftKeyBoard(FeedDetail_New_1.this,
                            edit_bottom);
                }
                // Users with role 3 or 4 go straight to the colleague picker. Everyone else first
                // gets a menu with "@所有同事" and "@同事", handled by listener4.
                if (TitaApplication.getUserContext().getCurrentUserRole() == 4
                        || TitaApplication.getUserContext()
                        .getCurrentUserRole() == 3) {
                    Intent intent = new Intent();
                    intent.setClass(FeedDetail_New_1.this, ChooseStaffActivity.class);
                    startActivityForResult(intent, CHOOSE_STAFF);
                } else {
                    String task1 = "@所有同事";
                    String task2 = "@同事";
                    String task3 = "";
                    selectPicPopupWindow = new SelectPicPopupWindow(FeedDetail_New_1.this,
                            task1, task2, task3, "", "", listener4);

                    selectPicPopupWindow.showAtLocation(feeddetail_base,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        btn_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is rejected here. Otherwise the button is greyed, which
                // also makes it unclickable, before the attachment URLs are joined and the reply
                // is sent.
                if (TextUtils
                        .isEmpty(edit_bottom.getText().toString().trim())) {
                    toast("回复不能为空！");
                } else {
                    setBtnGrey();
                    String attachment_url = getDfsUrls();
                    sendComment(attachment_url);

                }
            }
        });
        // The send button is green and clickable whenever the box holds any text, including
        // spaces, and grey otherwise.
        edit_bottom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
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
        });

        // Listens for "remind" broadcasts on the application's LocalBroadcastManager; onDestroy
        // unregisters the receiver.
        LocalBroadcastManager
                .getInstance(TitaApplication.context)
                .registerReceiver(receiver, new IntentFilter("remind"));

    }

    /**
     * 让图片消息隐藏
     */
    private void closeEmojiImagePop() {
        // Dismisses the popup but keeps the reference; showEmojiSelectPop discards it and builds a
        // new one.
        if (emojiImagePopupwindow != null) {
            if (emojiImagePopupwindow.isShowing()) {
                emojiImagePopupwindow.dismiss();
            }
        }
    }

    /**
     * 弹出拍照选择
     */
    private void showEmojiSelectPop() {
        // Switches the toggle icon to the keyboard image and sets the flag first, so the next
        // press of the toggle closes this popup. The popup shows camera, emoji and gallery
        // entries, and all three share one click handler.
        btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);
        isNeedCallKeybroad = true;
        DeviceUtils.getSoftKeyBoard(edit_bottom);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.custom_reply_emoji_image_pop, null);
        TextView tvReplyPopCamare = (TextView) view
                .findViewById(R.id.tv_reply_pop_camare);
        TextView tvReplyPopEmoji = (TextView) view
                .findViewById(R.id.tv_reply_pop_emoji);
        TextView tvReplyPopImage = (TextView) view
                .findViewById(R.id.tv_reply_pop_image);
        tvReplyPopCamare.setOnClickListener(replyPopClickListener());
        tvReplyPopEmoji.setOnClickListener(replyPopClickListener());
        tvReplyPopImage.setOnClickListener(replyPopClickListener());
        // Any popup that is still showing is dismissed before a new one replaces it, so at most
        // one of them is on screen.
        if (emojiImagePopupwindow != null) {
            if (emojiImagePopupwindow.isShowing()) {
                emojiImagePopupwindow.dismiss();
                emojiImagePopupwindow = null;
            }
        }
        // The popup fills the window but is not focusable, so it does not take input focus from
        // the reply box. Outside touches are allowed.
        emojiImagePopupwindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        emojiImagePopupwindow.setFocusable(false);
        emojiImagePopupwindow.setOutsideTouchable(true);
        // 设置动画
        emojiImagePopupwindow.setAnimationStyle(R.style.AnimBottom);
        // Placed just below the reply bar base_bottom, and sliding in with the AnimBottom style.
        emojiImagePopupwindow.showAsDropDown(base_bottom, 0, 0);
        emojiImagePopupwindow.update();
    }

    /**
     * 点击拍照、表情、图片
     *
     * @return
     */
    private View.OnClickListener replyPopClickListener() {

        // Returns a new handler on each call, switching on the id of the view that was tapped.
        return new View.OnClickListener() {
            @Override
            public void onClick(View imagev) {
                switch (imagev.getId()) {
                    case R.id.tv_reply_pop_camare:
                        // Without an SD card the camera is not started and only a toast appears.
                        if (DeviceUtils.hasSdCard()) {
                            doTakePhoto();
                            DeviceUtils.closeSoftKeyBoard(getContext(),
                                    FeedDetail_New_1.edit_bottom);
                            closeEmojiImagePop();
                        } else {
                            Toast.makeText(getContext(), "没有检测到您的SD卡", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.tv_reply_pop_image:
                        doPickPhotoFromGallery();
                        DeviceUtils.closeSoftKeyBoard(getContext(),
                                FeedDetail_New_1.edit_bottom);
                        closeEmojiImagePop();
                        break;
                    case R.id.tv_reply_pop_emoji:
                        DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
                        isNeedCallKeybroad = true;
                        // The keyboard is closed first. The EmojiView fragment is added 100 ms
                        // later into llEmojiFragment and bound to the reply box, so picked emoji
                        // go into it. Each tap adds a new EmojiView.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                llEmojiFragment.setVisibility(View.VISIBLE);
                                beginTransaction = getSupportFragmentManager().beginTransaction();
                                emojiView = new EmojiView();
                                emojiView.setEtEmojiContent(edit_bottom);
                                beginTransaction.add(llEmojiFragment.getId(),
                                        emojiView);
                                beginTransaction.commit();
                                btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);
                            }
                        }, 100);
                        break;
                }
                // The popup is closed after every branch, including the no-SD-card case.
                closeEmojiImagePop();
            }
        };
    }

    /**
     * 关闭表情的布局
     */
    private void closeEmojiView() {
        // The fragment is removed only while it is added, resumed or visible; the container is
        // then hidden and the icon reset. isNeedCallKeybroad is left for the caller to reset.
        if (emojiView != null
                && (emojiView.isAdded() || emojiView.isResumed() || emojiView
                .isVisible())) {
            beginTransaction = getSupportFragmentManager()
                    .beginTransaction();
            beginTransaction.remove(emojiView);
            beginTransaction.commit();
            llEmojiFragment.setVisibility(View.GONE);
            btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the emoji panel is showing, Back removes it, closes the popup and returns true, so
        // the screen stays open. When the panel has never been created, the focused view's
        // keyboard is hidden and the default Back handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiView != null) {
                if (emojiView.isAdded() || emojiView.isResumed()
                        || emojiView.isVisible()) {
                    beginTransaction = getSupportFragmentManager()
                            .beginTransaction();
                    beginTransaction.remove(emojiView);
                    beginTransaction.commit();
                    llEmojiFragment.setVisibility(View.GONE);
                    btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                    closeEmojiImagePop();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
                return super.onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with a feedId extra and a "type" of "4" reload the screen. The
            // reload goes through getMessageFromBundle, which replaces the feed and its comments
            // but leaves feedId as it was.
            if (intent.hasExtra("feedId") && intent.hasExtra("type")
                    && intent.getStringExtra("type").equals("4")) {
                feed_id = intent.getStringExtra("feedId");
                getMessageFromBundle(feed_id);
            }

        }
    };

    // 关闭@同事选择框
    private void closeSelectPopupWindow() {
        if (selectPicPopupWindow != null && selectPicPopupWindow.isShowing()) {
            selectPicPopupWindow.dismiss();
            selectPicPopupWindow = null;
        }
    }

    // 回复@同事
    private OnClickListener listener4 = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera:
                    StringBuffer buffer = new StringBuffer(edit_bottom
                            .getText().toString().trim());
                    buffer.append("@[所有同事:all_members]");
                    String aString = buffer.toString();
                    edit_bottom.setText(aString);
                    edit_bottom.setSelection(aString.length());
                    break;
                case R.id.pick:
                    Intent intent = new Intent();
                    intent.setClass(FeedDetail_New_1.this, ChooseStaffActivity.class);
                    startActivityForResult(intent, CHOOSE_STAFF);
                    break;
            }
            closeSelectPopupWindow();
        }
    };

    /**
     * Background, text colour and clickability change together, so a grey button never sends.
     */
    private void setBtnGreen() {
        btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
        btn_bottom.setTextColor(Color.parseColor("#ffffff"));
        btn_bottom.setClickable(true);
    }

    private void setBtnGrey() {
        btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn);
        btn_bottom.setTextColor(Color.parseColor("#969696"));
        btn_bottom.setClickable(false);
    }

    /**
     * A null id does nothing at all: no spinner and no request. This is the case when the
     * launching intent has no "feed_id" extra.
     */
    private void getMessageFromBundle(String feedId) {
        if (feedId != null) {
            // 获取动态信息
            if (feedtypevalue == 20)
                commentCount = 999;
            else
                commentCount = 0;
            rl_progress_gif.setVisibility(View.VISIBLE);
            oneFeedTask = new FeedTask.GetOneFeedTask(feedtypevalue,
                    feedId, this, commentCount,
                    new FeedTask.OnGetOneFeedListener() {

                        @Override
                        public void onGetOneFeed(Feed resultFeed) {
                            rl_progress_gif.setVisibility(View.GONE);
                            // A null feed, or one with an empty id, shows the empty view with the
                            // feedhascancel text and leaves only the left header button.
                            if (resultFeed == null
                                    || TextUtils.isEmpty(resultFeed.getFeed_id())) {
                                header.setHeaderType(HeaderView.ONLYSHOWLEFT);
                                empty_content.setText(getResources().getString(
                                        R.string.feedhascancel));
                                emptyview.setVisibility(View.VISIBLE);
                                header.setRightButtonVisibility(View.GONE);
                            } else {
                                emptyview.setVisibility(View.GONE);
                                // The right menu button appears only for a type 1 feed when the
                                // user has role 1 or 2 or wrote the feed; every other case keeps
                                // only the left button.
                                if (resultFeed.getFeed_type() == 1) {
                                    int role = TitaApplication
                                            .getUserContext()
                                            .getCurrentUserRole();
                                    if (role == 1
                                            || role == 2
                                            || resultFeed
                                            .getUser()
                                            .getUser_id() == TitaApplication
                                            .getUserContext()
                                            .getCurrentUserId()) {
                                        header.setImgRightBtnRes(R.drawable.f_planinfo_head_right_btn);
                                        header.setHeaderType(HeaderView.SHOWLEFTRIGHT);
                                    } else {
                                        header.setHeaderType(HeaderView.ONLYSHOWLEFT);
                                    }
                                } else {
                                    header.setHeaderType(HeaderView.ONLYSHOWLEFT);
                                }
                                // setFeed must come before initBaseData, which reads the static
                                // feed.
                                setFeed(resultFeed);
                                commentTotal = resultFeed.getComment_total();
                                commentlist.setAdapter(adapter);
                                adapter.refreshFreed(resultFeed);
                                if (feed.getFeed_type() == 20)
                                    header.setTitleText("动态详情");
                                initBaseData();
                                initListView();
                                // The first page asks for 12 comments with refresh off, so the
                                // list is replaced rather than appended.
                                count = 12;// 第一次传12条
                                refresh = false;
                                getComments(count);
                            }
                        }
                    });
            oneFeedTask.execute();
        }
    }

    private void initListView() {
        // Taps on position 1, and on rows whose view type is not 6, are ignored. The comment is
        // read from the adapter at position - 1.
        commentlist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if (edit_bottom != null) {
                    DeviceUtils.closeSoftKeyBoard(FeedDetail_New_1.this,
                            edit_bottom);
                }
                if (1 != position
                        && parent.getAdapter().getItemViewType(position) == 6) {

                    String task1 = "";
                    String task2 = "";
                    String task3 = "";
                    String task4 = "";
                    String task5 = "";
                    currentSelectedComment = (Comment) parent.getAdapter()
                            .getItem(position - 1);
                    // Three cases. Your own comment gets a menu with "回复自己" and "删除回复". For users
                    // without role 1 or 2 the tap switches straight to reply mode, with the hint
                    // "回复@" plus the author's name. Roles 1 and 2 get "回复" and "删除回复" on anyone's
                    // comment.
                    if (TitaApplication.getUserContext().getCurrentUserId() != null
                            && (TitaApplication.getUserContext()
                            .getCurrentUserId() == currentSelectedComment
                            .getUser().getUser_id())) {
                        task2 = "回复自己";
                        task1 = "删除回复";
                        popupWindow = new SelectPicPopupWindow(
                                FeedDetail_New_1.this, task2, task1, task3, task4,
                                task5, listener2);
                        popupWindow.showAtLocation(feeddetail_base,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (TitaApplication.getUserContext()
                            .getCurrentUserRole() != 1
                            && TitaApplication.getUserContext()
                            .getCurrentUserRole() != 2) {
                        isClick = true;
                        edit_bottom
                                .setHint(new SpannableString(TextUtil
                                        .setEditTextHintSize("回复@"
                                                + currentSelectedComment
                                                .getUser()
                                                .getName())));
                        edit_bottom.setHintTextColor(Color
                                .parseColor("#ffdcdcdc"));
                        DeviceUtils.getSoftKeyBoard(edit_bottom);
                    } else {
                        task2 = "回复";
                        task1 = "删除回复";
                        popupWindow = new SelectPicPopupWindow(context, task2,
                                task1, task3, task4, task5, listener2);
                        popupWindow.showAtLocation(feeddetail_base,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * Static form of the list-tap logic, for callers that hold a Comment. It relies on the static
     * context, edit_bottom and feeddetail_base, which onCreate and onResume set.
     */
    public static void getReplyPop(Comment comment) {
        if (edit_bottom != null) {
            DeviceUtils.closeSoftKeyBoard(context, edit_bottom);
        }
        String task1 = "";
        String task2 = "";
        String task3 = "";
        String task4 = "";
        String task5 = "";
        currentSelectedComment = comment;
        if (TitaApplication.getUserContext().getCurrentUserId() != null
                && (TitaApplication.getUserContext().getCurrentUserId() == currentSelectedComment
                .getUser().getUser_id())) {
            task2 = "回复自己";
            task1 = "删除回复";
            popupWindow = new SelectPicPopupWindow(context, task2, task1, task3,
                    task4, task5, listener2);
            popupWindow.showAtLocation(feeddetail_base, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (TitaApplication.getUserContext().getCurrentUserRole() != 1
                && TitaApplication.getUserContext().getCurrentUserRole() != 2) {
            isClick = true;
            edit_bottom.setHint(new SpannableString(TextUtil
                    .setEditTextHintSize("回复@"
                            + currentSelectedComment.getUser().getName())));
            edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
            DeviceUtils.getSoftKeyBoard(edit_bottom);
        } else {
            task2 = "回复";
            task1 = "删除回复";
            popupWindow = new SelectPicPopupWindow(context, task2, task1, task3,
                    task4, task5, listener2);
            popupWindow.showAtLocation(feeddetail_base, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Static menu handler. R.id.pick closes the menu, starts the server delete and removes the
     * comment from the adapter at once, without waiting for the result. Both branches of
     * R.id.camera enter reply mode in the same way: isClick set, a "回复@" name hint and the
     * keyboard.
     */
    private static OnClickListener listener2 = new OnClickListener() {
        @Override
        public void onClick(View picv) {
            switch (picv.getId()) {
                case R.id.pick:
                    closePopupWindow();
                    deleteFeedComment();
                    adapter.deleteComment(currentSelectedComment.getCommentid());
                    break;
                case R.id.camera:
                    if (TitaApplication.getUserContext().getCurrentUserId() == currentSelectedComment
                            .getUser().getUser_id()) {
                        isClick = true;
                        closePopupWindow();
                        edit_bottom.setHint(new SpannableString(TextUtil
                                .setEditTextHintSize("回复@"
                                        + currentSelectedComment.getUser()
                                        .getName())));
                        edit_bottom.setHintTextColor(Color
                                .parseColor("#ffdcdcdc"));
                        DeviceUtils.getSoftKeyBoard(edit_bottom);
                    } else {
                        isClick = true;
                        closePopupWindow();
                        edit_bottom.setHint(new SpannableString(TextUtil
                                .setEditTextHintSize("回复@"
                                        + currentSelectedComment.getUser()
                                        .getName())));
                        edit_bottom.setHintTextColor(Color
                                .parseColor("#ffdcdcdc"));
                        DeviceUtils.getSoftKeyBoard(edit_bottom);
                    }
                    break;
            }

        }
    };

    /**
     * user falls back to an empty User when the feed has no author, so gotoWriteFeed can read an
     * email without a null check. Only the first attachment is kept.
     */
    private void initBaseData() {
        user = new User();

        if (feed.user != null) {
            user = feed.user;
        }

        if (feed.attachment != null && feed.attachment.length > 0) {
            attachment = feed.attachment[0];
            resetAttachmentFilename();
        }
    }

    /**
     * Keeps the text after the last backslash, so "C:\docs\a.pdf" becomes "a.pdf". A name without
     * a backslash gives lastIndexOf -1, hence substring(0), and stays whole.
     */
    private void resetAttachmentFilename() {
        attachment.setFile_name(attachment.getFile_name().substring(
                attachment.getFile_name().lastIndexOf("\\") + 1));
    }

    private void sendComment(String attachurl) {
        // Emoji are stripped before sending, so text made only of emoji counts as empty and gets
        // the toast.
        String msg = EmojiFilter.filterEmoji(edit_bottom.getText().toString());

        if (TextUtils.isEmpty(msg)) {
            toast("请输入评论内容!");
            edit_bottom.setText("");
            edit_bottom.setHint("");
            if (edit_bottom != null)
                DeviceUtils.closeSoftKeyBoard(FeedDetail_New_1.this, edit_bottom);
        } else {
            // The box is cleared before the request because the text has already been copied into
            // msg.
            edit_bottom.setText("");
            edit_bottom.setHint("");
            if (edit_bottom != null)
                DeviceUtils.closeSoftKeyBoard(FeedDetail_New_1.this, edit_bottom);
            // post_source and feed_type are always 1 for replies sent from here.
            int post_source = 1;
            int feed_type = 1;
            String attachment_url = attachurl;
            // Reply-to mode sends the chosen comment's id as the parent. Otherwise an empty parent
            // id posts a plain comment on the feed.
            if (currentSelectedComment != null && isClick == true) {
                setCommentTask = new SetCommentTask(TitaApplication
                        .getUserContext().getCurrentTenantId(),
                        TitaApplication.getUserContext().getCurrentUserId()
                                .toString(), feed.feed_id,
                        currentSelectedComment.getCommentid(), msg,
                        attachment_url, feed_type, post_source,
                        new SetCommentTask.OnSetCommentListener() {

                            @Override
                            public void onsetComment(Comment result) {
                                // Clears both the selection and isClick, so the next send is a
                                // plain comment again.
                                currentSelectedComment = null;
                                isClick = false;
                                // On success the "no comments" marker is hidden, the reply is
                                // appended and the total is broadcast with REFRESHCOMMENTNUM
                                // together with the feed id. Attachments and thumbnails are
                                // cleared whether or not the post succeeded.
                                if (result != null) {
                                    if (feed.getFeed_type() != 80) {
                                        view.findViewById(R.id.feed_null).setVisibility(
                                                View.GONE);
                                    } else if (feed.getFeed_type() == 80) {
                                        sign_view.findViewById(R.id.feed_null)
                                                .setVisibility(View.GONE);
                                    }
                                    comments.add(result);
                                    adapter.setData(comments);
                                    commentTotal += 1;
                                    feed.setComment_total(commentTotal);
                                    Intent intent = new Intent(
                                            UserFeedFragment.REFRESHCOMMENTNUM);
                                    intent.putExtra("commentTotal", commentTotal);
                                    intent.putExtra("feedid", feed.getFeed_id());
                                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);

                                }
                                if (atts != null && atts.size() > 0) {
                                    atts.clear();
                                    atts = new ArrayList<Attachment>();

                                }
                                if (ll_grid != null && ll_grid.getChildCount() > 0) {
                                    ll_grid.removeAllViews();

                                }
                            }
                        });
                // closeAttachView runs right after the request starts, so the attachment bar is
                // hidden before any response arrives.
                setCommentTask.execute();
                closeAttachView();
            } else {
                setCommentTask = new SetCommentTask(TitaApplication
                        .getUserContext().getCurrentTenantId(),
                        TitaApplication.getUserContext().getCurrentUserId()
                                .toString(), feed.feed_id, "", msg,
                        attachment_url, feed_type, post_source,
                        new SetCommentTask.OnSetCommentListener() {

                            @Override
                            public void onsetComment(Comment result) {
                                // This branch clears only the selection; isClick is already false
                                // here.
                                currentSelectedComment = null;
                                if (result != null) {
                                    if (feed.getFeed_type() != 80) {
                                        view.findViewById(R.id.feed_null).setVisibility(
                                                View.GONE);
                                    } else if (feed.getFeed_type() == 80) {
                                        sign_view.findViewById(R.id.feed_null)
                                                .setVisibility(View.GONE);
                                    }
                                    comments.add(result);
                                    adapter.setData(comments);
                                    commentTotal += 1;
                                    feed.setComment_total(commentTotal);
                                    Intent intent = new Intent(
                                            UserFeedFragment.REFRESHCOMMENTNUM);
                                    intent.putExtra("commentTotal", commentTotal);
                                    intent.putExtra("feedid", feed.getFeed_id());
                                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);

                                }
                                if (atts != null && atts.size() > 0) {
                                    atts.clear();
                                    atts = new ArrayList<Attachment>();

                                }
                                if (ll_grid != null && ll_grid.getChildCount() > 0) {
                                    ll_grid.removeAllViews();

                                }
                            }
                        });
                setCommentTask.execute();
                // Only the plain-comment path also closes the emoji panel and the emoji/image
                // popup.
                closeAttachView();
                /**
                 * 相关布局关闭
                 */
                closeEmojiView();
                closeEmojiImagePop();
            }
        }
    }

    /**
     * Hides the attachment bar and strips the leading five-character label "分享了文件" that
     * setEditContent inserts. "分享了文件hello" becomes "hello"; text that merely contains the label
     * elsewhere stays unchanged.
     */
    public static void closeAttachView() {
        if (attach_layout != null) {
            attach_layout.setVisibility(View.GONE);
            if (edit_bottom.getText().toString().contains("分享了文件")) {
                String shareFileLable = edit_bottom.getText().toString()
                        .substring(0, 5);
                String need2sendText = edit_bottom.getText().toString();
                if ("分享了文件".equals(shareFileLable)) {
                    edit_bottom.setText(need2sendText.substring(
                            shareFileLable.length(), need2sendText.length()));
                }
            }
        }
        // The uploaded list is emptied and replaced, so a later reply sends no attachment URLs.
        if (atts != null && atts.size() > 0) {
            atts.clear();
            atts = new ArrayList<Attachment>();
        }
    }

    /**
     * @see 拍照获取图片
     */
    private void doTakePhoto() {
        // The photo goes to a generated file name under DCIM/Camera/, passed to the camera as
        // EXTRA_OUTPUT. Its path is saved because the camera result carries no data to read it
        // from.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File filepath = new FileUtils().creatSDDir("DCIM/Camera/");
            fileName = BaseUtils.getPhotoFileName();
            currentCameraPhotoFile = new File(filepath, fileName);
            Uri imgUri = Uri.fromFile(currentCameraPhotoFile);
            mCurrentPhotoPath = currentCameraPhotoFile.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(takePictureIntent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            toast("拍照初使化错误");
        }
    }

    /**
     * @see 从相册获取图片
     */
    private void doPickPhotoFromGallery() {
        try {
            Intent intent = ImageUtils.getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            toast("调用拍照设备出现错误");
        }
    }

    /**
     * Toggles the soft keyboard rather than forcing it up, so calling it while the keyboard is
     * open hides it.
     */
    private void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Delete starts the request, then shows "删除成功!" and finishes with RESULT_OK and the feedType
     * extra, all without waiting for the server. R.id.camera pins or unpins depending on
     * isFromNotice.
     */
    private OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tasktoplan:
                    deleteFeed();
                    toast("删除成功!");
                    Intent intent = new Intent();
                    intent.putExtra("feedType", feedType_str);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.camera:
                    if (isFromNotice) {
                        cancelFeedTop();
                    } else {
                        setFeedTop();
                    }
                    break;
            }
            closePopupWindow();
        }
    };

    private static void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Filling the empty box with the placeholder label fires the TextWatcher, which turns the
     * button green; onStart then greys it again until the upload succeeds.
     */
    private void showAttachView() {
        if (attach_layout != null) {
            attach_layout.setVisibility(View.VISIBLE);
            setEditContent();
        }
    }

    private void deleteFeed() {
        String tenantId = TitaApplication.getUserContext().getCurrentTenantId();
        String userId = TitaApplication.getUserContext().currentUserId
                .toString();
        int feedType = feed.getFeed_type();
        // Uses feed.feed_id, so a feed reloaded through the "remind" broadcast is the one deleted.
        deleteFeedTask = new FeedTask.DeleteFeedTask(tenantId, userId, feed.feed_id,
                feedType);
        deleteFeedTask.execute();
    }

    /**
     * Keeps the static and the instance copy in step; onResume copies shownFeed back into the
     * static field.
     */
    private void setFeed(Feed mFeed) {
        feed = mFeed;
        shownFeed = mFeed;
    }

    /**
     * Only RESULT_OK results are handled. CHOOSE_STAFF gets either a list of users or a single
     * user from a search, depending on SEARCHCHOOSELIST. Each user is appended to the trimmed text
     * as "@[name:email]", so picking A and B gives "@[A:ea]@[B:eb]". EmojiHelpper then re-renders
     * the text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_STAFF:
                    boolean isfromsearchList = data
                            .getBooleanExtra(
                                    ChooseStaffActivity.SEARCHCHOOSELIST,
                                    false);
                    if (!isfromsearchList) {
                        users = new ArrayList<User>();
                        users = (ArrayList<User>) data.getSerializableExtra("user");
                        for (int i = 0; i < users.size(); i++) {
                            StringBuffer buffer = new StringBuffer(
                                    edit_bottom.getText().toString().trim());
                            buffer.append("@[" + users.get(i).getName() + ":"
                                    + users.get(i).getEmail() + "]");
                            String aString = buffer.toString();
                            edit_bottom.setText(aString);
                            edit_bottom.setSelection(aString.length());
                        }
                    } else {
                        User currentSelectUser = (User) data
                                .getSerializableExtra("user");
                        StringBuffer buffer = new StringBuffer(edit_bottom
                                .getText().toString().trim());
                        buffer.append("@[" + currentSelectUser.getName() + ":"
                                + currentSelectUser.getEmail() + "]");
                        String aString = buffer.toString();
                        edit_bottom.setText(aString);
                        edit_bottom.setSelection(aString.length());
                    }
                    EmojiHelpper.showEmoji2EditText(FeedDetail_New_1.this, edit_bottom);
                    break;
                case CAMERA_WITH_DATA:// 启动相机拍照
                    // The photo is decoded to fit within 480 by 480 before it is shown and
                    // uploaded. The emoji/image popup reopens 50 ms later.
                    currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(
                            mCurrentPhotoPath, 480, 480);
                    AttachmentUtils.showAttachView(FeedDetail_New_1.this,
                            ll_grid, currentUploadBitmap, fileName,
                            uploadAttachmentListener());
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showEmojiSelectPop();
                        }
                    }, 50);

                    break;
                case PHOTO_PICKED_WITH_DATA:// 如果是直接从相册获取
                    // Same path as the camera, but the file comes from the picked Uri and the name
                    // from ImageUtils.
                    String name = ImageUtils.getAttachSingal();
                    currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(
                            BitmapUtil.getImageAbsolutePathByUri(this, data
                                            .getData()), 480, 480);
                    AttachmentUtils.showAttachView(FeedDetail_New_1.this,
                            ll_grid, currentUploadBitmap, name,
                            uploadAttachmentListener());
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showEmojiSelectPop();
                        }
                    }, 50);
                    break;
            }
        }
    }

    /**
     * One listener per image. uploaded remembers that image's attachment, so removing the
     * thumbnail removes only its entry from atts; a failed upload leaves it null and nothing is
     * removed.
     */
    private AttachmentUtils.OnAttachmentUploadListener uploadAttachmentListener() {
        return new AttachmentUtils.OnAttachmentUploadListener() {
            private Attachment uploaded;

            // A null result adds nothing and leaves the button grey.
            @Override
            public void onSuccess(UploadFileResult uploadFileResult) {
                if (uploadFileResult != null) {
                    setBtnGreen();
                    Attachment attachment = new Attachment();
                    attachment.setClient_url(uploadFileResult.getClientUrl());
                    attachment.setDfs_url(uploadFileResult.getDfsUrl());
                    attachment.setDownload_url(uploadFileResult.getDownloadUrl());
                    atts.add(attachment);
                    uploaded = attachment;
                }
            }

            @Override
            public void onStart() {
                showAttachView();
                setBtnGrey();

            }

            @Override
            public void onRemove(View btnDel, LinearLayout layout) {
                String imgName = (String) btnDel.getTag();
                atts.remove(uploaded);
                // Removes every child tagged with the image name. i-- keeps the index on the child
                // that slid into the removed slot. When the grid is empty, the attachment bar
                // closes.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (imgName.equals(layout.getChildAt(i).getTag())) {
                        layout.removeViewAt(i--);
                    }
                }
                if (layout.getChildCount() < 1) {
                    closeAttachView();
                }
            }
        };
    }

    /**
     * Only an empty or whitespace box gets the label; text the user has typed is kept.
     */
    private void setEditContent() {
        String str = edit_bottom.getText().toString().trim();
        if (str == null || str.length() <= 0) {
            edit_bottom.setText("分享了文件");
        }
    }

    public static void clearEditContent() {
        if (edit_bottom != null) {
            edit_bottom.setText("");
        }
    }

    /**
     * Joins the dfs URLs of the uploaded attachments with commas, skipping empty values and the
     * literal "null". For "u1", "null", "u2" it returns "u1,u2"; with no attachments it returns
     * "".
     */
    private String getDfsUrls() {
        StringBuffer buffer = new StringBuffer();
        String dfsUrls = "";
        if (atts != null && atts.size() > 0) {
            for (int i = 0; i < atts.size(); i++) {
                if (!TextUtils.isEmpty(atts.get(i).getDfs_url())
                        && !atts.get(i).getDfs_url().equals("null")) {
                    if (buffer.length() > 0)
                        buffer.append(",");
                    buffer.append(atts.get(i).getDfs_url());
                }
            }
            dfsUrls = buffer.toString();
        }
        return dfsUrls;
    }

    /**
     * Uses the static selection and feed, so it has to run before anything clears
     * currentSelectedComment.
     */
    private static void deleteFeedComment() {
        String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
        String userid = TitaApplication.getUserContext().getCurrentUserId()
                .toString();
        deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid,
                userid, currentSelectedComment.getCommentid(), feed.getFeed_id());
        deleteFeedCommentTask.execute();
    }

    /**
     * The reply-to name comes from the feed's author, while the email comes from user, which
     * initBaseData set to that author or to an empty User. Opening the editor also saves a history
     * record.
     */
    private void gotoWriteFeed() {
        Bundle b = new Bundle();
        FeedMark feedMark = new FeedMark();
        feedMark.setFeed_id(feed.feed_id);
        feedMark.setReplyToUsername(feed.getUser().getName());
        feedMark.setReplyToEmail(user.getEmail());
        feedMark.is_private = false;
        feedMark.setFeed(feed);
        feedMark.feedType = FeedType.CommentFeed;

        b.putSerializable("feedMark", feedMark);
        Intent intent = new Intent(this, WriteFeed.class);
        intent.putExtra("data", b);
        startActivity(intent);
        addRecord();
    }

    /**
     * Ball buttons 100 to 103 open MenuActivity with MENU 0 to 3 and close this screen. Button 104
     * saves a history record for type 1 feeds only and shows a toast otherwise.
     */
    private void setListener() {
        View.OnClickListener clickit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedDetail_New_1.this,
                        MenuActivity.class);
                if (v.getId() == 100) {
                    clayout.closePOP();
                    intent.putExtra(MenuActivity.MENU, 0);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                } else if (v.getId() == 101) {
                    clayout.closePOP();
                    intent.putExtra(MenuActivity.MENU, 1);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                } else if (v.getId() == 102) {
                    clayout.closePOP();
                    intent.putExtra(MenuActivity.MENU, 2);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                } else if (v.getId() == 103) {
                    clayout.closePOP();
                    intent.putExtra(MenuActivity.MENU, 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                    finish();
                } else if (v.getId() == 104) {
                    if (feed.getFeed_type() == 1) {
                        Toast.makeText(FeedDetail_New_1.this, "添加记录", Toast.LENGTH_SHORT).show();
                        addRecord();
                    } else
                        Toast.makeText(FeedDetail_New_1.this, "亲,只能收藏分享哦", Toast.LENGTH_SHORT)
                                .show();
                }
            }
        };
        clayout.setButtonsOnClickListener(clickit);
    }

    private void getComments(int countnum) {
        // Before any feed has loaded, a pull only stops the refresh animation.
        if (shownFeed == null) {
            baseListView.onRefreshComplete();
            return;
        }
        int commentType;
        // The comment type is 0 for a feedtypevalue of 20 and 2 otherwise.
        if (feedtypevalue == 20)
            commentType = 0;
        else
            commentType = 2;
        newFeedCommentTask = new FeedTask.GetNewFeedComment(TitaApplication
                .getUserContext().getCurrentTenantId(), TitaApplication
                .getUserContext().getCurrentUserId().toString(), feed.feed_id,
                startCommentId, countnum, commentType,
                new FeedTask.OnGetNewFeedCommentListener() {

                    @Override
                    public void onGetNewFeedComment(Comments comments_result) {
                        // A non-empty page hides the placeholders and moves the cursor: the end id
                        // while more remain, "0" once the server reports the end.
                        if (comments_result.getEntites() != null
                                && comments_result.getEntites().length > 0) {
                            ArrayList<Comment> listComments = new ArrayList<Comment>();
                            listComments = new ArrayList<Comment>(Arrays
                                    .asList(comments_result.getEntites()));
                            if (listComments != null && listComments.size() > 0) {
                                view.findViewById(R.id.feed_null).setVisibility(
                                        View.GONE);
                                emptyview.setVisibility(View.GONE);
                                if (!comments_result.getIsEnd())
                                    startCommentId = comments_result.getEndId();
                                else
                                    startCommentId = "0";
                            }
                            // Holds every comment loaded so far; a first page starts it again. A
                            // comment posted later is added to this list before it is handed
                            // back to the adapter.
                            if (!refresh)
                                comments = new ArrayList<Comment>();
                            comments.addAll(listComments);
                            adapter.refresh(comments);

                        } else {
                            // An empty page leaves the list alone, and only a pull-up tells the
                            // user there is nothing more.
                            if (refresh)
                                toast("没有更多内容呢~");
                        }
                        // Called on every result, so the pull-to-refresh animation always stops.
                        baseListView.onRefreshComplete();

                    }
                });
        newFeedCommentTask.execute(null, null);
    }

    /**
     * Saves a history record only for a feed with a non-empty id and a current user id above 0.
     * The time uses a 24-hour clock, so 14:30 is stored as "14:30".
     */
    @SuppressLint("SimpleDateFormat")
    private boolean addRecord() {
        boolean b = false;
        Date date = new Date();
        // HH is the 24-hour hour field, used for the record's creation time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        RecordModel record = new RecordModel();
        if (feed != null) {
            if (feed.feed_id != null && !feed.feed_id.equals("")) {
                // The record type is Constants.type[9] and the block is 4 for every feed record
                // made here.
                record.setType(Constants.type[9]);
                // The record uses feedId from the intent.
                record.setObjectId(feedId);// 设置动态id
                record.setParentId("");
                record.setParentType(0);
                record.setTitle(feed.getUser().getName() + "的动态");// 设置动态名称
                record.setDesc(feed.getContent());// 设置动态内容
                record.setAvatar(feed.getUser().getAvatars().getMedium());
                record.setCreateTime(format.format(date));
                record.setReserve("");
                record.setBlock(4);
                record.setUserId(TitaApplication.getUserContext().currentUserId);
            }
        }
        // The record is published only when its user id is above 0. It is handed to
        // TitaApplication and announced with a FeedActivity.RECORD broadcast.
        if (record != null && record.getUserId() > 0) {
            TitaApplication.currentRecordModel = record;
            TitaApplication.addRecord();
            Intent intent = new Intent(FeedActivity.RECORD);
            LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
            b = true;
        }
        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static fields hold the screen created last; a screen shown again takes them back.
        context = this;
        adapter = shownAdapter;
        // The static views are looked up again so the static helpers act on this screen's widgets.
        edit_bottom = (EditText) findViewById(R.id.edittext);
        attach_layout = (RelativeLayout) findViewById(R.id.attach_layout);
        feeddetail_base = (RelativeLayout) findViewById(R.id.feeddetail_base);
        if (shownFeed != null)
            feed = shownFeed;
    }

    /**
     * Unregisters the "remind" receiver and cancels the feed-load and pin tasks if they are still
     * running; the comment, send and delete tasks are left alone. The decoded photo bitmap is
     * recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
        if (oneFeedTask != null && oneFeedTask.getStatus() == AsyncTask.Status.RUNNING) {
            oneFeedTask.cancel(true);
            oneFeedTask = null;
        }
        if (setFeedTopTask != null
                && setFeedTopTask.getStatus() == AsyncTask.Status.RUNNING) {
            setFeedTopTask.cancel(true);
            setFeedTopTask = null;
        }
        if (cancelFeedTopTask != null
                && cancelFeedTopTask.getStatus() == AsyncTask.Status.RUNNING) {
            cancelFeedTopTask.cancel(true);
            cancelFeedTopTask = null;
        }
        currentCameraPhotoFile = null;
        if (currentUploadBitmap != null && !currentUploadBitmap.isRecycled()) {
            currentUploadBitmap.recycle();
        }
        System.gc();
    }

    /**
     * Pins the feed named by the intent's feedId. When the server refuses and returns messages, a
     * dialog with the set_top_nomore text is shown whatever the messages say. Without messages a
     * "置顶失败！" toast is shown, and a null response does nothing.
     */
    private void setFeedTop() {
        String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
        int userId = TitaApplication.getUserContext().getCurrentUserId();
        setFeedTopTask = new FeedTopTask.SetFeedTopTask(tenantID, userId,
                feedId, new FeedTopTask.OnsetFeedTopListener() {

            @Override
            public void onSetFeedTop(JSONObject object) {
                if (object != null) {
                    setFeedTopIsOK = object.optBoolean("operation_result");
                    if (setFeedTopIsOK) {
                        toast("置顶成功！");
                    } else {
                        ArrayList<String> arrayList = new ArrayList<String>();
                        JSONArray array = object.optJSONArray("messages");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    arrayList.add(array.getString(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (arrayList != null && arrayList.size() > 0) {
                            DialogMag.buildOKButtonDialog(
                                    FeedDetail_New_1.this,
                                    "",
                                    getResources().getString(
                                            R.string.set_top_nomore));
                        } else {
                            toast("置顶失败！");
                        }
                    }
                }
            }
        });
        setFeedTopTask.execute();
    }

    /**
     * After a successful unpin, broadcasts REMOVEFROMSETTOP with the intent's feed id so other
     * screens can drop the feed from their pinned list.
     */
    private void cancelFeedTop() {
        String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
        int userId = TitaApplication.getUserContext().getCurrentUserId();
        cancelFeedTopTask = new FeedTopTask.CancelFeedTopTask(tenantID, userId,
                feedId, new FeedTopTask.OnCancelFeedTopListener() {

            @Override
            public void onCancelFeedTop(JSONObject object) {
                if (object != null) {
                    if (object.optBoolean("operation_result")) {
                        toast("取消置顶成功！");
                        Intent intent = new Intent(REMOVEFROMSETTOP);
                        intent.putExtra("feed_id", feedId);
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                    } else {
                        toast("取消置顶失败！");
                    }
                }

            }
        });
        cancelFeedTopTask.execute();
    }

}

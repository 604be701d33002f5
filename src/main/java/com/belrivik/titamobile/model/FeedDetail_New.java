/*
 * Shows one feed item in full with its comments, and lets the user reply, attach pictures, mention
 * colleagues and act on the feed itself. onCreate starts getMessageFromBundle, which fetches the
 * feed in the background; on success it builds a header for the feed's type through setHead,
 * attaches the comment adapter and asks getComments for a first page of 12. Pull-down reloads from
 * the start, and pull-up appends the next page keyed by startCommentId. sendComment posts either a
 * top-level comment or a reply to currentSelectedComment and appends the returned comment locally;
 * pictures are uploaded one by one into the grid adapter, whose DFS urls go out with the next
 * comment. The reply input and attachment bar live in static fields so static helpers can clear
 * them; onResume rebinds them and onDestroy releases them only while they still belong to this
 * screen.
 */
package com.belrivik.titamobile.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Comments;
import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.Enum.ImageType;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.FeedSignMoreModel;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.FeedTopTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.SignTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.adapter.AttackGridAdapter;
import com.belrivik.titamobile.adapter.FeedDetailCommentAdapter;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.fragment.UserFeedFragment;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.RemindEditActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.ui.component.HeaderView;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;
import com.belrivik.titamobile.widget.collapsibletextview.CollapsibleTextView;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.codehaus.jettison.json.JSONObject;

/**
 * 动态详情页 完整版
 */
@SuppressLint("SimpleDateFormat")
public class FeedDetail_New extends Base {

    /**
     * The loaded feed. It stays null until a GetOneFeedTask result with a non-empty feed id
     * arrives, and the menu, delete, collect, send and comment-paging code all read it, so they
     * rely on that first load having finished.
     */
    private Feed feed;
    /**
     * Author of the feed as copied by initBaseData, or an empty User when the feed carries none.
     * gotoWriteFeed reads its email as the reply target.
     */
    private User user;
    /**
     * First attachment of the feed. resetAttachmentFilename strips any backslash-separated path
     * from its file name.
     */
    private Attachment attachment;
    /**
     * Feed id from the "feed_id" extra. The top and untop requests and addRecord use this field. A
     * "remind" broadcast reloads with the id it carries, which does not change this field.
     */
    private String feedId;
    /**
     * Raw "feedType" extra. After a successful delete it is returned unchanged in the result
     * intent.
     */
    private String feedType_str;
    private boolean isfromwrok = false;
    private boolean showHead = true;// 是否显示动态头部,默认显示
    /**
     * Holds the operation_result of the last set-top response; only the toast reads it.
     */
    private boolean setFeedTopIsOK = false;
    /**
     * Set from the "NoticeFeeds" extra. When true, the more-menu offers cancel-top instead of
     * set-top, and the click handler runs cancelFeedTop.
     */
    private boolean isFromNotice = false;
    /**
     * Example: 20 sends a comment count of 999 with the feed request and asks getComments for
     * comment type 0; any other value, -1 included, sends 0 and asks for type 2.
     */
    private int feedtypevalue = -1;
    /**
     * Comment count argument for GetOneFeedTask. It is recomputed from feedtypevalue on every
     * getMessageFromBundle call.
     */
    private int commentCount = 0;
    /**
     * Request code for ChooseStaffActivity. Its RESULT_OK data appends @-mentions to the reply
     * input in onActivityResult.
     */
    public static final int CHOOSE_STAFF = 16;
    /**
     * Type key handed to AttackGridAdapter when the pending-attachment grid is created.
     */
    public static final String FEEDDETAILNEW_TYPE = "feeddetailnew";
    /**
     * This key and the next one name the extras sent to RemindEditActivity by setRemind: the feed
     * id and the object type "10".
     */
    public static final String FEEDDETAIL_OBJECTID = "objectid";
    public static final String FEEDDETAIL_OBJECTTYPE = "ObjectType";
    public static final String FEEDDETAIL_CONTENT = "content";

    /**
     * Boolean extra sent to RemindEditActivity, always true from setRemind.
     */
    public static final String FROMFEEDDETAIL = "fromfeeddetail";
    /**
     * Comment total from the server. After each successful send it goes up by one, is written back
     * into feed and is broadcast so that list screens can update their counts.
     */
    private int commentTotal;
    private PullToRefreshListView baseListView;//评论refreshListView

    private HeaderView header;
    private ArrayList<User> users;
    /**
     * A single field shared by three menus: the more-menu, the photo-source menu and the
     * own-comment menu. Opening one overwrites the field, and closePopupWindow dismisses whichever
     * is showing.
     */
    private SelectPicPopupWindow popupWindow;
    /**
     * Small reply and collect popup anchored at a header's reply icon. getPopupWindow toggles it,
     * and its dismiss listener sets this field back to null.
     */
    private PopupWindow feedpopupWindow;
    /**
     * Inflated in onCreate. sendComment and getComments hide its feed_null child once comments
     * exist.
     */
    private LinearLayout view;
    /**
     * Inflated in onCreate. sendComment uses it instead of view to hide feed_null when the feed
     * type is 80.
     */
    private LinearLayout sign_view;
    private ProgressBar progress;
    private ListView commentlist;
    private FeedDetailCommentAdapter listItemAdapter;
    /**
     * Page size for comment requests. Each fresh load sets it to 12, and pull-up reuses the
     * current value.
     */
    private int count = 0; // 初始Comment数量从0开始
    private ComposerLayout clayout;
    /**
     * Only isEnd and start_id are reset, on pull-down; the paging itself runs on startCommentId.
     */
    private FeedsPage feedsPage = new FeedsPage();//Comment分页控件
    private Button btn_bottom;
    /**
     * Static so the static helpers can reach it. It always points to the input of the most
     * recently resumed screen.
     */
    private static EditText edit_bottom;
    private ImageButton btnEmoji;
    private ImageButton imgat_bottom, btnCamera;
    private AttackGridAdapter attackGridAdapter;
    /**
     * Static, like edit_bottom, so the static closeAttachView can clear it. Before each upload it
     * is taken from the grid adapter, and it then holds the attachments uploaded so far.
     */
    private static ArrayList<Attachment> atts;
    private FragmentTransaction beginTransaction;
    private LinearLayout llEmojiFragment;
    private EmojiView emojiView;
    /**
     * Static so that closeAttachView and showAttachView can reach it. It is rebound in onResume
     * and released in onDestroy.
     */
    private static RelativeLayout attach_layout;
    private RelativeLayout base_bottom;

    // 声明头布局的内容

    private RelativeLayout fl_head;
    private ImageView img_head;
    private TextView tv_name;
    private LinearLayout ll_name_top;
    private TextView tv_right_name;
    private TextView tv_top_type;
    private TextView tv_time;
    private ImageView img_private;
    private ImageView img_clock;
    private CollapsibleTextView collapsibleTextView;
    private LinearLayout ll_attach;
    // 计划表
    private TextView tv_content_left;
    private TextView tv_content_right;
    private RelativeLayout rl_content;
    // 签到
    private TextView tv_yes_sign;
    private RelativeLayout rl_sign_more;
    private LinearLayout ll_signlist;

    //任务
    private RelativeLayout rl_score;
    private RelativeLayout rl_score_1;
    private RelativeLayout rl_score_2;
    private ImageView img_task_right;
    private RelativeLayout ll_person_pic;
    private ImageView img_person_pic;
    private TextView tv_person_name_small;
    private TextView tv_person_name;
    private RelativeLayout rl_bottom;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private LinearLayout ll_star_task;
    private TextView tv_description_task;
    private TextView tv_description_1;
    private ImageView img_score_task;
    private RelativeLayout rl_record;
    private TextView tv_left_2;
    private RelativeLayout rl_operate_right;
    private ImageView img_operate_right;
    private TextView tv_operate_right;
    /**
     * Whether the task header's operation record list is expanded. The toggle flips it between
     * showing every record and showing only the last four.
     */
    private boolean operateFlag = false;

    // 日报
    private TextView tv_description;// 无评分状态描述
    private LinearLayout ll_star;
    private ImageView img_score;
    private ImageView feed_img_reply;
    private LinearLayout ll_right_reply;

    // 项目
    private RelativeLayout rl_name_top;
    private TextView tv_right_name_1;
    private TextView tv_top_type_1;
    private boolean commentFlag = false;

    /**
     * Sampled bitmap of the latest gallery pick. onDestroy recycles it if it has not been recycled
     * yet.
     */
    private Bitmap currentUploadBitmap = null;

    /**
     * Comment being replied to or deleted. A tap on a comment row or MyContentListener sets it.
     * sendComment sends its id as the parent, and the send callback sets it back to null.
     */
    private Comment currentSelectedComment;
    private String fileName;                // 文件名称
    private String mCurrentPhotoPath;       // 拍照图片路径
    private File currentCameraPhotoFile = null; // 摄影图片

    private String startCommentId = "";//评论分页参数,首次为空串,之后为上一页最后一条评论id

    private GridView noScrollgridview;


    // 相机Code
    private final static int CAMERA_WITH_DATA = 18;

    // 照片Code
    private final static int PHOTO_PICKED_WITH_DATA = 19;

    /**
     * Parses the daily date string with the pattern yyyy/MM/dd when the daily content area is
     * tapped.
     */
    private final SimpleDateFormat format1 = new SimpleDateFormat(
            "yyyy/MM/dd");
    /**
     * Every comment loaded so far, in load order. getComments starts a new list on a fresh load
     * and copies it on pull-up; sendComment appends the returned comment.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private FeedTopTask.CancelFeedTopTask cancelFeedTopTask;

    private FeedTopTask.SetFeedTopTask setFeedTopTask;
    /**
     * Full sign-in list from the "more" request. It is kept after it replaces the short list in
     * the header.
     */
    private FeedSignMoreModel.Entite[] signMoreEntites;
    private UploadPicTask uploadPicTask;
    /**
     * Set once the full sign-in list has been requested. From then on setHead skips rebuilding the
     * short list.
     */
    private boolean getSignMore = false;
    private SetCommentTask setCommentTask;

    private RelativeLayout feed_detail_share;
    private RelativeLayout feed_detail_planTable;
    private RelativeLayout feed_detail_daily;
    private RelativeLayout feed_detail_task;
    private RelativeLayout feed_detail_sign;
    private SignTask.GetFeedSignTask getFeedSignTask;
    private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
    private FeedTask.GetNewFeedComment newFeedCommentTask;
    private FeedTask.GetOneFeedTask oneFeedTask;
    /**
     * Big-image urls of the feed's picture attachments, in display order, handed to
     * ImagePagerActivity. setHead starts a new list before setAttach fills it.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
    private boolean isOpen = false;
    private ArrayList<Comment> arraylist_all;
    /**
     * Handles the more-menu opened by the header's right image button: top or untop, reminder,
     * collect and delete. The menu closes after the chosen action has been started.
     */
    private final OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera:// 置顶
                    // isFromNotice picks the direction here, the same flag that picked the label
                    // when the menu was built.
                    if (isFromNotice) {
                        // 取消置顶
                        cancelFeedTop();
                    } else {
                        // 置顶
                        setFeedTop();
                    }

                    break;
                case R.id.pick://设置提醒
                    // 设置提醒
                    setRemind();
                    break;

                case R.id.tasktoplan://收藏
                    // 收藏
                    collectFeed();
                    break;

                // The delete request runs in the background. When it succeeds, -1
                // (Activity.RESULT_OK) is returned with the feed type so the caller can refresh
                // that list, and the screen closes.
                case R.id.taskdeliver:// 删除

                    // 删除动态
                    deleteFeed();

                    break;

            }
            // Runs after every branch, including delete.
            closePopupWindow();
        }
    };

    /**
     * Handles the menu shown when the user taps one of their own comments; the two actions are
     * reply and delete.
     */
    private final OnClickListener listener2 = new OnClickListener() {	//评论的listener
        public void onClick(View v) {
            switch (v.getId()) {
                // currentSelectedComment stays set, so the next send posts a reply to it. The hint
                // shows 回复@ and the author's name, and showKeyBoard toggles the keyboard.
                case R.id.camera:// 回复
                    //回复某个人的评论
                    closePopupWindow();
                    edit_bottom.setHint(new SpannableString(TextUtil
                            .setEditTextHintSize("回复@"
                                    + currentSelectedComment.getUser().getName())));
                    edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
                    showKeyBoard();
                    break;

                // Deletes currentSelectedComment on the server through deleteFeedComment, then
                // reloads the comment list from its first page.
                case R.id.pick:// 删除
                    closePopupWindow();
                    //进行一次网络请求
                    deleteFeedComment();

                    // After the delete request starts, comments are requested again from the
                    // start with a page size of 12.
                    count = 12;
                    refresh = false;
                    startCommentId = "";
                    getComments(count);

                    break;
            }
        }
    };

    /**
     * Handles the photo-source menu from the camera button. The menu is closed after either
     * choice.
     */
    private final OnClickListener listener3 = new OnClickListener() { //上传图片的listener

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera:
                    // Capture needs external storage, because doTakePhoto writes the photo into
                    // DCIM/Camera there.
                    if (DeviceUtils.hasSdCard()) {
                        doTakePhoto();
                    } else {
                        FeedDetail_New.this.toast("没有检测到您的SD卡");
                    }
                    break;

                case R.id.pick://选择相册图片
                    doPickPhotoFromGallery();
                    break;
            }
            closePopupWindow();
        }
    };
    /**
     * Registered for the local "remind" action in onCreate and unregistered in onDestroy. Only
     * intents that carry both feedId and type, with type "4", reload a feed. The reload keeps the
     * header already shown, because setHead only runs while the list has no adapter.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("feedId") && intent.hasExtra("type")) {
                if (intent.getStringExtra("type").equals("4")) {
                    String feedId = intent.getStringExtra("feedId");
                    getMessageFromBundle(feedId);
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_detail_new);

        Intent intent = getIntent();
        feedId = intent.getStringExtra("feed_id");
        feedType_str = intent.getStringExtra("feedType");
        isfromwrok = intent.getBooleanExtra("isfromwork", false);
        // -1 means no feed type value was passed. The value 20 changes both the comment count and
        // the comment type. A task's progress page passes it as "feed_type".
        feedtypevalue = intent.getIntExtra("feedtypevalue", intent.getIntExtra("feed_type", -1));
        intent.getIntExtra("toUserID", -1);
        isFromNotice = intent.getBooleanExtra("NoticeFeeds", false);
        if (intent.hasExtra("showHead")) {
            showHead = intent.getBooleanExtra("showHead", true);
        }
        // The floating ComposerLayout is visible only when the app's ball setting is on. It is
        // initialised and wired either way.
        clayout = (ComposerLayout) findViewById(R.id.test);
        if (TitaApplication.getTitaBallSetting()) {
            clayout.setVisibility(View.VISIBLE);
        } else {
            clayout.setVisibility(View.GONE);
        }

        clayout.init(true);
        setListener();

        // 底部回复
        base_bottom = (RelativeLayout) findViewById(R.id.feed_reply);
        imgat_bottom = (ImageButton) findViewById(R.id.img_at);
        btnCamera = (ImageButton) findViewById(R.id.btnCamera);
        btnEmoji = (ImageButton) findViewById(R.id.btn_call_emoji_image);
        btn_bottom = (Button) findViewById(R.id.btn_send);
        edit_bottom = (EditText) findViewById(R.id.edittext);
        llEmojiFragment = (LinearLayout) findViewById(R.id.ll_emoji_fragment);
        attach_layout = (RelativeLayout) findViewById(R.id.attach_layout);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        progress = (ProgressBar) findViewById(R.id.progress_bar);

        // 头布局
        header = (HeaderView) findViewById(R.id.feed_detail_header);
        // Both header layouts are inflated here but not added to the list; setHead adds the header
        // for the feed's type.
        view = (LinearLayout) LayoutInflater.from(FeedDetail_New.this).inflate(
                R.layout.feed_detail_header, null);
        sign_view = (LinearLayout) LayoutInflater.from(FeedDetail_New.this).inflate(R.layout.feed_detail_sign_header, null);
        baseListView = (PullToRefreshListView) findViewById(R.id.feed_detail_commentlist);
        commentlist = baseListView.getRefreshableView();
        commentlist.setDivider(null);
        // Created now, but setAdapter is called only after the feed loads, so that setHead can
        // still add its header first.
        listItemAdapter = new FeedDetailCommentAdapter(FeedDetail_New.this, true);
        //comment数据
        getMessageFromBundle(feedId);

        // Tapping the input closes any open menu and the emoji panel before opening the keyboard,
        // so the three do not show at the same time.
        edit_bottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
                closeEmojiView();
                DeviceUtils.getSoftKeyBoard(edit_bottom);
            }
        });

        // 表情Button事件
        btnEmoji.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) FeedDetail_New.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(edit_bottom.getWindowToken(), 0); // 隐藏系统键盘
                llEmojiFragment.setVisibility(View.VISIBLE);
                beginTransaction = getSupportFragmentManager().beginTransaction();
                emojiView = new EmojiView();
                emojiView.setEtEmojiContent(edit_bottom);
                beginTransaction.replace(R.id.ll_emoji_fragment, emojiView);
                beginTransaction.commit();

            }
        });

        // 下拉刷新
        baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                feedsPage.isEnd = false;
                feedsPage.start_id = "";
                count = 12;

                refresh = false;
                startCommentId = "";
                getComments(count);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the startCommentId left by the last page and sets refresh, so the
                // new page is appended.
                refresh = true;
                getComments(count);
            }

        });
        header.setTitleText("动态详情");
        // With the head shown, the text button is hidden. Without the head it reads 添加进展 and opens
        // WriteFeed through the same click handler as the reply action.
        if (showHead) {
            header.setRightButtonSrc(-1, 0, 0, 0, 0);
            header.setRightButtonText("回复");
            header.setRightButtonVisibility(View.GONE);
        } else {
            header.setRightButtonSrc(-1, 0, 0, 0, 0);
            header.setRightButtonImageBackgroundResource(R.color.bar_bg);
            header.setRightButtonText("添加进展");
        }

        edit_bottom.setHint(new SpannableString(TextUtil
                .setEditTextHintSize("回复")));

        // 返回
        header.setImgLeftBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击更多
        header.setImgRightBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String task1 = "收藏";
                String camera = "";
                String task2 = "";
                String task3 = "";
                String pick = "";
                int role = TitaApplication.getUserContext()
                        .getCurrentUserRole();
                if (role != -1 && role == 2) {

                    if (isFromNotice) {
                        camera = "取消置顶";
                    } else {
                        camera = "置顶";
                    }
                }
                if (feed.getFeed_type() == 1) {
                    pick = "设置提醒";
                }

                if (feed.getUser().getUser_id() == TitaApplication
                        .getUserContext().getCurrentUserId()
                        && feed.getFeed_type() == 1) { // 自己的动态才可以删除
                    task2 = "删除";
                }


                popupWindow = new SelectPicPopupWindow(
                        FeedDetail_New.this, camera, pick, task1, task2, task3,
                        listener);
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        header.setRightButtonOnClickListener(new OnClickListener() {	//回复按钮
            @Override
            public void onClick(View v) {
                gotoWriteFeed();
            }
        });

        imgat_bottom.setOnClickListener(new OnClickListener() {

            // Opens the staff picker; onActivityResult turns the people chosen there into mentions
            // in the input.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FeedDetail_New.this, ChooseStaffActivity.class);
                startActivityForResult(intent, CHOOSE_STAFF);
            }
        });

        btnCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击相机按钮后，关闭键盘
                if (edit_bottom != null) {
                    DeviceUtils.closeSoftKeyBoard(FeedDetail_New.this,
                            edit_bottom);
                }
                String camera = "拍照";
                String pick = "用户相册";
                String task3 = "";
                String wait = "";
                // Stores the photo-source menu in the shared popupWindow field, so
                // closePopupWindow in listener3 dismisses it.
                popupWindow = new SelectPicPopupWindow(FeedDetail_New.this, camera,
                        pick, wait, wait, task3, listener3);
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        //底部发送按钮
        btn_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edit_bottom.getText().toString().trim())) {
                    toast("回复不能为空！");
                } else {
                    // 按钮灰色
                    setBtnGrey();
                    String attachment_url = attackGridAdapter.getDfsUrls();
                    sendComment(attachment_url);
                }
            }
        });

        // The colour follows the raw text, not trimmed, so whitespace alone turns the button green
        // here, while the send handler trims before checking.
        edit_bottom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (!TextUtils.isEmpty(s)) {
                    // 按钮绿色
                    setBtnGreen();
                } else {
                    // 按钮灰色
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

        // Must run before the first send, because the send handler reads the DFS urls from
        // attackGridAdapter.
        initAttachGridView();

        // Registered through LocalBroadcastManager on the application context, which is the same
        // instance onDestroy unregisters from.
        LocalBroadcastManager.getInstance(TitaApplication.context)
                .registerReceiver(receiver, new IntentFilter("remind"));

    }

    /**
     * Removes the emoji fragment and hides its container. This happens only if the fragment was
     * created and is added, resumed or visible; otherwise nothing changes.
     */
    private void closeEmojiView() {
        if (emojiView != null) {
            if (emojiView.isAdded() || emojiView.isResumed()
                    || emojiView.isVisible()) {
                beginTransaction = getSupportFragmentManager()
                        .beginTransaction();
                beginTransaction.remove(emojiView);
                beginTransaction.commit();
                llEmojiFragment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the pending-attachment grid. Tapping a cell opens ImagePagerActivity with just that
     * one image: its client url when present, else its download url.
     */
    private void initAttachGridView() {
        attackGridAdapter = new AttackGridAdapter(FeedDetail_New.this,
                FEEDDETAILNEW_TYPE);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview
                .setAdapter(attackGridAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String attachImgUrl = attackGridAdapter.getAttachment().get(position)
                        .getClient_url();//原图直接获取
                if (TextUtils.isEmpty(attachImgUrl)) {
                    attachImgUrl = attackGridAdapter.getAttachment().get(position)
                            .getDownload_url();
                }
                ArrayList<String> urlLists = new ArrayList<String>();
                urlLists.add(attachImgUrl);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.setClass(FeedDetail_New.this, ImagePagerActivity.class);
                bundle.putStringArrayList("urlList", urlLists);
                intent.putExtra("data", bundle);
                FeedDetail_New.this.startActivity(intent);
            }
        });

    }

    /**
     * Green with white text marks the send button as ready; setBtnGrey reverses this. Neither
     * method changes whether the button is enabled.
     */
    private void setBtnGreen() {
        btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
        btn_bottom.setTextColor(Color.parseColor("#ffffff"));
    }

    private void setBtnGrey() {
        btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn);
        btn_bottom.setTextColor(Color.parseColor("#969696"));
    }

    /**
     * Loads one feed and, on success, rebuilds the screen around it. A null id does nothing.
     * Example: with feedtypevalue 20 the request sends a comment count of 999; any other value
     * sends 0. On failure, or when the result has no feed id, only the back button stays and no
     * comments are requested.
     */
    private void getMessageFromBundle(String feedId) {
        if (feedId != null) {

            if (feedtypevalue == 20) {
                commentCount = 999;
            } else {
                commentCount = 0;
            }

            // 动态详情加载进度
            progress.setVisibility(View.VISIBLE);
            oneFeedTask = new FeedTask.GetOneFeedTask(feedtypevalue, feedId, FeedDetail_New.this, commentCount, new FeedTask.OnGetOneFeedListener() {

                @Override
                public void onGetOneFeed(Feed result) {

                    progress.setVisibility(View.GONE);
                    // A result without a feed id is treated as not found.
                    if (result != null && !TextUtils.isEmpty(result.getFeed_id())) {

                        //头添加更多按钮
                        header.setImgRightBtnRes(R.drawable.f_planinfo_head_right_btn);
                        header.setHeaderType(HeaderView.SHOWLEFTRIGHT);
                        feed = result;
                        commentTotal = feed.getComment_total();
                        // On the first load, setHead adds the header view before setAdapter is
                        // called; a reload keeps the header already added. On older platform
                        // versions, ListView rejects addHeaderView once an adapter is set.
                        if (showHead && commentlist.getAdapter() == null) {
                            setHead(result.getFeed_type());
                        }
                        commentlist.setAdapter(listItemAdapter);
                        commentlist.setHeaderDividersEnabled(false);

                        if (feed.getFeed_type() == 20) {
                            header.setTitleText("动态详情");
                        }
                        // initBaseData sets user before anything can call gotoWriteFeed. After it,
                        // paging restarts with a page of 12 and an empty startCommentId.
                        initBaseData();
                        initListView();
                        count = 12;
                        refresh = false;
                        startCommentId = "";
                        getComments(count);
                    } else {
                        header.setHeaderType(HeaderView.ONLYSHOWLEFT);
                        // 右边的回复按钮不可见
                        header.setRightButtonVisibility(View.GONE);

                    }

                }

            });

            oneFeedTask.execute(new Void[]{null, null});

        }
    }

    /**
     * Each call installs a new item click listener in place of the previous one, so repeated
     * reloads do not stack handlers.
     */
    private void initListView() {

        commentlist
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        if (edit_bottom != null) {
                            DeviceUtils.closeSoftKeyBoard(FeedDetail_New.this,
                                    edit_bottom);
                        }

                        // 回复某个人的评论
                        Comment mComment = (Comment) parent.getAdapter().getItem(
                                position);
                        // Only rows whose adapter view type is 1 act as comments. Header rows and
                        // rows of other types fall through and do nothing beyond closing the
                        // keyboard.
                        if (parent.getAdapter().getItemViewType(position) == 1) {
                            currentSelectedComment = (Comment) parent.getAdapter()
                                    .getItem(position);

                            // When the ids match as ints, the comment is the user's own and opens
                            // the reply or delete menu handled by listener2. Anyone else's comment
                            // sets the hint to 回复@ and the name, and toggles the keyboard; the
                            // next send becomes a reply to it.
                            if (TitaApplication.getUserContext()
                                    .getCurrentUserId() != null
                                    && TitaApplication.getUserContext()
                                    .getCurrentUserId().intValue() == currentSelectedComment
                                    .getUser().getUser_id()) {
                                String task1 = "回复自己";
                                String pick = "删除回复";
                                String task2 = "";
                                String task3 = "";
                                String camera = "";
                                popupWindow = new SelectPicPopupWindow(
                                        FeedDetail_New.this, task1, pick, task2, task3,
                                        camera, listener2);
                                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            } else {
                                edit_bottom.setHint(new SpannableString(TextUtil
                                        .setEditTextHintSize("回复@"
                                                + currentSelectedComment.getUser()
                                                .getName())));
                                edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
                                controlSoftKeyBoard();
                            }

                        }

                    }
                });
    }

    /**
     * toggleSoftInput flips the keyboard's state rather than forcing it open, so if the keyboard
     * is already showing, this hides it.
     */
    private void controlSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) FeedDetail_New.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Copies the feed's author into user, keeping an empty User when there is none. It also takes
     * the first attachment, if any, and strips the path from its name.
     */
    private void initBaseData() {
        user = new User();
        if (feed.user != null) {
            user = feed.user;
        }
        if (feed.attachment != null && feed.attachment.length > 0) {
            attachment = feed.attachment[0];
            // 去掉此时，手机上传文件图片名称前的路径
            resetAttachmentFilename();
        }
    }

    /**
     * Keeps the text after the last backslash. Example: "C:\pics\a.jpg" becomes "a.jpg". With no
     * backslash, lastIndexOf gives -1, the substring starts at 0, and the whole name is kept.
     */
    private void resetAttachmentFilename() {
        attachment.setFile_name(attachment.getFile_name().substring(
                attachment.getFile_name().lastIndexOf("\\") + 1));
    }

    /**
     * Posts the input as a comment on the loaded feed. Emoji are filtered first; if nothing is
     * left, a toast appears and the input is kept. Otherwise the input and hint are cleared, the
     * keyboard closes and a SetCommentTask starts. With currentSelectedComment set, its id is sent
     * as the parent; otherwise an empty parent id makes a top-level comment. The attachment bar is
     * closed right after execute, without waiting for the response.
     */
    private void sendComment(String attachurl) {
        String msg = EmojiFilter.filterEmoji(edit_bottom.getText().toString());
        if (TextUtils.isEmpty(msg)) {
            toast("请输入评论内容!");
        } else {

            edit_bottom.setText("");
            edit_bottom.setHint("");
            if (edit_bottom != null) {
                DeviceUtils.closeSoftKeyBoard(FeedDetail_New.this, edit_bottom);
            }

            // Both values are fixed at 1 for every comment sent from this screen.
            int post_source = 1;
            int feed_type = 1;
            String attachment_url = attachurl;
            String tenantId = TitaApplication.getUserContext()
                    .getCurrentTenantId();
            String userID = TitaApplication.getUserContext().getCurrentUserId()
                    .toString();
            if (currentSelectedComment != null) {

                setCommentTask = new SetCommentTask(tenantId,
                        userID, feed.getFeed_id(),
                        currentSelectedComment.getCommentid(), msg, attachment_url,
                        feed_type, post_source, new SetCommentTask.OnSetCommentListener() {

                    @Override
                    public void onsetComment(Comment result) {

                        // Cleared even when the result is null, so after a failed reply the next
                        // send goes out as a top-level comment.
                        currentSelectedComment = null;
                        if (result != null) {
                            // Type 80 feeds hide the placeholder in sign_view; every other type
                            // hides it in view.
                            if (feed.getFeed_type() != 80) {
                                view.findViewById(R.id.feed_null).setVisibility(
                                        View.GONE);
                            } else if (feed.getFeed_type() == 80) {
                                sign_view.findViewById(R.id.feed_null).setVisibility(
                                        View.GONE);
                            }
                            // 发送成功后刷新页面
                            comments.add(result);
                            listItemAdapter.setData(comments);
                            commentTotal = commentTotal + 1;
                            feed.setComment_total(commentTotal);
                            Intent intent = new Intent(
                                    UserFeedFragment.REFRESHCOMMENTNUM);
                            intent.putExtra("commentTotal", commentTotal);
                            intent.putExtra("feedid", feed.getFeed_id());
                            LocalBroadcastManager.getInstance(
                                    TitaApplication.context).sendBroadcast(
                                    intent);
                        }

                    }
                });
                setCommentTask.execute();
                closeAttachView();
            } else {

                // Same callback as the reply branch; only the empty parent id differs.
                setCommentTask = new SetCommentTask(tenantId,
                        userID, feed.getFeed_id(), "", msg, attachment_url,
                        feed_type, post_source, new SetCommentTask.OnSetCommentListener() {

                    @Override
                    public void onsetComment(Comment result) {
                        currentSelectedComment = null;
                        if (result != null) {
                            // 发送成功后刷新页面
                            if (feed.getFeed_type() != 80) {
                                view.findViewById(R.id.feed_null).setVisibility(
                                        View.GONE);
                            } else if (feed.getFeed_type() == 80) {
                                sign_view.findViewById(R.id.feed_null).setVisibility(
                                        View.GONE);
                            }
                            comments.add(result);
                            listItemAdapter.setData(comments);
                            commentTotal = commentTotal + 1;

                            feed.setComment_total(commentTotal);
                            Intent intent = new Intent(
                                    UserFeedFragment.REFRESHCOMMENTNUM);
                            intent.putExtra("commentTotal", commentTotal);
                            intent.putExtra("feedid", feed.getFeed_id());
                            LocalBroadcastManager.getInstance(
                                    TitaApplication.context).sendBroadcast(
                                    intent);
                        }
                    }
                });
                setCommentTask.execute();

                closeAttachView();

            }
        }
    }

    /**
     * Hides the attachment bar and empties the input when the bar is bound. A non-empty atts is
     * cleared and then replaced by a new list; a null or empty one is left as it is.
     */
    public static void closeAttachView() {
        if (attach_layout != null) {
            // 关闭附加布局
            attach_layout.setVisibility(View.GONE);
            clearEditContent();
        }
        if (atts != null && atts.size() > 0) {
            atts.clear();
            atts = new ArrayList<Attachment>();
        }
    }

    /**
     * Asks the camera to write a full-size photo straight into a new file under DCIM/Camera on
     * external storage. The file name and absolute path are kept in fields, because
     * setPhotoDataFormFile reads the image from that path, not from the result intent. Any failure
     * while creating the folder or launching the camera shows a toast.
     */
    private void doTakePhoto() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            FileUtils file = new FileUtils();
            File fileCameraDir;
            fileCameraDir = file.creatSDDir("DCIM/Camera/");
            fileName = BaseUtils.getPhotoFileName();
            currentCameraPhotoFile = new File(fileCameraDir, fileName);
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
     * Starts the picker intent from ImageUtils; its result comes back in onActivityResult as
     * PHOTO_PICKED_WITH_DATA. A failure to start shows a toast.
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
     * Same toggle as controlSoftKeyBoard; listener2's reply action uses this one.
     */
    private void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) FeedDetail_New.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The field is cleared only when the menu was showing; a menu that was already closed keeps
     * its reference until a new one replaces it.
     */
    private void closePopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

    private void closeFeedPopWindow() {
        if (feedpopupWindow != null) {
            if (feedpopupWindow.isShowing()) {
                feedpopupWindow.dismiss();
                feedpopupWindow = null;
            }
        }
    }

    /**
     * Shows the attachment bar. If the input is empty, it fills the input with the 分享了文件
     * placeholder so that the send check accepts a picture-only comment.
     */
    private void showAttachView() {
        if (attach_layout != null) {
            // 显示附加布局
            attach_layout.setVisibility(View.VISIBLE);
            setEditContent();
        }

    }

    /**
     * The request runs in the background. On success the feed type is returned with -1 and the
     * screen closes; on failure a message is shown and the screen stays.
     */
    private void deleteFeed() {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Tenant, user, feed id and feed type go to the API. A BelrivikException turns
                    // into false, which keeps the screen open with a toast.
                    TitaApplication.titaApi.deleteFeed(TitaApplication.getUserContext().currentTenantId, TitaApplication
                            .getUserContext().currentUserId.toString(), feed.feed_id, feed.feed_type);
                    return true;
                } catch (BelrivikException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean deleted) {
                if (deleted) {
                    Intent intent = new Intent();
                    intent.putExtra("feedType", feedType_str);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    toast("删除失败，请稍后再试！");
                }
            }
        }.execute();

    }

    /**
     * Replaces the loaded feed without refreshing any view.
     */
    private void setFeed(Feed mFeed) {
        feed = mFeed;

    }

    /**
     * Collects the feed in the background, passing a fixed last argument of 1. The result only
     * picks the toast, and addRecord runs after both success and failure.
     */
    private void collectFeed() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return TitaApplication.titaApi.
                        collectFeed(TitaApplication.getUserContext().getCurrentTenantId(),
                                TitaApplication.getUserContext()
                                        .getCurrentUserId().toString(), feed.feed_id, 1);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    toast("收藏成功！");
                } else {
                    toast("收藏失败，请稍后再试！");
                }
                addRecord();
            }
        }.execute();
    }

    /**
     * Opens RemindEditActivity with the feed id, object type "10" and the FROMFEEDDETAIL flag. It
     * then records the visit at once, without waiting for a reminder to be saved.
     */
    private void setRemind() {
        // RemindEditActivity 进行设置提醒的功能
        Intent intent = new Intent(FeedDetail_New.this, RemindEditActivity.class);
        intent.putExtra(FEEDDETAIL_OBJECTID, feed.feed_id);
        intent.putExtra(FEEDDETAIL_OBJECTTYPE, "10");
        intent.putExtra(FROMFEEDDETAIL, true);
        startActivity(intent);
        addRecord();
    }

    // 置顶动态
    private void setFeedTop() {
        // Sends the feedId field taken from the intent, not feed's own id. The response's
        // operation_result picks the toast; a null response shows nothing.
        String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
        int userId = TitaApplication.getUserContext().getCurrentUserId();
        setFeedTopTask = new FeedTopTask.SetFeedTopTask(tenantID, userId, feedId,
                new FeedTopTask.OnsetFeedTopListener() {

                    @Override
                    public void onSetFeedTop(JSONObject params) {
                        if (params != null) {

                            setFeedTopIsOK = params.optBoolean("operation_result");
                            if (setFeedTopIsOK) {
                                toast("置顶成功！");
                            } else {
                                toast("置顶失败！");
                            }

                        }

                    }
                });
        setFeedTopTask.execute();

    }

    // 取消置顶
    private void cancelFeedTop() {
        // Mirrors setFeedTop. operation_result true means the untop succeeded; a null response
        // shows nothing.
        String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
        int userId = TitaApplication.getUserContext().getCurrentUserId();
        cancelFeedTopTask = new FeedTopTask.CancelFeedTopTask(tenantID, userId, feedId,
                new FeedTopTask.OnCancelFeedTopListener() {

                    @Override
                    public void onCancelFeedTop(JSONObject params) {
                        if (params != null) {

                            boolean isTop = params.optBoolean("operation_result");
                            if (isTop) {
                                toast("取消置顶成功！");
                            } else {
                                toast("取消置顶失败！");
                            }
                        }
                    }
                });
        cancelFeedTopTask.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker, camera or gallery leaves everything
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_STAFF://回复选择人事项

                    // Picker results come in two forms: a list of users under "user" in the normal
                    // case, or a single User when the pick came from the search list.
                    boolean isfromsearchList = data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false);

                    if (!isfromsearchList) {
                        users = new ArrayList<User>();
                        users = (ArrayList<User>) data.getSerializableExtra("user");
                        users.size();
                        // Each mention is appended after trimming the current text, so trailing
                        // spaces are lost. Example: text "ok " with users A and B becomes
                        // "ok@[A:ea]@[B:eb]", where ea and eb are their emails, and the cursor
                        // moves to the end.
                        for (int i = 0; i < users.size(); i++) {
                            StringBuffer buffer = new StringBuffer(edit_bottom.getText().toString().trim());
                            buffer.append("@[" + users.get(i).getName() + ":"
                                    + users.get(i).getEmail() + "]");
                            String aString = buffer.toString();
                            edit_bottom.setText(aString);
                            edit_bottom.setSelection(aString.length());
                        }
                        break;

                    }

                    User currentSelectUser = (User) data.getSerializableExtra("user");
                    StringBuffer buffer = new StringBuffer(edit_bottom.getText().toString().trim());
                    buffer.append("@[" + currentSelectUser.getName() + ":"
                            + currentSelectUser.getEmail() + "]");
                    String aString = buffer.toString();
                    edit_bottom.setText(aString);
                    edit_bottom.setSelection(aString.length());
                    break;

                // 拍照
                case CAMERA_WITH_DATA:
                    // The camera's result intent is passed along, but the photo is read from
                    // mCurrentPhotoPath.
                    setPhotoDataFormFile(data);
                    break;

                // 调用相册
                case PHOTO_PICKED_WITH_DATA:
                    setPhotoDataFromIntent(data);
                    break;

            }
        }

    }

    /**
     * Turns a gallery pick into an uploaded attachment. The image is sampled into
     * currentUploadBitmap under a new name; a null bitmap stops here. At four or more attachments
     * a toast refuses the new one. Otherwise UploadPicTask uploads it, and a non-null result fills
     * in the client, DFS and download urls, adds the attachment to atts and refreshes the grid.
     * The bar then opens and the send button turns green.
     */
    private void setPhotoDataFromIntent(Intent data) {
        String name = ImageUtils.getAttachSingal();
        currentUploadBitmap = ImageUtils.getSampleBitmap(data,
                FeedDetail_New.this, name);
        if (currentUploadBitmap != null) {
            atts = attackGridAdapter.getAttachment();
            final Attachment attachment = new Attachment();
            attachment.setFile_name(name);
            attachment.setPhoto(currentUploadBitmap);
            if (atts != null && atts.size() >= 4) {
                toast("最多选择4张图片！！！");
            } else {
                // A null or empty list is replaced before the upload so that the callback has a
                // list to add to.
                if (atts == null || (atts != null && atts.size() <= 0)) {
                    atts = new ArrayList<Attachment>();
                }
                // 可以上传图片
                uploadPicTask = new UploadPicTask(
                        new UploadPicTask.OnUploadPicListener() {

                            @Override
                            public void onUploadPicListener(
                                    UploadFileResult result) {
                                if (result != null) {
                                    attachment.setClient_url(result
                                            .getClientUrl());
                                    attachment.setDfs_url(result.getDfsUrl());
                                    attachment.setDownload_url(result
                                            .getDownloadUrl());
                                    atts.add(attachment);
                                    attackGridAdapter.refresh(atts);
                                    attackGridAdapter.notifyDataSetChanged();
                                    if ((attackGridAdapter.getAttachment()) != null
                                            && attackGridAdapter.getAttachment().size() > 0) {
                                        showAttachView();
                                        setBtnGreen();
                                    } else {
                                        // 附加布局常关
                                        closeAttachView();
                                    }

                                }

                            }
                        }, currentUploadBitmap, name,
                        FeedDetail_New.this);
                uploadPicTask.execute();
            }
        }

    }

    /**
     * Puts 分享了文件 into an input that is empty after trimming, so the send check passes with only
     * pictures. Existing text is kept.
     */
    private void setEditContent() {
        String str = edit_bottom.getText().toString().trim();
        if (str == null || str.length() <= 0) {
            edit_bottom.setText("分享了文件");
        }

    }

    /**
     * Static so that closeAttachView can clear whichever input edit_bottom currently points to; it
     * does nothing when that is null.
     */
    public static void clearEditContent() {

        if (edit_bottom != null) {
            edit_bottom.setText("");
        }
    }

    /**
     * Same flow as setPhotoDataFromIntent, but for a camera capture: the image is loaded small
     * from mCurrentPhotoPath and named with the fileName chosen in doTakePhoto. The bitmap is
     * recycled after a successful upload has been added to the grid; on a null result it is kept.
     * Exceptions during setup are printed and dropped.
     */
    private void setPhotoDataFormFile(Intent data) {
        final Bitmap bitmap = ImageUtils.getSmallBitmap(mCurrentPhotoPath);
        if (bitmap != null) {
            try {
                atts = attackGridAdapter.getAttachment();
                final Attachment attachment = new Attachment();
                attachment.setFile_name(fileName);
                attachment.setPhoto(bitmap);
                if (atts != null && atts.size() >= 4) {
                    toast("最多选择4张图片！！！");
                } else {
                    if (atts == null || atts.size() <= 0) {
                        atts = new ArrayList<Attachment>();
                    }
                    // 可以上传图片
                    uploadPicTask = new UploadPicTask(
                            new UploadPicTask.OnUploadPicListener() {

                                @Override
                                public void onUploadPicListener(
                                        UploadFileResult result) {
                                    if (result != null) {
                                        attachment.setClient_url(result
                                                .getClientUrl());
                                        attachment.setDfs_url(result.getDfsUrl());
                                        attachment.setDownload_url(result
                                                .getDownloadUrl());
                                        atts.add(attachment);
                                        attackGridAdapter.refresh(atts);
                                        attackGridAdapter.notifyDataSetChanged();
                                        if ((attackGridAdapter
                                                .getAttachment()) != null
                                                && attackGridAdapter
                                                .getAttachment().size() > 0) {

                                            showAttachView();
                                            // 按钮绿色
                                            setBtnGreen();

                                        } else {
                                            // 附加布局常关
                                            closeAttachView();
                                        }

                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                    }

                                }
                            }, bitmap, fileName,
                            FeedDetail_New.this);
                    uploadPicTask.execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the server delete of currentSelectedComment on the loaded feed without a callback.
     * Nothing here waits for it; listener2 starts a comment reload right after this call.
     */
    private void deleteFeedComment() {
        String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
        String userid = TitaApplication.getUserContext().getCurrentUserId()
                .toString();
        deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid, userid, currentSelectedComment.getCommentid(), feed.getFeed_id());
        deleteFeedCommentTask.execute();

    }

    /**
     * Opens WriteFeed to compose a comment on this feed. The FeedMark carries the feed, its id,
     * the author's name as reply target, the email from user, and a non-private CommentFeed type.
     * The visit is then recorded.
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
        Intent intent = new Intent(FeedDetail_New.this, WriteFeed.class);
        intent.putExtra("data", b);
        startActivity(intent);
        addRecord();
    }


    // 局部浮动布局监听
    private void setListener() {

        OnClickListener clickit = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedDetail_New.this, MenuActivity.class);
                if (v.getId() == 100) {
                    clayout.closePOP();
                    intent.putExtra(MenuActivity.MENU, 0);
                    FeedDetail_New.this.startActivity(intent);
                    finish();
                    FeedDetail_New.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else if (v.getId() == 101) {

                    clayout.closePOP();
                    intent.putExtra(MenuActivity.MENU, 1);
                    FeedDetail_New.this.startActivity(intent);
                    finish();
                    FeedDetail_New.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else if (v.getId() == 102) {
                    clayout.closePOP();
                    intent.putExtra(MenuActivity.MENU, 2);
                    FeedDetail_New.this.startActivity(intent);
                    finish();
                    FeedDetail_New.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                } else if (v.getId() == 103) {

                    clayout.closePOP();
                    intent.putExtra(MenuActivity.MENU, 3);
                    FeedDetail_New.this.startActivity(intent);
                    FeedDetail_New.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    finish();
                } else if (v.getId() == 104) {// 收藏

                    // Reads feed, so this button works only after the feed has loaded.
                    if (feed.getFeed_type() == 1) {
                        Toast.makeText(FeedDetail_New.this, "添加记录", Toast.LENGTH_SHORT).show();
                        addRecord();
                    } else {
                        Toast.makeText(FeedDetail_New.this, "亲,只能收藏分享哦", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        clayout.setButtonsOnClickListener(clickit);
    }

    /**
     * 更新评论列表
     */

    private boolean refresh = false;

    /**
     * Requests one page of comments for the loaded feed, starting after startCommentId. Example:
     * the first call sends "" and 12; the server returns 12 comments ending at id E with isEnd
     * false, so startCommentId becomes E. The next pull-up sends E and 12 and appends what comes
     * back.
     */
    private void getComments(int countnum) {

        int commentType = 0;
        // Type 20 asks for comment type 0; every other type asks for 2.
        if (feedtypevalue == 20) {
            //是否是任务评论
            commentType = 0;
        } else {
            commentType = 2;
        }

        newFeedCommentTask = new FeedTask.GetNewFeedComment(
                TitaApplication.getUserContext().getCurrentTenantId(),
                TitaApplication.getUserContext().getCurrentUserId().toString(), feed.feed_id, startCommentId, countnum, commentType, new FeedTask.OnGetNewFeedCommentListener() {

            @Override
            public void onGetNewFeedComment(Comments result) {
                // An empty page leaves comments and startCommentId as they were; only a pull-up
                // shows the no-more toast.
                if (result.getEntites() != null && result.getEntites().length > 0) {
                    ArrayList<Comment> listComments = new ArrayList<Comment>(Arrays.asList(result.getEntites()));
                    if (listComments != null && listComments.size() > 0) {
                        view.findViewById(R.id.feed_null).setVisibility(
                                View.GONE);

                        // Once the server reports the end, startCommentId becomes "0", so later
                        // pull-ups ask from "0" instead of an end id.
                        if (!result.getIsEnd()) {
                            startCommentId = result.getEndId();
                        } else {
                            startCommentId = "0";
                        }
                    }
                    // comments holds every page loaded so far; a fresh load starts it anew. The
                    // adapter replaces its rows on a fresh load and appends this page on pull-up.
                    comments = refresh ? new ArrayList<Comment>(comments) : new ArrayList<Comment>();
                    comments.addAll(listComments);
                    if (!refresh) {
                        listItemAdapter
                                .refresh(comments);
                    } else {
                        listItemAdapter
                                .addComment(listComments);
                    }

                } else {
                    if (refresh)
                        toast("没有更多内容呢~");
                }
                // Called for every response, empty ones included, so the pull indicator stops.
                baseListView.onRefreshComplete();
            }
        });
        newFeedCommentTask.execute(new Void[]{null, null});

    }

    /**
     * Builds a visit record for the feed, hands it to TitaApplication and broadcasts
     * FeedActivity.RECORD. The model is filled only when feed and its id are present and
     * non-empty, and it is stored only when its user id is positive. Returns whether it was
     * stored.
     */
    private boolean addRecord() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        RecordModel model = new RecordModel();
        if (feed != null && feed.getFeed_id() != null) {
            if (!feed.getFeed_id().equals("")) {
                model.setType(Constants.type[9]);
                // Uses the feedId field from the intent, not feed.feed_id.
                model.setObjectId(feedId);
                model.setParentId("");
                model.setParentType(0);
                model.setTitle(feed.getUser().getName() + "的动态");
                model.setDesc(feed.getContent());
                model.setAvatar(feed.getUser().getAvatars().getMedium());
                model.setCreateTime(format.format(date));
                model.setReserve("");
                model.setBlock(4);
                model.setUserId(TitaApplication.getUserContext().currentUserId);

            }
        }
        if (model != null && model.getUserId() > 0) {
            // 当有关联记录时，进行添加.
            TitaApplication.currentRecordModel = model;
            TitaApplication.addRecord();
            Intent intent = new Intent(FeedActivity.RECORD);
            LocalBroadcastManager.getInstance(TitaApplication.context)
                    .sendBroadcast(intent);

            return true;
        } else {
            return false;
        }

    }

    /**
     * Toggles the small popup: an existing one is dismissed and cleared, otherwise a new one is
     * built at the anchor.
     */
    private void getPopupWindow(View view) {

        if (feedpopupWindow != null) {
            feedpopupWindow.dismiss();
            feedpopupWindow = null;
        } else {
            initPopuptWindow(view);
        }
    }

    /**
     * Builds the focusable reply and collect popup and shows it relative to the anchor. 收藏 closes
     * it and collects the feed; 回复 closes it and toggles the keyboard.
     */
    private void initPopuptWindow(View view) {

        View popupWindow_view = LayoutInflater.from(FeedDetail_New.this).inflate(
                R.layout.feed_popupwindow, null, false);

        feedpopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        feedpopupWindow.setAnimationStyle(R.style.PopupAnimation_2);
        feedpopupWindow.setTouchable(true);
        // A background drawable is set alongside focusable true. On older platform versions a
        // PopupWindow without a background does not dismiss on an outside touch.
        feedpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        feedpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field on every dismissal, outside touches included, lets
                // getPopupWindow build a new popup on the next tap.
                feedpopupWindow = null;
            }
        });
        // Any touch that reaches the content view itself dismisses the popup. Returning false
        // leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (feedpopupWindow != null) {
                    if (feedpopupWindow.isShowing()) {
                        feedpopupWindow.dismiss();
                        feedpopupWindow = null;
                    }
                }
                return false;
            }
        });

        RelativeLayout rl_favorite = (RelativeLayout) popupWindow_view.findViewById(R.id.feed_favor);
        RelativeLayout rl_reply = (RelativeLayout) popupWindow_view.findViewById(R.id.feed_reply);
        TextView tv_reply = (TextView) popupWindow_view.findViewById(R.id.tv_comment);

        tv_reply.setText("回复");
        rl_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeFeedPopWindow();
                collectFeed();
            }
        });

        rl_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeFeedPopWindow();
                controlSoftKeyBoard();
            }
        });

        // Offsets come from the anchor's size. Example: a 40 by 40 icon gives x = -(40*8 - 10) =
        // -310 and y = -(40 + 20) = -60, placing the popup left of and above the anchor.
        feedpopupWindow.showAsDropDown(view, -(view
                        .getWidth() * 8 - 10),
                -(view.getHeight() + 20));
        feedpopupWindow.update();
    }

    /**
     * Appends the given comments to comments but refreshes the adapter with this batch alone, held
     * in a new arraylist_all. A null or empty array does nothing.
     */
    private void setComment(Comment[] comments) {
        if (comments != null && comments.length > 0) {
            ArrayList<Comment> lists = new ArrayList<Comment>();
            arraylist_all = new ArrayList<Comment>();
            for (int i = 0; i < comments.length; i++) {
                lists.add(comments[i]);
            }
            this.comments.addAll(lists);
            arraylist_all.addAll(lists);
            listItemAdapter.refresh(arraylist_all);
            baseListView.onRefreshComplete();
        }
    }

    /**
     * 动态详情头布局
     */
    @SuppressLint("NewApi")
    private void setHead(int feedType) {

        switch (feedType) {
            case 1: {
                // 分享
                feed_detail_share = (RelativeLayout) LayoutInflater.from(FeedDetail_New.this).inflate(
                        R.layout.feed_detail_share, null);
                commentlist.addHeaderView(feed_detail_share, null, false);
                fl_head = (RelativeLayout) feed_detail_share.findViewById(R.id.fl_head);
                img_head = (ImageView) feed_detail_share.findViewById(R.id.img_head);
                tv_name = (TextView) feed_detail_share.findViewById(R.id.tv_name);
                ll_name_top = (LinearLayout) feed_detail_share.findViewById(R.id.ll_name_top);
                tv_right_name = (TextView) feed_detail_share.findViewById(R.id.tv_right_name);
                tv_top_type = (TextView) feed_detail_share.findViewById(R.id.tv_top_type);
                rl_name_top = (RelativeLayout) feed_detail_share.findViewById(R.id.rl_name_top);
                tv_right_name_1 = (TextView) feed_detail_share.findViewById(R.id.tv_right_name_1);
                tv_top_type_1 = (TextView) feed_detail_share.findViewById(R.id.tv_top_type_1);
                tv_time = (TextView) feed_detail_share.findViewById(R.id.tv_time);
                img_private = (ImageView) feed_detail_share.findViewById(R.id.img_private);
                img_clock = (ImageView) feed_detail_share.findViewById(R.id.img_clock);
                collapsibleTextView = (CollapsibleTextView) feed_detail_share
                        .findViewById(R.id.tv_content);
                ll_attach = (LinearLayout) feed_detail_share.findViewById(R.id.ll_attach);
                ll_right_reply = (LinearLayout) feed_detail_share.findViewById(R.id.ll_right_reply);
                feed_img_reply = (ImageView) feed_detail_share.findViewById(R.id.feed_img_reply);

                // 动态详情赋值
                // 头像
                if (feed.getObj_type() != 4) {
                    if (!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())) {
                        ViewUtils.setHeadPicBig(feed.getUser().getAvatars()
                                .getMedium(), tv_name, feed.getUser().getName(), feed.getUser().getUser_id(), img_head);
                    }
                    ll_name_top.setVisibility(View.VISIBLE);
                    rl_name_top.setVisibility(View.INVISIBLE);
                    tv_right_name.setText(feed.getUser().getName());
                    tv_top_type.setVisibility(View.INVISIBLE);
                } else {
                    // 项目中,头像改为项目图标
                    Bitmap bp = BitmapFactory.decodeResource(getResources(),
                            R.drawable.job_project);
                    img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0f));
                    tv_name.setVisibility(View.INVISIBLE);
                    ll_name_top.setVisibility(View.INVISIBLE);
                    rl_name_top.setVisibility(View.VISIBLE);

                    // Object names over 7 characters are cut to 7 plus "...". Author names over 3
                    // characters keep only their first character: "Alexander" shows as 项目中A...说,
                    // while "Ann" shows in full.
                    if (feed.getObj_name().length() > 7) {
                        String str_objName = feed.getObj_name().substring(0, 7);
                        tv_right_name_1.setText(str_objName + "...");
                    } else {
                        tv_right_name_1.setText(feed.getObj_name());
                    }
                    if (feed.getUser().getName().length() > 3) {
                        String str_userName = feed.getUser().getName()
                                .substring(0, 1);
                        tv_top_type_1.setText("项目中" + str_userName + "..."
                                + "说");
                    } else {
                        tv_top_type_1
                                .setText("项目中" + feed.getUser().getName() + "说");
                    }

                }
                // Head taps open the author's profile only when obj_type is not 4, and img_head
                // forwards its clicks to fl_head.
                if (feed.getObj_type() != 4) {
                    fl_head.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToUserInfor(feed.getUser().getUser_id());
                        }
                    });
                    img_head.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fl_head.performClick();
                        }
                    });
                }

                tv_time.setText(TimeUtil.getTimelineStr(feed
                        .getCreate_date()));
                if (feed.getIs_private()) {
                    img_private.setVisibility(View.VISIBLE);
                } else {
                    img_private.setVisibility(View.INVISIBLE);
                }
                // The clock shows for any remind value other than 2.
                if (feed.getRemind() != 2) {
                    img_clock.setVisibility(View.VISIBLE);
                    img_clock.setImageResource(R.drawable.remind_select);
                } else {
                    img_clock.setVisibility(View.INVISIBLE);
                }

                // The content attribute is formatted, turned into HTML and handed, together with
                // this activity, to the collapsible text view.
                String content = TextUtil.formatText(feed.getContentAttribute());
                collapsibleTextView.setDesc(
                        Html.fromHtml(TextUtil.formatTextHtml(content)), TextView.BufferType.NORMAL, this);

                // Old attachment rows are removed and urlList restarted before setAttach adds one
                // row per attachment.
                ll_attach.removeAllViews();
                if (feed.getAttachment() != null
                        && feed.getAttachment().length > 0) {
                    ll_attach.setVisibility(View.VISIBLE);

                    urlList = new ArrayList<String>();
                    setAttach(feed.getAttachment(), ll_attach);
                } else {
                    ll_attach.setVisibility(View.GONE);
                }
                ll_right_reply.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getPopupWindow(feed_img_reply);
                    }
                });

                break;
            }

            case 4:
                // 计划表
                feed_detail_planTable = (RelativeLayout) LayoutInflater.from(FeedDetail_New.this).inflate(R.layout.feed_detail_plantable, null);
                commentlist.addHeaderView(feed_detail_planTable);
                fl_head = (RelativeLayout) feed_detail_planTable.findViewById(R.id.fl_head);
                img_head = (ImageView) feed_detail_planTable.findViewById(R.id.img_head);
                tv_name = (TextView) feed_detail_planTable.findViewById(R.id.tv_name);
                tv_right_name = (TextView) feed_detail_planTable.findViewById(R.id.tv_right_name);
                tv_top_type = (TextView) feed_detail_planTable.findViewById(R.id.tv_top_type);
                tv_time = (TextView) feed_detail_planTable.findViewById(R.id.tv_time);
                img_private = (ImageView) feed_detail_planTable.findViewById(R.id.img_private);
                img_clock = (ImageView) feed_detail_planTable.findViewById(R.id.img_clock);
                rl_content = (RelativeLayout) feed_detail_planTable.findViewById(R.id.rl_content);
                tv_content_right = (TextView) feed_detail_planTable.findViewById(R.id.tv_content_right);
                ll_right_reply = (LinearLayout) feed_detail_planTable.findViewById(R.id.ll_right_reply);
                feed_img_reply = (ImageView) feed_detail_planTable.findViewById(R.id.feed_img_reply);

                if (!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())) {
                    ViewUtils.setHeadPicBig(feed.getUser().getAvatars()
                            .getMedium(), tv_name, feed.getUser().getName(), feed.getUser().getUser_id(), img_head);
                }
                tv_right_name.setText(feed.getUser().getName());
                tv_top_type.setVisibility(View.VISIBLE);
                tv_top_type.setText("的计划表");
                tv_time.setText(TimeUtil.getTimelineStr(feed
                        .getCreate_date()));
                if (feed.getIs_private()) {
                    img_private.setVisibility(View.VISIBLE);
                } else {
                    img_private.setVisibility(View.INVISIBLE);
                }

                img_clock.setVisibility(View.INVISIBLE);

                rl_content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(FeedDetail_New.this, PlanActivity_New.class);

                        intent.putExtra(PlanActivity.USER_ID, feed.getUser().getUser_id());

                        //这里传入进行计划表，方法参数中为ids  groupId + "_" + tagId + "_" + objId
                        intent.putExtra(PlanActivity.USER_NAME, feed.getUser().getName());
                        String id = feed.getGroup_id() + "_" + feed.getTag_id() + "_" + feed.getObj_id();
                        intent.putExtra(PlanActivity.USER_PLAN_TABLE, id);
                        startActivity(intent);

                    }
                });
                tv_content_right.setText(feed.getPlan_name());


                ll_right_reply.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        getPopupWindow(feed_img_reply);
                    }
                });

                break;

            case 5: {
                // 日报
                feed_detail_daily = (RelativeLayout) LayoutInflater.from(FeedDetail_New.this).inflate(R.layout.feed_detail_daily,
                        null);
                commentlist.addHeaderView(feed_detail_daily);
                fl_head = (RelativeLayout) feed_detail_daily.findViewById(R.id.fl_head);
                img_head = (ImageView) feed_detail_daily.findViewById(R.id.img_head);
                tv_name = (TextView) feed_detail_daily.findViewById(R.id.tv_name);
                tv_right_name = (TextView) feed_detail_daily.findViewById(R.id.tv_right_name);
                tv_top_type = (TextView) feed_detail_daily.findViewById(R.id.tv_top_type);
                tv_time = (TextView) feed_detail_daily.findViewById(R.id.tv_time);
                img_private = (ImageView) feed_detail_daily.findViewById(R.id.img_private);
                rl_content = (RelativeLayout) feed_detail_daily.findViewById(R.id.rl_content);
                tv_description = (TextView) feed_detail_daily.findViewById(R.id.tv_description);
                ll_star = (LinearLayout) feed_detail_daily.findViewById(R.id.ll_star);
                img_score = (ImageView) feed_detail_daily.findViewById(R.id.img_score);
                tv_content_left = (TextView) feed_detail_daily.findViewById(R.id.tv_content_left);
                tv_content_right = (TextView) feed_detail_daily.findViewById(R.id.tv_content_right);
                collapsibleTextView = (CollapsibleTextView) feed_detail_daily
                        .findViewById(R.id.tv_content);
                ll_attach = (LinearLayout) feed_detail_daily.findViewById(R.id.ll_attach);
                ll_right_reply = (LinearLayout) feed_detail_daily.findViewById(R.id.ll_right_reply);
                feed_img_reply = (ImageView) feed_detail_daily.findViewById(R.id.feed_img_reply);

                if (!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())) {
                    ViewUtils.setHeadPicBig(feed.getUser().getAvatars()
                            .getMedium(), tv_name, feed.getUser().getName(), feed.getUser().getUser_id(), img_head);
                }
                fl_head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入用户信息
                        goToUserInfor(feed.getUser().getUser_id());
                    }
                });
                img_head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入用户信息
                        fl_head.performClick();
                    }
                });

                tv_right_name.setText(feed.getUser().getName());
                tv_top_type.setVisibility(View.INVISIBLE);

                tv_time.setText(TimeUtil.getTimelineStr(feed
                        .getCreate_date()));
                if (feed.getIs_private()) {
                    img_private.setVisibility(View.VISIBLE);
                } else {
                    img_private.setVisibility(View.INVISIBLE);
                }

                // Evaluate type 1 shows value/2 full stars, a half star for an odd value, and
                // "<value>分". Type 2 maps values 1, 2 and 3 to an image and a phrase, and other
                // values leave both unchanged. Any other evaluate type changes nothing. The value
                // is parsed with Integer.parseInt.
                if (feed.getEvaluate() != null) {

                    int Evaluate_type = feed.getEvaluate().getEvaluate_type();
                    String value = feed.getEvaluate().getEvaluate_value();

                    switch (Evaluate_type) {
                        case 1:
                            // 星级评价
                            ll_star.setVisibility(View.VISIBLE);
                            img_score.setVisibility(View.INVISIBLE);
                            tv_description.setVisibility(View.VISIBLE);
                            ll_star.removeAllViews();
                            setStar(Integer.parseInt(value), ll_star);
                            tv_description.setText(value + "分");

                            break;

                        case 2:
                            // 表情评价
                            ll_star.setVisibility(View.INVISIBLE);
                            img_score.setVisibility(View.VISIBLE);
                            tv_description.setVisibility(View.VISIBLE);

                            switch (Integer.parseInt(value)) {
                                case 1:
                                    tv_description.setText("太棒了!");
                                    img_score.setImageResource(R.drawable.img_good);
                                    break;
                                case 2:
                                    tv_description.setText("干的不错!");
                                    img_score.setImageResource(R.drawable.img_hand);
                                    break;
                                case 3:
                                    tv_description.setText("再接再厉!");
                                    img_score.setImageResource(R.drawable.img_heart);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                } else {
                    // Without an evaluation the star row is hidden, while img_score and
                    // tv_description stay visible with their layout defaults.
                    ll_star.setVisibility(View.INVISIBLE);
                    img_score.setVisibility(View.VISIBLE);
                    tv_description.setVisibility(View.VISIBLE);
                    feed.getSubmitType();

                }
                rl_content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String str_date = feed.getDailyDate();
                        Long dailydate = null;
                        // If the date cannot be parsed, dailydate stays null and is passed on as
                        // null.
                        try {
                            dailydate = format1.parse(str_date).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // 日报详情
                        final Long dailydateValue = dailydate;
                        // The lookup is for the current user and runs in the background. When it
                        // fails, the leader name is left out, but leaderId is always the current
                        // user id.
                        new AsyncTask<Void, Void, User>() {
                            @Override
                            protected User doInBackground(Void... params) {
                                try {
                                    return TitaApplication.titaApi.getUser(
                                            TitaApplication.getUserContext().currentTenantId,
                                            TitaApplication.getUserContext().currentUserId,
                                            TitaApplication.getUserContext().currentUserId);
                                } catch (BelrivikException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }

                            @Override
                            protected void onPostExecute(User plan_user) {
                                Intent intent = new Intent(FeedDetail_New.this, DailyDetailActivity.class);
                                intent.putExtra("feed_id", feed.getFeed_id());
                                intent.putExtra("to_userId", feed.getUser().getUser_id());
                                intent.putExtra("to_userName", feed.getUser().getName());
                                if (plan_user != null) {
                                    intent.putExtra("leader", plan_user.getName());
                                }
                                intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
                                intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, dailydateValue);
                                startActivity(intent);
                            }
                        }.execute();
                    }
                });
                tv_content_left.setText("日报");
                tv_content_right.setText(feed.getName());

                String content = TextUtil.formatText(feed.getContentAttribute());
                collapsibleTextView.setDesc(
                        Html.fromHtml(TextUtil.formatTextHtml(content)), TextView.BufferType.NORMAL, this);

                ll_attach.removeAllViews();
                if (feed.getAttachment() != null
                        && feed.getAttachment().length > 0) {
                    ll_attach.setVisibility(View.VISIBLE);
                    urlList = new ArrayList<String>();
                    setAttach(feed.getAttachment(), ll_attach);
                } else {
                    ll_attach.setVisibility(View.GONE);
                }

                ll_right_reply.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        getPopupWindow(feed_img_reply);
                    }
                });
                break;
            }
            case 20: {
                // 任务
                feed_detail_task = (RelativeLayout) LayoutInflater.from(FeedDetail_New.this).inflate(R.layout.feed_detail_task, null);
                commentlist.addHeaderView(feed_detail_task);
                fl_head = (RelativeLayout) feed_detail_task.findViewById(R.id.fl_head);
                img_head = (ImageView) feed_detail_task.findViewById(R.id.img_head);
                tv_name = (TextView) feed_detail_task.findViewById(R.id.tv_name);
                tv_right_name = (TextView) feed_detail_task.findViewById(R.id.tv_right_name);
                tv_top_type = (TextView) feed_detail_task.findViewById(R.id.tv_top_type);
                tv_time = (TextView) feed_detail_task.findViewById(R.id.tv_time);
                img_private = (ImageView) feed_detail_task.findViewById(R.id.img_private);
                img_clock = (ImageView) feed_detail_task.findViewById(R.id.img_clock);
                rl_content = (RelativeLayout) feed_detail_task.findViewById(R.id.rl_content);
                img_task_right = (ImageView) feed_detail_task.findViewById(R.id.img_task_right);
                ll_person_pic = (RelativeLayout) feed_detail_task.findViewById(R.id.rl_person_pic);
                img_person_pic = (ImageView) feed_detail_task.findViewById(R.id.img_person_pic);
                tv_person_name_small = (TextView) feed_detail_task.findViewById(R.id.tv_person_name_small);
                tv_person_name = (TextView) feed_detail_task.findViewById(R.id.tv_person_name);
                tv_content_right = (TextView) feed_detail_task.findViewById(R.id.tv_content_right);
                rl_bottom = (RelativeLayout) feed_detail_task.findViewById(R.id.rl_bottom);
                tv_1 = (TextView) feed_detail_task.findViewById(R.id.tv_1);
                tv_2 = (TextView) feed_detail_task.findViewById(R.id.tv_2);
                tv_3 = (TextView) feed_detail_task.findViewById(R.id.tv_3);
                rl_score = (RelativeLayout) feed_detail_task.findViewById(R.id.rl_score);
                rl_score_1 = (RelativeLayout) feed_detail_task.findViewById(R.id.rl_score_1);
                rl_score_2 = (RelativeLayout) feed_detail_task.findViewById(R.id.rl_score_2);
                ll_star_task = (LinearLayout) feed_detail_task.findViewById(R.id.ll_star);
                tv_description_task = (TextView) feed_detail_task.findViewById(R.id.tv_description);
                tv_description_1 = (TextView) feed_detail_task.findViewById(R.id.tv_description_1);
                img_score_task = (ImageView) feed_detail_task.findViewById(R.id.img_score);
                rl_record = (RelativeLayout) feed_detail_task.findViewById(R.id.rl_record);
                tv_left_2 = (TextView) feed_detail_task.findViewById(R.id.tv_left_2);
                rl_operate_right = (RelativeLayout) feed_detail_task.findViewById(R.id.rl_operate_right);
                img_operate_right = (ImageView) feed_detail_task.findViewById(R.id.img_operate_right);
                tv_operate_right = (TextView) feed_detail_task.findViewById(R.id.tv_operate_right);
                ll_signlist = (LinearLayout) feed_detail_task.findViewById(R.id.ll_signlist);
                ll_right_reply = (LinearLayout) feed_detail_task.findViewById(R.id.ll_right_reply);
                feed_img_reply = (ImageView) feed_detail_task.findViewById(R.id.feed_img_reply);

                // 头像

                if (feed.getObj_type() != 4) {
                    if (!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())) {
                        ViewUtils.setHeadPicBig(feed.getUser().getAvatars()
                                .getMedium(), tv_name, feed.getUser().getName(), feed.getUser().getUser_id(), img_head);
                    }
                    tv_right_name.setText(feed.getUser().getName());
                    tv_top_type.setVisibility(View.VISIBLE);
                    tv_top_type.setText("发起的任务");
                } else {
                    // 项目中,头像改为项目图标
                    Bitmap bp = BitmapFactory.decodeResource(getResources(),
                            R.drawable.job_project);
                    img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0f));
                    tv_name.setVisibility(View.INVISIBLE);
                    tv_right_name.setText(feed.getObj_name());
                    tv_top_type.setVisibility(View.VISIBLE);
                    tv_top_type.setText("项目中的任务");

                }

                if (feed.getObj_type() != 4) {

                    fl_head.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 进入用户信息
                            goToUserInfor(feed.getUser().getUser_id());
                        }
                    });
                    img_head.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fl_head.performClick();
                        }
                    });
                }
                tv_time.setText(TimeUtil.getTimelineStr(feed
                        .getCreate_date()));
                if (feed.getIs_private()) {
                    img_private.setVisibility(View.VISIBLE);
                } else {
                    img_private.setVisibility(View.INVISIBLE);
                }
                if (feed.getRemind() != 2) {
                    img_clock.setVisibility(View.VISIBLE);
                    img_clock.setImageResource(R.drawable.remind_select);
                } else {
                    img_clock.setVisibility(View.INVISIBLE);
                }
                rl_content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FeedDetail_New.this, PlanActivity_New_Info.class);
                        intent.putExtra("planItem_id", feed.getFeed_id());
                        startActivity(intent);

                    }
                });
                // Status strings 0, 1, 2, 3, 4 and 6 each pick a status image. Other values and an
                // empty status keep the layout's image.
                if (!TextUtils.isEmpty(feed.getTask_status())) {
                    switch (Integer.parseInt(feed
                            .getTask_status())) {
                        case 0:
                            img_task_right.setImageResource(R.drawable.task_right_1);
                            break;
                        case 1:
                            img_task_right.setImageResource(R.drawable.task_right_2);
                            break;
                        case 2:
                            img_task_right.setImageResource(R.drawable.task_right_3);
                            break;

                        case 6:
                            img_task_right.setImageResource(R.drawable.task_right_6);
                            break;
                        case 3:
                            img_task_right.setImageResource(R.drawable.task_right_7);
                            break;
                        case 4:
                            img_task_right.setImageResource(R.drawable.task_right_4);
                            break;
                    }
                }

                // The principal user's small avatar and name come from getPrincipal_user.
                String principalPic = feed.getPrincipal_user().getAvatars()
                        .getSmall();
                ViewUtils.setHeadPicSmall(principalPic, tv_person_name_small, feed
                        .getPrincipal_user().getName(), feed.getPrincipal_user()
                        .getUser_id(), img_person_pic);
                tv_person_name.setText(feed.getPrincipal_user().getName());
                tv_content_right.setText(feed.getTask_name());

                // With an evaluation the score block replaces the counts row, using the same star
                // and image rules as the daily header. Without one, the counts row shows the task,
                // attachment and comment totals.
                if (feed.getEvaluate() != null) {
                    rl_bottom.setVisibility(View.INVISIBLE);
                    rl_score.setVisibility(View.VISIBLE);

                    int Evaluate_type = feed.getEvaluate().getEvaluate_type();
                    String value = feed.getEvaluate().getEvaluate_value();

                    switch (Evaluate_type) {
                        case 1:
                            // 星级评价
                            rl_score_1.setVisibility(View.VISIBLE);
                            rl_score_2.setVisibility(View.INVISIBLE);
                            ll_star_task.setVisibility(View.VISIBLE);
                            tv_description_task.setVisibility(View.VISIBLE);
                            ll_star_task.removeAllViews();
                            setStar(Integer.parseInt(value), ll_star_task);
                            tv_description_task.setText(value + "分");
                            break;
                        case 2:
                            //表情评价
                            rl_score_1.setVisibility(View.INVISIBLE);
                            rl_score_2.setVisibility(View.VISIBLE);
                            img_score_task.setVisibility(View.VISIBLE);
                            tv_description_1.setVisibility(View.VISIBLE);

                            switch (Integer.parseInt(value)) {
                                case 1:
                                    tv_description_1.setText("太棒了");
                                    img_score_task.setImageResource(R.drawable.img_good);
                                    break;
                                case 2:
                                    tv_description_1.setText("干的不错");
                                    img_score_task.setImageResource(R.drawable.img_hand);
                                    break;
                                case 3:
                                    tv_description_1.setText("再接再厉");
                                    img_score_task.setImageResource(R.drawable.img_heart);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }

                } else {
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_score.setVisibility(View.INVISIBLE);
                    tv_1.setText(feed.getTaskTotal() + "");
                    tv_2.setText(feed.getAttTotal() + "");
                    tv_3.setText(feed.getComment_total() + "");

                }

                // 记录
                if (ll_signlist != null && ll_signlist.getChildCount() > 0) {
                    ll_signlist.removeAllViews();
                }
                if (feed.getOperationComments() != null
                        && feed.getOperationComments().length > 0) {

                    int total = feed.getOperationComments().length;
                    tv_left_2.setText("(" + total + ")");
                    // With more than four records only the last four show at first, and the expand
                    // button appears. Example total 6: i runs from 2 to 5; row 2 gets the start
                    // style, row 5 the end style, rows 3 and 4 the middle style.
                    if (total > 4) {// 超过4条只显示最后4条
                        rl_operate_right.setVisibility(View.VISIBLE);
                        for (int i = total - 4; i < total; i++) {
                            View view = LayoutInflater.from(FeedDetail_New.this).inflate(
                                    R.layout.feed_oprate_layout, null);
                            ImageView sign_start = (ImageView) view
                                    .findViewById(R.id.sign_start);
                            View view_0 = view.findViewById(R.id.view_0);
                            View view_1 = view.findViewById(R.id.view_1);
                            TextView tv_oprate_time = (TextView) view
                                    .findViewById(R.id.tv_oprate_time);
                            if (i == total - 4 && i != total - 1) { // 记录中的开头
                                view_0.setVisibility(View.INVISIBLE);
                                sign_start
                                        .setImageResource(R.drawable.feed_oprate_1);
                                view_1.setVisibility(View.VISIBLE);
                                tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color_default));
                            } else if (total > total - 4
                                    && i == total - 1) { // 记录中的结尾
                                view_0.setVisibility(View.VISIBLE);
                                sign_start
                                        .setImageResource(R.drawable.feed_oprate_2);
                                view_1.setVisibility(View.GONE);
                                tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color));
                            } else if (i != total - 4 && i != total - 1) {
                                view_0.setVisibility(View.VISIBLE);
                                sign_start
                                        .setImageResource(R.drawable.feed_oprate_1);
                                view_1.setVisibility(View.VISIBLE);
                                tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color_default));
                            } else if (total == total - 4) {
                                view_0.setVisibility(View.INVISIBLE);
                                sign_start
                                        .setImageResource(R.drawable.feed_oprate_2);
                                view_1.setVisibility(View.INVISIBLE);
                                tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color));
                            }
                            // Each row shows the operate date followed by "name:content".
                            String msg = feed.getOperationComments()[i].getUser().getName()
                                    + ":"
                                    + TextUtil
                                    .formatText(feed.getOperationComments()[i]
                                            .getContentAttribute());

                            tv_oprate_time.setText(
                                    TimeUtil
                                            .getOperateDate(feed
                                                    .getOperationComments()[i]
                                                    .getCreate_date()) + msg
                            );

                            ll_signlist.addView(view);

                        }

                    } else { // 小于等于4条,隐藏展开按钮
                        // Four or fewer records are all shown: the first row gets the start style,
                        // the last the end style and the rows between the middle style. Example
                        // total 3: row 0 start, 1 middle, 2 end. With a single record, only the
                        // total == 1 branch matches, giving the end image without lines.
                        rl_operate_right.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < total; i++) {
                            View view = LayoutInflater.from(FeedDetail_New.this).inflate(
                                    R.layout.feed_oprate_layout, null);
                            ImageView sign_start = (ImageView) view
                                    .findViewById(R.id.sign_start);
                            View view_0 = view.findViewById(R.id.view_0);
                            View view_1 = view.findViewById(R.id.view_1);
                            TextView tv_oprate_time = (TextView) view
                                    .findViewById(R.id.tv_oprate_time);
                            if (i == 0 && i != total - 1) {
                                view_0.setVisibility(View.INVISIBLE);
                                sign_start
                                        .setImageResource(R.drawable.feed_oprate_1);
                                view_1.setVisibility(View.VISIBLE);
                                tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color_default));
                            } else if (total > 1 && i == total - 1) {
                                view_0.setVisibility(View.VISIBLE);
                                sign_start
                                        .setImageResource(R.drawable.feed_oprate_2);
                                view_1.setVisibility(View.GONE);
                                tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color));
                            } else if (i != 0 && i != total - 1) {
                                view_0.setVisibility(View.VISIBLE);
                                sign_start
                                        .setImageResource(R.drawable.feed_oprate_1);
                                view_1.setVisibility(View.VISIBLE);
                                tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color_default));
                            } else if (total == 1) {
                                // 当记录只有一条时
                                view_0.setVisibility(View.INVISIBLE);
                                sign_start
                                        .setImageResource(R.drawable.feed_oprate_2);
                                view_1.setVisibility(View.INVISIBLE);
                                tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color));
                            }
                            String msg = feed.getOperationComments()[i].getUser().getName()
                                    + ":"
                                    + TextUtil
                                    .formatText(feed.getOperationComments()[i]
                                            .getContentAttribute());
                            tv_oprate_time.setText(
                                    TimeUtil
                                            .getOperateDate(feed
                                                    .getOperationComments()[i]
                                                    .getCreate_date()) + msg
                            );
                            ll_signlist.addView(view);

                        }
                    }
                    // 展开 收缩
                    rl_operate_right.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ll_signlist.removeAllViewsInLayout();
                            if (!operateFlag) {
                                operateFlag = true;
                                tv_operate_right.setText("收起");
                                img_operate_right
                                        .setImageResource(R.drawable.feed_comm_up);

                                for (int i = 0; i < total; i++) {// 显示全部的记录
                                    View view = LayoutInflater.from(
                                            FeedDetail_New.this).inflate(
                                            R.layout.feed_oprate_layout, null);
                                    ImageView sign_start = (ImageView) view
                                            .findViewById(R.id.sign_start);
                                    View view_0 = view.findViewById(R.id.view_0);
                                    View view_1 = view.findViewById(R.id.view_1);
                                    TextView tv_oprate_time = (TextView) view
                                            .findViewById(R.id.tv_oprate_time);
                                    if (i == 0 && i != total - 1) {
                                        view_0.setVisibility(View.INVISIBLE);
                                        sign_start
                                                .setImageResource(R.drawable.feed_oprate_1);
                                        view_1.setVisibility(View.VISIBLE);
                                        tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color_default));
                                    } else if (total > 1
                                            && i == total - 1) {
                                        view_0.setVisibility(View.VISIBLE);
                                        sign_start
                                                .setImageResource(R.drawable.feed_oprate_2);
                                        view_1.setVisibility(View.GONE);
                                        tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color));
                                    } else if (i != 0 && i != total - 1) {
                                        view_0.setVisibility(View.VISIBLE);
                                        sign_start
                                                .setImageResource(R.drawable.feed_oprate_1);
                                        view_1.setVisibility(View.VISIBLE);
                                        tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color_default));
                                    } else if (total == 1) {
                                        // 当记录只有一条时
                                        view_0.setVisibility(View.INVISIBLE);
                                        sign_start
                                                .setImageResource(R.drawable.feed_oprate_2);
                                        view_1.setVisibility(View.INVISIBLE);
                                        tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color));
                                    }
                                    String msg = feed.getOperationComments()[i]
                                            .getUser().getName()
                                            + ":"
                                            + TextUtil
                                            .formatText(feed
                                                    .getOperationComments()[i]
                                                    .getContentAttribute());

                                    tv_oprate_time.setText(
                                            TimeUtil
                                                    .getOperateDate(feed
                                                            .getOperationComments()[i]
                                                            .getCreate_date()) + msg
                                    );
                                    ll_signlist.addView(view);

                                }

                            } else {
                                operateFlag = false;
                                tv_operate_right.setText("展开");
                                img_operate_right
                                        .setImageResource(R.drawable.feed_comm_down);

                                // Collapsing loops from total - 4, so it is reachable only through
                                // the expand button, which shows only when there are more than
                                // four records.
                                for (int i = total - 4; i < total; i++) { // 显示4条
                                    View view = LayoutInflater.from(
                                            FeedDetail_New.this).inflate(
                                            R.layout.feed_oprate_layout, null);
                                    ImageView sign_start = (ImageView) view
                                            .findViewById(R.id.sign_start);
                                    View view_0 = view.findViewById(R.id.view_0);
                                    View view_1 = view.findViewById(R.id.view_1);
                                    TextView tv_oprate_time = (TextView) view
                                            .findViewById(R.id.tv_oprate_time);
                                    if (i == total - 4 && i != total - 1) {
                                        view_0.setVisibility(View.INVISIBLE);
                                        sign_start
                                                .setImageResource(R.drawable.feed_oprate_1);
                                        view_1.setVisibility(View.VISIBLE);
                                        tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color_default));
                                    } else if (total > total - 4
                                            && i == total - 1) {
                                        view_0.setVisibility(View.VISIBLE);
                                        sign_start
                                                .setImageResource(R.drawable.feed_oprate_2);
                                        view_1.setVisibility(View.GONE);
                                        tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color));
                                    } else if (i != total - 4 && i != total - 1) {
                                        view_0.setVisibility(View.VISIBLE);
                                        sign_start
                                                .setImageResource(R.drawable.feed_oprate_1);
                                        view_1.setVisibility(View.VISIBLE);
                                        tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color_default));
                                    } else if (total == total - 4) {
                                        view_0.setVisibility(View.INVISIBLE);
                                        sign_start
                                                .setImageResource(R.drawable.feed_oprate_2);
                                        view_1.setVisibility(View.INVISIBLE);
                                        tv_oprate_time.setTextColor(getResources().getColor(R.color.record_color));
                                    }
                                    String msg = feed.getOperationComments()[i]
                                            .getUser().getName()
                                            + ":"
                                            + TextUtil
                                            .formatText(feed
                                                    .getOperationComments()[i]
                                                    .getContentAttribute());
                                    tv_oprate_time.setText(
                                            TimeUtil
                                                    .getOperateDate(feed
                                                            .getOperationComments()[i]
                                                            .getCreate_date()) + msg
                                    );
                                    ll_signlist.addView(view);
                                }
                            }

                        }
                    });

                } else {
                    // Without operation records the whole record block is hidden.
                    rl_record.setVisibility(View.INVISIBLE);
                }
                ll_right_reply.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getPopupWindow(feed_img_reply);
                    }
                });
                break;
            }

            case 80:

                // 签到
                feed_detail_sign = (RelativeLayout) LayoutInflater.from(FeedDetail_New.this).inflate(
                        R.layout.feed_detail_sign, null);
                commentlist.addHeaderView(feed_detail_sign);
                fl_head = (RelativeLayout) feed_detail_sign.findViewById(R.id.fl_head);
                img_head = (ImageView) feed_detail_sign.findViewById(R.id.img_head);
                tv_name = (TextView) feed_detail_sign.findViewById(R.id.tv_name);
                tv_right_name = (TextView) feed_detail_sign.findViewById(R.id.tv_right_name);
                tv_top_type = (TextView) feed_detail_sign.findViewById(R.id.tv_top_type);
                tv_time = (TextView) feed_detail_sign.findViewById(R.id.tv_time);
                img_private = (ImageView) feed_detail_sign.findViewById(R.id.img_private);
                img_clock = (ImageView) feed_detail_sign.findViewById(R.id.img_clock);
                tv_yes_sign = (TextView) feed_detail_sign.findViewById(R.id.tv_yes_sign);
                tv_content_right = (TextView) feed_detail_sign.findViewById(R.id.tv_content_right);
                rl_sign_more = (RelativeLayout) feed_detail_sign.findViewById(R.id.rl_sign_more);
                ll_signlist = (LinearLayout) feed_detail_sign.findViewById(R.id.ll_signlist);
                ll_right_reply = (LinearLayout) feed_detail_sign.findViewById(R.id.ll_right_reply);
                feed_img_reply = (ImageView) feed_detail_sign.findViewById(R.id.feed_img_reply);

                if (!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())) {
                    ViewUtils.setHeadPicBig(feed.getUser().getAvatars()
                            .getMedium(), tv_name, feed.getUser().getName(), feed.getUser().getUser_id(), img_head);

                }
                fl_head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入用户信息
                        goToUserInfor(feed.getUser().getUser_id());
                    }
                });

                img_head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fl_head.performClick();
                    }
                });
                tv_right_name.setText(feed.getUser().getName());
                tv_top_type.setVisibility(View.INVISIBLE);

                tv_time.setText(TimeUtil.getTimelineStr(feed
                        .getCreate_date()));
                if (feed.getIs_private()) {
                    img_private.setVisibility(View.VISIBLE);
                } else {
                    img_private.setVisibility(View.INVISIBLE);
                }

                if (feed.getRemind() != 2) {
                    img_clock.setVisibility(View.VISIBLE);
                    img_clock.setImageResource(R.drawable.remind_select);
                } else {
                    img_clock.setVisibility(View.INVISIBLE);
                }
                SignDataModel signDataModel = feed.getSignDataModel();

                tv_yes_sign.setText(signDataModel.getWorkHour() + "小时");
                tv_content_right.setText(signDataModel.getSignDate()
                        .substring(0, 11));
                // The short list is built only while getSignMore is false, so a reload after
                // "more" keeps the longer list.
                if (!getSignMore) {
                    if (ll_signlist != null && ll_signlist.getChildCount() > 0) {
                        ll_signlist.removeAllViews();
                    }

                    SignDataModel.Infos[] infors = signDataModel.getInfos();

                    // The more button shows only when the total is above 2.
                    if (signDataModel.getTotal() != 0
                            && signDataModel.getTotal() > 2) {
                        rl_sign_more.setVisibility(View.VISIBLE);
                    } else {
                        rl_sign_more.setVisibility(View.INVISIBLE);
                    }

                    // The first row gets the start image and the last the end image without its
                    // line. With a single info the start branch wins. Rows in between keep the
                    // layout's images.
                    for (int i = 0; i < infors.length; i++) {
                        View view = LayoutInflater.from(FeedDetail_New.this).inflate(
                                R.layout.feedsign_layout, null);
                        ImageView sign_start = (ImageView) view.findViewById(R.id.sign_start);
                        View view_1 = view.findViewById(R.id.view_1);
                        TextView tv_sign_time = (TextView) view
                                .findViewById(R.id.tv_sign_time);
                        TextView tv_sign_name = (TextView) view
                                .findViewById(R.id.tv_sign_name);

                        tv_sign_time.setText(infors[i].getTime());
                        tv_sign_name.setText(infors[i].getSite());
                        if (i == 0) {
                            sign_start.setImageResource(R.drawable.sign_start);
                            view_1.setVisibility(View.VISIBLE);
                        } else if (i == infors.length - 1) {
                            sign_start.setImageResource(R.drawable.sign_end);
                            view_1.setVisibility(View.GONE);
                        }
                        ll_signlist.addView(view);
                    }
                }

                // Requests the author's full sign list for this feed. A non-empty answer hides the
                // more button and rebuilds the list with start, middle and end images. getSignMore
                // is set before the request, so it stays true even if the answer is empty.
                rl_sign_more.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getSignMore = true;

                        String tenantid = TitaApplication.getUserContext()
                                .getCurrentTenantId();
                        String userid = TitaApplication.getUserContext()
                                .getCurrentUserId().toString();
                        String touserid = String.valueOf(feed.getUser().getUser_id());
                        String feedid = feedId;

                        getFeedSignTask = new SignTask.GetFeedSignTask(tenantid,
                                userid, touserid, feedid,
                                new SignTask.OnGetFeedSignListener() {

                                    @Override
                                    public void onGetFeedSign(
                                            FeedSignMoreModel feedSign) {
                                        feedSign.getTotal();
                                        FeedSignMoreModel.Entite[] entites = feedSign
                                                .getEntites();

                                        if (entites != null
                                                && entites.length > 0) {
                                            signMoreEntites = new FeedSignMoreModel.Entite[entites.length];
                                            signMoreEntites = entites;
                                            rl_sign_more.setVisibility(View.INVISIBLE);
                                            ll_signlist.removeAllViews();
                                            for (int i = 0; i < signMoreEntites.length; i++) {
                                                View view = LayoutInflater
                                                        .from(FeedDetail_New.this)
                                                        .inflate(
                                                                R.layout.feedsign_layout,
                                                                null);
                                                ImageView sign_start = (ImageView) view
                                                        .findViewById(R.id.sign_start);
                                                View view_1 = view
                                                        .findViewById(R.id.view_1);
                                                TextView tv_sign_time = (TextView) view
                                                        .findViewById(R.id.tv_sign_time);
                                                TextView tv_sign_name = (TextView) view
                                                        .findViewById(R.id.tv_sign_name);

                                                if (i == 0) {
                                                    sign_start
                                                            .setImageResource(R.drawable.sign_start);
                                                    view_1.setVisibility(View.VISIBLE);
                                                } else if (i == signMoreEntites.length - 1) {
                                                    sign_start
                                                            .setImageResource(R.drawable.sign_end);
                                                    view_1.setVisibility(View.INVISIBLE);
                                                } else {
                                                    sign_start.setImageResource(R.drawable.sign_mid);
                                                }

                                                tv_sign_time.setText(signMoreEntites[i].getTime());
                                                tv_sign_name.setText(signMoreEntites[i].getSite());

                                                ll_signlist.addView(view);
                                            }
                                        }

                                    }
                                });
                        getFeedSignTask.execute();

                    }
                });

                ll_right_reply.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getPopupWindow(feed_img_reply);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Opens UserInfoActivity with the user id in a bundle under "data" and a left-slide
     * transition.
     */
    private void goToUserInfor(int userId) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("userId", userId);
        intent.putExtra("data", b);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Adds one full star per two points and one half star for an odd remainder. Example: score 7
     * gives 7/2 = 3 full stars and 7%2 = 1 half star; score 0 adds nothing. The layout is not
     * cleared here, so callers remove old stars first.
     */
    private void setStar(int score, LinearLayout layout) {
        for (int i = 0; i < (score / 2); i++) {
            StarHolder starHolder = new StarHolder();
            View starView = LayoutInflater.from(FeedDetail_New.this).inflate(
                    R.layout.teamdaily_star_item, null);
            starHolder.img_star = (ImageView) starView
                    .findViewById(R.id.img_star);
            starHolder.img_star.setImageResource(R.drawable.img_score);
            layout.addView(starView);
        }
        for (int j = 0; j < (score % 2); j++) {
            StarHolder starHolder = new StarHolder();
            View starView = LayoutInflater.from(FeedDetail_New.this).inflate(
                    R.layout.teamdaily_star_item, null);
            starHolder.img_star = (ImageView) starView
                    .findViewById(R.id.img_star);
            starHolder.img_star.setImageResource(R.drawable.img_score_half);
            layout.addView(starView);
        }

    }

    /**
     * Adds one row per attachment to ll_attach with an icon, a shortened name and the size.
     * Picture types add their url to urlList and load a rounded thumbnail. Other types get a
     * file-kind icon and a click that downloads through AttachDownloadManager when possible.
     */
    private void setAttach(Attachment[] attachs, LinearLayout ll_attach) {
        for (int i = 0; i < attachs.length; i++) {
            View view = LayoutInflater.from(FeedDetail_New.this).inflate(
                    R.layout.work_doc_item1, null);
            RelativeLayout rl_doc = (RelativeLayout) view
                    .findViewById(R.id.rl_doc);
            final ImageView docPic = (ImageView) view
                    .findViewById(R.id.doc_pic);
            TextView docName = (TextView) view.findViewById(R.id.doc_name);
            TextView docSize = (TextView) view.findViewById(R.id.doc_size);
            String fileName;
            // File types 1, 11, 12 and 13 take the picture path.
            int fileType = attachs[i].getFile_type();
            // 判断图片类型
            if (fileType == 1 || fileType == 11 || fileType == 12
                    || fileType == 13) {

                // Extension is the lower-cased text after the last dot. Example: "Notes.Final.PDF"
                // gives "pdf"; a name with no dot gives the whole name in lower case.
                String Attach_type = attachs[i].getFile_name()
                        .substring(
                                attachs[i].getFile_name().lastIndexOf(".") + 1,
                                attachs[i].getFile_name().length())
                        .toLowerCase();
                final String imgUrl_small = attachs[i]
                        .getSmall_image_url();
                String imgUrl = attachs[i].getClient_url();
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = attachs[i].getBig_image_url();
                }
                urlList.add(imgUrl);
                // The thumbnail loads asynchronously; when it returns no bitmap, the app's default
                // bitmap is shown instead, with the same 7f corner.
                TitaApplication.loader.downloadImage(imgUrl_small, true,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap,
                                                      String imageUrl) {
                                if (bitmap != null) {
                                    docPic
                                            .setImageBitmap(ImageUtils
                                                    .getRoundedCornerBitmap(
                                                            bitmap, 7f));
                                } else {
                                    docPic
                                            .setImageBitmap(ImageUtils
                                                    .getRoundedCornerBitmap(
                                                            TitaApplication.defaultBitmap,
                                                            7f));
                                }
                            }

                        });

                // The position passed is the attachment index i, and the list is the shared
                // urlList as filled so far.
                rl_doc.setOnClickListener(new MyClickListener(ImageType.IMAGE,
                        attachs[i].getBig_image_url(), urlList, i));
                fileName = Attach_type;
            } else {
                String Attach_type = attachs[i].getFile_name()
                        .substring(
                                attachs[i].getFile_name().lastIndexOf(".") + 1,
                                attachs[i].getFile_name().length())
                        .toLowerCase();
                int name1 = ImageUtils.getAttName(Attach_type);
                // ImageUtils.getAttName groups the extension into kinds 1, 2 and 3; any other
                // value takes the default branch.
                switch (name1) {
                    case 1:
                    {
                        ImageUtils.setImage_1(Attach_type, docPic);
                        boolean isPPT = false;
                        if (Attach_type.equalsIgnoreCase("pptx")
                                || Attach_type.equalsIgnoreCase("ppt")) {
                            isPPT = true;
                        }
                        if (!TextUtils.isEmpty(attachs[i]
                                .getPreview_url())) {
                            String url = attachs[i].getPreview_url();
                            String[] strings = url.split("//");
                            String[] strs = strings[1].split("/");
                            if (strs[2]
                                    .equals(TitaApplication.getUserContext()
                                            .getCurrentUserId().toString())) {
                                rl_doc.setOnClickListener(new MyClickListener(
                                        ImageType.OFFICE, attachs[i]
                                        .getPreview_url(), isPPT,
                                        attachs[i]));
                            } else {
                                // 预览地址中的用户段替换为当前用户
                                String previewUrl = strings[0] + "//" + strs[0]
                                        + "/" + strs[1] + "/"
                                        + TitaApplication.getUserContext().getCurrentUserId()
                                        + "/" + strs[3] + "/" + strs[4] + "/" + strs[5] + "/" + strs[6] + "/" + strs[7];
                                rl_doc.setOnClickListener(new MyClickListener(
                                        ImageType.OFFICE, previewUrl, isPPT,
                                        attachs[i]));
                            }
                        }

                    }
                    break;
                    // The first listener set here is replaced right away by the second, so only
                    // the OFFICE listener with the attachment stays.
                    case 2:
                        ImageUtils.setImage_2(Attach_type, docPic);
                        rl_doc.setOnClickListener(new MyClickListener(
                                ImageType.NONE, ""));
                        rl_doc.setOnClickListener(new MyClickListener(
                                ImageType.OFFICE, attachs[i].getPreview_url(),
                                false, attachs[i]));
                        break;
                    case 3:
                        ImageUtils.setImage_3(Attach_type, docPic);
                        rl_doc.setOnClickListener(new MyClickListener(
                                ImageType.NONE, ""));
                        rl_doc.setOnClickListener(new MyClickListener(
                                ImageType.OFFICE, attachs[i].getPreview_url(),
                                false, attachs[i]));
                        break;
                    // Unknown kinds get a generic icon and a listener without an attachment, so a
                    // tap only shows the download-address toast.
                    default: // 未知类型
                        docPic.setImageResource(R.drawable.file);
                        rl_doc.setOnClickListener(new MyClickListener(
                                ImageType.NONE, ""));
                        break;
                }
                fileName = Attach_type;
            }
            String fileName0 = attachs[i].getFile_name();
            // Names longer than 10 characters show their first 10, then "..." and the extension.
            // Example: "quarterly-report.pdf" shows as "quarterly-...pdf".
            if (fileName0.length() > 10) {
                String file_name = fileName0.substring(0, 10);
                docName.setText(file_name + "..." + fileName);
            } else {
                docName.setText(fileName0);
            }
            // The size is shown as the attachment reports it, followed by "KB", without
            // conversion.
            String size = String.valueOf(attachs[i].getSize());
            docSize.setText("(" + size + " KB) ");
            ll_attach.addView(view);
        }

    }

    /**
     * Kind of an attachment; the values are those of the SDK's Enum.ImageType.
     */
    public enum ImageType {
        NONE, IMAGE, OFFICE
    }

    /**
     * Click handler for an attachment row. Pictures open in the image pager; every other kind
     * tries a confirmed download of the attached file.
     */
    class MyClickListener implements OnClickListener {

        private ArrayList<String> urlLists = new ArrayList<String>();
        private boolean isPPT = false;
        private ImageType type;
        private String url;
        private int position;
        private Attachment attachment;

        /**
         * No attachment is stored, so a non-picture click through this constructor always shows
         * the toast.
         */
        MyClickListener(ImageType type, String url) {
            this.type = type;
            this.url = url;
        }

        /**
         * For pictures: url is the tapped image, urls the list shown in the pager, and position
         * the index to open at.
         */
        MyClickListener(ImageType type, String url, ArrayList<String> urls,// 传一张图集urls
                        int position) {
            this.type = type;
            this.url = url;
            this.urlLists = urls;
            this.position = position;
        }

        /**
         * For documents: the url is stored, but onClick downloads through the attachment's
         * download url and size instead.
         */
        MyClickListener(ImageType type, String uri, boolean isPPT,
                        Attachment attachment) {
            this.type = type;
            this.url = uri;
            this.isPPT = isPPT;
            this.attachment = attachment;
        }

        @Override
        public void onClick(View v) {
            // 如果是图片，才跳转
            if (type == ImageType.IMAGE) {
                Intent intent = new Intent(FeedDetail_New.this,
                        ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", url);
                bundle.putStringArrayList("urlList", urlLists);
                bundle.putInt("position", position);
                intent.putExtra("data", bundle);
                startActivity(intent);

            } else {

                // A download needs an attachment with a non-empty download url;
                // AttachDownloadManager first asks the user to confirm.
                if (attachment != null && !TextUtils.isEmpty(attachment.getDownload_url())) {
                    AttachDownloadManager attachDownloadManager = new AttachDownloadManager(
                            getBaseContext(), attachment.getFile_name(),
                            attachment.getDownload_url(), attachment
                            .getSize());
                    attachDownloadManager
                            .isDownloadConfirm(getString(R.string.text_download_attach_title),
                                    getString(R.string.text_download_attach_msg));
                } else {
                    Toast.makeText(FeedDetail_New.this, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        edit_bottom = (EditText) findViewById(R.id.edittext);
        attach_layout = (RelativeLayout) findViewById(R.id.attach_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (oneFeedTask != null
                && oneFeedTask.getStatus() == AsyncTask.Status.RUNNING) {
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

        LocalBroadcastManager.getInstance(TitaApplication.context)
                .unregisterReceiver(receiver);

        // The statics are cleared only while they still point to this screen's own input, so
        // references set by a newer screen survive.
        if (edit_bottom != null && edit_bottom == findViewById(R.id.edittext)) {
            edit_bottom = null;
            attach_layout = null;
        }

        currentCameraPhotoFile = null;
        if (currentUploadBitmap != null && !currentUploadBitmap.isRecycled()) {
            currentUploadBitmap.recycle();
        }
        System.gc();

    }

    /**
     * Click handler for one comment, with the same logic as a tap on a comment row. An own comment
     * opens the reply or delete menu handled by listener2; anyone else's sets the reply hint and
     * toggles the keyboard.
     */
    public class MyContentListener implements OnClickListener {

        Comment comment;
        String toastString;

        public MyContentListener(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            currentSelectedComment = comment;
            if (TitaApplication.getUserContext().getCurrentUserId() != null
                    && TitaApplication.getUserContext().getCurrentUserId()
                    .intValue() == comment.getUser().getUser_id()) {
                String task1 = "回复自己";
                String pick = "删除回复";
                String task2 = "";
                String camera = "";
                String task3 = "";
                popupWindow = new SelectPicPopupWindow(
                        FeedDetail_New.this, task1, pick, task2, camera, task3,
                        listener2);
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                edit_bottom.setHint(new SpannableString(TextUtil
                        .setEditTextHintSize("回复@"
                                + currentSelectedComment.getUser()
                                .getName())));
                edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
                controlSoftKeyBoard();
            }
        }

    }

    /**
     * Holds the star image of one inflated star view in setStar.
     */
    class StarHolder {
        ImageView img_star;
    }

}

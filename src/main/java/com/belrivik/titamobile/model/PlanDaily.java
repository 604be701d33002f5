/*
 * Shows a paged list of feed entries for one plan table and lets the user reply with text, emoji,
 * @mentions and photo attachments. onCreate binds the views, sets up the adapter and listeners,
 * and loads the first page through getData. The FeedTask result lands in listener, where feedsPage
 * decides whether to replace or append. The reply bar lives in static fields so static helpers
 * such as showBottomFeed and closeAttachView can reach it without an instance, and onResume
 * rebinds those fields to the current screen. Photos come back through onActivityResult, are
 * uploaded and collected in atts_1, and sendComment joins their dfs URLs into the reply it posts
 * to the feed id stored by showBottomFeed.
 */
package com.belrivik.titamobile.model;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.belrivik.sdk.tita.model.Feed;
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
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.utils.AttachmentUtils;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class PlanDaily extends Base implements View.OnClickListener {
    private RelativeLayout empty_wrap;
    private TextView empty_content;
    private Intent intent;
    /**
     * Read from the "tableId" intent extra and sent as "objectId" with every feed request.
     */
    private String objId;
    private TextView headText;
    private ImageView btnLeft;
    private ImageView btnRight;
    /**
     * Read from the "userId" intent extra; it is 0 when the extra is absent and is sent with every
     * feed request.
     */
    private int userId;
    private TextView week;
    /**
     * Read from the "name" intent extra before initHeader, which shows it in the week text view.
     */
    private String name;
    private FragmentTransaction beginTransaction;
    public static final String PLANDAILY = "PlanDaily";
    public static final String PLANDAILY_TYPE = "plan_type";
    private SetCommentTask setCommentTask;
    /**
     * Static, like edit_bottom, attach_layout, feedReply, atts_1 and reply_feed_id, so one value
     * is shared by every instance of this screen. onResume points these fields at the views of the
     * screen that resumed last, and onDestroy releases them only if they still belong to the
     * screen being destroyed.
     */
    private static RelativeLayout replybottom;
    private static EditText edit_bottom;
    private Button btn_bottom;
    private ImageButton imgat_bottom;
    private static LinearLayout attach_layout;
    private AttackGridAdapter attackGridAdapter;
    /**
     * Attachments uploaded for the pending reply. getDfsUrls reads the list when a reply is sent,
     * and closeAttachView and the send callback empty it.
     */
    private static ArrayList<Attachment> atts_1 = new ArrayList<Attachment>();
    /**
     * When true, a non-empty page is appended rather than replacing the list, and an empty page
     * takes the last branch of listener.
     */
    private boolean refresh = false;
    private PullToRefreshListView baseListView;
    private ListView listView;
    private FeedAdapter_New adapter;
    private FeedTask.GetFeed task;

    /**
     * Holds the loaded feeds plus the start_id cursor and isEnd flag, which listener updates after
     * each page.
     */
    private FeedsPage feedsPage = new FeedsPage();
    private static String reply_feed_id;//回复的特定动态的id
    /* 回复框操作栏 */
    private LinearLayout llEmojiFragment;// 表情fragment
    private static RelativeLayout feedReply; // 底部回复框布局
    private ImageButton btnShowEmojiImagePop;
    private PopupWindow emojiImagePopupwindow; // 拍照的pop

    private EmojiView emojiView;
    /**
     * True while the toggle button shows the keyboard icon: the next press then closes the emoji
     * panel and brings back the keyboard instead of opening the selector pop.
     */
    private boolean isNeedCallKeybroad = false;
    /**
     * Request codes matched in onActivityResult; their branches read the image from the returned
     * Intent rather than from a file prepared beforehand.
     */
    private static final int REQUEST_CODE_PICK_IMAGE1 = 302;
    private static final int CAMERA1 = 303;

    /**
     * 底部回复编辑框TextWatcher
     */
    private TextWatcher ediTextWatcher = new TextWatcher() {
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
    };

    /**
     * Called when an upload starts and when a reply is sent.
     */
    private void setBtnGrey() {
        btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
        btn_bottom.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Called when text is typed and when an upload succeeds.
     */
    private void setBtnGreen() {
        btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
        btn_bottom.setTextColor(Color.parseColor("#ffffff"));
    }

    private LinearLayout ll_grid;
    /**
     * Set by sendComment to the selected comment's id when the screen has been clicked and a
     * comment with an id is selected, and to empty otherwise.
     */
    private String comment_id = "";
    /**
     * The scaled bitmap last decoded from a camera or gallery result and handed to
     * AttachmentUtils.showAttachView.
     */
    private Bitmap currentUploadBitmap;

    /**
     * Request codes used by doTakePhoto and doPickPhotoFromGallery, each handled by its own branch
     * in onActivityResult.
     */
    private static final int REQ_CEDE_ATTACHMENT_IMAGE_BY_CAMARE = 17;
    private static final int REQ_CEDE_ATTACHMENT_IMAGE_BY_GALLERY = 16;
    /**
     * Set in doTakePhoto and reused as the attachment name when the camera result arrives;
     * mCurrentPhotoPath holds the same file's absolute path, which the result branch decodes.
     */
    String fileName;//拍照返回后接收
    File currentCameraPhotoFile;//当前拍照文件
    String mCurrentPhotoPath;

    private ArrayList<User> users;
    public static final int CHOOSE_STAFF = 8000;
    private Comment currentSelectedComment;// 当前选中的评论信息（对评论进行回复时的对象）
    /**
     * Reset to false after a reply is sent; while it is false, replies carry an empty comment id.
     */
    private boolean isClick;// 屏幕是否有点击过

    /**
     * If the picker cannot be started, a toast appears instead of a crash. A picked image arrives
     * in onActivityResult under the gallery request code.
     */
    private void doPickPhotoFromGallery() {
        try {
            Intent intent = ImageUtils.getPhotoPickIntent();
            startActivityForResult(intent, REQ_CEDE_ATTACHMENT_IMAGE_BY_GALLERY);
        } catch (Exception e) {
            toast("调用拍照设备出现错误");
        }

    }

    /**
     * The target file is created before the camera starts and passed as EXTRA_OUTPUT, so the
     * camera writes the full image there. onActivityResult then decodes it from mCurrentPhotoPath
     * instead of reading the returned Intent. If setting up the directory or file throws, a toast
     * is shown and no camera is launched.
     */
    private void doTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            FileUtils htUtil = new FileUtils();
            File photoFile = htUtil.creatSDDir("DCIM/Camera/");
            fileName = BaseUtils.getPhotoFileName();
            currentCameraPhotoFile = new File(photoFile, fileName);
            Uri imgUri = Uri.fromFile(currentCameraPhotoFile);
            mCurrentPhotoPath = currentCameraPhotoFile.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(takePictureIntent, REQ_CEDE_ATTACHMENT_IMAGE_BY_CAMARE);
        } catch (Exception e) {
            e.printStackTrace();
            toast("拍照初使化错误");
        }
    }

    /**
     * Builds a fresh listener for the three options in the selector pop.
     */
    private View.OnClickListener replyPopClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    // 打开相机
                    case R.id.tv_reply_pop_camare:
                        // The camera option needs an SD card because doTakePhoto writes the photo
                        // under DCIM/Camera.
                        if (DeviceUtils.hasSdCard()) {
                            // 拍照前需要关闭软键盘
                            DeviceUtils.closeSoftKeyBoard(getContext(),
                                    edit_bottom);
                            // 打开系统相机
                            doTakePhoto();
                        } else {
                            Toast.makeText(getContext(), "没有检测到您的SD卡",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 打开表情布局
                    case R.id.tv_reply_pop_emoji:
                        DeviceUtils.closeSoftKeyBoard(getContext(),
                                edit_bottom);
                        closeEmojiImagePop();
                        // 当选择表情菜单后 对应按钮切换
                        isNeedCallKeybroad = true;
                        llEmojiFragment.setVisibility(View.VISIBLE);
                        // The emoji panel is a new EmojiView fragment added into
                        // ll_emoji_fragment. It is bound to edit_bottom so picked emoji go into
                        // the reply text; closeEmojiView removes it again.
                        beginTransaction = getSupportFragmentManager()
                                .beginTransaction();
                        emojiView = new EmojiView();
                        emojiView.setEtEmojiContent(edit_bottom);
                        beginTransaction.add(R.id.ll_emoji_fragment, emojiView);
                        beginTransaction.commit();
                        btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);

                        break;
                    // 打开相册
                    case R.id.tv_reply_pop_image:
                        // 选图前需要关闭软键盘
                        DeviceUtils.closeSoftKeyBoard(getContext(),
                                edit_bottom);
                        // 打开图库
                        doPickPhotoFromGallery();
                        break;

                }
                // Runs after the switch, so the pop closes whichever option was chosen, including
                // an unmatched id.
                closeEmojiImagePop();
            }
        };
    }

    /**
     * 关闭emoji类型的pop
     */
    private void closeEmojiImagePop() {
        // The field is null until showReplyPopSelector first creates a pop.
        if (null != emojiImagePopupwindow) {
            emojiImagePopupwindow.dismiss();
        }
    }

    /**
     * Paging rules. A non-empty result is appended when refresh or isEnd is set or start_id is not
     * empty, and otherwise replaces the list. The next start_id is the page's end id. A null or
     * empty end id marks the
     * end and stores "0". An empty result while not refreshing shows the empty view only when
     * start_id is not "0".
     */
    FeedTask.OnGetFeedListener listener = new FeedTask.OnGetFeedListener() {
        @Override
        public void onGetFeed(Feeds feeds) {
            if (feeds != null && feeds.getEntites() != null && feeds.getEntites().length > 0) {
                baseListView.setVisibility(View.VISIBLE);
                empty_wrap.setVisibility(View.GONE);
                // 处理feed数据
                if (refresh || feedsPage.isEnd || !TextUtils.isEmpty(feedsPage.start_id)) {
                    refresh = false;
                    feedsPage.feeds.addAll(new ArrayList<Feed>(Arrays.asList(feeds.getEntites())));
                } else {
                    feedsPage.feeds = new ArrayList<Feed>(Arrays.asList(feeds.getEntites()));
                }
                feedsPage.start_id = feeds.getEnd_id();
                if (feedsPage.start_id != null && !feedsPage.start_id.equals("")) {
                    feedsPage.isEnd = false;
                } else {
                    feedsPage.isEnd = true;
                    feedsPage.start_id = "0";
                }
                adapter.refresh(feedsPage.feeds);
                baseListView.onRefreshComplete();
            } else if (!refresh) {//第一次进来显示动态已经没有了
                // An empty page on first load (start_id "") shows the empty view. An empty page
                // after the end was reached (start_id "0") keeps the list visible and only stops
                // the refresh indicator.
                if (!feedsPage.start_id.equals("0")) {
                    baseListView.setVisibility(View.GONE);
                    empty_wrap.setVisibility(View.VISIBLE);
                    adapter.refresh(feedsPage.feeds);
                }
                baseListView.onRefreshComplete();
            } else {//第二次进来显示“已经没有动态”
                baseListView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_plan_daily);
        // The intent extras must be read before initHeader and getData, which use name, userId and
        // objId.
        intent = getIntent();
        objId = intent.getStringExtra("tableId");
        userId = intent.getIntExtra("userId", 0);
        name = intent.getStringExtra("name");

        empty_wrap = (RelativeLayout) findViewById(R.id.emptyview);
        empty_content = (TextView) findViewById(R.id.empty_content);
        empty_content.setText(R.string.empty_plan_daily);
        replybottom = (RelativeLayout) findViewById(R.id.replybottom);
        btn_bottom = (Button) findViewById(R.id.btn_send);
        imgat_bottom = (ImageButton) findViewById(R.id.img_at);
        edit_bottom = (EditText) findViewById(R.id.edittext);
        llEmojiFragment = (LinearLayout) findViewById(R.id.ll_emoji_fragment);
        feedReply = (RelativeLayout) findViewById(R.id.feed_reply);
        btnShowEmojiImagePop = (ImageButton) findViewById(R.id.btn_call_emoji_image);
        ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
        attach_layout = (LinearLayout) findViewById(R.id.attach_layout);

        initHeader();
        baseListView = (PullToRefreshListView) findViewById(R.id.followfeed_init_listview);
        listView = baseListView.getRefreshableView();
        // The adapter needs listView from the line above. initClickListener needs edit_bottom,
        // btn_bottom, baseListView and listView, which are all found before it.
        initAdapter();
        initClickListener();

        // Resets paging so the first getData sends an empty startId and its result replaces the
        // list.
        refresh = false;
        feedsPage.isEnd = false;
        feedsPage.start_id = "";
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the shared static views to this screen, since another instance may have
        // overwritten them while this one was in the background.
        replybottom = (RelativeLayout) findViewById(R.id.replybottom);
        edit_bottom = (EditText) findViewById(R.id.edittext);
        attach_layout = (LinearLayout) findViewById(R.id.attach_layout);
        feedReply = (RelativeLayout) findViewById(R.id.feed_reply);
    }

    @Override
    protected void onDestroy() {
        // Compares against this instance's own view, so destroying an older instance does not null
        // fields that a newer instance is using.
        if (edit_bottom == findViewById(R.id.edittext)) {
            replybottom = null;
            edit_bottom = null;
            attach_layout = null;
            feedReply = null;
        }
        super.onDestroy();
    }

    private void initAdapter() {
        // The adapter is created with the PLANDAILY tag.
        adapter = new FeedAdapter_New(this, PlanDaily.PLANDAILY);
        listView.setAdapter(adapter);
    }

    private void initClickListener() {

        edit_bottom.addTextChangedListener(ediTextWatcher);

        // Opens ChooseStaffActivity; the chosen users are appended as mentions in onActivityResult
        // under CHOOSE_STAFF.
        imgat_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(PlanDaily.this, ChooseStaffActivity.class);
                startActivityForResult(intent, CHOOSE_STAFF);
                PlanDaily.this.overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        edit_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the text field closes the selector pop and the emoji panel, shows the
                // keyboard and resets the toggle button to its emoji/image state.
                closeEmojiImagePop();
                closeEmojiView();
                DeviceUtils.getSoftKeyBoard(edit_bottom);
                /*바귞는 모든 Keybroad버턴의 배경도 call_emoji버턴으로 바은다*/
                btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                isNeedCallKeybroad = false;
            }
        });
        btnShowEmojiImagePop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A toggle: without the flag it opens the selector pop; with it, it closes the
                // emoji panel and returns to the keyboard.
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

        btn_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is rejected here. sendComment resets the paging
                // cursor, so the getData call right after it reloads the feed from the first page.
                if (!TextUtils.isEmpty(edit_bottom.getText().toString().trim())) {
                    setBtnGrey();
                    sendComment();
                    getData();
                    DeviceUtils.closeSoftKeyBoard(PlanDaily.this, edit_bottom);
                } else {
                    toast("回复内容不能为空!");
                }
            }
        });

        // Pull-down restarts paging from an empty start_id, so the result replaces the list.
        // Pull-up keeps start_id, so the next page is appended.
        baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh = false;
                feedsPage.isEnd = false;
                feedsPage.start_id = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh = false;
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens FeedDetail_New for the tapped feed, passing its feed_id.
                Feed feed = (Feed) parent.getItemAtPosition(position);
                Intent intent = new Intent(PlanDaily.this, FeedDetail_New.class);
                intent.putExtra("feed_id", feed.feed_id);
                startActivity(intent);
            }
        });

    }

    /**
     * 关闭表情布局
     */
    private void closeEmojiView() {
        // Removes the fragment only when it is added, resumed or visible, so a call while no panel
        // is shown does nothing.
        if (null != emojiView
                && (emojiView.isAdded() || emojiView.isResumed()
                || emojiView.isVisible())) {
            beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.remove(emojiView);
            beginTransaction.commit();
            llEmojiFragment.setVisibility(View.GONE);
            isNeedCallKeybroad = false;
            btnShowEmojiImagePop
                    .setBackgroundResource(R.drawable.btn_call_image_emoji);
        }
    }

    /**
     * 显示选择类型的pop
     */
    private void showEmojiSelectPop() {
        // The icon and flag are switched before the pop appears, so the next toggle press restores
        // the keyboard.
        btnShowEmojiImagePop
                .setBackgroundResource(R.drawable.btn_call_keybroad);
        // 第一步 点击切换按钮 将isNeedCallKeybroad设置为true显示按钮
        isNeedCallKeybroad = true;
        // 第二步调起软键盘
        DeviceUtils.getSoftKeyBoard(edit_bottom);
        // delay 100ms来显示pop
        Handler handler = new Handler();
        // The pop is shown 100 ms later from this thread's message queue, after the keyboard has
        // been requested, rather than right away.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showReplyPopSelector();
            }
        }, 100);
    }

    /**
     * 显示底部回复类型的选择框
     */
    @SuppressLint("InflateParams")
    private void showReplyPopSelector() {
        // Inflated with a null root; its size comes from the full-screen PopupWindow built below.
        View popContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.custom_reply_emoji_image_pop, null);
        TextView tvReplyPopCamare = (TextView) popContentView
                .findViewById(R.id.tv_reply_pop_camare);
        TextView tvReplyPopEmoji = (TextView) popContentView
                .findViewById(R.id.tv_reply_pop_emoji);
        TextView tvReplyPopImage = (TextView) popContentView
                .findViewById(R.id.tv_reply_pop_image);
        tvReplyPopCamare.setOnClickListener(replyPopClickListener());
        tvReplyPopEmoji.setOnClickListener(replyPopClickListener());
        tvReplyPopImage.setOnClickListener(replyPopClickListener());
        // Any pop still showing is dismissed before it is replaced, so only one is on screen.
        if (null != emojiImagePopupwindow
                && emojiImagePopupwindow.isShowing()) {
            emojiImagePopupwindow.dismiss();
            emojiImagePopupwindow = null;
        }
        emojiImagePopupwindow = new PopupWindow(popContentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Not focusable, so input focus stays on edit_bottom.
        emojiImagePopupwindow.setFocusable(false);
        emojiImagePopupwindow.setClippingEnabled(true);
        emojiImagePopupwindow.setOutsideTouchable(true);
        emojiImagePopupwindow.setAnimationStyle(R.style.AnimBottom);// 设置动画
        // Anchored directly below the reply layout with no offset.
        emojiImagePopupwindow.showAsDropDown(feedReply, 0, 0);
        emojiImagePopupwindow.update();
    }


    /**
     * Each call returns a listener with its own uploaded field, so a removal affects only the
     * attachment that went through that same listener.
     */
    private AttachmentUtils.OnAttachmentUploadListener uploadAttachmentListener() {
        return new AttachmentUtils.OnAttachmentUploadListener() {
            private Attachment uploaded;

            @Override
            public void onSuccess(UploadFileResult uploadFileResult) {
                // A null result leaves atts_1 unchanged, so a failed upload adds nothing to the
                // URLs sent with the reply.
                if (uploadFileResult != null) {
                    setBtnGreen();
                    Attachment attachment = new Attachment();
                    attachment.setClient_url(uploadFileResult.getClientUrl());
                    attachment.setDfs_url(uploadFileResult.getDfsUrl());
                    attachment.setDownload_url(uploadFileResult.getDownloadUrl());
                    atts_1.add(attachment);
                    uploaded = attachment;
                }
            }

            @Override
            public void onStart() {
                // Shows the attachment area, which fills empty reply text with a default, and
                // greys the send button while the upload runs.
                showAttachView();
                setBtnGrey();
            }

            @Override
            public void onRemove(View view, LinearLayout ll_grid) {

                // A view removed here also removes the attachment uploaded for it, if any.
                String viewtag = (String) view.getTag();
                for (int i = 0; i < ll_grid.getChildCount(); i++) {
                    if (viewtag.equals(ll_grid.getChildAt(i).getTag())) {
                        // The i-- re-checks the index that the next child shifted into after the
                        // removal.
                        ll_grid.removeViewAt(i--);
                        atts_1.remove(uploaded);
                    }
                }
                // When the last tile is removed, the attachment area is hidden and atts_1 is
                // emptied.
                if (ll_grid.getChildCount() < 1) {
                    closeAttachView();
                }
            }
        };
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Camera result: decodes the saved file within 480 by 480 bounds, adds a tile through
        // AttachmentUtils, then reopens the selector pop after 50 ms.
        if (resultCode == RESULT_OK && requestCode == REQ_CEDE_ATTACHMENT_IMAGE_BY_CAMARE) {
            currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(mCurrentPhotoPath, 480, 480);
            AttachmentUtils.showAttachView(this, ll_grid, currentUploadBitmap, fileName, uploadAttachmentListener());

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showEmojiSelectPop();
                }
            }, 50);
        }

        // Gallery result: the file path is resolved from the returned Uri, and the tile name comes
        // from ImageUtils.getAttachSingal.
        if (resultCode == RESULT_OK && requestCode == REQ_CEDE_ATTACHMENT_IMAGE_BY_GALLERY) {
            final String name = ImageUtils.getAttachSingal();
            String path = BitmapUtil.getImageAbsolutePathByUri(this, data.getData());
            currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(path, 480, 480);
            AttachmentUtils.showAttachView(this, ll_grid, currentUploadBitmap, name, uploadAttachmentListener());
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showEmojiSelectPop();
                }
            }, 50);
        }

        // Takes the small bitmap from the "data" extra. It returns without saving when external
        // storage is not mounted.
        if (resultCode == RESULT_OK && requestCode == CAMERA1) {
            Bitmap photo = null;
            if (data != null) {
                String sdStatus = Environment.getExternalStorageState();
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { //检测sd是否可用
                    return;
                }
                DateFormat df = new DateFormat();
                // The file name is a timestamp in the yyyyMMdd_hhmmss pattern with a .jpg
                // extension.
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                        + ".jpg";
                Bitmap b = (Bitmap) data.getParcelableExtra("data"); //获取相机返回的数据，并转换为Bitmap图片格式
                FileOutputStream fout = null;
                File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                file.mkdirs();
                String filename = file.getPath() + name;
                try {
                    fout = new FileOutputStream(filename);
                    photo = b;
                    if (photo != null) {
                        // Writes the bitmap as JPEG at quality 100 and then passes it to setPhoto1
                        // for upload. The finally block flushes and closes the stream whenever it
                        // was opened.
                        b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                        setPhoto1(filename, photo);
                    }
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fout != null) {
                        try {
                            fout.flush();
                            fout.close();
                        } catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE1) {
            if (data != null) {
                DateFormat df = new DateFormat();
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                        + ".jpg";
                Uri u = data.getData();

                String[] pojo = {MediaStore.Images.Media.DATA};
                // Runs a query on the picked Uri; the image itself is then decoded by getThumbnail
                // with a 100 px bound.
                getContentResolver().query(u, pojo, null, null, null).moveToFirst();
                Bitmap photo = getThumbnail(u, 100);
                if (photo != null) {
                    setPhoto1(name, photo);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == CHOOSE_STAFF) {
            // Multi-select returns a list of users. Each one is appended to the trimmed text as
            // @[name:email], so "hi" with users N1/E1 and N2/E2 becomes "hi@[N1:E1]@[N2:E2]", with
            // the cursor moved to the end.
            if (!data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false)) {
                users = new ArrayList<User>();
                users = (ArrayList<User>) data.getSerializableExtra("user");
                users.size();
                for (int i = 0; i < users.size(); i++) {
                    StringBuffer sb = new StringBuffer(edit_bottom
                            .getText().toString().trim());
                    sb.append("@[" + users.get(i).getName() + ":"
                            + users.get(i).getEmail() + "]");
                    String aString = sb.toString();
                    edit_bottom.setText(aString);
                    edit_bottom.setSelection(aString.length());
                }
            } else {
                // Single-select returns one User, appended in the same @[name:email] form.
                User currentSelectUser = (User) data.getSerializableExtra("user");
                StringBuffer sb = new StringBuffer(edit_bottom
                        .getText().toString().trim());
                sb.append("@[" + currentSelectUser.getName() + ":"
                        + currentSelectUser.getEmail() + "]");
                String aString = sb.toString();
                edit_bottom.setText(aString);
                edit_bottom.setSelection(aString.length());
            }
        }
    }

    /**
     * Refuses a new image once the grid adapter already holds 4 attachments. Otherwise it uploads
     * through UploadPicTask, and on success adds the attachment, refreshes the grid and shows the
     * attachment area.
     */
    private void setPhoto1(String filename, Bitmap photo) {
        atts_1 = attackGridAdapter.getAttachment();
        final String file_name = filename;
        final Bitmap photo1 = photo;
        final Attachment attachment = new Attachment();
        attachment.setFile_name(file_name);
        attachment.setPhoto(photo1);
        if (atts_1 != null && atts_1.size() >= 4) {
            toast("最多选择4张图片！！！");
        } else {
            // A null or empty list is replaced with a fresh list before the upload starts.
            if (atts_1 == null || atts_1 != null && atts_1.size() <= 0) {
                atts_1 = new ArrayList<Attachment>();
            }
            UploadPicTask task1 = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {

                @Override
                public void onUploadPicListener(UploadFileResult uploadFileResult) {
                    if (uploadFileResult != null) {
                        attachment.setClient_url(uploadFileResult.getClientUrl());
                        attachment.setDfs_url(uploadFileResult.getDfsUrl());
                        attachment.setDownload_url(uploadFileResult
                                .getDownloadUrl());
                        atts_1.add(attachment);
                        attackGridAdapter.refresh(atts_1);
                        attackGridAdapter.notifyDataSetChanged();
                        if (attackGridAdapter.getAttachment() != null
                                && attackGridAdapter.getAttachment().size() > 0) {
                            showAttachView();
                            setBtnGreen();
                        } else {
                            closeAttachView();
                        }
                    }
                }
            }, photo1, filename, this);
            task1.execute(null, null);
        }
    }

    /**
     * Static, so it clears the shared edit_bottom of the screen that resumed last.
     */
    public static void clearEditContent() {
        edit_bottom.setText("");
    }

    /**
     * The reply text is cleared only when the attachment area was visible; atts_1 is cleared and
     * replaced with a new empty list.
     */
    public static void closeAttachView() {
        if (attach_layout.getVisibility() == View.VISIBLE) {
            attach_layout.setVisibility(View.GONE);
            clearEditContent();
        }

        if (atts_1 != null && atts_1.size() > 0) {
            atts_1.clear();
            atts_1 = new ArrayList<Attachment>();
        }

    }

    /**
     * Puts default text into an empty field, so a reply carrying only attachments passes the send
     * button's empty-text check.
     */
    private void setEditContent() {
        String text = edit_bottom.getText().toString().trim();
        if (text == null || text.length() <= 0) {
            edit_bottom.setText("分享了文件");
        }
    }

    /**
     * Runs setEditContent only on the switch from hidden to visible.
     */
    private void showAttachView() {
        if (attach_layout.getVisibility() == View.GONE) {
            attach_layout.setVisibility(View.VISIBLE);
            setEditContent();
        }

    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with a
     * power-of-two sample size. Example: a 1000x600 image with size 100 gives originalSize 1000
     * and ratio 10, so inSampleSize is 8 and the result is about 125x75. It returns null when the
     * bounds are unknown (-1) or a stream fails.
     */
    public Bitmap getThumbnail(Uri uri, int size) {
        Bitmap bitmap = null;
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            //Decode image size
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            onlyBoundsOptions.inDither = true;
            onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();

            if((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
                return null;
            }
            int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;
            // The division is done in int before widening to double, so 250 / 100 yields 2.0.
            double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
            bitmapOptions.inDither = true;//optional
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            input = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
            input.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getPowerOfTwoForSampleRatio(double ratio) {
        // highestOneBit rounds down to a power of two: 10 gives 8 and 1 gives 1. A ratio below 1
        // floors to 0, which maps to 1.
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }


    private void sendComment() {
        // Resets paging so the getData call that follows a send reloads from the first page and
        // replaces the list.
        refresh = false;
        feedsPage.isEnd = false;
        feedsPage.start_id = "";
        // Emoji are filtered out first; if nothing is left, a toast is shown and no request is
        // made.
        String content = EmojiFilter.filterEmoji(edit_bottom.getText().toString());
        if (TextUtils.isEmpty(content)) {
            toast("请输入评论内容!");
            return;
        }
        // The content was captured above, so clearing the field here does not affect what is sent.
        edit_bottom.setText("");
        edit_bottom.setHint("");
        String tenantId = "";
        String reviewId = "";
        String attachment_url = "";
        int feed_type = 1;
        int post_source = 1;

        //attachment_url
        attachment_url = getDfsUrls();

        // A comment id is kept only if the screen was clicked and a selected comment has an id; in
        // every other case it is empty.
        if(isClick)
        {
            if (currentSelectedComment != null && currentSelectedComment.getCommentid() != null)
            {
                setComment_id(currentSelectedComment.getCommentid());
            }
            else
            {
                setComment_id("");
            }
        }
        else
        {
            setComment_id("");
        }

        // The tenant and user ids come from the application's user context.
        tenantId = TitaApplication.getUserContext()
                .getCurrentTenantId();
        String userID = TitaApplication.getUserContext().getCurrentUserId().toString();

        // Posts to reply_feed_id, which showBottomFeed set. The callback adds the returned comment
        // to that feed in the adapter, clears attachments and grid tiles, resets the selected
        // comment and clears isClick.
        setCommentTask = new SetCommentTask(tenantId, userID, reply_feed_id, reviewId, content, attachment_url, feed_type, post_source, new SetCommentTask.OnSetCommentListener() {
            @Override
            public void onsetComment(Comment result) {
                adapter.refreshComment(result, reply_feed_id);
                if (atts_1 != null && atts_1.size() > 0) {
                    atts_1.clear();
                    atts_1 = new ArrayList<Attachment>();
                }
                if (ll_grid != null && ll_grid.getChildCount() > 0) {
                    ll_grid.removeAllViews();
                }
                if (currentSelectedComment != null) {
                    currentSelectedComment = new Comment();
                }
                isClick = false;
            }
        });
        setCommentTask.execute();
        // The UI is reset right after the task starts, without waiting for its result.
        closeAttachView();
        hideBottomFeed();
        DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
        closeEmojiImagePop();
        closeEmojiView();
    }

    /**
     * Joins the dfs URLs, skipping empty ones and the literal "null". Example: u1, "", u2 gives
     * "u1,u2"; a null or empty list gives "".
     */
    private String getDfsUrls() {
        StringBuffer as = null;
        if (atts_1 != null && atts_1.size() > 0) {
            as = new StringBuffer();
            for (int i = 0; i < atts_1.size(); i++) {
                if (TextUtils.isEmpty(atts_1.get(i).getDfs_url()) || atts_1.get(i).getDfs_url().equals("null")) {
                    continue;

                }

                if (as.length() > 0)
                    as.append(",");
                as.append(atts_1.get(i).getDfs_url());
            }
            return as.toString();
        }

        return "";
    }



    /**
     * The keyboard is hidden only when a view has focus.
     */
    public void hideBottomFeed() {
        if (null != getCurrentFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Also hides the reply bar and drops focus from the text field.
        replybottom.setVisibility(View.GONE);
        edit_bottom.clearFocus();
    }

    /**
     * Static, so it acts on the shared reply views. A null feed_id does nothing; otherwise the id
     * is stored for the next sendComment.
     */
    public static void showBottomFeed(String feed_id) {
        if (feed_id != null) {

            if (replybottom.getVisibility() == View.GONE) {
                replybottom.setVisibility(View.VISIBLE);
            }
            DeviceUtils.getSoftKeyBoard(edit_bottom);
            edit_bottom.requestFocus();
            reply_feed_id = feed_id;
        }
    }

    /**
     * Creates a new FeedTask on each call, using the current cursor as startId, and delivers the
     * result to listener.
     */
    private void getData() {
        task = new FeedTask.GetFeed(this, listener);
        TaskParams params = new TaskParams();
        params.put("feedType", "PlanTableFeeds");
        params.put("startId", feedsPage.start_id);
        params.put("userId", userId);
        params.put("objectId", objId);
        task.execute(params);
    }

    private void initHeader() {
        headText = (TextView) findViewById(R.id.title);
        setTitle(R.string.feed_follow);
        headText.setText("工作日报");
        btnLeft = (ImageView) findViewById(R.id.left);
        btnLeft.setOnClickListener(this);
        btnRight = (ImageView) findViewById(R.id.right);
        // INVISIBLE rather than GONE, so the right button keeps its space in the header.
        btnRight.setVisibility(View.INVISIBLE);
        week = (TextView) findViewById(R.id.week);
        week.setText(name);
    }

    /**
     * Only the back button is handled: it finishes the screen with a slide-out animation.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id) {
            case R.id.left:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }
    }

    public String getComment_id() {
        return comment_id;
    }

    /**
     * Called by sendComment to record the chosen comment id.
     */
    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}

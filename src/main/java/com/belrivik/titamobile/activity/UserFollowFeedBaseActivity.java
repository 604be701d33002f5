/*
 * Shows one of eight feed lists in a single container, chosen from a dropdown of tabs under the
 * title, with a reply bar and an emoji panel below them. onCreate binds the views, sets up the
 * composer menu and header, then builds or reuses the fragments. The fragments live in a static
 * array, so they are built once and reused by later instances of this screen. A tab click adds its
 * fragment if needed, clears the reply bar, stores the index in type, retitles the screen and
 * shows that fragment. The composer buttons and the back button broadcast or finish, and
 * onActivityResult forwards results to the fragment at type.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.fragment.UserFeedFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;

public class UserFollowFeedBaseActivity extends Base implements View.OnClickListener {
    private TextView follow;
    private TextView metion;
    private TextView replay;
    private TextView trend;
    private TextView collect;
    private TextView deparet;
    private TextView notice;
    private TextView all;
    private RelativeLayout rl_depart;
    /**
     * Tab views in the same order as the fragments array, so index i of one matches index i of the
     * other. TextUtil.showFragment receives both arrays together.
     */
    private TextView[] textViews;
    private TextView headText;
    private ImageView img_btn_left;
    private ImageView img_btn_right;
    private Button btn_right;
    private ComposerLayout clayout;
    private LinearLayout feed_type;
    /**
     * A shared transaction field that onClick and initChildFragment replace with a fresh
     * transaction before each use.
     */
    private FragmentTransaction f;

    private EmojiView emojiView;

    /**
     * These are public static, so they can be reached without an instance. Each initView
     * overwrites them with the views of the newest instance.
     */
    public static LinearLayout ll_grid;
    public static LinearLayout llEmojiFragment;
    public static LinearLayout attach_layout;

    public static RelativeLayout feedReply;
    public static Button sendBtn;
    public static ImageButton imgat;
    public static EditText editText;
    public static ImageButton btnShowEmojiImagePop;

    /**
     * Static, so it outlives the activity. initChildFragment fills it only while it is null, and
     * later instances reuse the same eight fragments.
     */
    public static Fragment[] fragments;
    private UserFeedFragment noticFragment;
    private static UserFeedFragment replyFragment;
    private static UserFeedFragment userFollowFragment;
    private static UserFeedFragment myTrendFragment;
    private static UserFeedFragment collectFragment;
    private static UserFeedFragment departmentFragment;
    private static UserFeedFragment tenantFragment;
    private static UserFeedFragment mentionFragment;

    /**
     * Also decides which fragment onActivityResult forwards to. It is 0 at start and set from 0 to
     * 7 by the tab clicks.
     */
    private int type = 0; //当前显示的fragment下标
    /**
     * If an EmojiView exists and is visible, this only reveals its container. Otherwise it reveals
     * the container and the reply bar, builds a new EmojiView bound to editText and adds it into
     * llEmojiFragment.
     */
    public void showEmojiBroad() {
        if (emojiView != null && emojiView.isVisible()) {
            llEmojiFragment.setVisibility(View.VISIBLE);
        } else {
            llEmojiFragment.setVisibility(View.VISIBLE);
            feedReply.setVisibility(View.VISIBLE);
            emojiView = EmojiView.newInstance(editText);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(llEmojiFragment.getId(), emojiView);
            fragmentTransaction.commit();
        }
    }

    /**
     * Only hides the container. The EmojiView stays added, so a later showEmojiBroad takes its
     * first branch when isVisible is true.
     */
    public void closeEmojiView() {
        if (emojiView != null && emojiView.isVisible()) {
            llEmojiFragment.setVisibility(View.GONE);
        }
    }

    //  receives the "menuIndex" broadcasts.
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the presence of the "userFollow" extra is checked, not its value. Any such
            // broadcast switches the title to the trend string.
            if (intent.hasExtra("userFollow")) {
                TextUtil.setTitleText(R.string.feed_trend, headText);
            }
            if(intent.hasExtra("indicator")){
                Boolean b = intent.getBooleanExtra("indicator", false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feeds come from the static fragments array, so the manager does not restore its own
        // saved copies of them.
        super.onCreate(null);
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.leftmenu_feed_fragment);
        // initView has to run first: clayout, feed_type and textViews are all used by the calls
        // below it.
        initView();
        //如果不打开tita ball 就gone这个menu
        if (TitaApplication.getTitaBallSetting()) {
            clayout.setVisibility(View.VISIBLE);
        } else {
            clayout.setVisibility(View.GONE);
        }
        clayout.init(false);
        setListener();
        initHeader();
        // Runs last because TextUtil.showFragment needs the textViews array built in initView.
        initChildFragment();
        //reg broadcast
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter("menuIndex"));
    }

    private void initView() {
        clayout = (ComposerLayout) findViewById(R.id.test);
        feed_type = (LinearLayout) findViewById(R.id.feed_type);
        feed_type.setOnClickListener(this);
        follow = (TextView) findViewById(R.id.follow);
        metion = (TextView) findViewById(R.id.metion);
        replay = (TextView) findViewById(R.id.replay);
        trend = (TextView) findViewById(R.id.trend);
        collect = (TextView) findViewById(R.id.collect);
        deparet = (TextView) findViewById(R.id.depart);
        rl_depart = (RelativeLayout) findViewById(R.id.rl_depart);
        notice = (TextView) findViewById(R.id.notice);
        all = (TextView) findViewById(R.id.all);

        feedReply = (RelativeLayout) findViewById(R.id.feed_reply);
        sendBtn = (Button) findViewById(R.id.btn_send);
        imgat = (ImageButton) findViewById(R.id.img_at);
        editText = (EditText) findViewById(R.id.edittext);
        btnShowEmojiImagePop = (ImageButton) findViewById(R.id.btn_call_emoji_image);
        llEmojiFragment = (LinearLayout) findViewById(R.id.ll_emoji_fragment);
        attach_layout = (LinearLayout) findViewById(R.id.attach_layout);
        ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
        // The department tab row is hidden for users without a department. Its fragment at index 5
        // is still built.
        if (TitaApplication.getCurrentUserHasDepartment()) {
            rl_depart.setVisibility(View.VISIBLE);
        } else {
            rl_depart.setVisibility(View.GONE);
        }
        // The order here must match the fragments array order: follow, mention, reply, trend,
        // collect, department, all, notice.
        textViews = new TextView[]{follow, metion, replay, trend, collect, deparet, all, notice};
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setOnClickListener(this);
        }

    }

    /**
     * The title starts as the follow feed. Tapping the title toggles the tab dropdown, the right
     * image opens the share composer, and the text button is hidden.
     */
    private void initHeader() {
        headText = (TextView) findViewById(R.id.title);
        TextUtil.setTitleText(R.string.feed_follow, headText);
        headText.setOnClickListener(this);
        img_btn_left = (ImageView) findViewById(R.id.img_back);
        img_btn_left.setOnClickListener(this);
        img_btn_right = (ImageView) findViewById(R.id.title_right);
        img_btn_right.setVisibility(View.VISIBLE);
        img_btn_right.setImageResource(R.drawable.img_btn_share);
        img_btn_right.setOnClickListener(this);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);
    }

    /**
     * On first use it builds all eight fragments, each with its own string key. It puts only
     * fragment 0 into feedcontent. The others are added the first time their tab is clicked in
     * onClick.
     */
    private void initChildFragment() {
        f = getSupportFragmentManager().beginTransaction();
        if (fragments == null) {
            userFollowFragment = UserFeedFragment.newInstance(new Bundle(), "UserFollowFeeds");
            mentionFragment = UserFeedFragment.newInstance(new Bundle(), "MentionFeeds");

            replyFragment = UserFeedFragment.newInstance(new Bundle(), "ReplyFeeds");

            myTrendFragment = UserFeedFragment.newInstance(new Bundle(), "MyTrend");

            collectFragment = UserFeedFragment.newInstance(new Bundle(), "CollectFeeds");

            departmentFragment = UserFeedFragment.newInstance(new Bundle(), "DepartmentFeeds");
            tenantFragment = UserFeedFragment.newInstance(new Bundle(), "TenantFeeds");
            this.noticFragment = UserFeedFragment.newInstance(new Bundle(), "NoticeFeeds");
            fragments = new Fragment[8];
            fragments[0] = userFollowFragment;
            fragments[1] = mentionFragment;
            fragments[2] = replyFragment;
            fragments[3] = myTrendFragment;
            fragments[4] = collectFragment;
            fragments[5] = departmentFragment;
            fragments[6] = tenantFragment; //all feed in tita menu feature.
            fragments[7] = noticFragment;
            // Adding and attaching are done in one transaction. commitAllowingStateLoss lets the
            // commit go ahead even if state has already been saved.
            f.add(R.id.feedcontent, fragments[0]);
            f.attach(fragments[0]);
            f.commitAllowingStateLoss();
            // The show step gets its own new transaction, separate from the one that added
            // fragment 0.
            TextUtil.showFragment(0, getSupportFragmentManager().beginTransaction(), fragments, textViews);
        } else {
            // A later instance reuses the static fragments. It adds fragment 0 to this manager
            // only when isAdded reports false, and shows index 0 either way.
            if (!fragments[0].isAdded()) {
                f.add(R.id.feedcontent, fragments[0]);
                f.attach(fragments[0]);
                f.commitAllowingStateLoss();
                TextUtil.showFragment(0, getSupportFragmentManager().beginTransaction(), fragments, textViews);
            } else {
                TextUtil.showFragment(0, getSupportFragmentManager().beginTransaction(), fragments, textViews);
            }
        }
    }

    /**
     * Composer buttons with ids 100 to 103 send MenuActivity.MENU with values 0 to 3. For example,
     * id 102 sends 2. Any other id sends the intent with no extra. Every click then unregisters
     * the receiver and finishes with a slide animation.
     */
    public void setListener() {
        android.view.View.OnClickListener clickit = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(MenuActivity.MENU);
                if(v.getId()==100){
                 intents.putExtra(MenuActivity.MENU,0);
                }else if(v.getId()==101){
                    intents.putExtra(MenuActivity.MENU,1);
                }else if(v.getId()==102){
                    intents.putExtra(MenuActivity.MENU,2);
                }else if(v.getId()==103){
                    intents.putExtra(MenuActivity.MENU,3);
                }
                LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intents);
                if (receiver != null) {
                    LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
                }
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        };

        clayout.setButtonsOnClickListener(clickit);

    }


    /**
     * Every tab case follows the same steps. It adds the fragment through f if needed, clears the
     * reply bar, sets type, hides the dropdown, sets the title, shows the fragment through a
     * second transaction and closes the emoji panel.
     */
    @Override
    public void onClick(View v) {
        f = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            // Tapping the dropdown area itself just hides it.
            case R.id.feed_type: {
                feed_type.setVisibility(View.GONE);
            }
            break;
            case R.id.follow: {
                // f only adds the fragment. Showing it and hiding the others is left to
                // TextUtil.showFragment with a separate transaction.
                if (!fragments[0].isAdded()) {
                    f.add(R.id.feedcontent, fragments[0]);
                    f.commit();
                }
                clearEditContent();
                type = 0;
                findViewById(R.id.feed_type).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.feed_follow, headText);
                TextUtil.showFragment(0, getSupportFragmentManager().beginTransaction(), fragments, textViews);
                closeEmojiView();
            }
            break;
            // The title acts as a toggle for the tab dropdown.
            case R.id.title:
                if (findViewById(R.id.feed_type).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.feed_type).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.feed_type).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_back:
                // The keyboard is closed against UserFeedFragment's static editText, not this
                // activity's editText.
                DeviceUtils.closeSoftKeyBoard(this, UserFeedFragment.editText);
                if (receiver != null) {
                    LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
                }
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            // Opens WriteFeed to write a new share feed. The FeedMark travels inside a bundle
            // stored under "data", and TitaApplication.follow is set to true before the start.
            case R.id.title_right:
                Bundle b = new Bundle();
                FeedMark mark = new FeedMark();
                mark.is_new = true;
                mark.feedType = FeedType.ShareFeed;
                b.putSerializable("feedMark", mark);
                TitaApplication.follow = true;
                Intent it = new Intent(this, WriteFeed.class);
                it.putExtra("data", b);
                startActivity(it);
                overridePendingTransition(R.anim.appear_top_out, R.anim.appear_bottom_in);
                break;
            case R.id.metion: {
                if (!fragments[1].isAdded()) {
                    f.add(R.id.feedcontent, fragments[1]);
                    f.commit();
                }
                clearEditContent();
                type = 1;
                // Only the mention tab also closes UserFeedFragment's attachment view.
                UserFeedFragment.closeAttachView();
                findViewById(R.id.feed_type).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.feed_mention, headText);
                TextUtil.showFragment(1, getSupportFragmentManager().beginTransaction(), fragments, textViews);
                closeEmojiView();
            }
            break;
            case R.id.replay: {
                if (!fragments[2].isAdded()) {
                    f.add(R.id.feedcontent, fragments[2]);
                    f.commit();
                }
                clearEditContent();
                type = 2;
                findViewById(R.id.feed_type).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.feed_reply, headText);
                TextUtil.showFragment(2, getSupportFragmentManager().beginTransaction(), fragments, textViews);
                closeEmojiView();
            }
            break;
            case R.id.trend: {
                if (!fragments[3].isAdded()) {
                    f.add(R.id.feedcontent, fragments[3]);
                    f.commit();
                }
                clearEditContent();
                type = 3;
                findViewById(R.id.feed_type).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.feed_trend, headText);
                TextUtil.showFragment(3, getSupportFragmentManager().beginTransaction(), fragments, textViews);
                closeEmojiView();
            }
            break;
            case R.id.collect: {
                if (!fragments[4].isAdded()) {
                    f.add(R.id.feedcontent, fragments[4]);
                    f.commit();
                }
                clearEditContent();
                type = 4;
                findViewById(R.id.feed_type).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.feed_collect, headText);
                TextUtil.showFragment(4, getSupportFragmentManager().beginTransaction(), fragments, textViews);
                closeEmojiView();
            }
            break;
            case R.id.depart: {
                if (!fragments[5].isAdded()) {
                    f.add(R.id.feedcontent, fragments[5]);
                    f.commit();
                }
                clearEditContent();
                type = 5;
                findViewById(R.id.feed_type).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.feed_depart, headText);
                TextUtil.showFragment(5, getSupportFragmentManager().beginTransaction(), fragments, textViews);
                closeEmojiView();
            }
            break;
            case R.id.all: {
                if (!fragments[6].isAdded()) {
                    f.add(R.id.feedcontent, fragments[6]);
                    f.commit();
                }
                clearEditContent();
                type = 6;
                findViewById(R.id.feed_type).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.feed_all, headText);
                TextUtil.showFragment(6, getSupportFragmentManager().beginTransaction(), fragments, textViews);
                closeEmojiView();
            }
            break;
            case R.id.notice: {
                if (!fragments[7].isAdded()) {
                    f.add(R.id.feedcontent, fragments[7]);
                    f.commit();
                }
                // The notice tab skips clearEditContent, so reply text and the reply bar are left
                // as they were.
                type = 7;
                findViewById(R.id.feed_type).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.feed_notice, headText);
                TextUtil.showFragment(7, getSupportFragmentManager().beginTransaction(), fragments, textViews);
                closeEmojiView();
            }
            break;
        }
    }

    /**
     * Hides the reply bar, empties the shared editText when it exists, and closes the keyboard.
     */
    private void clearEditContent() {
        feedReply.setVisibility(View.GONE);
        if (editText != null) {
            editText.setText("");
        }
        DeviceUtils.closeSoftKeyBoard(this, editText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment of the last chosen tab receives the result, for example fragments[3]
        // after the trend tab was clicked.
        if (fragments != null && fragments[type] != null) {
            fragments[type].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering again after a back or composer click does not throw, because
        // LocalBroadcastManager ignores receivers it does not hold.
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
        super.onDestroy();
    }

}

/*
 * Shows the comments on one feed item, named by the "feedId" intent extra, in a pull-to-refresh
 * list, and lets the user post a comment, mention staff, reply to a comment or delete one.
 * onCreate reads the extras, wires the bottom input bar and the header, and installs the adapter.
 * It then calls getData, which loads comments through FeedTask.GetFeedComment only when feedId is
 * non-empty. Sending runs addComment on a background AsyncTask and reloads the list on success. A
 * tapped comment is kept in currentSelectedComment, which the delete and reply paths read later.
 * Staff mentions come back through onActivityResult under the CHOOSE_STAFF request code.
 */
package com.belrivik.titamobile.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedCommentAdpater;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FeedBackV2 extends Base {
    /**
     * Comes from the intent extra; when it is null or empty, getData loads nothing.
     */
    private String feedId;

    private TextView week;
    private String name;
    private ImageButton imgat_bottom;
    private Button btn_bottom;
    private EditText edit_bottom;

    private ImageView btnLeft;
    private TextView headText;

    private PullToRefreshListView baseListView;
    private ListView listView;
    private FeedCommentAdpater adapter;
    private Intent intent;
    /**
     * Set on every list item tap and read later by deleteComment and writeFeedActivity, which run
     * only from the dialog opened after it is set.
     */
    private Comment currentSelectedComment;

    /**
     * Holds the most recently started delete task.
     */
    private com.belrivik.titamobile.AsyncTask.FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.f_plan_fankui);
        this.intent = getIntent();
        this.feedId = intent.getStringExtra("feedId");
        this.name = intent.getStringExtra("name");
        this.week = (TextView) this.findViewById(R.id.week);

        imgat_bottom = (ImageButton) findViewById(R.id.img_at);
        btn_bottom = (Button) findViewById(R.id.btn_send);
        edit_bottom = (EditText) findViewById(R.id.edittext);
        imgat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FeedBackV2.this, ChooseStaffActivity.class);
                startActivityForResult(intent, CHOOSE_STAFF);
            }
        });
        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        //监听输入框
        edit_bottom.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts as text, spaces included. Only the button's look changes;
                // its click listener stays set in both states.
                if (!TextUtils.isEmpty(s)) {
                    btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
                    btn_bottom.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn);
                    btn_bottom.setTextColor(Color.parseColor("#969696"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initHead();


        // With no "name" extra, the week view keeps whatever text the layout gives it.
        if (this.name != null) {
            this.week.setText(this.name);
        }

        baseListView = (PullToRefreshListView) this.findViewById(R.id.plan_fankuai_plancommentlist);
        listView = baseListView.getRefreshableView();

        // Inflated with no parent, so it is attached only when the list adds it as a footer.
        View view = LayoutInflater.from(this).inflate(R.layout.f_footerview, null);
        view.setBackgroundColor(Color.parseColor("#c8c8c8"));
        // The footer is added before setAdapter, which ListView requires on older Android versions
        // for footers to show.
        listView.addFooterView(view);

        adapter = new FeedCommentAdpater(FeedBackV2.this);
        listView.setAdapter(adapter);
        initOnclickListener();
        getData();
    }


    // 切换软键盘的显示状态
    private void controlSoftKeyBoard() {
        // toggleSoftInput flips the current state, so a shown keyboard is hidden and a hidden one
        // is shown.
        InputMethodManager m = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendComment() {
        // The text is read before the field is cleared, so the background call and the failure
        // path both still have it.
        String msg = edit_bottom.getText().toString();// 评论的文本框
        edit_bottom.setText("");//置空文本框
        edit_bottom.setHint("");
        controlSoftKeyBoard();

        int post_source = 1;
        int feed_type = 1;
        String attachment_url = "";//评论照片
        // The network call runs in doInBackground, off the UI thread. onPostExecute runs back on
        // the UI thread, where the views may be touched.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // If this throws, the error is printed and the list is not reloaded. The typed
                    // text, already cleared, is put back in the input and a toast tells of the
                    // failure.
                    TitaApplication.titaApi.addComment(
                            TitaApplication.getUserContext().currentTenantId,
                            TitaApplication.getUserContext().currentUserId, feedId, "", msg, attachment_url, feed_type, post_source);
                    return true;
                } catch (BelrivikException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean sent) {
                // On success the whole comment list is loaded again instead of inserting the new
                // comment locally. The hint cleared earlier is not restored on either path.
                if (sent) {
                    getData();
                } else {
                    edit_bottom.setText(msg);
                    toast("评论失败，请稍后再试！");
                }
            }
        }.execute();
    }

    private void initOnclickListener() {
        // Both pull directions do the same full reload, with no paging. The load callback calls
        // onRefreshComplete to end the spinner.
        baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getComments();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getComments();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // getItemAtPosition goes through the list's own adapter, which accounts for the
                // added footer when mapping positions to items.
                currentSelectedComment = (Comment) parent
                        .getItemAtPosition(position);
                int itemArray;
                // The current user's own comments get one item array and everyone else's get the
                // other, so the dialog offers different options by author.
                if (currentSelectedComment.getUser().getUser_id() == TitaApplication.getUserContext().currentUserId) {
                    itemArray = R.array.select_dialog_comment_items_new;
                } else {
                    itemArray = R.array.select_dialog_comment_items_new1;
                }

                new AlertDialog.Builder(FeedBackV2.this)
                        .setTitle("选项")
                        .setItems(itemArray, setOnItemClickDialog()).create()
                        .show();
            }
        });
    }

    /**
     * Builds a fresh listener for each dialog. It reads currentSelectedComment when an item is
     * clicked, not when the listener is built.
     */
    private DialogInterface.OnClickListener setOnItemClickDialog() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is a position in whichever array was shown: 0 opens a reply, 1 deletes the
                // comment. Any other position does nothing.
                if (which == 1) {
                    deleteComment();
                    getComments();
                } else if (which == 0) {
                    writeFeedActivity(false);
                }
            }
        };
    }

    private void deleteComment() {
        // A failure is only logged. AsyncTasks run one at a time in order, so the list is
        // reloaded after the delete either way, and a comment that was not deleted stays visible.
        deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(TitaApplication.getUserContext().currentTenantId,
                TitaApplication.getUserContext().currentUserId.toString(),
                currentSelectedComment.getCommentid(), feedId);
        deleteFeedCommentTask.execute();
        getComments();
    }

    /**
     * Builds a FeedMark that makes WriteFeed reply to currentSelectedComment on this feed. It is
     * passed as "feedMark" inside a Bundle stored under the "data" extra. is_new mirrors
     * isPrivate, and the one caller here passes false, so both stay false.
     */
    private void writeFeedActivity(boolean isPrivate) {
        Bundle mBundle = new Bundle();
        FeedMark feedMark = new FeedMark();
        feedMark.feed_id = feedId;
        feedMark.replyToUsername = currentSelectedComment.getUser().getName();
        feedMark.replyToEmail = currentSelectedComment.getUser().getEmail();
        feedMark.comment_id = currentSelectedComment.getCommentid();
        feedMark.is_planTable = true;
        feedMark.is_private = isPrivate;
        if (isPrivate)
            feedMark.is_new = true;
        else
            feedMark.is_new = false;

        feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.PlanFeedBack;
        mBundle.putSerializable("feedMark", feedMark);
        Intent intent = new Intent(this, WriteFeed.class);
        intent.putExtra("data", mBundle);
        startActivity(intent);
        // This screen is closed, so leaving WriteFeed returns past it. Opening it again runs
        // onCreate, which loads the list fresh.
        finish();

        // Called right after startActivity and finish so the slide-left animation replaces the
        // default transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Same hand-off as writeFeedActivity, but with no reply target or comment id, is_new left at
     * its default, and this screen kept open underneath.
     */
    private void writeFeed() {
        Bundle mBundle = new Bundle();
        FeedMark feedMark = new FeedMark();
        feedMark.feed_id = feedId;
        feedMark.replyToUsername = "";
        feedMark.replyToEmail = "";
        feedMark.is_private = false;
        feedMark.is_planTable = true;
        feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.PlanFeedBack;
        mBundle.putSerializable("feedMark", feedMark);
        Intent intent = new Intent(this, WriteFeed.class);
        intent.putExtra("data", mBundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The most recently started comment load.
     */
    private FeedTask.GetFeedComment task2;

    private void getComments() {
        // The listener replaces the adapter's contents with the fetched list and ends any
        // pull-to-refresh in progress.
        task2 = new FeedTask.GetFeedComment(feedId, this,
                new FeedTask.OnGetFeedCommentListener() {

                    @Override
                    public void onGetFeedComments(ArrayList<Comment> results) {
                        adapter.refresh(results);
                        baseListView.onRefreshComplete();

                    }
                });

        task2.execute(null, null);
    }

    private void getData() {
        if (feedId != null && !feedId.equals("")) {
            getComments();
        }
    }


    /**
     * Converts dp to pixels, rounding half up for positive values. With density 2.0, 10dp gives
     * 10*2+0.5 = 20.5, cast to 20. With density 1.5, 5dp gives 7.5+0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    private void initHead() {
        headText = (TextView) findViewById(R.id.title);
        headText.setText("评价沟通");
        // INVISIBLE hides the right button but keeps its space, so the title stays where the
        // layout puts it.
        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        btnLeft = (ImageView) findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish, so it does not stay up over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btnLeft.getWindowToken(), 0); //强制隐藏键盘

               finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseStaffActivity, opened without CHOOSE_ONE, gives back a list of users under "user".
        // Each is appended to the trimmed input as "@[name:email]" and the cursor moves to the end.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_STAFF) {
            ArrayList<User> users = (ArrayList<User>) data.getSerializableExtra("user");
            // Trimming first drops trailing spaces, so mentions follow the typed text directly.
            // For example, "hi " plus one user with name N and email E becomes "hi@[N:E]".
            StringBuffer sb = new StringBuffer(edit_bottom.getText().toString().trim());
            for (int i = 0; i < users.size(); i++) {
                sb.append("@[" + users.get(i).getName() + ":" + users.get(i).getEmail() + "]");
            }
            edit_bottom.setText(sb.toString());
            // The selection index equals the length of the text just set, so the cursor moves to
            // the end.
            edit_bottom.setSelection(sb.length());
        }
    }

    /**
     * Request code passed to startActivityForResult for ChooseStaffActivity and matched again in
     * onActivityResult.
     */
    public static final int CHOOSE_STAFF = 16;
}

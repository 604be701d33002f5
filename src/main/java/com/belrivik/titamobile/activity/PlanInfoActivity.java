/*
 * Shows one plan in detail and lets users act on it: getData loads the plan by planItem_id, then a
 * background task adds its comments, tasks and work times, and F_PlanInfoAdapter renders the
 * filled PlanItem. The owner can open a menu to edit or delete the plan, and a status menu sends
 * one of five status codes through setStatus. Status changes and deletes both end in a "menuIndex"
 * local broadcast. Comments are posted from the bottom input, with @-mentions picked in
 * ChooseStaffActivity, and the author of a comment can delete it from a popup. planItem is the
 * shared state: each successful load replaces it, while onActivityResult and the work-time delete
 * edit it in place and refresh the adapter.
 */
package com.belrivik.titamobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Comments;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.RemindModel;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.WorkTimeModel;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.GetUserTask;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.F_PlanInfoAdapter;
import com.belrivik.titamobile.adapter.F_PlanTaskAdapter;
import com.belrivik.titamobile.adapter.FeedCommentAdpater;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.widge.listviewforscroll.ListViewForScrollView;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.Log;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class PlanInfoActivity extends Base implements OnClickListener {
    /**
     * Request code for the staff picker opened by the @ button. onActivityResult matches on it to
     * append the chosen users as mentions to the comment input.
     */
    public static final int CHOOSE_STAFF = 0x10;

    private TextView title;
    private PopupWindow popupWindow;
    private EditText edit_bottom;
    private Button btn_bottom;

    private TextView start_1, end_1;
    private TextView start_content, end_content;
    private ImageView start_pic, end_pic;
    private TextView remind_time;
    private LinearLayout remind_base;

    private TextView name;
    private TextView desc_content;
    private ImageView desc_pic;
    private ImageView imgat_bottom;
    private TextView addTask;

    private ImageView status;

    private ListViewForScrollView task_listView, comment_listView;
    private F_PlanTaskAdapter task_adapter;
    private FeedCommentAdpater commentAdapter;

    private Intent intent;
    /**
     * Id of the plan that getData loads. It comes from the "planItem_id" extra, which defaults to
     * 0, and an OK activity result that carries the same extra replaces it. getData calls toString
     * on it, so it must be set before the first load.
     */
    private Integer planItem_id;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + "年" + "MM"
            + "月" + "dd" + "日" + " " + " " + "HH" + ":" + "mm");

    private RelativeLayout worktime_wrap;
    /**
     * Entry last shown by showWorkTime. The worktime_delete click reads its worktime_id, so the
     * panel has to have been shown before that button is used.
     */
    private WorkTimeModel workTimeModel;
    private TextView worktime_name, worktime_time, worktime_date, worktime_delete, worktime_cancel;
    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Work-time dates arrive in this yyyy-MM-dd pattern. showWorkTime parses them with it and
     * reformats them with sdf_new for display.
     */
    SimpleDateFormat sdf_date1 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Comment the user last acted on. showComment sets it, listener2 reads the author's name for
     * the reply hint, and deleteFeedComment reads its comment id.
     */
    protected Comment currentSelectedComment;
    private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
    private ListView listView;
    private TextView empty;
    private ImageView left;
    private ImageView right;
    private F_PlanInfoAdapter adapter;
    /**
     * Starts as an empty PlanItem, so clicks handled before the first load reach a real object.
     * getData replaces it only when a loaded plan has a positive id and a non-empty feed id.
     */
    private PlanItem planItem = new PlanItem();

    /**
     * TASK is both the broadcast action that receiver is registered for and the extra that
     * receiver checks. COMMENT is the extra key under which a serialized Comment is read.
     */
    public static String TASK = "plan_task";
    public static String COMMENT = "comment";
    /**
     * User returned by the lookup in addRecord. It is set only inside that callback.
     */
    private User plan_user;
    /**
     * Layout of floating shortcut buttons. Its clicks are handled by the listener built in
     * setListener.
     */
    private ComposerLayout clayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_planinfo);

        clayout = (ComposerLayout) findViewById(R.id.test);

        // The TitaApplication setting only controls visibility. init and setListener below run
        // either way, so the buttons are wired even while the layout is gone.
        if (TitaApplication.getTitaBallSetting()) {
            clayout.setVisibility(View.VISIBLE);
        } else {
            clayout.setVisibility(View.GONE);
        }

        clayout.init(true);
        // setListener calls setButtonsOnClickListener on clayout, so it has to run after clayout
        // is found above.
        setListener();

        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.f_planinfo);

        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);

        //work time
        worktime_wrap = (RelativeLayout) findViewById(R.id.worktime_base);
        // The work-time panel fields are filled by showWorkTime. Its delete and cancel buttons
        // route to onClick.
        worktime_name = (TextView) findViewById(R.id.worktime_name);
        worktime_time = (TextView) findViewById(R.id.worktime_time);
        worktime_date = (TextView) findViewById(R.id.worktime_date);
        worktime_delete = (TextView) findViewById(R.id.worktime_delete);
        worktime_cancel = (TextView) findViewById(R.id.worktime_cancel);
        worktime_delete.setOnClickListener(this);
        worktime_cancel.setOnClickListener(this);

        // The one adapter the plan detail is drawn into. The background load, the work-time delete
        // and onActivityResult all call refresh on it with planItem.
        adapter = new F_PlanInfoAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        empty = (TextView) findViewById(R.id.empty);

        imgat_bottom = (ImageView) findViewById(R.id.img_at);
        btn_bottom = (Button) findViewById(R.id.btn_send);
        edit_bottom = (EditText) findViewById(R.id.edittext);

        // Opens the staff picker in multi-select mode under CHOOSE_STAFF. The chosen users come
        // back through onActivityResult and are appended to the input as @[name:email] tokens.
        imgat_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PlanInfoActivity.this, ChooseStaffActivity.class);
                intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
                intent.putExtra("ISMORESELECT", true);
                startActivityForResult(intent, CHOOSE_STAFF);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        btn_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData starts right after sendComment has started its task and does not wait
                // for the post to return.
                sendComment();
                getData();
                //隐藏键盘
                View v1 = getCurrentFocus();
                // The keyboard is hidden only when some view has focus, because the window token
                // is taken from the focused view.
                if (v1 != null) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v1.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        edit_bottom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the look of the send button changes here: green with white text while the
                // input holds text, grey otherwise. sendComment runs its own empty check.
                if (!TextUtils.isEmpty(s)) {
                    btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
                    btn_bottom
                            .setTextColor(Color.parseColor("#ffffff"));
                } else {
                    btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn);
                    btn_bottom.setTextColor(Color.parseColor("#969696"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The left and right header buttons are handled by this activity's onClick.
        View allOnclick[] = {left, right};
        for (int i = 0; i < allOnclick.length; i++) {
            allOnclick[i].setOnClickListener(this);
        }
        intent = getIntent();
        // The id has to be read before the first getData, which sends it to the server as a
        // string.
        planItem_id = intent.getIntExtra("planItem_id", 0);
        getData();

        // Registered on the application context's LocalBroadcastManager for action TASK. onDestroy
        // unregisters it from the same instance.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(
                receiver, new IntentFilter(TASK));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Fills the work-time panel from the model and makes it visible. The model is kept in
     * workTimeModel for the delete button.
     */
    public void showWorkTime(WorkTimeModel model) {
        workTimeModel = model;
        worktime_name.setText(workTimeModel.getName());
        // The hours value is shown with the "小时" suffix appended as is.
        worktime_time.setText(workTimeModel.getWorktime() + "小时");
        String d = "";
        // The date is parsed as yyyy-MM-dd and shown as yyyy年MM月dd日. When the time is null or
        // empty, or fails to parse, d stays empty and worktime_date keeps whatever text it held
        // before.
        if (workTimeModel.getTime() != null && !workTimeModel.getTime().equals("")) {
            try {
                d = sdf_new.format(sdf_date1.parse(workTimeModel.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (d != null && !d.equals("")) {
            worktime_date.setText(d);
        }
        worktime_wrap.setVisibility(View.VISIBLE);
    }

    /**
     * For the current user's own comment, a popup offers to reply or delete, and listener2 handles
     * its clicks. For anyone else's comment, the input hint becomes a reply to the author and the
     * keyboard is toggled.
     */
    public void showComment(Comment comment) {
        currentSelectedComment = comment;
        if (currentSelectedComment != null &&
                currentSelectedComment.getUser().getUser_id() == TitaApplication.getUserContext().currentUserId) {
            String button1String = "回复自己";
            String button2String = "删除回复";
            String button3String = "";
            String button4String = "";
            String button5String = "";

            popupWindow = new SelectPicPopupWindow(PlanInfoActivity.this, button1String, button2String, button3String, button4String, button5String, listener2);
            // The popup is anchored at the bottom centre of the R.id.base view.
            popupWindow.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    0);
        } else {
            edit_bottom.setHint("回复@"
                    + currentSelectedComment.getUser().getName());
            edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
            controlSoftKeyBoard();
        }
    }

    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(COMMENT)) {
                currentSelectedComment = (Comment) intent.getSerializableExtra(COMMENT);
                if (currentSelectedComment != null &&
                        currentSelectedComment.getUser().getUser_id() == TitaApplication.getUserContext().currentUserId) {
                    String button1String = "回复自己";
                    String button2String = "删除回复";
                    String button3String = "";
                    String button4String = "";
                    String button5String = "";

                    popupWindow = new SelectPicPopupWindow(PlanInfoActivity.this, button1String, button2String, button3String, button4String, button5String, listener2);
                    popupWindow.showAtLocation(findViewById(R.id.planinfobase), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                            0);
                } else {
                    edit_bottom.setHint("回复@"
                            + currentSelectedComment.getUser().getName());
                    edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
                    controlSoftKeyBoard();
                }
            }
        }
    };

    /**
     * Click handler for the comment popup. R.id.camera dismisses it, sets the reply hint and shows
     * the keyboard. R.id.pick dismisses it, deletes the selected comment and reloads.
     */
    private View.OnClickListener listener2 = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera:
                    if (popupWindow != null && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    edit_bottom.setHint("回复@"
                            + currentSelectedComment.getUser().getName());
                    edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
                    showKeyBoard();
                    break;
                case R.id.pick:
                    if (popupWindow != null && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    deleteFeedComment();
                    // getData starts right after the delete task is started and does not wait for
                    // it, the same as after a send.
                    getData();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Deletes the selected comment from the plan's feed, using the current tenant and user ids.
     * When planItem has no feed id, nothing is sent.
     */
    private void deleteFeedComment() {
        if (planItem != null && !TextUtils.isEmpty(planItem.getFeed_id())) {
            String tenantid = TitaApplication.getUserContext()
                    .getCurrentTenantId();
            String userid = TitaApplication.getUserContext().getCurrentUserId()
                    .toString();
            deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(
                    tenantid, userid, currentSelectedComment.getCommentid(),
                    planItem.getFeed_id());
            deleteFeedCommentTask.execute();
        }

    }

    /**
     * toggleSoftInput toggles the keyboard, so if the keyboard is already showing this call hides
     * it.
     */
    private void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The one popup reference shared by the owner menu, the status menu and ShowStatus. Opening a
     * new menu overwrites it, and closePopupWindow dismisses it and sets it to null.
     */
    private PopupWindow popup;

    public void ShowStatus() {
        // Builds and shows the status menu only when no popup is showing. While one is showing,
        // this call does nothing.
        if (popup == null || !popup.isShowing()) {
            View view2 = View.inflate(this, R.layout.f_planinf_status_pop, null);
            RelativeLayout f = (RelativeLayout) view2.findViewById(R.id.f);
            RelativeLayout u = (RelativeLayout) view2.findViewById(R.id.u);
            RelativeLayout d = (RelativeLayout) view2.findViewById(R.id.d);
            RelativeLayout c = (RelativeLayout) view2.findViewById(R.id.c);
            RelativeLayout delay = (RelativeLayout) view2.findViewById(R.id.delay);
            TextView cancel2 = (TextView) view2.findViewById(R.id.cancel2);
            View top_view = view2.findViewById(R.id.top1);
            // Every row routes back to onClick. There f, u, d, c and delay call setStatus with 2,
            // 5, 1, 4 and 3, and cancel2 and top1 only close the popup.
            f.setOnClickListener(this);
            u.setOnClickListener(this);
            d.setOnClickListener(this);
            c.setOnClickListener(this);
            delay.setOnClickListener(this);
            cancel2.setOnClickListener(this);
            top_view.setOnClickListener(this);

            // The popup fills the screen and is focusable, so it takes touches and key events
            // until it is dismissed.
            popup = new PopupWindow(view2, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.setAnimationStyle(R.style.menushow);
            popup.update();
            popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM,
                    0, 0);
        }
    }

    /**
     * Loads the plan in two stages. GetOnePlanTask fetches the PlanItem by planItem_id, and the
     * callback then starts a second task for comments, tasks and work times before the adapter is
     * refreshed.
     */
    public void getData() {
        PlanTask.GetOnePlanTask task = new PlanTask.GetOnePlanTask(this, new PlanTask.OnGetPlanItemListener() {
            @Override
            public void onGetPlanItem(PlanItem planItem) {

                // A plan counts as loaded only with a positive id and a non-empty feed id.
                // Otherwise the empty view is shown and planItem keeps its earlier value.
                if (planItem.getId() > 0 && !planItem.getFeed_id().equals("")) {

                    PlanInfoActivity.this.planItem = planItem;

                    // The right menu button's parent is hidden unless the current user owns the
                    // plan. INVISIBLE keeps its place in the header layout.
                    if (PlanInfoActivity.this.planItem.getUser_id() != TitaApplication.getUserContext().currentUserId) {
                        ((View) right.getParent()).setVisibility(View.INVISIBLE);
                    } else {
                        ((View) right.getParent()).setVisibility(View.VISIBLE);
                    }

                    // The comments, tasks and work times are fetched off the UI thread. A failed
                    // comment fetch is only logged. Tasks and work times are still loaded and the
                    // list is refreshed once they have returned.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                Comments comments = TitaApplication.titaApi.getFeedComments(
                                        TitaApplication.userContext.currentTenantId,
                                        TitaApplication.userContext.currentUserId,
                                        PlanInfoActivity.this.planItem.getFeed_id(), 100);
                                // Comments are set only when at least one comes back. Otherwise
                                // the comments the freshly loaded planItem already carries are
                                // left as they are.
                                if (comments != null && comments.getEntites().length > 0) {
                                    ArrayList<Comment> list = new ArrayList<Comment>(Arrays.asList(comments
                                            .getEntites()));
                                    PlanInfoActivity.this.planItem.setComments(list);
                                }
                            } catch (BelrivikException e) {
                                e.printStackTrace();
                            }

                            ArrayList<Task> tasks = TitaApplication.titaApi.getPlanTask(TitaApplication
                                    .getUserContext().getCurrentTenantId(), TitaApplication
                                    .getUserContext().currentUserId, PlanInfoActivity.this.planItem.getId());

                            // Tasks follow the same rule: an empty or null result leaves the
                            // plan's tasks unchanged.
                            if (tasks != null && tasks.size() > 0) {
                                PlanInfoActivity.this.planItem.setTasks(tasks);
                            }

                            JSONObject workTimeObj = TitaApplication.titaApi.GetPlanWorkTime(TitaApplication.getUserContext().getCurrentTenantId(),
                                    TitaApplication.getUserContext().currentUserId, PlanInfoActivity.this.planItem.getId());
                            // Work times are read from the "entites" array of the JSON reply, and
                            // any entry that is not a JSON object is skipped. For example, an
                            // array of three where the second is not an object gives a list of
                            // two.
                            if (workTimeObj != null && workTimeObj.optJSONArray("entites") != null
                                    && workTimeObj.optJSONArray("entites").length() > 0) {
                                JSONArray array = workTimeObj.optJSONArray("entites");
                                ArrayList<WorkTimeModel> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    WorkTimeModel model = new WorkTimeModel();
                                    if (array.optJSONObject(i) != null) {
                                        model.fillOne(array.optJSONObject(i));
                                        list.add(model);
                                    }
                                }
                                PlanInfoActivity.this.planItem.setWorkTimes(list);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // onPostExecute runs on the UI thread, so the adapter is refreshed
                            // only after all three fetches have returned.
                            adapter.refresh(PlanInfoActivity.this.planItem);
                        }
                    }.execute();
                } else {
                    empty.setVisibility(View.VISIBLE);
                    // The empty view is also registered with the ListView, so it stays shown while
                    // the adapter has no items.
                    listView.setEmptyView(empty);
                }

            }
        });
        // The id is passed as text. The default id 0 is sent as "0".
        task.execute(planItem_id.toString());
    }


    /**
     * Sets the list height to count × dip2px(rowDp) plus dip2px(dividerHeight) × (count − 1). The
     * divider height is treated as dp as well. For example, three items with 60 dp rows, a 1 px
     * divider and density 2 give 3 × 120 + 2 × 2 = 364 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, int dip2px) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to count, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            totalHeight += dip2px(this, dip2px); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With one item the divider term is zero, and the height is just one row.
        params.height = totalHeight
                + (dip2px(this, listView.getDividerHeight()) * (listAdapter
                .getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels at the screen density and rounds half up by adding 0.5 before
     * truncating. For example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * One dispatcher for the header buttons, the rows of both menu popups, the delete dialog
     * trigger and the work-time panel buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top:
                closePopupWindow();
                break;
            // Returns RESULT_OK with an empty intent, closes the keyboard and finishes with the
            // right-slide animation.
            case R.id.left:
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                DeviceUtils.closeSoftKeyBoard(PlanInfoActivity.this, edit_bottom);
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            case R.id.right:

                // Only the owner gets the menu. While is_apply is true, a toast is shown in place
                // of the menu.
                if (planItem.getUser_id() == TitaApplication.getUserContext().currentUserId) {
                    if (planItem.isIs_apply()) {
                        Toast.makeText(this, "计划审批中，暂时无法编辑", Toast.LENGTH_LONG).show();
                    } else {
                        View view = View.inflate(PlanInfoActivity.this,
                                R.layout.f_planinf_update_pop, null);
                        TextView edit = (TextView) view.findViewById(R.id.edit);
                        TextView delete = (TextView) view.findViewById(R.id.delete);
                        TextView cancel = (TextView) view.findViewById(R.id.cancel);
                        // The full-screen background view closes the popup through the R.id.top
                        // case.
                        View top_view = view.findViewById(R.id.top);
                        edit.setOnClickListener(this);
                        delete.setOnClickListener(this);
                        cancel.setOnClickListener(this);
                        top_view.setOnClickListener(this);

                        popup = new PopupWindow(view,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                        popup.setFocusable(true);
                        popup.setAnimationStyle(R.style.menushow);
                        popup.update();
                        popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            case R.id.cancel:
                closePopupWindow();
                break;
            case R.id.delete:
                // Asks for confirmation first. The negative button does nothing and leaves the
                // dialog to close.
                new AlertDialog.Builder(PlanInfoActivity.this)
                        .setTitle("提示").setMessage("是否删除该计划?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The delete runs off the UI thread. Once it has returned, a
                                // "menuIndex" broadcast with plan=4 is sent, the same one that
                                // status changes send. Then the screen closes.
                                new AsyncTask<Void, Void, Boolean>() {
                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        return deletePlanIterm();
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean deleted) {
                                        // deletePlanIterm returns false on failure, so a failed
                                        // delete sends no broadcast and the screen stays open.
                                        if (!deleted)
                                            return;
                                        Intent intent = new Intent("menuIndex");
                                        intent.putExtra("plan", 4);
                                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                                        finish();
                                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                    }
                                }.execute();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                break;
            case R.id.top1:
                closePopupWindow();
                break;
            // Builds the same status menu as ShowStatus, but without the isShowing check. It
            // always makes a new popup and overwrites the popup reference.
            case R.id.status:
                View view2 = View.inflate(PlanInfoActivity.this,
                        R.layout.f_planinf_status_pop, null);
                RelativeLayout f = (RelativeLayout) view2.findViewById(R.id.f);
                RelativeLayout u = (RelativeLayout) view2.findViewById(R.id.u);
                RelativeLayout d = (RelativeLayout) view2.findViewById(R.id.d);
                RelativeLayout c = (RelativeLayout) view2.findViewById(R.id.c);
                RelativeLayout delay = (RelativeLayout) view2.findViewById(R.id.delay);
                RelativeLayout cancel2 = (RelativeLayout) view2
                        .findViewById(R.id.cancel2);
                View top_view1 = view2.findViewById(R.id.top1);
                f.setOnClickListener(this);
                u.setOnClickListener(this);
                d.setOnClickListener(this);
                c.setOnClickListener(this);
                delay.setOnClickListener(this);
                cancel2.setOnClickListener(this);
                top_view1.setOnClickListener(this);

                popup = new PopupWindow(view2,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                popup.setFocusable(true);
                popup.setAnimationStyle(R.style.menushow);
                popup.update();
                popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM,
                        0, 0);
                break;
            case R.id.f:
                // Each status row starts the update for its code and closes the menu at once. The
                // reload happens later in the update callback.
                setStatus(2);
                closePopupWindow();
                break;
            case R.id.u:
                setStatus(5);
                closePopupWindow();
                break;
            case R.id.d:
                setStatus(1);
                closePopupWindow();
                break;
            case R.id.c:
                setStatus(4);
                closePopupWindow();
                break;
            case R.id.delay:
                setStatus(3);
                closePopupWindow();
                break;
            case R.id.cancel2:
                closePopupWindow();
                break;
            // 编辑计划
            case R.id.edit:
                // Sends planItem to AddPlanActivity under request code 100. No case below matches
                // 100, but any OK result still reloads the plan in onActivityResult.
                intent = new Intent(this, AddPlanActivity.class);
                intent.putExtra("planItem", planItem);
                startActivityForResult(intent, 100);
                closePopupWindow();
                overridePendingTransition(R.anim.menu_in1, R.anim.menu_out1);
                break;

            case R.id.worktime_delete:
                // The delete runs off the UI thread. The entry is removed from the local list by
                // worktime_id at once, so the list updates without a reload. The panel is then
                // hidden.
                new TaskInfoTask.DeleteTaskWorkTime(workTimeModel.getWorktime_id()).execute();
                ArrayList<WorkTimeModel> list = planItem.getWorkTimes();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Entries are matched with equals on worktime_id, so each listed entry and
                        // the shown model need a non-null id.
                        if (list.get(i).getWorktime_id().equals(workTimeModel.getWorktime_id())) {
                            list.remove(i);
                        }
                    }
                }
                adapter.refresh(planItem);
                worktime_wrap.setVisibility(View.GONE);
                break;
            // Hides the panel without changing workTimeModel or the list.
            case R.id.worktime_cancel:
                worktime_wrap.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every OK result first reloads the plan, using the planItem_id from the result, or the
        // current one when that extra is absent. Each request code is then handled on the local
        // planItem.
        if (resultCode == RESULT_OK) {
            // An OK result must carry a data intent here, since its extras are read without a null
            // check.
            int planItem_id = data.getIntExtra("planItem_id", this.planItem_id);
            this.planItem_id = planItem_id;
            getData();
            switch (requestCode) {
                case CHOOSE_STAFF:
                    // SEARCHCHOOSELIST picks the shape of the "user" extra: false means a list of
                    // Users, true means a single User.
                    boolean isfromsearchList = data.getBooleanExtra(
                            ChooseStaffActivity.SEARCHCHOOSELIST, false);
                    if (!isfromsearchList) {
                        // 多选
                        ArrayList<User> moreusers = new ArrayList<User>();
                        // Each chosen user is appended as @[name:email] after the trimmed input.
                        // For example, "hi " with two users becomes "hi@[n1:e1]@[n2:e2]". If the
                        // list is empty, the loop never runs and the input is cleared.
                        moreusers = (ArrayList<User>) data
                                .getSerializableExtra("user");
                        StringBuffer sb = new StringBuffer(edit_bottom
                                .getText().toString().trim());
                        String aString = "";
                        for (int i = 0; i < moreusers.size(); i++) {
                            sb.append("@["
                                    + moreusers.get(i).getName() + ":"
                                    + moreusers.get(i).getEmail() + "]");

                            aString = sb.toString();
                        }
                        edit_bottom.setText(aString);
                        // The cursor is moved to the end of the new text.
                        edit_bottom.setSelection(aString.length());

                    } else {
                        // 单选

                        User currentSelectUser = (User) data
                                .getSerializableExtra("user");
                        StringBuffer sb = new StringBuffer(edit_bottom
                                .getText().toString().trim());
                        sb.append("@["
                                + currentSelectUser.getName() + ":"
                                + currentSelectUser.getEmail() + "]");

                        String aString = sb.toString();
                        edit_bottom.setText(aString);
                        edit_bottom.setSelection(aString.length());

                    }
                    break;
                // A WorkTimeModel under "model" is added to the plan's work times unless an entry
                // with the same worktime_id is already there. Then the adapter is refreshed.
                case 250:
                    WorkTimeModel workTimeModel = (WorkTimeModel) data.getSerializableExtra("model");
                    ArrayList<WorkTimeModel> workTimes = planItem.getWorkTimes();
                    boolean ishave2 = false;
                    if (workTimes != null && workTimes.size() > 0) {
                        for (int i = 0; i < workTimes.size(); i++) {
                            if (workTimes.get(i).getWorktime_id().equals(workTimeModel.getWorktime_id())) {
                                ishave2 = true;
                            }
                        }
                        if (!ishave2) {
                            workTimes.add(workTimeModel);
                        }
                    } else {
                        workTimes.add(workTimeModel);
                    }
                    adapter.refresh(planItem);
                    break;
                case 260:
                    boolean ishave = false;
                    // The task is built from the TaskInfo under "model" using feed id, name,
                    // principal, editability, edit status and status. It is added unless a task
                    // with the same feed id is already listed.
                    Task task = new Task();
                    TaskInfo taskinfo = (TaskInfo) data.getSerializableExtra("model");
                    task.setFeed_id(taskinfo.getFeed_id());
                    task.setTask_name(taskinfo.getTask_name());
                    task.setPrincipal(taskinfo.getPrincipal());
                    task.setEditable(taskinfo.getEditAble());
                    task.setEditStatus(taskinfo.getEditStatus());
                    task.setStatus(taskinfo.getStatus());

                    ArrayList<Task> tasks = planItem.getTasks();
                    if (tasks != null && tasks.size() > 0) {
                        for (int i = 0; i < tasks.size(); i++) {
                            if (tasks.get(i).getFeed_id().equals(task.getFeed_id())) {
                                ishave = true;
                            }
                        }
                        if (!ishave) {
                            tasks.add(task);
                        }
                    } else {
                        tasks.add(task);
                    }
                    adapter.refresh(planItem);
                    break;
                case 270:
                    RemindModel remindModel = (RemindModel) data.getSerializableExtra("model");
                    // The remind model is applied only when it has a positive id and a non-empty
                    // activate date. Otherwise planItem keeps its current one.
                    if (remindModel != null && remindModel.getId() > 0 && !remindModel.getActivateDate().equals("")) {
                        planItem.setRemind_model(remindModel);
                        adapter.refresh(planItem);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK and finishes like the left button, but without closing the
        // keyboard. The key is then passed on to super as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the plan when a TASK broadcast arrives. The intent must also carry a TASK extra, or
     * it is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(TASK)) {
                getData();
            }
        }

    };

    /**
     * The update runs off the UI thread. A failed status update is only logged. The reload and
     * the "menuIndex" broadcast still happen once it has returned.
     */
    private void setStatus(final int status) {
        new PlanTask.UpdatePlanStatus(planItem.getId(), status, new PlanTask.OnUpdatePlanStatusListener() {
            @Override
            public void onUpdatePlanStatus(boolean done) {
                // The done flag is not read. setPlanStatePic reloads the plan through getData, and
                // then updatePlanItermStatus sends the "menuIndex" broadcast.
                setPlanStatePic(status);
                updatePlanItermStatus();
            }
        }).execute();
    }

    private void setPlanStatePic(int state) {
        getData();
    }

    /**
     * Saves this plan as a record for the current user. Returns true only when the record has a
     * positive user id; it is passed to TitaApplication.addRecord once the plan's user has been
     * fetched off the UI thread.
     */
    public boolean addRecord() {
        boolean isup = false;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        RecordModel m = new RecordModel();

        if (planItem != null) {
            // The record is filled from the loaded plan. Its title is set later, inside the user
            // lookup callback.
            m.setType(Constants.type[5]);
            m.setObjectId(String.valueOf(planItem.getId()));
            m.setParentId("");
            m.setParentType(0);
            m.setDesc(planItem.getName());
            m.setCreateTime(sdf.format(date));
            m.setReserve("");
            m.setBlock(4);
            m.setUserId(planItem.getUser_id());
            // getAvatars() has to return an object, since getMedium is called on it directly.
            m.setAvatar(planItem.getAvatars().getMedium());
            if (planItem.getUser_id() > 0) {
                // The lookup runs asynchronously, so the true returned below means the save was
                // started, not that it finished.
                new GetUserTask(TitaApplication.getUserContext().currentTenantId,
                        TitaApplication.getUserContext().currentUserId, planItem.getUser_id(),
                        new GetUserTask.OnGetUserListener() {
                    @Override
                    public void onGetUser(User user) {
                        plan_user = user;
                        // The title is "我的计划" for the user's own plan, and "name的计划" for
                        // someone else's. If the user lookup fails (null), or the name is null, no
                        // title is set.
                        if (plan_user != null) {
                            if (planItem.getUser_id() == TitaApplication.getUserContext().currentUserId) {
                                m.setTitle("我的计划");
                            } else {
                                if (plan_user.getName() != null) {
                                    m.setTitle(plan_user.getName() + "的计划");
                                }
                            }
                        }
                        // TitaApplication.addRecord takes no argument, so currentRecordModel has
                        // to be set just before the call.
                        TitaApplication.currentRecordModel = m;
                        TitaApplication.addRecord();
                    }
                }).execute();
                isup = true;
            }
        }
        return isup;
    }

    public void setListener() {
        // Buttons 100 to 103 open MenuActivity with MENU 0 to 3 and finish this screen. Button 104
        // shows a toast and calls addRecord, whose result is not used. Any other id does nothing.
        OnClickListener clickit = new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PlanInfoActivity.this, MenuActivity.class);

                if (v.getId() == 100) {
                    intent.putExtra(MenuActivity.MENU, 0);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                } else if (v.getId() == 101) {
                    intent.putExtra(MenuActivity.MENU, 1);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                } else if (v.getId() == 102) {
                    intent.putExtra(MenuActivity.MENU, 2);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                } else if (v.getId() == 103) {
                    intent.putExtra(MenuActivity.MENU, 3);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                } else if (v.getId() == 104) {
                    // 记录
                    Toast.makeText(PlanInfoActivity.this, "添加记录", Toast.LENGTH_SHORT).show();

                    addRecord();
                }

            }
        };

        clayout.setButtonsOnClickListener(clickit);
    }

    /**
     * Toggles the keyboard only while the input method reports an active view. Like showKeyBoard,
     * it hides the keyboard when it is already showing.
     */
    private void controlSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void sendComment() {

        String msg = edit_bottom.getText().toString();
        // An empty message only shows a toast. Otherwise the input and the reply hint are cleared
        // before the comment is sent.
        if (TextUtils.isEmpty(msg)) {
            toast("请输入评论内容!");

        } else {
            edit_bottom.setText("");
            edit_bottom.setHint("");
            controlSoftKeyBoard();
            Comment mComment = new Comment();
            int post_source = 1;
            int feed_type = 1;
            String attachment_url = "";

            String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
            String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
            // The comment is posted on the plan's feed id with the current tenant and user ids.
            // The callback runs when the task returns.
            SetCommentTask setCommentTask = new SetCommentTask(tenantid, userid, planItem.getFeed_id(), "", msg,
                    attachment_url, feed_type, post_source,
                    new SetCommentTask.OnSetCommentListener() {
                        @Override
                        public void onsetComment(Comment scomment) {
                            // addComment2 hands back a comment without an id when the post failed.
                            // The typed text is then put back in the input and a toast tells of it.
                            if (TextUtils.isEmpty(scomment.getCommentid())) {
                                // msg is the text captured before the input was cleared, so the
                                // whole message is restored.
                                edit_bottom.setText(msg);
                                toast("评论失败，请稍后再试！");
                            }
                        }
                    });
            setCommentTask.execute();
        }
    }

    /**
     * Sends a "menuIndex" broadcast with plan=4 on the application's LocalBroadcastManager. Status
     * changes call it, and the plan delete sends the same intent itself.
     */
    private void updatePlanItermStatus() {
        Intent intent = new Intent("menuIndex");
        intent.putExtra("plan", 4);
        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
    }

    /**
     * 删除计划
     */
    public boolean deletePlanIterm() {

        // Deletes by planItem_id, not by the loaded planItem. A failure is logged and returns
        // false, so the caller neither broadcasts nor finishes.
        try {
            TitaApplication.titaApi
                    .deletePlanIterm(TitaApplication.getUserContext().currentTenantId,
                            TitaApplication.userContext.currentUserId, planItem_id);
        } catch (BelrivikException e) {
            Log.e("deletePlanIterm : error----", e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Dismisses the menu popup only while it is showing, and sets the reference to null so
     * ShowStatus builds a fresh one next time. The comment popup in popupWindow is not touched.
     */
    public void closePopupWindow() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }
}

package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.RemindModel;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.fragment.F_DailyTeamPlan;
import com.belrivik.titamobile.fragment.F_PlanTableFragment;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.DeviceUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen showing one plan (task) loaded by task_id, with an action popup whose items depend on
 * whether the plan is accepted and on the current user's role. The lint suppression covers the
 * SimpleDateFormat fields below, which are built without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements View.OnClickListener {
    /**
     * These two fields are static, so they are shared by every instance of this screen and are
     * reachable from the static helpers below.
     */
    private static LinearLayout attach_layout;
    private static ArrayList<Attachment> atts_1 = new ArrayList<Attachment>();
    private TaskInfo taskinfoModel = new TaskInfo();
    protected RelativeLayout relation_info;
    protected RelativeLayout relation_change;
    protected RelativeLayout principal_change;
    protected RelativeLayout planinfo_edit;
    protected RelativeLayout planinfo_delete;
    protected RelativeLayout planinfo_history;
    private RelativeLayout planinfo_accept;
    private RelativeLayout planinfo_remind;
    private TextView remind_content;
    private RelativeLayout f_planinfo_quit;
    protected TextView cancel;
    private View emptyView;
    private RelativeLayout feedReply;
    private RelativeLayout rl_base;
    private ScrollView scrollView;
    private RelativeLayout rl_progress_gif;
    private Comment currentSelectedComment;
    /**
     * getRemindContent reads with format2, so a reminder date must already use slashes, e.g.
     * "yyyy/MM/dd HH:mm". hourformat then yields the "HH:mm" part, such as "09:30".
     */
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private SimpleDateFormat hourformat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat format_2 = new SimpleDateFormat("yyyy/MM/dd");
    private String parent_id;
    private String task_id;
    private PopupWindow popup;
    private View top_view;
    private PlanTask.GetNewTask task;

    /**
     * A fresh Comment is set on every load. The spinner stays visible until the callback runs.
     */
    private void getData() {
        currentSelectedComment = new Comment();
        rl_progress_gif.setVisibility(View.VISIBLE);
        task = new PlanTask.GetNewTask(this, new PlanTask.GetNewTaskListener() {
            @Override
            public void onGetNewTaskListener(TaskInfo task) {
                rl_progress_gif.setVisibility(View.GONE);
                String tString = task != null ? task.getFeed_id() : null;
                // A null result or an empty feed id counts as "not found". The content, reply bar
                // and right button are hidden and the empty view is shown instead.
                if (task != null && !TextUtils.isEmpty(tString)) {
                    // Stored before getPopWindowView because that method reads taskinfoModel to
                    // decide which items to show.
                    taskinfoModel = task;
                    getPopWindowView();
                    setData();
                } else {
                    scrollView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    feedReply.setVisibility(View.GONE);
                    right.setVisibility(View.INVISIBLE);
                }
            }
        }, task_id);
        task.execute(null, null);
    }

    private FragmentTransaction beginTransaction;
    private static EditText edit_bottom;
    private Button btn_bottom;
    protected boolean isNeedCallKeybroad = false;
    private PopupWindow emojiImagePopupwindow;
    private ImageButton btnShowEmojiImagePop;
    private EmojiView emojiView;
    private LinearLayout llEmojiFragment;

    /**
     * Gallery, camera and emoji all close the soft keyboard first, so the keyboard does not stay
     * over the picker or the emoji panel.
     */
    private View.OnClickListener replyPopClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_reply_pop_image:
                        DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
                        doPickPhotoFromGallery();
                        break;
                    case R.id.tv_reply_pop_camare:
                        // The camera path needs an SD card. Without one, only a toast is shown.
                        if (DeviceUtils.hasSdCard()) {
                            DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
                            doTakePhoto();
                        } else {
                            Toast.makeText(getContext(), "没有检测到您的SD卡", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.tv_reply_pop_emoji:
                        DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
                        closeEmojiImagePop();
                        // Marks that the emoji panel is open, so the toggle button now stands for
                        // "back to keyboard". Its background is switched to match below.
                        isNeedCallKeybroad = true;
                        llEmojiFragment.setVisibility(View.VISIBLE);
                        beginTransaction = getSupportFragmentManager().beginTransaction();
                        // A new EmojiView is added on every tap and writes into edit_bottom.
                        emojiView = new EmojiView();
                        emojiView.setEtEmojiContent(edit_bottom);
                        beginTransaction.add(R.id.ll_emoji_fragment, emojiView);
                        beginTransaction.commit();
                        btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);
                        break;
                }
                // Runs for every id, including ids not listed, so the image/emoji popup is always
                // dismissed after a tap.
                closeEmojiImagePop();
            }
        };
        return listener;
    }

    private void closeEmojiImagePop() {
        if (emojiImagePopupwindow != null) {
            emojiImagePopupwindow.dismiss();
        }
    }

    /**
     * Acts only while the fragment is attached or showing. It then restores the panel, the flag
     * and the button image set by the emoji case above.
     */
    private void closeEmojiView() {
        if (emojiView != null && (emojiView.isAdded() || emojiView.isResumed() || emojiView.isVisible())) {
            beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.remove(emojiView);
            beginTransaction.addToBackStack(null);
            beginTransaction.commit();
            llEmojiFragment.setVisibility(View.GONE);
            isNeedCallKeybroad = false;
            btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
        }
    }

    /**
     * Builds the reminder label shown in the popup. Returns null when ActivateDate is empty, when
     * parsing fails, or when the cycle type matches none of the cases, e.g. type "1" at 09:30
     * gives "每天 09:30 提醒我".
     */
    private String getRemindContent(RemindModel model) {
        String content = null;
        if (!TextUtils.isEmpty(model.getActivateDate())) {
            try {
                // Dashes become slashes so the value fits format2's "yyyy/MM/dd HH:mm" pattern.
                String dateString = model.getActivateDate().replace("-", "/");
                Date date2 = format2.parse(dateString);
                String date = format_2.format(date2);
                String hour = hourformat.format(date2);

                /*
				 * 1.定时 <item>选择日期</item> <item>每天</item> <item>每个工作日</item>
				 * <item>每周</item> <item>每月</item>
				 */
                if (model.getCycType().trim().equals("0")) {
                    content = hour + " " + "提醒我";
                } else if (model.getCycType().trim().equals("1")) {
                    content = "每天" + " " + hour + " " + "提醒我";
                } else if (model.getCycType().trim().equals("2")) {
                    content = "每个工作日" + " " + hour + " " + "提醒我";
                } else if (model.getCycType().trim().equals("3")) {
                    String weekPrefix = "周";
                    String weekDay = "";
                    // Weekday codes count from Sunday: "1" is 日 and "2" to "7" are 一 to 六. Any
                    // other code leaves weekDay empty, giving "每 周 提醒我".
                    if (model.getCycTypeDate().trim().equals("2"))
                        weekDay = "一";
                    else if (model.getCycTypeDate().trim().equals("3"))
                        weekDay = "二";
                    else if (model.getCycTypeDate().trim().equals("4"))
                        weekDay = "三";
                    else if (model.getCycTypeDate().trim().equals("5"))
                        weekDay = "四";
                    else if (model.getCycTypeDate().trim().equals("6"))
                        weekDay = "五";
                    else if (model.getCycTypeDate().trim().equals("7"))
                        weekDay = "六";
                    else if (model.getCycTypeDate().trim().equals("1"))
                        weekDay = "日";
                    content = "每 " + weekPrefix + weekDay + " " + "提醒我";
                } else if (model.getCycType().trim().startsWith("4")) {
                    content = "每月" + " " + model.getCycTypeDate().trim() + " " + "日提醒我";
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Rebuilds the action popup from taskinfoModel. Visibility is set in layers, so a later branch
     * overrides what an earlier one set.
     */
    private void getPopWindowView() {

        View view = View.inflate(PlanActivity_New_Info.this, R.layout.f_planinf_update_pop1, null);
        relation_info = (RelativeLayout) view.findViewById(R.id.f_planinfo_relation_info);
        relation_change = (RelativeLayout) view.findViewById(R.id.f_planinfo_relation_change);
        principal_change = (RelativeLayout) view.findViewById(R.id.f_planinfo_principal_change);

        planinfo_accept = (RelativeLayout) view.findViewById(R.id.f_planinfo_principal_accept);
        planinfo_edit = (RelativeLayout) view.findViewById(R.id.f_planinfo_edit);
        planinfo_delete = (RelativeLayout) view.findViewById(R.id.f_planinfo_delete);
        planinfo_history = (RelativeLayout) view.findViewById(R.id.f_planinfo_history);
        planinfo_remind = (RelativeLayout) view.findViewById(R.id.f_planinfo_remind);
        remind_content = (TextView) view.findViewById(R.id.remind_content);
        f_planinfo_quit = (RelativeLayout) view.findViewById(R.id.f_planinfo_quit);
        top_view = view.findViewById(R.id.pop_top);
        cancel = (TextView) view.findViewById(R.id.cancel);
        top_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closePopwindow();
            }
        });
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_base);

        relation_info.setOnClickListener(this);
        planinfo_accept.setVisibility(View.GONE);
        planinfo_remind.setVisibility(View.VISIBLE);

        // A parent id that is null, empty or the literal text "null" all count as "no parent",
        // which hides the relation items.
        if (taskinfoModel.getParent_id() != null && !taskinfoModel.getParent_id().equals("") && !taskinfoModel.getParent_id().equals("null")) {
            relation_info.setVisibility(View.VISIBLE);
            relation_change.setVisibility(View.VISIBLE);

        } else {
            relation_info.setVisibility(View.GONE);
            relation_change.setVisibility(View.GONE);
        }
        // Not yet accepted: every action is hidden. The principal alone then gets accept and
        // principal change, while remind and history are hidden for them.
        if (!taskinfoModel.isIs_accept()) {//计划未接受
            principal_change.setVisibility(View.GONE);
            relation_info.setVisibility(View.GONE);
            relation_change.setVisibility(View.GONE);
            principal_change.setVisibility(View.GONE);
            planinfo_accept.setVisibility(View.GONE);
            planinfo_edit.setVisibility(View.GONE);
            planinfo_delete.setVisibility(View.GONE);

            if (taskinfoModel.getPrincipal().getUser_id() == TitaApplication.getUserContext().currentUserId) {//是负责人
                planinfo_remind.setVisibility(View.GONE);

                planinfo_accept.setVisibility(View.VISIBLE);
                principal_change.setVisibility(View.VISIBLE);
                planinfo_history.setVisibility(View.GONE);
            }
        } else {                                                                            //计划已接受
            // Accepted and the current user is the publisher: edit and delete are shown. Principal
            // change appears only when the publisher is also the principal.
            if (taskinfoModel.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {     //是发布人
                principal_change.setVisibility(View.GONE);
                planinfo_edit.setVisibility(View.VISIBLE);
                planinfo_delete.setVisibility(View.VISIBLE);
                if (taskinfoModel.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {     //是负责人
                    principal_change.setVisibility(View.VISIBLE);
                }
            } else if (taskinfoModel.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {
                if (taskinfoModel.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {
                    if (taskinfoModel.isIs_accept()) {
                        if (taskinfoModel.getStatus() == 2) {
                            planinfo_edit.setVisibility(View.VISIBLE);
                            principal_change.setVisibility(View.VISIBLE);
                        } else {
                            planinfo_edit.setVisibility(View.VISIBLE);
                            principal_change.setVisibility(View.VISIBLE);
                        }
                    } else {
                        planinfo_edit.setVisibility(View.GONE);
                        principal_change.setVisibility(View.VISIBLE);
                        planinfo_accept.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (taskinfoModel.isIs_accept()) {
                        if (taskinfoModel.getStatus() == 2) {
                            principal_change.setVisibility(View.GONE);
                            planinfo_edit.setVisibility(View.VISIBLE);

                        } else {
                            planinfo_edit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        planinfo_edit.setVisibility(View.GONE);
                        principal_change.setVisibility(View.VISIBLE);
                        planinfo_accept.setVisibility(View.VISIBLE);
                    }
                    // A principal who is not the publisher can also delete once the plan is
                    // accepted.
                    planinfo_delete.setVisibility(View.VISIBLE);
                }

            } else {
                // Accepted but the user is neither publisher nor principal: only "quit" is left.
                f_planinfo_quit.setVisibility(View.VISIBLE);
                principal_change.setVisibility(View.GONE);
                relation_info.setVisibility(View.GONE);
                relation_change.setVisibility(View.GONE);
                principal_change.setVisibility(View.GONE);
                planinfo_accept.setVisibility(View.GONE);
                planinfo_edit.setVisibility(View.GONE);
                planinfo_delete.setVisibility(View.GONE);
            }
        }
        // 退出协同
        f_planinfo_quit.setOnClickListener(this);
        // 增加提醒
        planinfo_remind.setOnClickListener(this);
        relation_info.setOnClickListener(this);
        relation_change.setOnClickListener(this);
        principal_change.setOnClickListener(this);
        planinfo_edit.setOnClickListener(this);
        planinfo_delete.setOnClickListener(this);
        planinfo_history.setOnClickListener(this);
        planinfo_accept.setOnClickListener(this);
        cancel.setOnClickListener(this);
        if (taskinfoModel.getRemind_model() != null && taskinfoModel.getRemind_model().getActivateDate() != null && !taskinfoModel.getRemind_model().getActivateDate().equals("")) {
            String content = getRemindContent(taskinfoModel.getRemind_model());
            // A null label leaves the layout's default reminder text in place.
            if (content != null) {
                remind_content.setText(content);
            }
        }
        // Any earlier popup is closed before the field is replaced, so it is not left on screen
        // without a reference.
        if (popup != null) {
            closePopwindow();
        }
        popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Fully transparent background. A PopupWindow needs a background drawable for outside
        // touches and the back key to dismiss it.
        ColorDrawable cd = new ColorDrawable(0x0000000);
        popup.setBackgroundDrawable(cd);
        popup.setAnimationStyle(R.style.menushow);
        popup.update();
    }

    /**
     * Greys out the send button and makes it unclickable.
     */
    private void setBtnGrey() {
        btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn);
        btn_bottom.setTextColor(Color.parseColor("#969696"));
        btn_bottom.setClickable(false);
    }

    private boolean go_taskdetail = false;
    private boolean isFromDailyTeam = false;

    private boolean isFromPlanTable = false;

    /**
     * Static so callers without an instance can clear the input. Does nothing while edit_bottom is
     * null.
     */
    public static void clearEditContent() {
        if (edit_bottom != null) {
            edit_bottom.setText("");
        }
    }

    public static void closeAttachView() {
        if (attach_layout != null) {
            attach_layout.setVisibility(View.GONE);
            // The "分享了文件" prefix is 5 characters, so contains() guarantees substring(0, 5) is in
            // range. The text is stripped only when it starts with that prefix.
            if (edit_bottom.getText().toString().contains("分享了文件")) {
                String shareFileLable = edit_bottom.getText().toString().substring(0, 5);
                String need2sendText = edit_bottom.getText().toString();
                if ("分享了文件".equals(shareFileLable)) {
                    edit_bottom.setText(need2sendText.substring(shareFileLable.length(), need2sendText.length()));
                }
            }
        }
        // The shared attachment list is emptied and replaced, so later screens start with no
        // attachments.
        if (atts_1 != null && atts_1.size() > 0) {
            atts_1.clear();
            atts_1 = new ArrayList<Attachment>();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiView != null) {
                // Back first closes the emoji panel and consumes the key. Once emojiView exists,
                // back always returns from this block, so the result intent below is not set.
                if (emojiView.isAdded() || emojiView.isVisible()) {
                    beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.remove(emojiView);
                    beginTransaction.addToBackStack(null);
                    beginTransaction.commit();
                    llEmojiFragment.setVisibility(View.GONE);
                    btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                    closeEmojiImagePop();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            if (getCurrentFocus() != null) {
                // 隐藏键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Returns the loaded plan to the caller, together with the parent id and the
            // source-screen flags.
            if (go_taskdetail) {
                Intent intent = new Intent();
                intent.putExtra("task_info", taskinfoModel);
                intent.putExtra("parent_id", parent_id);
                if (parent_id != null) {
                    // Finds this task in the cached list for parent_id by feed id, and passes it
                    // to buildTask along with the loaded model.
                    ArrayList<Task> result = TitaApplication.lvl_tasks.get(parent_id);
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            Task task = (Task) result.get(i);
                            if (task_id.equals(task.getFeed_id())) {
                                buildTask(task, taskinfoModel);
                                break;
                            }
                        }
                    }
                }
                if (isFromDailyTeam) {
                    intent.putExtra(F_DailyTeamPlan.isFromDailyTeam, true);
                }
                if (isFromPlanTable) {
                    intent.putExtra(F_PlanTableFragment.F_PLANTABLE, true);
                }
                // Must come before super.onKeyDown, which finishes the activity. A result set
                // after finishing is not delivered.
                setResult(Activity.RESULT_OK, intent);
            }
            retValue = super.onKeyDown(keyCode, event);
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    private SelectPicPopupWindow selectPicPopupWindow;
    private ImageView right;

    /**
     * The reference is dropped after dismissing, so the next use creates a new window.
     */
    private void closeSelectPopupWindow() {
        if (selectPicPopupWindow != null && selectPicPopupWindow.isShowing()) {
            selectPicPopupWindow.dismiss();
            selectPicPopupWindow = null;
        }

    }
}

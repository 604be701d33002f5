/*
 * Screen for writing a plan notification. It fills in a message about the current plan, lets the
 * user pick recipients from a grid, toggles two check options and starts a background send task.
 * onCreate reads the target user id and the toParent flag from the intent. That flag decides the
 * title, the default text, whether grid taps do anything and where the recipients come from.
 * setUserList fills the shared users list, and sendMessage later reads the select flags on those
 * same User objects. Plan fields are read from TitaApplication.currentPlan_local, so it must be
 * set before this screen opens.
 */
package com.belrivik.titamobile.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.F_NoticeAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;

import java.util.ArrayList;

public class WriteNotification extends Base {

    /**
     * Starts true and is flipped by the email row; when true, sendMessage passes the message text
     * again as the last task argument, otherwise an empty string.
     */
    boolean checkEmail = true;
    boolean checkTome = true;
    private EditText tvMsgEditText;
    private TextView btnSend;
    private ImageView email_pic, tome_pic;
    private LinearLayout tome, email;
    /**
     * True means the screen notifies a superior: the recipients come from the intent and grid taps
     * are ignored.
     */
    boolean isToParent = false;
    private PlanItemModel planIterm;
    private TextView txtTitle;
    private ImageView cancelButton;
    private TaskInfoTask.GetSubordinateTask task;
    /**
     * User whose subordinates are fetched by setUserList.
     */
    private int user_id;

    /**
     * Recipients scanned by sendMessage; setUserList replaces it with the intent list or with the
     * filtered subordinates.
     */
    private ArrayList<User> users = new ArrayList<>();

    GridView userList;
    F_NoticeAdapter adapter;
    Holder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_notification_view_f);
        Intent intent = getIntent();
        // getIntExtra returns 0 when the extra is missing, so an id of 0 is treated as absent and
        // falls back to the current user.
        user_id = intent.getIntExtra("user_id", 0);
        if (user_id == 0) {
            user_id = TitaApplication.getUserContext().getCurrentUserId();
        }

        if (intent.hasExtra("toParent")) {
            isToParent = intent.getBooleanExtra("toParent", false);
        }

        txtTitle = (TextView) this.findViewById(R.id.title);
        tvMsgEditText = (EditText) this.findViewById(R.id.tvMsgEditText);
        cancelButton = (ImageView) this.findViewById(R.id.left);
        btnSend = (TextView) this.findViewById(R.id.right);
        email = (LinearLayout) this.findViewById(R.id.email);
        tome = (LinearLayout) this.findViewById(R.id.tome);
        email_pic = (ImageView) this.findViewById(R.id.email_pic);
        tome_pic = (ImageView) this.findViewById(R.id.tome_pic);

        planIterm = TitaApplication.currentPlan_local;

        // Default text sent to subordinates, built from the plan's group name, tag name and name.
        String hootStr = "请及时交付" + TitaApplication.currentPlan_local.getGroup_name() + "年" + TitaApplication.currentPlan_local.getTag_name() + TitaApplication.currentPlan_local.getName() + "计划，务必严格执行。\n制定计划时请遵循以下几点：\n    1.要具体、可达、可衡量，突出重点，详情中可以描述目标与措施。\n    2.有未完成的，可酌情纳入本期计划。";
        String noticeTittle = "通知下属写计划";
        String noticeTittleSelf = "你好，我已填好" + TitaApplication.currentPlan_local.getGroup_name() + "年" + TitaApplication.currentPlan_local.getTag_name() + TitaApplication.currentPlan_local.getName() + "计划，请查阅。";
        String noticeTittleToparent = "提醒上级查看计划";
        // Both branches put the cursor at the end of the default text so the user can append to
        // it.
        if (isToParent) {
            txtTitle.setText(noticeTittleToparent);
            tvMsgEditText.setText(noticeTittleSelf);
            tvMsgEditText.setSelection(noticeTittleSelf.length());
        } else {
            txtTitle.setText(noticeTittle);
            tvMsgEditText.setText(hootStr);
            tvMsgEditText.setSelection(hootStr.length());
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus can be null when no view has focus; the keyboard is hidden
                // through the focused view's window token only when one exists.
                if (WriteNotification.this.getCurrentFocus() != null) {
                    ((InputMethodManager) WriteNotification.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            WriteNotification.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                }
                WriteNotification.this.finish();
                WriteNotification.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = WriteNotification.this.tvMsgEditText.getText().toString().trim();
                // Text that is empty after trimming is refused with a toast before any recipient
                // check.
                if (msg.trim().equals("")) {
                    toast("内容不能为空");
                    return;
                }
                sendMessage();
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag; the icon is f_check_u once the flag becomes false and
                // f_check_s once it becomes true.
                if (checkEmail) {
                    checkEmail = !checkEmail;
                    email_pic.setImageResource(R.drawable.f_check_u);
                } else {
                    checkEmail = !checkEmail;
                    email_pic.setImageResource(R.drawable.f_check_s);
                }
            }
        });

        tome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkTome) {
                    checkTome = !checkTome;
                    tome_pic.setImageResource(R.drawable.f_check_u);
                } else {
                    checkTome = !checkTome;
                    tome_pic.setImageResource(R.drawable.f_check_s);
                }
            }
        });

        userList = (GridView) this.findViewById(R.id.user_hor);
        // The adapter also receives isToParent, so it can draw the two modes differently.
        adapter = new F_NoticeAdapter(this, isToParent);
        userList.setAdapter(adapter);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping flips the user's select flag, which sendMessage reads later; in toParent
                // mode taps are ignored and the flags stay as they arrived in the intent.
                if (!isToParent) {
                    User user = adapter.getItem(position);
                    user.setSelect(!user.isSelect());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Runs after the adapter is attached, because both branches of setUserList call
        // adapter.refesh.
        setUserList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void sendMessage() {
        // With no recipients loaded, for example after an empty subordinate lookup, tapping send
        // does nothing.
        if (users == null || users.size() == 0) {
            return;
        }
        // Builds a comma-separated id list from the selected users; selecting ids 12 and 34 gives
        // "12,34,", and the substring below cuts it to "12,34".
        StringBuffer s = new StringBuffer("");
        for (User user : users) {
            if (user.isSelect()) {
                s.append(user.getUser_id()).append(",");
            }
        }

        if (s.length() == 0) {
            toast("请至少选择一个除自己以外的通知对象");
        } else {
            String notifyUserId = s.toString().substring(0, s.toString().length() - 1);
            // Refuses only when the single chosen id equals the current user's id: with current
            // user 7, "7" is refused but "7,9" is sent.
            if (notifyUserId.equalsIgnoreCase(TitaApplication.currentUser.getUser_id() + "")) {
                toast("请至少选择一个除自己以外的通知对象");
                return;
            }
            String url = tvMsgEditText.getText().toString().trim();
            try {
                // Passes the ids, the plan's group, tag and table ids, the message text, and the
                // text again only when the email option is on.
                TaskInfoTask.SendPlanNotificationTask sendNotificationTask = new TaskInfoTask.SendPlanNotificationTask(notifyUserId, planIterm.getGroup_id(), planIterm.getTag_id(), planIterm.getPlan_tableid(), url, checkEmail ? url : "");
                // execute starts the task in the background; the toast, keyboard hiding and finish
                // below run right after it starts.
                sendNotificationTask.execute(new Void[]{null, null});
                toast("发送通知成功");
                if (WriteNotification.this.getCurrentFocus() != null) {
                    ((InputMethodManager) WriteNotification.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            WriteNotification.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                }
                WriteNotification.this.finish();
                WriteNotification.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class Holder {
        ImageView userSelect;
        TextView userName;
        ImageView userHead;
    }

    private void viewSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /*
    * 设置选择用户
    * */
    void setUserList() {
        // In toParent mode the list comes straight from the intent, and no subordinate lookup
        // runs.
        if (isToParent) {
            // The callers pass the superior as the "users" extra.
            users = (ArrayList<User>) getIntent().getSerializableExtra("users");
            adapter.refesh(users);
            return;
        }
        // Fetches the subordinates of user_id; the listener is called with the result list.
        task = new TaskInfoTask.GetSubordinateTask(new TaskInfoTask.GetSubordinateListener() {

            @Override
            public void getSubordinate(ArrayList<Subordinates> mSubordinates) {
                if (mSubordinates == null || mSubordinates.size() <= 0) {
                    return;
                } else {
                    ArrayList<User> us = new ArrayList<>();
                    for (int i = 0; i < mSubordinates.size(); i++) {
                        //筛选掉自己和上级
                        if (mSubordinates.get(i).getUser().getUser_id() != TitaApplication.userContext.currentUserId && mSubordinates.get(i).getUser().getUser_id() != mSubordinates.get(0).getParent_user().getUser_id()) {
                            User user = mSubordinates.get(i).getUser();
                            us.add(user);
                            adapter.refesh(us);
                        }
                    }
                    // users is replaced only when at least one entry remains, so an empty filtered
                    // result keeps the previous list.
                    if (us == null || us.size() <= 0) {
                        return;
                    } else {
                        users = us;
                    }
                }
            }
        }, user_id);
        task.execute(new Void[]{null, null});
    }

}

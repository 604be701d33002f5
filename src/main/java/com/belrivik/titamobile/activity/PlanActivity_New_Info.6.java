package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.TaskDetailTitleActionPopAdapter;
import com.belrivik.titamobile.custom_view.NoScrollGridView1;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.TextUtil;

@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements OnClickListener {
    private TextView title;
    private ImageView left, right, top, status;
    // 图标
    private ImageView desc_pic, start_pic, desc_sp, lable_sp, name_sp,
            start_sp;
    private ScrollView scrollView;
    // 评论
    private LinearLayout feedBase;
    private LinearLayout base2;
    private TextView feedTotal;
    // 子任务
    private View task_views;
    private RelativeLayout task_views_base;
    private TextView task_views_title;
    private TextView task_title_total;
    private ImageView task_views_sorrow;
    private LinearLayout task_views_children_base;
    private ImageView task_state_right;


    private LinearLayout show_pop;
    private View view_1;
    private RelativeLayout rl_progress_gif;


    //pop
    private static TextView att_sure;
    private static TextView att_cancel;
    private static RelativeLayout deleteatt_wrap;
    private TextView daily_sure;
    private TextView daily_cancel;
    private TextView quitask__title;
    private TextView dquitask__sure;
    private TextView quitask_cancel;

    // 图标
    private TextView base1;
    /**
     * When false, the emoji button opens the emoji picker. When true, the same button closes the
     * emoji view and brings the soft keyboard back. Every path that shows the keyboard resets it
     * to false.
     */
    protected boolean isNeedCallKeybroad = false;


    private GridView gridView;
    private ImageView img_medal_one, img_medal_two, img_medal_three;
    private LinearLayout evaluate_base_wrap;
    private LinearLayout ll_gotoScore;


    /**
     * Rebuilt on every tap of the more action icon and set to null once dismissed. A non-null
     * value means a window from an earlier tap may still be showing.
     */
    protected PopupWindow popTaskTitleActionWindow;//任务详情title_action pop

    /**
     * Static like the popup fields above; rebound in initView.
     */
    private static LinearLayout attach_layout;
    private static EditText edit_bottom;
    private TextView accept;
    private RelativeLayout accept_base;
    private RelativeLayout accept_wrap;
    private RelativeLayout add_base;
    private ImageView applyer_pic;
    private ImageView arrow_trip;
    private NoScrollGridView1 att_base;
    private TextView att_edit;
    private View attach_views;
    private RelativeLayout attach_views_base;
    private LinearLayout attach_views_children_base;
    private ImageView attach_views_sorrow;
    private TextView attach_views_title;
    private LinearLayout attach_wrap;
    private ImageButton btnShowEmojiImagePop;
    private Button btn_bottom;
    private LinearLayout comment_wrap;
    private LinearLayout custom_wrap;
    private LinearLayout cyc_wrap;
    private TextView evaluate_cancel;
    private TextView evaluate_sure;
    private View evaluate_top;
    private View evaluate_views;
    private LinearLayout evaluate_wrap;
    private RelativeLayout feedReply;
    private View imgat_bottom;
    private ImageView ivTitleMoreAction;
    private ImageView lable_type;
    private LinearLayout llEmojiFragment;
    private LinearLayout ll_grid;
    private LinearLayout more_base;
    private TextView more_content;
    private RelativeLayout more_wrap;
    private TagGroup parters_view;
    private LinearLayout pic_base;
    private TextView pop_title;
    private SelectPicPopupWindow popupWindow;
    private ImageView publisher_pic;
    private ImageView puser_pic;
    private RelativeLayout quittask_wrap;
    private RelativeLayout rl_base;
    private LinearLayout start_wrap;
    private LinearLayout task_wrap;
    private TextView tv_username;
    private TextView tv_username_app;
    private TextView tv_username_publisher;
    private TextView unaccept;
    private TextView worktime_title_total;
    private View worktime_views;
    private RelativeLayout worktime_views_base;
    private LinearLayout worktime_views_children_base;
    private ImageView worktime_views_sorrow;
    private TextView worktime_views_title;
    private LinearLayout worktime_wrap;

    /**
     * Binds every view on the detail screen and wires its listeners. It inflates the evaluation,
     * sub-task, work hour, attachment and comment sections, then attaches them to their
     * containers. Fields used by the listeners, such as edit_bottom and attach_views_base, are
     * assigned in this same method.
     */
    private void initView() {

        // This must be set before the section layouts are inflated further down in this method.
        inflater = LayoutInflater.from(this);
        //附件reset
        deleteatt_wrap = (RelativeLayout) findViewById(R.id.deleteatt_wrap);
        att_sure = (TextView) findViewById(R.id.att_sure);
        att_cancel = (TextView) findViewById(R.id.att_cancel);
        att_sure.setOnClickListener(this);
        att_cancel.setOnClickListener(this);

        // 完成任务
        accept_wrap = (RelativeLayout) findViewById(R.id.daily_wrap);
        quittask_wrap = (RelativeLayout) findViewById(R.id.quittask_wrap);
        quitask__title = (TextView) findViewById(R.id.quitask__title);
        dquitask__sure = (TextView) findViewById(R.id.quitask__sure);
        quitask_cancel = (TextView) findViewById(R.id.quitask_cancel);

        dquitask__sure.setOnClickListener(this);
        quitask_cancel.setOnClickListener(this);

        pop_title = (TextView) findViewById(R.id.pop_title);
        daily_sure = (TextView) findViewById(R.id.daily_sure);
        daily_cancel = (TextView) findViewById(R.id.daily_cancel);
        daily_sure.setOnClickListener(this);
        daily_cancel.setOnClickListener(this);


        accept_base = (RelativeLayout) findViewById(R.id.accept_base);
        accept = (TextView) findViewById(R.id.accept);
        unaccept = (TextView) findViewById(R.id.unaccept);
        show_pop = (LinearLayout) findViewById(R.id.showpop);
        custom_wrap = (LinearLayout) findViewById(R.id.custom_wrap);
        ivTitleMoreAction = (ImageView) findViewById(R.id.iv_title_more_action);

        base1 = (TextView) findViewById(R.id.base1);
        rl_base = (RelativeLayout) findViewById(R.id.base);
        name_sp = (ImageView) findViewById(R.id.name_sp);

        desc_sp = (ImageView) findViewById(R.id.desc_sp);
        lable_sp = (ImageView) findViewById(R.id.lable_sp);
        start_sp = (ImageView) findViewById(R.id.start_sp);
        desc_pic = (ImageView) findViewById(R.id.desc_pic);
        start_pic = (ImageView) findViewById(R.id.start_pic);
        imgat_bottom = (ImageView) findViewById(R.id.img_at);
        btn_bottom = (Button) findViewById(R.id.btn_send);
        edit_bottom = (EditText) findViewById(R.id.edittext);
        //获取emoji
        llEmojiFragment = (LinearLayout) findViewById(R.id.ll_emoji_fragment); // 根据ID拿到fragment控件；

        //发送消息
        feedReply = (RelativeLayout) findViewById(R.id.feed_reply);// 收到的评论之下的那部分，“进行评论”
        btnShowEmojiImagePop = (ImageButton) findViewById(R.id.btn_call_emoji_image);// 表情按钮

/****************************************附件详情****************************************************/
        attach_layout = (LinearLayout) findViewById(R.id.attach_layout); //附件layout

        att_base = (NoScrollGridView1) findViewById(R.id.att_base); //附件Base
        att_edit = (TextView) findViewById(R.id.att_edit);

        ll_grid = (LinearLayout) findViewById(R.id.ll_grid); //图片作为附件布局
        tv_username = (TextView) findViewById(R.id.tv_username);

        tv_username_publisher = (TextView) findViewById(R.id.tv_username_publisher);

        tv_username_app = (TextView) findViewById(R.id.tv_username_app);

        view_1 = (View) findViewById(R.id.view_1);

        evaluate_top = (View) findViewById(R.id.evaluate_top);

/**************************************************************************************************/


        rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
        final SpannableString hintText = new SpannableString(TextUtil.setEditTextHintSize("回复"));
        edit_bottom.setHint(hintText);
        // The reply bar is shown as soon as the screen is built.
        feedReply.setVisibility(View.VISIBLE);
        ivTitleMoreAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At most one title action popup is kept. An open one is dismissed and its
                // reference dropped before a new one is built.
                if (popTaskTitleActionWindow != null && popTaskTitleActionWindow.isShowing()) {
                    popTaskTitleActionWindow.dismiss();
                    popTaskTitleActionWindow = null;
                }
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view_layout = inflater.inflate(R.layout.pop_taskdetail_title_more_action, null);

                ListView lvTitleActions = (ListView) view_layout.findViewById(R.id.lv_title_actions);
                String[] actionLables = getResources().getStringArray(R.array.lable_taskdetail_title_more_actions);
                TaskDetailTitleActionPopAdapter ad = new TaskDetailTitleActionPopAdapter(actionLables, PlanActivity_New_Info.this);
                lvTitleActions.setAdapter(ad);
                lvTitleActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The positions follow the order of
                        // R.array.lable_taskdetail_title_more_actions, so reordering that array
                        // changes which action each row starts. Results come back keyed by request
                        // codes 1000, 2000 and 2999.
                        switch (i) {
                            case 0: // 添加子任务
                                // The parent task is handed to PlanActivity_New_ADD under the key
                                // "parent_task", with its attachment cleared before it goes into
                                // the intent.
                                Intent intent = new Intent(PlanActivity_New_Info.this, PlanActivity_New_ADD.class);
                                TaskInfo pTaskInfo = new TaskInfo();
                                pTaskInfo = taskinfoModel;
                                pTaskInfo.setAttachment(null);
                                intent.putExtra("parent_task", pTaskInfo);
                                startActivityForResult(intent, 1000);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                break;
                            case 1: // 添加工时
                                // The work hour screen only receives this task's id, under
                                // "object_id".
                                Intent intent2 = new Intent(PlanActivity_New_Info.this, F_AddWorkingHours.class);
                                intent2.putExtra("object_id", task_id);
                                startActivityForResult(intent2, 2000);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                break;
                            case 2: // 添加经验
                                Intent intentExperience = new Intent();
                                intentExperience.setClass(PlanActivity_New_Info.this, AddExperienceActivity.class);
                                // The experience screen receives the task id under "taskid".
                                intentExperience.putExtra("taskid", task_id);
                                startActivityForResult(intentExperience, 2999);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                break;
                            case 3: // 添加附件

                                // getCurrentFocus can be null when no view holds focus. Without
                                // the guard, reading its window token would throw.
                                if (getCurrentFocus() != null)
                                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(PlanActivity_New_Info.this
                                                    .getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);

                                String title = "拍照";
                                String text1 = "用户相册";
                                String text2 = "";
                                String text3 = "";
                                String text4 = "";
                                selectPicPopupWindow = new SelectPicPopupWindow(PlanActivity_New_Info.this, title, text1,
                                        text2, text3, text4, listener_s);

                                selectPicPopupWindow.showAtLocation(attach_views_base, Gravity.BOTTOM
                                        | Gravity.CENTER, 0, 0);
                                selectPicPopupWindow.showAsDropDown(attach_views_base);
                                break;
                            default:
                                break;
                        }
                        // Every item click, including unknown positions, closes the popup and
                        // clears the field, so the next tap builds a fresh window.
                        if (popTaskTitleActionWindow != null && popTaskTitleActionWindow.isShowing()) {
                            popTaskTitleActionWindow.dismiss();
                            popTaskTitleActionWindow = null;
                        }
                    }
                });
                // A new window is built each time, with height wrapping its list and width derived
                // from the display.
                popTaskTitleActionWindow = new PopupWindow(PlanActivity_New_Info.this);
                popTaskTitleActionWindow.setContentView(view_layout);
                popTaskTitleActionWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager wm = (WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                // Integer division runs before the multiply, so the popup is two fifths of the
                // screen width rounded down to a multiple of two. A 1080 px screen gives 1080 / 5
                // = 216, then 216 * 2 = 432 px. A 1081 px screen also gives 432.
                popTaskTitleActionWindow.setWidth(width / 5 * 2);
                // Focusable plus outside-touchable lets a tap outside or the back key dismiss the
                // popup. On older Android versions this also needs the background drawable set
                // below.
                popTaskTitleActionWindow.setFocusable(true);
                popTaskTitleActionWindow.setOutsideTouchable(true);
                popTaskTitleActionWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_taskdetail_more_action_pop));
                popTaskTitleActionWindow.setAnimationStyle(R.style.pop_taskdetail_title_more_action_anim1);
                popTaskTitleActionWindow.showAsDropDown(ivTitleMoreAction, 0, 0);
                popTaskTitleActionWindow.update();
            }
        });

        // Tapping the input closes the picture popup and both emoji views before showing the
        // keyboard, so only one input surface is open at a time.
        edit_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                closeEmojiImagePop();
                closeEmojiView();
                DeviceUtils.getSoftKeyBoard(edit_bottom);
                btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                isNeedCallKeybroad = false;
            }
        });


        // 表情按钮的点击事件
        btnShowEmojiImagePop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The flag decides which way the button acts: open the emoji picker, or return to
                // the keyboard. The else branch restores the button icon so it matches the reset
                // flag.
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


        imgat_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is closed before any popup or activity opens, so it does not cover
                // the chooser.
                if (edit_bottom != null) {
                    DeviceUtils.closeSoftKeyBoard(PlanActivity_New_Info.this, edit_bottom);
                }

                // Users whose current role is 3 or 4 skip the popup and go straight to staff
                // selection. Every other role first gets the choice between "@所有同事" and "@同事".
                if (TitaApplication.getUserContext().getCurrentUserRole() != 4 && TitaApplication.getUserContext().getCurrentUserRole() != 3) {

                    String title = "@所有同事";
                    String text1 = "@同事";
                    String text2 = "";
                    String text3 = "";
                    String text4 = "";

                    selectPicPopupWindow = new SelectPicPopupWindow(PlanActivity_New_Info.this, title, text1, text2,
                            text3, text4, listener4);
                    selectPicPopupWindow.showAtLocation(rl_base, Gravity.BOTTOM | Gravity.CENTER, 0, 0); //设置弹窗的父类view

                } else {
                    Intent i = new Intent();
                    i.setClass(PlanActivity_New_Info.this, ChooseStaffActivity.class);
                    // CHOOSE_ONE false together with ISMORESELECT true asks the staff picker for
                    // several people. The result returns under request code 8000.
                    i.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
                    i.putExtra("ISMORESELECT", true);
                    startActivityForResult(i, 8000);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }
        });

        btn_bottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so whitespace-only input only shows the
                // toast and sends nothing. The button is greyed before sendComment and getData
                // run.
                if (TextUtils.isEmpty(edit_bottom.getText().toString().trim())) {
                    toast("回复内容不能为空!");
                } else {
                    setBtnGrey();
                    sendComment();
                    getData();
                }
            }
        });
        // The send button colour follows the untrimmed text. Whitespace-only input therefore turns
        // it green, but the send click still rejects it after trimming.
        edit_bottom.addTextChangedListener(new TextWatcher() {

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
            public void afterTextChanged(Editable arg0) {

            }
        });


//---------------元素顺序---------------

        scrollView = (ScrollView) findViewById(R.id.top11);

        emptyView = findViewById(R.id.emptyview);
        empty_content = (TextView) findViewById(R.id.empty_content);
        more_base = (LinearLayout) findViewById(R.id.more);
        more_wrap = (RelativeLayout) findViewById(R.id.more_wrap);
        more_wrap.setOnClickListener(this);
        top = (ImageView) findViewById(R.id.top);
        more_content = (TextView) findViewById(R.id.more_content);

        right = (ImageView) findViewById(R.id.right);
        left = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        title.setText("详情");
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        status = (ImageView) findViewById(R.id.status);
        status.setOnClickListener(this);


        // 用户图片
        task_name = (TextView) findViewById(R.id.taskname);
        task_state_right = (ImageView) findViewById(R.id.task_state_right);
        puser_pic = (ImageView) findViewById(R.id.user_pic);
        pic_base = (LinearLayout) findViewById(R.id.pic_base);
        pic_base.setOnClickListener(this);
        puser_name = (TextView) findViewById(R.id.user_name);
        publisher_pic = (ImageView) findViewById(R.id.publisher_pic);
        publisher_name = (TextView) findViewById(R.id.publisher_name);
        desc = (TextView) findViewById(R.id.desc);
        lable_name = (TextView) findViewById(R.id.lable_name);
        lable_type = (ImageView) findViewById(R.id.lable_type);
        add_base = (RelativeLayout) findViewById(R.id.add_base);
        applyer_pic = (ImageView) findViewById(R.id.add);
        applyer_name = (TextView) findViewById(R.id.apply_name);
        private_name = (TextView) findViewById(R.id.p_name);
        cyc_name = (TextView) findViewById(R.id.cyc_name);
        start_time = (TextView) findViewById(R.id.start);
        parter_empty = (TextView) findViewById(R.id.parter_empty);
        parter = (TextView) findViewById(R.id.parter);
        parters_view = (TagGroup) findViewById(R.id.parters);
        arrow_trip = (ImageView) findViewById(R.id.top);
        start_wrap = (LinearLayout) findViewById(R.id.start_wrap);
        cyc_wrap = (LinearLayout) findViewById(R.id.cyc_wrap);
        evaluate_wrap = (LinearLayout) findViewById(R.id.evaluate_wrap);
        task_wrap = (LinearLayout) findViewById(R.id.task);
        worktime_wrap = (LinearLayout) findViewById(R.id.worktime);
        attach_wrap = (LinearLayout) findViewById(R.id.attach);

        comment_wrap = (LinearLayout) findViewById(R.id.comment);
        // The same layout planinfo_new_top2_xml is inflated three times, so each section gets its
        // own instance. Ids such as tasks_wrap, task_title and sorrow repeat, but they do not
        // clash because each lookup below runs on its own inflated view. With a null parent, the
        // root layout params from the XML are only applied once the view is added to a container.
        evaluate_views = inflater.inflate(R.layout.plan_new_evaluate,
                null);
        task_views = inflater.inflate(R.layout.planinfo_new_top2_xml, null);
        worktime_views = inflater.inflate(R.layout.planinfo_new_top2_xml, null);
        attach_views = inflater.inflate(R.layout.planinfo_new_top2_xml, null);
        comment_views = inflater.inflate(
                R.layout.f_p_3, null);

        // Evaluation children are looked up on evaluate_views, not through the activity. The view
        // is not attached to the window until it is added to evaluate_wrap at the end of this
        // method.
        evaluate_base_wrap = (LinearLayout) evaluate_views.findViewById(R.id.evaluate_base);
        ll_gotoScore = (LinearLayout) evaluate_views.findViewById(R.id.ll_score);
        gridView = (GridView) evaluate_views.findViewById(R.id.grid_score);
        img_medal_one = (ImageView) evaluate_views.findViewById(R.id.img_medal_1);
        img_medal_two = (ImageView) evaluate_views.findViewById(R.id.img_medal_2);
        img_medal_three = (ImageView) evaluate_views.findViewById(R.id.img_medal_3);
        evaluate_cancel = (TextView) evaluate_views.findViewById(R.id.btn_cancel);
        evaluate_sure = (TextView) evaluate_views.findViewById(R.id.btn_sure);


        // 任务展示方式
        task_views_base = (RelativeLayout) task_views
                .findViewById(R.id.tasks_wrap);
        task_views_title = (TextView) task_views
                .findViewById(R.id.task_title);
        task_title_total = (TextView) task_views
                .findViewById(R.id.task_title_total);
        task_views_title.setText("子任务");
        task_views_sorrow = (ImageView) task_views
                .findViewById(R.id.sorrow);
        task_views_children_base = (LinearLayout) task_views
                .findViewById(R.id.task_base);
        // Clicking the header expands or collapses the sub-task list.
        task_views_base.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header only toggles when has_task is true. The arrow icon tracks the state:
                // the selected image when the children are visible, the default image when they
                // are gone.
                if (has_task) {
                    if (task_views_children_base.getVisibility() == View.GONE) {
                        task_views_children_base
                                .setVisibility(View.VISIBLE);
                        task_views_sorrow
                                .setImageResource(R.drawable.plantable_selected_pic);
                    } else {
                        task_views_children_base
                                .setVisibility(View.GONE);
                        task_views_sorrow
                                .setImageResource(R.drawable.plantable_default_pic);
                    }
                }
            }
        });

        // 工时展示方式
        worktime_views_base = (RelativeLayout) worktime_views
                .findViewById(R.id.tasks_wrap);
        worktime_views_title = (TextView) worktime_views
                .findViewById(R.id.task_title);
        worktime_views_title.setText("工时 ");
        worktime_title_total = (TextView) worktime_views
                .findViewById(R.id.task_title_total);
        worktime_views_sorrow = (ImageView) worktime_views
                .findViewById(R.id.sorrow);
        worktime_views_children_base = (LinearLayout) worktime_views
                .findViewById(R.id.task_base);
        worktime_views_base.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the sub-task header, gated on has_worktime.
                if (has_worktime) {
                    if (worktime_views_children_base.getVisibility() == View.GONE) {
                        worktime_views_children_base
                                .setVisibility(View.VISIBLE);
                        worktime_views_sorrow
                                .setImageResource(R.drawable.plantable_selected_pic);
                    } else {
                        worktime_views_children_base
                                .setVisibility(View.GONE);
                        worktime_views_sorrow
                                .setImageResource(R.drawable.plantable_default_pic);
                    }
                }
            }
        });

        // 附件展示方式
        attach_views_base = (RelativeLayout) attach_views
                .findViewById(R.id.tasks_wrap);
        attach_views_title = (TextView) attach_views
                .findViewById(R.id.task_title);
        attach_views_title.setText("任务附件");
        attach_views_sorrow = (ImageView) attach_views
                .findViewById(R.id.sorrow);
        attach_views_children_base = (LinearLayout) attach_views
                .findViewById(R.id.task_base);
        // The attachment header toggles its children just like the other sections.
        attach_views_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on the attachment header do nothing when the model has no attachments,
                // whether the array is null or empty. The null check must stay ahead of reading
                // the length.
                if (taskinfoModel.getAttachment() != null && taskinfoModel.getAttachment().length > 0) {

                    if (attach_views_children_base.getVisibility() == View.GONE) {
                        attach_views_children_base
                                .setVisibility(View.VISIBLE);
                        attach_views_sorrow
                                .setImageResource(R.drawable.plantable_selected_pic);
                    } else {
                        attach_views_children_base
                                .setVisibility(View.GONE);
                        attach_views_sorrow
                                .setImageResource(R.drawable.plantable_default_pic);
                    }
                }
            }
        });

        // 评论
        feedTotal = (TextView) comment_views.findViewById(R.id.total);
        feedBase = (LinearLayout) comment_views.findViewById(R.id.feedbase);
        base2 = (LinearLayout) comment_views.findViewById(R.id.base2);


        // The sections are attached only after all their children are bound and their listeners
        // set.
        task_wrap.addView(task_views);
        worktime_wrap.addView(worktime_views);

        comment_wrap.addView(comment_views);
        evaluate_wrap.addView(evaluate_views);
    }

    private PlanTask.GetNewTask task;

    /**
     * The model starts as an empty TaskInfo rather than null, so listeners that read it can run
     * before task data has been filled in.
     */
    private TaskInfo taskinfoModel = new TaskInfo();//任务信息
    private LayoutInflater inflater;
    private SelectPicPopupWindow selectPicPopupWindow;
    private String task_id;
    private View comment_views, emptyView;
    /**
     * Both flags start false, so the sub-task and work hour headers ignore taps until they are set
     * true.
     */
    private boolean has_task = false, has_worktime = false;//是否有子任务、工时
    private TextView task_name, publisher_name,
            puser_name, desc,
            lable_name, applyer_name, private_name, cyc_name, start_time, parter, parter_empty;
    private TextView empty_content;

}

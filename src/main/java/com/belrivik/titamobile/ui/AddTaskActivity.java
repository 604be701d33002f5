/*
 * Runs a screen that either creates a new task or shows, edits and changes the state of an
 * existing one, depending on whether a non-empty "taskId" extra arrives. The field taskStrus works
 * as a mode: 1 for a new task, 4 while an existing task loads or when the user may only read it, 2
 * when the loaded task may be edited, and 3 while it is being edited. onCreate wires the views and
 * either fills defaults or calls getTaskInfo, whose listener fills the views, rebuilds the AddTask
 * payload and sets feedId and the mode. onClick sends state changes through MissionTask requests
 * that reload the task on success, and saves through create or edit requests. Pickers for people
 * and pictures return through onActivityResult by request code and feed the users and pics lists
 * read at save time, while addRecord and local broadcasts tell other screens what changed.
 */
package com.belrivik.titamobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.MissionTask;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.activity.PlanInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.model.PlanDetailV3;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.codehaus.jettison.json.JSONObject;

/**
 * Acts as the click listener for the back button, the rows, the action texts and both buttons, so
 * one onClick dispatches on view id for all of them.
 */
public class AddTaskActivity extends Base implements View.OnClickListener {
    /**
     * Each row holds a child with id item_right, so lookups go through the row: addlay1 shows
     * status, addlay2 visibility, addlay3 the start, addlay4 the deadline, addlay5 the principal,
     * addlay6 the description, and addlay7 opens reminders.
     */
    LinearLayout addlay1, changTaskState, addlay2, addlay3, addlay4,
            addlay5, addlay6, addlay7, memberList, annexList;
    TextView startDate, deadLine, taskAccept, taskBegin, taskChange, taskDel, taskDone, taskRestart, head, taskPlanName, taskNa;
    EditText taskName, taskDesc;
    Button btnOk, btnControl;
    /**
     * Groups the seven state action texts so the load listener can hide them all before it shows
     * only the ones the task's status and the user's role allow.
     */
    TextView[] textviews;
    Calendar c;
    /**
     * taskStrus takes the literal values 1 to 4, the same numbers as these constants.
     */
    final int ADD = 1, EDIT = 2, EDITING = 3, OTHER = 4;
    int years = 0, months = 0, dayOfMonths = 0;
    /**
     * The pattern is shared by the date dialog, the start default and the save-time parse, so both
     * date texts must be in this year/month/day hour:minute form; a deadline one minute after the
     * start passes the check, an equal one fails.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Holds the id of the row whose date dialog is open, because the dialog callback only receives
     * a Date and needs this to know which row's text to fill.
     */
    int nowTime;
    /**
     * Holds participant ids in the order of the member rows and is sent as participant_ids at
     * save; onActivityResult skips an id already present.
     */
    ArrayList<Integer> users = new ArrayList<Integer>();
    /**
     * Holds the storage URLs of pictures uploaded on this screen; at save they are joined with
     * commas into attachment_dfs_url.
     */
    ArrayList<String> pics = new ArrayList<String>();
    /**
     * workId and planItemId come from intent extras and are 0 when absent, which means no link;
     * the load listener may overwrite planItemId from the task's relation.
     */
    int workId;
    int planItemId;
    /**
     * The payload sent on create or edit, made in onCreate for a new task and rebuilt by the load
     * listener for an existing one.
     */
    AddTask addTask;
    ImageView addAnnex, addMember, taskRemind;
    /**
     * Set only by the load listener; transfer, inclusion, close, rating, edit and the feed view
     * all send it, so they depend on a finished load.
     */
    String feedId;
    String taskId;
    /**
     * publicer and principal keep the loaded user ids so that edit mode can keep the delete
     * control hidden on those two member rows.
     */
    int publicer;
    int principal;
    MissionTask.CreateMissionTask createTask;
    MissionTask.GetMissionInfoTask infoTask;
    MissionTask.EditMissionTask editTask;
    MissionTask.CloseMissionTask closeMissionTask;
    String workName;
    User resultUser;
    int taskStrus;
    /**
     * Visibility labels from resources; a visibility value v is shown as items[v - 1].
     */
    String[] items;
    WorkFragmentTask.GetWorkInfo getworkTask;
    /**
     * Starts as an empty TaskInfo so addRecord has an object before any load, and is replaced only
     * by a non-null load result.
     */
    private TaskInfo t = new TaskInfo();
    private ComposerLayout clayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_task_layout);

        clayout = (ComposerLayout) findViewById(R.id.test);
        // The floating ComposerLayout is shown or hidden by the application setting, but init runs
        // either way.
        if (TitaApplication.getTitaBallSetting())
            clayout.setVisibility(View.VISIBLE);
        else
            clayout.setVisibility(View.GONE);
        clayout.init(true);

        // Must run after clayout is found, because setListener registers its handler on clayout.
        setListener();

        taskId = getIntent().getStringExtra("taskId");
        workId = getIntent().getIntExtra("workId", 0);
        // getIntExtra falls back to 0, so a missing extra skips the lookups at the end of
        // onCreate.
        planItemId = getIntent().getIntExtra("planId", 0);
        items = getResources().getStringArray(R.array.show_lever);
        // A null or empty id means a new task. getTaskInfo sets taskStrus to 4 at once, so the
        // check further down takes the read-only branch until the load listener picks the real
        // mode.
        if (taskId != null && !taskId.equalsIgnoreCase("")) {
            getTaskInfo();
        } else {
            taskStrus = 1;
            addTask = new AddTask();
        }

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.task_proceed).setOnClickListener(this);
        findViewById(R.id.task_plan).setOnClickListener(this);

        addMember = (ImageView) findViewById(R.id.add_member);
        addAnnex = (ImageView) findViewById(R.id.add_annex);

        addAnnex.setOnClickListener(this);
        addMember.setOnClickListener(this);

        addlay1 = (LinearLayout) findViewById(R.id.add_layout1);
        addlay2 = (LinearLayout) findViewById(R.id.add_layout2);
        addlay3 = (LinearLayout) findViewById(R.id.add_layout3);
        addlay4 = (LinearLayout) findViewById(R.id.add_layout4);
        addlay5 = (LinearLayout) findViewById(R.id.add_layout5);
        addlay6 = (LinearLayout) findViewById(R.id.add_layout6);
        addlay7 = (LinearLayout) findViewById(R.id.add_layout7);

        changTaskState = (LinearLayout) findViewById(R.id.chang_task_state);
        taskAccept = (TextView) findViewById(R.id.accept);
        taskBegin = (TextView) findViewById(R.id.begin);
        taskDel = (TextView) findViewById(R.id.del);
        taskChange = (TextView) findViewById(R.id.change);
        taskDone = (TextView) findViewById(R.id.end);
        taskRestart = (TextView) findViewById(R.id.restart);
        taskNa = (TextView) findViewById(R.id.naru);
        taskPlanName = (TextView) findViewById(R.id.task_plan_name);
        // These are the seven action texts; the load listener hides them all, and each gets this
        // activity as its listener.
        textviews = new TextView[]{taskAccept, taskDone, taskRestart, taskBegin,
                taskChange, taskDel, taskNa
        };
        for (int i = 0; i < textviews.length; i++) {
            textviews[i].setOnClickListener(this);
        }


        memberList = (LinearLayout) findViewById(R.id.member_list);

        taskName = (EditText) findViewById(R.id.task_name_edit);

        // The description field is the item_right of addlay6; the same id in other rows gives the
        // start, deadline and status views.
        taskDesc = (EditText) addlay6.findViewById(R.id.item_right);

        btnOk = (Button) findViewById(R.id.btn_right);

        btnControl = (Button) findViewById(R.id.btn_control);
        annexList = (LinearLayout) findViewById(R.id.annex_list);

        startDate = (TextView) addlay3.findViewById(R.id.item_right);
        deadLine = (TextView) addlay4.findViewById(R.id.item_right);
        // A hint is not text, so an unset deadline reads as an empty string at save, which passes
        // the time check.
        deadLine.setHint("未设置");

        taskStrusView = (TextView) addlay1.findViewById(R.id.item_right);
        head = (TextView) findViewById(R.id.title);
        taskRemind = (ImageView) findViewById(R.id.task_remind);

        addlay2.setOnClickListener(this);
        addlay3.setOnClickListener(this);
        addlay4.setOnClickListener(this);
        addlay5.setOnClickListener(this);
        addlay7.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        taskDel.setOnClickListener(this);
        btnControl.setOnClickListener(this);
        // New-task setup: the links to progress and plan are hidden, the save button shows, and
        // the payload gets defaults before any user input.
        if (taskStrus == 1) {
            findViewById(R.id.task_proceed).setVisibility(View.GONE);
            findViewById(R.id.task_plan).setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setBackgroundResource(R.drawable.save_task);
            btnOk.setText(R.string.tasks_save);

            ((TextView) findViewById(R.id.add_layout5).findViewById(R.id.item_right)).setText(TitaApplication.currentUser.getName());
            // The start defaults to now in the shared pattern, so a new task always has a
            // parseable start for the deadline check.
            startDate.setText(format.format(new Date()));


            addTask.setCreate_userid(TitaApplication.currentUser.getUser_id());
            addTask.setPrincipal_id(TitaApplication.currentUser.getUser_id());
            // Visibility 2 matches the label items[1], the same label a private task gets when
            // loaded.
            addTask.setVisibility(2);
            addTask.setTenant_id(Integer.valueOf(TitaApplication.userContext.currentTenantId));
            addTask.setPost_modes(1);
            addTask.setStatus(0);
            // The status row, reminder row and state button are hidden because a new task has no
            // server state yet.
            addlay1.setVisibility(View.GONE);
            addTask.setApplication_Source(1);
            addlay7.setVisibility(View.GONE);
            btnControl.setVisibility(View.GONE);
        } else {
            // An existing task opens read-only; the edit switch in onClick enables these fields
            // and the member and picture controls again.
            taskName.setEnabled(false);
            taskDesc.setEnabled(false);
            addMember.setVisibility(View.GONE);
            findViewById(R.id.add_member_word).setVisibility(View.GONE);
            ((View) addAnnex.getParent()).setVisibility(View.GONE);
        }

        // The work and plan lookups both write the tita_obj link fields on addTask; whichever
        // callback runs last sets the link.
        if (workId > 0) {
            getWorkInfo(workId);
        }

        if (planItemId > 0) {
            getPlanItemInfo(planItemId);
        }
    }

    /**
     * Asks for one plan item by id, passed as a string, and links the payload to it.
     */
    private void getPlanItemInfo(int planId) {
        PlanTask.GetOnePlanTask onePlanTask = new PlanTask.GetOnePlanTask(this, new PlanTask.OnGetPlanItemListener() {
            @Override
            public void onGetPlanItem(PlanItem item) {
                // The item is linked only when its id is positive and its feed id is non-empty; it
                // gets type code 11, where a work gets 4.
                if (item.getId() > 0 && !item.getFeed_id().equals("")) {
                    addTask.setTita_objId(Integer.toString(item.getId()));
                    addTask.setTita_objtype((short) 11);
                    addTask.setTita_objname(item.getName());
                }
            }

        });
        onePlanTask.execute(String.valueOf(planId));
    }

    /**
     * Fetches a work by id through a TaskParams entry "workId"; the result arrives in
     * workListener.
     */
    private void getWorkInfo(int workId) {
        getworkTask = new WorkFragmentTask.GetWorkInfo(workListener);
        TaskParams params = new TaskParams();
        params.put("workId", workId);
        getworkTask.execute(params);
    }

    /**
     * Links the payload to the work and shows the work's visibility label; is_visible is 1-based,
     * so a value of 2 shows items[1].
     */
    WorkFragmentTask.GetWorkInfoListener workListener = new WorkFragmentTask.GetWorkInfoListener() {

        @Override
        public void onGetWorkInfo(final Work work) {
            workName = work.getWork_name();
            addTask.setTita_objId(Integer.toString(work.getWork_id()));
            addTask.setTita_objtype((short) 4);
            addTask.setTita_objname(workName);
            ((TextView) findViewById(R.id.add_layout2).findViewById(R.id.item_right)).setText(items[work.getIs_visible() - 1]);
        }

    };

    /**
     * These request codes share one switch with the literal codes 100, 200 and 300 used for the
     * people pickers, so all five must stay distinct.
     */
    private static final int CAMERA_WITH_DATA = 2;
    private static final int PHOTO_PICKED_WITH_DATA = 3;
    private UploadPicTask uploadPicTask;
    /**
     * Set just before the camera intent starts, because the camera result carries no file and the
     * CAMERA_WITH_DATA case reads the picture from this field.
     */
    private File currentCameraPhotoFile = null;// 照相机拍照得到的图片

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 100 adds a participant picked in ChooseStaffActivity.
                case 100:
                    resultUser = (User) data.getSerializableExtra("user");
                    // An id already in users is skipped, so picking the same person twice adds
                    // neither a row nor a duplicate id.
                    if (!users.contains(resultUser.getUser_id())) {
                        users.add(resultUser.getUser_id());
                        LayoutInflater inflater = LayoutInflater.from(this);
                        final View view = inflater.inflate(R.layout.member_item, null);
                        TextView memberName = (TextView) view.findViewById(R.id.user_name);
                        memberName.setText(resultUser.getName() + "(" + resultUser.getEmail() + ")");
                        // The delete control carries the user id as its tag, which the delete
                        // handler and the edit switch both read.
                        view.findViewById(R.id.del_member).setTag(resultUser.getUser_id());
                        view.findViewById(R.id.del_member).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // getTag returns Object, so the remove(Object) overload runs and
                                // removes the first equal id value; a tag of 42 removes the id 42,
                                // not the element at index 42.
                                users.remove(v.getTag());
                                memberList.removeView(view);
                            }
                        });
                        // Inserting at index 0 keeps the add button as the last child of the list,
                        // which the edit switch relies on.
                        memberList.addView(view, 0);
                    }
                    break;
                // Request 200 changes the principal, both on the payload and in the principal row.
                case 200:
                    resultUser = (User) data.getSerializableExtra("user");
                    addTask.setPrincipal_id(resultUser.getUser_id());
                    ((TextView) findViewById(R.id.add_layout5).findViewById(R.id.item_right)).setText(resultUser.getName());
                    break;
                // Request 300 transfers the task to the picked user through the feed id.
                case 300:
                    resultUser = (User) data.getSerializableExtra("user");
                    MissionTask.ChangeMissionTask changeMissionTask = new MissionTask.ChangeMissionTask(this, new MissionTask.OnChangeTaskListener() {

                        @Override
                        public void onChangeTask(boolean result) {
                            if (result) {
                                toast("任务转交成功！");
                                // A transfer sends the same DEL_TASK broadcast as a delete, then
                                // closes the screen.
                                LocalBroadcastManager.getInstance(AddTaskActivity.this).sendBroadcast(new Intent(DEL_TASK));
                                finish();
                            } else {
                                toast("任务转交失败，请稍后再试！");
                            }
                        }
                    }, feedId, String.valueOf(resultUser.getUser_id()));
                    changeMissionTask.execute(null, null);
                    break;
                case CAMERA_WITH_DATA:
                    // The picture is read from the file chosen when the camera started, then
                    // uploaded.
                    Bitmap b = ImageUtils.getSampleBitmap(this.currentCameraPhotoFile);
                    uploadFile(b);
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    // A gallery pick is read from the returned intent and uploaded the same way.
                    uploadFile(ImageUtils.getSampleBitmap(data, this));
                    break;
            }

        }

    }

    /**
     * Action of the local broadcast sent after a delete or a transfer.
     */
    public static final String DEL_TASK = "del_task";

    @Override
    public void onClick(View v) {
        // This switch handles actions that work in any mode; the mode-dependent part after it
        // handles the save button and the editable rows.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_control:
                // Toggles the panel of state actions; each action inside it hides the panel again.
                if (changTaskState.getVisibility() == View.VISIBLE) {
                    changTaskState.setVisibility(View.GONE);
                } else {
                    changTaskState.setVisibility(View.VISIBLE);
                }
                // Each of these actions also records the task through addRecord.
                addRecord();
                break;
            case R.id.add_layout7:
                Intent intent4 = new Intent(this, RemindEditActivity.class);
                // The reminder screen gets the task id and the current name text, with the object
                // type passed as the string "7".
                intent4.putExtra("objectid", taskId);
                intent4.putExtra("ObjectName", taskName.getText().toString().trim());
                intent4.putExtra("ObjectType", "7");
                intent4.putExtra("fromfeeddetail", true);
                startActivity(intent4);
                addRecord();
                break;
            case R.id.task_proceed:
                // Opens the task's feed by feedId with feed_type 20, with its header hidden.
                Intent intent5 = new Intent(this, FeedDetail_New.class);
                intent5.putExtra("feed_id", feedId);
                intent5.putExtra("feed_type", 20);
                intent5.putExtra("showHead", false);
                startActivity(intent5);
                break;

            case R.id.task_plan:
                // Opens the linked plan item; planItemId comes from the extra or from the loaded
                // task's relation.
                Intent intent6 = new Intent(AddTaskActivity.this, PlanDetailV3.class);
                intent6.putExtra("planItem_id", planItemId);
                startActivity(intent6);
                addRecord();
                break;
            case R.id.naru:
                // Asks the server to include the task in a plan by feed id and reloads the task on
                // success, so the action texts are rebuilt.
                changTaskState.setVisibility(View.GONE);
                MissionTask.NaRuMissionTask ruMissionTask = new MissionTask.NaRuMissionTask(AddTaskActivity.this, new MissionTask.OnNaRuListener() {

                    @Override
                    public void onNaRuTask(boolean result) {
                        if (result) {
                            toast("纳入计划成功！");
                            getTaskInfo();
                        } else {
                            toast("纳入计划失败，请稍后再试！");
                        }
                    }
                }, feedId);
                ruMissionTask.execute(null, null);
                addRecord();
                break;
            // Unlike the other state actions, accept sends the task id rather than the feed id.
            case R.id.accept:
                changTaskState.setVisibility(View.GONE);
                MissionTask.AcceptMissionTask acceptMissionTask = new MissionTask.AcceptMissionTask(AddTaskActivity.this, new MissionTask.OnAcceptTaskListener() {

                    @Override
                    public void OnAcceptTask(boolean success) {
                        if (success) {
                            getTaskInfo();
                        } else {
                            toast("接受任务失败，请稍后再试！");
                        }
                    }
                });
                acceptMissionTask.execute(taskId);
                addRecord();
                break;
            case R.id.end:
                changTaskState.setVisibility(View.GONE);
                // The same close request serves three actions: argument 1 for end, 0 for restart
                // and for begin; each reloads the task on success.
                closeMissionTask = new MissionTask.CloseMissionTask(this, new MissionTask.OnCloseTaskListener() {

                    @Override
                    public void onCloseTask(boolean result) {
                        if (result) {
                            getTaskInfo();
                        } else {
                            toast("更改任务状态失败，请稍后再试！");
                        }
                    }
                }, feedId);
                closeMissionTask.execute(1);
                addRecord();
                break;
            case R.id.restart:
                // Restart hides the panel after starting the request rather than before; either
                // order gives the same screen.
                closeMissionTask = new MissionTask.CloseMissionTask(this, new MissionTask.OnCloseTaskListener() {

                    @Override
                    public void onCloseTask(boolean result) {
                        if (result) {
                            getTaskInfo();
                        } else {
                            toast("更改任务状态失败，请稍后再试！");
                        }
                    }
                }, feedId);
                closeMissionTask.execute(0);
                changTaskState.setVisibility(View.GONE);
                addRecord();
                break;
            case R.id.begin:
                changTaskState.setVisibility(View.GONE);
                closeMissionTask = new MissionTask.CloseMissionTask(this, new MissionTask.OnCloseTaskListener() {

                    @Override
                    public void onCloseTask(boolean result) {
                        if (result) {
                            getTaskInfo();
                        } else {
                            toast("更改任务状态失败，请稍后再试！");
                        }
                    }
                }, feedId);
                closeMissionTask.execute(0);
                addRecord();
                break;
            // Transfer first picks one person; the request itself runs in onActivityResult under
            // code 300.
            case R.id.change:
                changTaskState.setVisibility(View.GONE);

                Intent chooseIntent = new Intent(this, ChooseStaffActivity.class);
                chooseIntent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, true);
                startActivityForResult(chooseIntent, 300);
                addRecord();
                break;
            case R.id.del:
                changTaskState.setVisibility(View.GONE);
                // Deletion runs only after the confirmation dialog's positive button.
                DialogMag.build2ButtonDialog(this, "提醒", "确定删除该任务？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MissionTask.DelMissionTask delMissionTask = new MissionTask.DelMissionTask(AddTaskActivity.this, new MissionTask.OnDelTaskListener() {

                            @Override
                            public void onDelTask(JSONObject success) {
                                // Any non-null response closes the screen, whether or not the
                                // server reports success; a null response keeps it open.
                                if (success != null) {

                                    // optBoolean gives false when the key is missing, which counts
                                    // as a failed delete.
                                    if (success.optBoolean("operation_result")) {
                                        toast("删除任务成功！");
                                        LocalBroadcastManager.getInstance(AddTaskActivity.this).sendBroadcast(new Intent(DEL_TASK));
                                    } else {
                                        toast("删除任务失败！");
                                    }
                                    finish();
                                } else {
                                    toast("删除任务失败！");
                                }
                            }
                        });
                        delMissionTask.execute(taskId);
                    }
                }).show();
                break;
            case R.id.pingjia:
                changTaskState.setVisibility(View.GONE);
                // Rating dialog with three choices and the first preselected; tapping a choice
                // closes it and sends the rating.
                new AlertDialog.Builder(this).setTitle("单选框").setSingleChoiceItems(new String[]{"太棒了！", "干得不错！", "再接再厉！"}, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        MissionTask.PingMissionTask pingMissionTask = new MissionTask.PingMissionTask(AddTaskActivity.this, new MissionTask.OnPingTaskListener() {

                            @Override
                            public void onPingTask(boolean result) {
                                if (result) {
                                    toast("评价成功！");
                                    getTaskInfo();
                                } else {
                                    toast("评价失败，请稍后再试！");
                                }
                            }
                        }, feedId, which + 1);
                        pingMissionTask.execute(null, null);
                    }
                }).setNegativeButton("取消", null).show();
                // The record is added when the dialog opens, before a rating is chosen.
                addRecord();
                break;
        }
        // In mode 2 only the save button reacts, and it switches the screen to mode 3; in mode 4
        // none of these taps do anything.
        if (taskStrus == 2) {
            // Switch an existing task into edit mode
            if (v.getId() == R.id.btn_right) {
                // The button turns into a save button and the locked fields and member and picture
                // controls come back, as in a new task.
                btnOk.setBackgroundResource(R.drawable.save_task);
                btnOk.setText(R.string.tasks_save);
                addlay7.setVisibility(View.GONE);
                taskName.setEnabled(true);
                taskDesc.setEnabled(true);
                addMember.setVisibility(View.VISIBLE);
                findViewById(R.id.add_member_word).setVisibility(View.VISIBLE);
                ((View) addAnnex.getParent()).setVisibility(View.VISIBLE);
                // From here, taps on the rows and the save button go to the mode 1 and 3 branch
                // below.
                taskStrus = 3;
                taskDel.setVisibility(View.GONE);
                // The loop stops before the last child, where the load listener places the add
                // button, so only participant rows are touched.
                for (int i = 0; i < memberList.getChildCount() - 1; i++) {
                    final View view = memberList.getChildAt(i);
                    // The tag is cast to Integer and compared with an int, so it unboxes and
                    // compares values; the publisher's and the principal's rows keep their delete
                    // control hidden.
                    if ((Integer) view.findViewById(R.id.del_member).getTag() == publicer || (Integer) view.findViewById(R.id.del_member).getTag() == principal) {
                        view.findViewById(R.id.del_member).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.del_member).setVisibility(View.VISIBLE);
                    }
                    // Rows built by the load listener have no delete handler, so one is attached
                    // here; it removes the row and its id from users.
                    view.findViewById(R.id.del_member).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            users.remove(v.getTag());
                            memberList.removeView(view);
                        }
                    });
                }
                findViewById(R.id.task_proceed).setVisibility(View.GONE);
                findViewById(R.id.task_plan).setVisibility(View.GONE);
            }
        } else if (taskStrus == 1 || taskStrus == 3) {
            switch (v.getId()) {
                case R.id.btn_right:
                    if (taskStrus == 1) {
                        addTask.setTask_name(taskName.getText().toString().trim());
                        // Every field is copied from the views at save time, so values typed or
                        // picked earlier are read only now.
                        addTask.setDead_line(deadLine.getText().toString().trim());
                        addTask.setStart_date(startDate.getText().toString().trim());
                        addTask.setDescription(taskDesc.getText().toString().trim());
                        addTask.setParticipant_ids(users.toArray(new Integer[0]));

                        // Joins the URLs with a comma after each and drops the last comma: ["a",
                        // "b"] gives "a,b,", then "a,b"; an empty list gives "".
                        StringBuffer builder = new StringBuffer("");
                        if (pics.size() > 0) {
                            for (int i = 0; i < pics.size(); i++) {
                                builder.append(pics.get(i)).append(",");
                            }
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        addTask.setAttachment_dfs_url(builder.toString());
                        try {
                            // The time check runs before the name check, so a bad time is reported
                            // even when the name is empty; a deadline equal to the start fails
                            // because after() is strict.
                            if (addTask.getDead_line().equalsIgnoreCase("") || format.parse(addTask.getDead_line()).after(format.parse(addTask.getStart_date()))) {
                                if (addTask.getTask_name().trim().length() == 0) {
                                    toast(R.string.task_name_error);
                                } else {
                                    createTask = new MissionTask.CreateMissionTask(this, new MissionTask.OnCreatTaskListener() {

                                        @Override
                                        public void onCreatTask(TaskInfo result) {
                                            // Creation counts as successful only if the server
                                            // returns a task with a non-empty feed id. The screen
                                            // then closes, after telling a linked plan or work.
                                            if (result != null && !result.getFeed_id().equals("")) {
                                                // Hides the soft keyboard before the screen closes,
                                                // but only if a view has focus.
                                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                if (AddTaskActivity.this.getCurrentFocus() != null) {
                                                    imm.hideSoftInputFromWindow(AddTaskActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                }

                                                // A linked plan or work screen is told by local
                                                // broadcast before this screen finishes.
                                                if (planItemId > 0) {
                                                    Intent i = new Intent(PlanInfoActivity.TASK);
                                                    i.putExtra(PlanInfoActivity.TASK, PlanInfoActivity.TASK);
                                                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
                                                }
                                                if (workId > 0) {
                                                    Intent i = new Intent(F_WorkInfoActivity.CHANGE);
                                                    i.putExtra(F_WorkInfoActivity.CHANGE, 2);
                                                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
                                                }
                                                finish();

                                            } else {
                                                toast(R.string.task_error);
                                            }
                                        }
                                    });
                                    createTask.execute(addTask);
                                }
                            } else {
                                toast(R.string.task_time_error);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (taskStrus == 3) {
                        addTask.setTask_name(taskName.getText().toString().trim());
                        // The not-set placeholders put in by the load listener are turned back
                        // into empty strings so they do not reach the server as dates.
                        addTask.setDead_line(deadLine.getText().toString().trim().equalsIgnoreCase("未设置结束时间") ? "" : deadLine.getText().toString().trim());
                        addTask.setStart_date(startDate.getText().toString().trim().equalsIgnoreCase("未设置开始时间") ? "" : startDate.getText().toString().trim());
                        addTask.setDescription(taskDesc.getText().toString().trim());
                        addTask.setParticipant_ids(users.toArray(new Integer[0]));

                        StringBuffer builder = new StringBuffer("");
                        if (pics.size() > 0) {
                            for (int i = 0; i < pics.size(); i++) {
                                builder.append(pics.get(i)).append(",");
                            }
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        addTask.setAttachment_dfs_url(builder.toString());

                        try {
                            // Same rule as for a new task: the deadline is empty or strictly after
                            // the start, then the name must be non-empty. A time that cannot be read,
                            // such as a missing start beside a deadline, is told to the user.
                            if (addTask.getDead_line().equalsIgnoreCase("") || format.parse(addTask.getDead_line()).after(format.parse(addTask.getStart_date()))) {
                                if (addTask.getTask_name().trim().length() == 0) {
                                    toast(R.string.task_name_error);
                                } else {
                                    // An edit is sent with the feed id from the last load and the
                                    // rebuilt payload.
                                    editTask = new MissionTask.EditMissionTask(this, new MissionTask.OnEditTaskListener() {

                                        @Override
                                        public void onEditTask(boolean result) {
                                            if (result) {
                                                if (workId > 0) {
                                                    Intent change = new Intent(F_WorkInfoActivity.CHANGE);
                                                    change.putExtra(F_WorkInfoActivity.CHANGE, 2);
                                                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(change);
                                                    // After a work-linked edit, both the CHANGE
                                                    // broadcast and the "addWorkTask" broadcast are
                                                    // sent.
                                                    Intent i = new Intent("addWorkTask");
                                                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
                                                }
                                                finish();
                                            } else {
                                                toast("编辑任务失败，请稍后再试！");
                                            }
                                        }

                                    }, feedId);
                                    editTask.execute(addTask);
                                }
                            } else {
                                toast(R.string.task_time_error);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            toast("开始时间或结束时间有误，请重新设置！");
                        }
                    }
                    break;
                // Visibility can be picked only when no work is linked; with a work it follows the
                // work's setting.
                case R.id.add_layout2:
                    if (workId <= 0) {
                        new AlertDialog.Builder(this)
                                .setTitle("可见范围")
                                .setItems(
                                        items,
                                        new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Visibility is stored 1-based: the second label,
                                                // index 1, stores 2.
                                                int w = which + 1;
                                                addTask.setVisibility(w);
                                                ((TextView) findViewById(R.id.add_layout2).findViewById(R.id.item_right)).setText(items[which]);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    }
                    break;
                case R.id.add_layout3:
                case R.id.add_layout4:
                    // Both date rows share one dialog; the stored row id sends the chosen date to
                    // that row's text.
                    nowTime = v.getId();
                    // The dialog always starts at the current time, not at the date already shown
                    // in the row.
                    DialogMag.buildChooseTimeDialog(AddTaskActivity.this, new Date(), new DialogMag.ChangeTimeListener() {
                        @Override
                        public void onChangeTime(Date chooseDate) {
                            ((TextView) findViewById(nowTime).findViewById(R.id.item_right)).setText(format.format(chooseDate));
                        }
                    }).show();
                    break;
                case R.id.add_layout5:
                    // Picks a single person as principal; the result arrives under request 200.
                    Intent intent3 = new Intent(this, ChooseStaffActivity.class);
                    intent3.putExtra(F_WorkInfoActivity.CHOOSE_ONE, true);
                    startActivityForResult(intent3, 200);
                    break;
                case R.id.add_member:
                    // Picks one participant at a time; the result arrives under request 100.
                    Intent intent2 = new Intent(this, ChooseStaffActivity.class);
                    intent2.putExtra(F_WorkInfoActivity.CHOOSE_ONE, true);
                    startActivityForResult(intent2, 100);
                    break;
                case R.id.add_annex:
                    // The picture source dialog uses the handler from setOnCameraClickDialog.
                    new AlertDialog.Builder(this).setTitle("插入图片").setItems(R.array.select_dialog_camera, setOnCameraClickDialog()).create().show();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the camera file reference before asking for a garbage collection.
        this.currentCameraPhotoFile = null;
        System.gc();
    }

    /**
     * The dialog choice picks the source: 0 opens the gallery, 1 the camera, anything else only
     * closes the dialog.
     */
    private DialogInterface.OnClickListener setOnCameraClickDialog() {
        return new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {// 点击打开相册
                    try {
                        Intent i = ImageUtils.getPhotoPickIntent();
                        startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
                    } catch (Exception e) {
                        toast("调用拍照设备出现错误");
                    }

                } else if (which == 1) {// 点击拍照
                    // The camera is offered only with an SD card; otherwise a message is shown and
                    // nothing starts.
                    if (DeviceUtils.hasSdCard()) {

                        FileUtils file = new FileUtils();
                        try {
                            // The photo goes to a DCIM/Camera/ folder under a generated file name,
                            // kept in the field so the result handler can read it.
                            File cf = file.creatSDDir("DCIM/Camera/");
                            String photoFileNmae = BaseUtils.getPhotoFileName();
                            currentCameraPhotoFile = new File(cf, photoFileNmae);
                            Intent i = DeviceUtils.getTakePickIntent(currentCameraPhotoFile);
                            startActivityForResult(i, CAMERA_WITH_DATA);
                        } catch (Exception e) {
                            toast("拍照初使化错误");
                        }

                    } else {
                        toast("没有检测到您的SD卡"); // 内存卡没有，无法使用照相机！
                    }
                } else {// 取消
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * Uploads a picture under a generated file name; a null bitmap starts nothing, and the same
     * bitmap is used for the preview row.
     */
    private void uploadFile(final Bitmap uploadBit) {
        if (uploadBit != null) {
            String photoFielName = BaseUtils.getPhotoFileName();
            uploadPicTask = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {
                @Override
                public void onUploadPicListener(final UploadFileResult uploadFileResult) {

                    // The URL and its thumbnail row are added only after the upload reports back,
                    // and not at all when it failed (null). Deleting the row removes the first
                    // equal URL from pics.
                    if (uploadFileResult == null)
                        return;
                    pics.add(uploadFileResult.DfsUrl);
                    LayoutInflater inflater = LayoutInflater.from(AddTaskActivity.this);
                    final View view = inflater.inflate(R.layout.member_item, null);
                    ImageView annexImage = (ImageView) view.findViewById(R.id.annex_img);
                    annexImage.setImageBitmap(uploadBit);
                    view.findViewById(R.id.del_member).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pics.remove(uploadFileResult.DfsUrl);
                            annexList.removeView(view);
                        }
                    });
                    // The new picture row goes in at index 0, ahead of the list's last child.
                    annexList.addView(view, 0);
                }
            }, uploadBit, photoFielName, this);
            uploadPicTask.execute();
        }
    }

    /**
     * The status text in addlay1; only the load listener writes it.
     */
    TextView taskStrusView;

    /**
     * Handles the floating menu's buttons, which carry ids 100 to 104.
     */
    public void setListener() {
        final View.OnClickListener clickit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.MENU);
                // Ids 100 to 103 broadcast menu index 0 to 3 under MenuActivity.MENU and close
                // this screen.
                if (v.getId() == 100) {
                    intent.putExtra(MenuActivity.MENU, 0);
                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                    finish();
                } else if (v.getId() == 101) {
                    intent.putExtra(MenuActivity.MENU, 1);
                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                    finish();
                } else if (v.getId() == 102) {
                    intent.putExtra(MenuActivity.MENU, 2);
                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                    finish();
                } else if (v.getId() == 103) {
                    intent.putExtra(MenuActivity.MENU, 3);
                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                    finish();
                } else if (v.getId() == 104) {
                    // Id 104 shows a short message and adds a record, leaving the screen open.
                    Toast.makeText(AddTaskActivity.this, "添加记录", Toast.LENGTH_SHORT)
                            .show();
                    addRecord();
                }
            }
        };

        clayout.setButtonsOnClickListener(clickit);
    }

    /**
     * Builds a record of the last loaded task and, for a logged-in user, publishes it; returns
     * whether a task object was there.
     */
    private boolean addRecord() {
        Date date = new Date();
        // Creation time uses its own dash-separated pattern, unrelated to the screen's date
        // pattern.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        RecordModel addRmodel = new RecordModel();
        if (t != null) {
            // The type comes from Constants.type[4], and the block number 4 is set below.
            addRmodel.setType(Constants.type[4]);
            addRmodel.setObjectId(t.getFeed_id());
            addRmodel.setParentId("");
            addRmodel.setParentType(0);
            addRmodel.setTitle(t.getTask_name());

            String startdate = "未设置";
            if (t.getStartdate() != null && !t.getStartdate().equalsIgnoreCase("")) {
                // Keeps the first ten characters, which is the date part when the text follows the
                // screen's yyyy/MM/dd HH:mm pattern.
                startdate = t.getStartdate().substring(0, 10);
            }
            String deadline = "未设置";

            if (t.getDeadline() != null && !t.getDeadline().equalsIgnoreCase("")) {
                deadline = t.getDeadline().substring(0, 10);
            }
            // Without a start, only the start placeholder is written; with one, a start-deadline
            // range, where the deadline may be the placeholder.
            if (startdate.equals("未设置")) {
                addRmodel.setDesc("起始时间:" + startdate);
            } else {
                addRmodel.setDesc("起始时间:" + startdate + "-" + deadline);
            }

            addRmodel.setCreateTime(sim.format(date));

            addRmodel.setReserve("");
            addRmodel.setBlock(4);

            // The record is stored on TitaApplication, added through its addRecord, and announced
            // with a RECORD broadcast only when the current user id is positive.
            addRmodel.setUserId(TitaApplication.getUserContext().currentUserId);
            if (addRmodel != null && addRmodel.getUserId() > 0) {
                TitaApplication.currentRecordModel = addRmodel;
                TitaApplication.addRecord();
                Intent recordIntent = new Intent(FeedActivity.RECORD);
                LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(recordIntent);
            }
            return true;
        }
        return false;
    }

    /**
     * Reloads the task by id; the result arrives in listener.
     */
    void getTaskInfo() {
        // Mode 4 takes effect before the request, so the mode-dependent taps are ignored until the
        // listener sets another mode.
        taskStrus = 4;
        infoTask = new MissionTask.GetMissionInfoTask(this, listener);
        infoTask.execute(taskId);
    }

    MissionTask.OnGetTaskInfoListener listener = new MissionTask.OnGetTaskInfoListener() {

        @Override
        public void onGetTaskInfo(TaskInfo taskInfo) {
            // Every action text is hidden first, even when the load fails, so none from an earlier
            // state stay visible.
            for (int i = 0; i < textviews.length; i++) {
                textviews[i].setVisibility(View.GONE);
            }
            // On a failed load the screen stays in mode 4, read-only, with no action texts.
            if (taskInfo == null) {
                return;
            }
            t = taskInfo;
            // The principal adds a record on each load while the task is not in status 2.
            if (taskInfo.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId() && taskInfo.getStatus() != 2) {
                addRecord();
            }
            // Any relation type other than 1 is a plan relation: the plan row shows, with one
            // label for type 2 and another for every other type.
            if (taskInfo.getRelation_type() != 1) {
                // The related object id comes as text and is parsed to an int for the plan row.
                planItemId = Integer.valueOf(taskInfo.getInfo().getObjId());
                findViewById(R.id.task_plan).setVisibility(View.VISIBLE);
                if (taskInfo.getRelation_type() == 2) {
                    taskPlanName.setText("生成计划项 " + taskInfo.getInfo().getObjName());
                } else {
                    taskPlanName.setText("从计划项 " + taskInfo.getInfo().getObjName() + " 生成");
                }
            } else {
                // With relation type 1, inclusion is offered to a participant who is not the
                // principal, and to the publisher.
                for (int i = 0; i < taskInfo.getParicipants().length; i++) {
                    if (taskInfo.getParicipants()[i].equals(TitaApplication.currentUser) && !taskInfo.getPrincipal().equals(TitaApplication.currentUser)) {
                        taskNa.setVisibility(View.VISIBLE);
                    }
                }
                if (taskInfo.getPublisher().equals(TitaApplication.currentUser)) {
                    taskNa.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.task_plan).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.add_layout5).findViewById(R.id.item_right)).setText(taskInfo.getPrincipal().getName());
            ((TextView) addlay3.findViewById(R.id.item_right)).setText(taskInfo.getStartdate());
            ((TextView) addlay4.findViewById(R.id.item_right)).setText(taskInfo.getDeadline());
            taskName.setText(TextUtil.formatText(taskInfo.getTask_name()));
            // An empty description is shown as a fixed placeholder text rather than left blank.
            taskDesc.setText(TextUtil.formatText(taskInfo.getDescription().equalsIgnoreCase("") ? "无" : taskInfo.getDescription()));
            // The rows of an earlier load go first; the last child is the add-picture button.
            annexList.removeViews(0, annexList.getChildCount() - 1);
            // Loaded attachments get rows without a delete control and are not added to pics, so
            // pics holds only pictures uploaded on this screen.
            if (taskInfo.getAttachment() != null && taskInfo.getAttachment().length > 0) {
                for (int i = 0; i < taskInfo.getAttachment().length; i++) {
                    LayoutInflater inflater = LayoutInflater.from(AddTaskActivity.this);
                    final View view = inflater.inflate(R.layout.member_item, null);
                    final ImageView annexImage = (ImageView) view.findViewById(R.id.annex_img);
                    view.findViewById(R.id.del_member).setVisibility(View.GONE);
                    // Only file types 1, 11, 12 and 13 load a thumbnail; other types get a row
                    // with an empty image.
                    if (taskInfo.getAttachment()[i].getFile_type() == 1 || taskInfo.getAttachment()[i].getFile_type() == 11 || taskInfo.getAttachment()[i].getFile_type() == 12
                            || taskInfo.getAttachment()[i].getFile_type() == 13) {
                        if (taskInfo.getAttachment()[i].getSmall_image_url() != null && !taskInfo.getAttachment()[i].getSmall_image_url().equals("")) {
                            // The thumbnail loads asynchronously and the callback writes into this
                            // row's own image view, captured as final; a null bitmap leaves the
                            // row empty.
                            TitaApplication.loader.downloadImage(taskInfo.getAttachment()[i].getSmall_image_url(), true, new AsyncImageLoader.ImageCallback() {

                                @Override
                                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                    if (bitmap != null) {
                                        annexImage.setImageBitmap(bitmap);
                                    }
                                }

                            });
                        }
                    }
                    annexList.addView(view, 0);
                }
            }
            if (taskInfo.getParicipants() != null && taskInfo.getParicipants().length > 0) {
                // The list and users are rebuilt with the add button first and each participant
                // inserted at index 0. This keeps the button last and the participant ids in users
                // in the same order as the rows.
                memberList.removeAllViews();
                users.clear();
                memberList.addView(addMember, 0);
                for (int i = 0; i < taskInfo.getParicipants().length; i++) {
                    LayoutInflater inflater = LayoutInflater.from(AddTaskActivity.this);
                    final View view = inflater.inflate(R.layout.member_item, null);
                    TextView memberName = (TextView) view.findViewById(R.id.user_name);
                    memberName.setText(taskInfo.getParicipants()[i].getName() + "(" + taskInfo.getParicipants()[i].getEmail() + ")");
                    view.findViewById(R.id.del_member).setTag(taskInfo.getParicipants()[i].getUser_id());
                    view.findViewById(R.id.del_member).setVisibility(View.GONE);
                    memberList.addView(view, 0);
                    users.add(0, taskInfo.getParicipants()[i].getUser_id());
                }
            }
            // Remind value 1 shows the selected reminder icon; any other value shows the default
            // one.
            if (taskInfo.getRemind() == 1) {
                taskRemind.setImageResource(R.drawable.remind_select_big);
            } else {
                taskRemind.setImageResource(R.drawable.remind_default_big);
            }
            // A private task shows items[1] and a public one items[0], matching visibility 2 and 1
            // on the payload below.
            if (taskInfo.isIs_private()) {
                ((TextView) findViewById(R.id.add_layout2).findViewById(R.id.item_right)).setText(items[1]);
            } else {
                ((TextView) findViewById(R.id.add_layout2).findViewById(R.id.item_right)).setText(items[0]);
            }
            // The principal and the publisher get the state button; the status picks which actions
            // show: 1 offers end, 2 offers restart, and 0 offers begin or accept to the principal.
            if (taskInfo.getPrincipal().equals(TitaApplication.currentUser) || taskInfo.getPublisher().equals(TitaApplication.currentUser)) {
                btnControl.setVisibility(View.VISIBLE);
                if (taskInfo.getStatus() == 1) {
                    taskStrusView.setText(R.string.task_date_doing);
                    taskDone.setVisibility(View.VISIBLE);
                } else if (taskInfo.getStatus() == 2) {
                    taskNa.setVisibility(View.GONE);
                    taskStrusView.setText(R.string.task_date_done);
                    taskRestart.setVisibility(View.VISIBLE);
                    if (!taskInfo.getPrincipal().equals(TitaApplication.currentUser) && taskInfo.getPublisher().equals(TitaApplication.currentUser)) {
                        if (taskInfo.getEvaluation_level() == 0) {
                        }
                    }
                } else if (taskInfo.getStatus() == 0) {
                    // On a status-0 task, an accepted task offers begin and an unaccepted one
                    // offers accept, both only to the principal.
                    if (taskInfo.isIs_accept()) {
                        if (taskInfo.getPrincipal().equals(TitaApplication.currentUser)) {
                            taskBegin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (taskInfo.getPrincipal().equals(TitaApplication.currentUser)) {
                            taskAccept.setVisibility(View.VISIBLE);
                        }
                    }
                    taskStrusView.setText(R.string.task_date_undo);
                }
                // The principal and the publisher reach mode 2 here, an accepted participant below.
                // Anyone else stays in mode 4, where the screen is read-only.
                taskStrus = 2;
            }
            // && binds tighter than ||, so this reads as publisher, or a participant who has
            // accepted; either one gets transfer and the edit button while the status is not 2.
            if (taskInfo.getPublisher().equals(TitaApplication.currentUser) || Arrays.asList(taskInfo.getParicipants()).contains(TitaApplication.currentUser) && taskInfo.isIs_accept()) {
                if (taskInfo.getStatus() != 2) {
                    taskChange.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.VISIBLE);
                    taskStrus = 2;
                }
            }
            // Only the publisher sees the delete action.
            if (taskInfo.getPublisher().equals(TitaApplication.currentUser)) {
                taskDel.setVisibility(View.VISIBLE);
            }
            // Empty dates are replaced by not-set placeholders, which the mode 3 save turns back
            // into empty strings.
            if (!taskInfo.getStartdate().equalsIgnoreCase("")) {
                startDate.setText(taskInfo.getStartdate());
            } else {
                startDate.setText("未设置开始时间");
            }
            if (!taskInfo.getDeadline().equalsIgnoreCase("")) {
                deadLine.setText(taskInfo.getDeadline());
            } else {
                deadLine.setText("未设置结束时间");
            }

            // The payload is rebuilt on every load, so a later edit starts from the server's
            // values: the publisher as creator, the principal, visibility from is_private and the
            // current status.
            addTask = new AddTask();
            publicer = taskInfo.getPublisher().getUser_id();
            principal = taskInfo.getPrincipal().getUser_id();
            addTask.setCreate_userid(publicer);
            addTask.setPrincipal_id(principal);
            if (taskInfo.isIs_private()) {
                addTask.setVisibility(2);
            } else {
                addTask.setVisibility(1);
            }
            addTask.setTenant_id(Integer.valueOf(TitaApplication.userContext.currentTenantId));
            addTask.setPost_modes(1);
            addTask.setStatus(taskInfo.getStatus());
            addTask.setApplication_Source(1);

            // Stored last, after the views and payload are set; every feed-based action reads it.
            feedId = taskInfo.getFeed_id();
        }
    };

}

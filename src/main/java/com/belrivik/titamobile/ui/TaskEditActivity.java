/*
 * Loads an existing task by the "taskId" intent extra, fills an edit form with its name,
 * principal, visibility, description, start and end times, participants and attachments, and sends
 * the edited values back through an edit task. Data flows from the GetMissionInfoTask listener
 * into setDate, which copies server values into the views and into the userlist, attachmentlist
 * and mTaskInfo fields. Later the confirm button reads the views plus usersID and pics back into
 * the shared AddTask request and runs EditMissionTask. Participant picks, camera or gallery photos
 * and the visibility choice return through onActivityResult or the shared popup listener and
 * update that same state.
 */
package com.belrivik.titamobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.MissionTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.model.FeedDetail_New.ImageType;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 编辑任务界面
 */
public class TaskEditActivity extends Base {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_edit_layout);
        // taskId is the only value read from the intent; a missing extra leaves taskID null, and
        // it is handed to the load task as is.
        taskID = getIntent().getStringExtra("taskId");
        // The order matters: initView binds every view that setDate writes, initDate creates
        // addTask, which setDate changes, and only then is the asynchronous load started; click
        // handlers are attached last.
        initView();
        initDate();
        getTaskInfo();
        initClick();
    }

    private Button btn_cancel, btn_sure;

    private EditText et_taskname, et_description;

    private ImageView img_description, principal_pic, img_starttime;

    /**
     * tv_taskstart and tv_taskend are where the confirm handler reads the times from, with the
     * text "无" meaning no time set.
     */
    private TextView tv_principalname, tv_taskstart, tv_taskend, tv_privacy_add;

    private ImageButton imgbtn_add;

    private LinearLayout ll_attachhead, ll_attach;

    private RelativeLayout rl_addattach, rl_allparter, rl_moremsg, rl_morecontent;

    private RelativeLayout task_privacy, task_description, task_starttime, task_endtime;

    /**
     * Holds one tile per participant plus a trailing add tile; setParicipants rebuilds it from
     * scratch each time.
     */
    private TagGroup parters;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell
     * camera, gallery and staff-picker results apart.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3;

    // 调用照相机返回图片文件
    private static final int CAMERA_WITH_DATA = 2;

    private static final int PHOTORESOULT = 4;

    public static final int CHOOSEPERSON = 18;

    public static final int CHOOSEMOREPERSON = 19;

    /**
     * MIME filter for the gallery pick intent, accepting any image subtype.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Binds the form views; the description row and the three attachment areas start as GONE, so
     * they take no layout space.
     */
    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel_end);
        btn_sure = (Button) findViewById(R.id.btnSend);
        et_taskname = (EditText) findViewById(R.id.et_taskname);

        principal_pic = (ImageView) findViewById(R.id.principal_pic);
        tv_principalname = (TextView) findViewById(R.id.tv_principalname);

        task_privacy = (RelativeLayout) findViewById(R.id.task_privacy);
        tv_privacy_add = (TextView) findViewById(R.id.tv_privacy_add);
        rl_moremsg = (RelativeLayout) findViewById(R.id.rl_moremsg);
        rl_morecontent = (RelativeLayout) findViewById(R.id.rl_morecontent);
        et_description = (EditText) findViewById(R.id.et_description);
        img_description = (ImageView) findViewById(R.id.img_description);

        task_starttime = (RelativeLayout) findViewById(R.id.task_starttime);
        img_starttime = (ImageView) findViewById(R.id.img_starttime);
        tv_taskstart = (TextView) findViewById(R.id.tv_taskstart);

        task_endtime = (RelativeLayout) findViewById(R.id.task_endtime);
        tv_taskend = (TextView) findViewById(R.id.tv_taskend);

        imgbtn_add = (ImageButton) findViewById(R.id.imgbtn_add);

        ll_attachhead = (LinearLayout) findViewById(R.id.ll_attachhead);
        rl_addattach = (RelativeLayout) findViewById(R.id.rl_addattach);
        ll_attach = (LinearLayout) findViewById(R.id.ll_attach);

        rl_allparter = (RelativeLayout) findViewById(R.id.rl_allparter);
        parters = (TagGroup) findViewById(R.id.parters);

        task_description = (RelativeLayout) findViewById(R.id.task_description);
        task_description.setVisibility(View.GONE);

        ll_attachhead.setVisibility(View.GONE);
        rl_addattach.setVisibility(View.GONE);
        ll_attach.setVisibility(View.GONE);
    }

    /**
     * Display format for the time labels; the confirm handler parses the same label text back with
     * it, so the display and the parse must use this one pattern.
     */
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    /**
     * Format of the start and deadline strings in TaskInfo; setDate parses with this and
     * redisplays with format2, so a value shaped yyyy/MM/dd HH:mm is shown as yyyy年MM月dd日 HH:mm
     * with the same fields.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * One request object for the whole edit, filled in by initDate, setDate, the privacy popup and
     * finally the confirm handler.
     */
    private AddTask addTask;

    private MissionTask.EditMissionTask editTask;

    private MissionTask.GetMissionInfoTask getTaskInfo;

    /**
     * Latest loaded task; setDate replaces it, and its principal and publisher IDs are read when
     * saving and when filtering participants.
     */
    private TaskInfo mTaskInfo;

    /**
     * Shared seed for both time pickers. setDate sets it to the start time and then overwrites it
     * with the deadline if present, and each pick stores the picked value, so a picker opens at
     * the last time loaded or picked, or at creation time if there is none.
     */
    private Date date;

    /**
     * Participant IDs sent on save; setParicipants regenerates them from the shown list rather
     * than editing them one by one.
     */
    private ArrayList<Integer> usersID = new ArrayList<Integer>();

    /**
     * DFS URLs of photos uploaded from this screen, in upload order; joined with commas into the
     * attachment field on save.
     */
    private ArrayList<String> pics = new ArrayList<String>();

    /**
     * Participants shown as tiles, without the task's publisher and principal; Mylistener and
     * onActivityResult edit this same list.
     */
    private ArrayList<User> userlist = new ArrayList<User>();

    /**
     * Big image URLs handed to the image pager together with a row index as the starting position.
     */
    private ArrayList<String> urlList = new ArrayList<String>();

    private ArrayList<Attachment> attachmentlist = new ArrayList<Attachment>();

    private UploadPicTask uploadPicTask;

    private String taskID;

    /**
     * Feed ID from the loaded task, passed to EditMissionTask; it stays null if the task has none.
     */
    private String feedId;

    /**
     * Seeds the request with the current user as creator, the current tenant and fixed post mode,
     * status and source codes; mTaskInfo is a blank placeholder until the load callback replaces
     * it.
     */
    private void initDate() {
        date = new Date();
        addTask = new AddTask();
        mTaskInfo = new TaskInfo();
        addTask.setCreate_userid(TitaApplication.getUserContext().getCurrentUserId());
        addTask.setTenant_id(Integer.valueOf(TitaApplication.userContext.currentTenantId));
        addTask.setPost_modes(1);
        addTask.setStatus(0);
        addTask.setApplication_Source(1);
    }

    private void initClick() {
        // Cancel closes the keyboard and finishes without calling setResult, so the caller gets
        // RESULT_CANCELED.
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (et_taskname != null) {
                    DeviceUtils.closeSoftKeyBoard(TaskEditActivity.this, et_taskname);
                }
                finish();
            }
        });

        // Confirm copies the form into addTask, validates it, then starts the edit; nothing is
        // sent if the name is blank, the deadline is not after the start, or a time label cannot
        // be parsed.
        btn_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceUtils.closeSoftKeyBoard(TaskEditActivity.this, et_taskname);
                // The principal is always taken from the loaded task; nothing in this class
                // changes it.
                addTask.setPrincipal_id(mTaskInfo.getPrincipal().getUser_id());
                if (!TextUtils.isEmpty(et_taskname.getText().toString().trim())) {
                    addTask.setTask_name(et_taskname.getText().toString().trim());

                    // Empty text or the label "无" means no deadline and is sent as an empty
                    // string; the start date below follows the same rule.
                    if (!TextUtils.isEmpty(tv_taskend.getText().toString().trim())
                            && !tv_taskend.getText().toString().trim().equals("无")) {
                        addTask.setDead_line(tv_taskend.getText().toString().trim());
                    } else {
                        addTask.setDead_line("");
                    }
                    if (!TextUtils.isEmpty(tv_taskstart.getText().toString().trim())
                            && !tv_taskstart.getText().toString().trim().equals("无")) {
                        addTask.setStart_date(tv_taskstart.getText().toString().trim());
                    } else {
                        addTask.setStart_date("");
                    }

                    addTask.setDescription(et_description.getText().toString().trim());

                    // usersID mirrors the participant tiles, so this sends exactly the
                    // participants currently shown.
                    addTask.setParticipant_ids(usersID.toArray(new Integer[0]));

                    if (usersID != null && usersID.size() > 0) {
                    }

                    // Joins uploaded URLs with commas and drops the trailing one: for pics [a, b]
                    // the builder holds "a,b," and deleteCharAt leaves "a,b"; with no uploads the
                    // field is an empty string.
                    StringBuffer builder = new StringBuffer("");

                    if (pics.size() > 0) {
                        for (int i = 0; i < pics.size(); i++) {
                            builder.append(pics.get(i)).append(",");
                        }
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    addTask.setAttachment_dfs_url(builder.toString());

                    // An empty string marks a missing time; the order check runs only when both
                    // times are set.
                    boolean one = addTask.getDead_line().equalsIgnoreCase("");
                    boolean two = addTask.getStart_date().equalsIgnoreCase("");
                    try {
                        if (!(one || two)) {
                            Date dateone = format2.parse(addTask.getDead_line());
                            Date datetwo = format2.parse(addTask.getStart_date());

                            // The deadline must be strictly later: equal times make after() false,
                            // so the handler toasts and returns without saving.
                            if (!dateone.after(datetwo)) {
                                toast(R.string.task_time_error);
                                return;
                            }
                        }
                        if (TextUtils.isEmpty(addTask.getTask_name().trim())) {
                            toast(R.string.task_name_error);
                        } else {
                            // The listener finishes with RESULT_OK only on success; on failure the
                            // screen stays open with the form as entered.
                            editTask = new MissionTask.EditMissionTask(TaskEditActivity.this,
                                    new MissionTask.OnEditTaskListener() {

                                        @Override
                                        public void onEditTask(boolean isSuccess) {
                                            if (isSuccess) {
                                                toast("编辑任务成功！");
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            } else {
                                                toast("编辑任务失败，请稍后再试！");
                                            }
                                        }
                                    }, feedId);
                            editTask.execute(addTask);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    toast("任务名称不能为空，请重试！");
                }

            }
        });

        // The privacy row reuses SelectPicPopupWindow with three visibility labels in the slots
        // that the attachment flow uses for camera, album and a third option; selectPic false
        // tells popListener to treat the taps as visibility choices.
        task_privacy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                camera = "仅任务成员可见";
                pick = "所有人可见";
                tasktoplan = "仅我的部门可见";
                String taskdeliver = "";
                String taskedit = "";

                selectPic = false;

                popupWindow = new SelectPicPopupWindow(TaskEditActivity.this, camera, pick, tasktoplan,
                        taskdeliver, taskedit,
                        popListener);
                popupWindow.showAtLocation(findViewById(R.id.rl_edittask),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        task_starttime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both time rows open the same chooser seeded from date; the picked value is shown
                // through format2 and becomes the seed for the next picker opened.
                DialogMag.buildChooseTimeDialog(TaskEditActivity.this, date,
                        new DialogMag.ChangeTimeListener() {

                            @Override
                            public void onChangeTime(Date date) {
                                tv_taskstart.setText(format2.format(date));
                                TaskEditActivity.this.date = date;
                            }
                        }).show();
            }
        });

        task_endtime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogMag.buildChooseTimeDialog(TaskEditActivity.this, date,
                        new DialogMag.ChangeTimeListener() {

                            @Override
                            public void onChangeTime(Date date) {
                                tv_taskend.setText(format2.format(date));
                                TaskEditActivity.this.date = date;
                            }
                        }).show();
            }
        });

        rl_addattach.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the same popup with camera and album labels; selectPic true routes the
                // taps to the capture or gallery intents.
                selectPic = true;
                String takePhoto = "拍照";
                String album = "用户相册";
                String third = "";
                String fourth = "";
                String fifth = "";
                popupWindow = new SelectPicPopupWindow(TaskEditActivity.this, takePhoto, album, third,
                        fourth, fifth,
                        popListener);
                popupWindow.showAtLocation(findViewById(R.id.rl_edittask),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        imgbtn_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the staff chooser in multi-select mode; the chosen users come back under
                // CHOOSEMOREPERSON.
                Intent intent = new Intent();
                intent.setClass(TaskEditActivity.this, ChooseStaffActivity.class);
                intent.putExtra("ISMORESELECT", true);
                startActivityForResult(intent, CHOOSEMOREPERSON);
            }
        });

        et_description.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside
            // ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of
                // child view
                if (v.getId() == R.id.et_description) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer-index bits from the action so it compares cleanly
                    // with ACTION_UP, the only action that hands touch interception back to the
                    // parent.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still handle the event itself for cursor,
                // selection and scrolling.
                return false;
            }
        });
    }

    /**
     * Dismisses the popup only when it is showing and then clears the reference, so a second call
     * does nothing.
     */
    private void closePopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Copies a loaded TaskInfo into the form and the request: visibility goes into addTask at
     * once, while name, times and description stay in the views until the confirm handler reads
     * them back.
     */
    private void setDate(TaskInfo info) {
        mTaskInfo = info;

        // feedId is overwritten only when the task has one; otherwise it keeps its earlier value.
        if (!TextUtils.isEmpty(info.getFeed_id())) {
            feedId = info.getFeed_id();
        }
        // 任务名称
        if (!TextUtils.isEmpty(info.getTask_name())) {
            et_taskname.setText(info.getTask_name());
        } else {
            // With no name the field gets a placeholder as real text, not a hint, so saving
            // without editing sends that text as the name.
            et_taskname.setText("没有任务名称");
        }
        // 负责人
        if (info.getPrincipal() != null) {
            // The avatar comes from the shared profile cache and is rounded to radius 30 by
            // callback; with no medium URL the app's default bitmap is rounded the same way, and
            // with no avatars object the image is left as it is.
            if (info.getPrincipal().getAvatars() != null) {
                if (!TextUtils.isEmpty(info.getPrincipal().getAvatars().getMedium())) {
                    TitaApplication.profileImageCacheManager.get(info.getPrincipal().
                            getAvatars()
                            .getMedium(),
                            callback, principal_pic, 30);
                } else {
                    principal_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
                            TitaApplication.defaultBitmap,
                            30));
                }

            }
            if (!TextUtils.isEmpty(info.getPrincipal().getName())) {
                tv_principalname.setText(info.getPrincipal().getName());
            } else {
                tv_principalname.setText("无");
            }
        }

        // 私有设置
        if (!info.isIs_private()) {
            tv_privacy_add.setText("所有人可见");
            addTask.setVisibility(1);
        } else {
            if (info.getDepartmentId() == 0) {
                tv_privacy_add.setText("仅任务成员可见");
                addTask.setVisibility(2);
            } else {
                tv_privacy_add.setText("仅我的部门可见");
                addTask.setVisibility(2);
            }
        }
        // 内容
        if (!TextUtils.isEmpty(info.getDescription())) {
            et_description.setText(info.getDescription());
        } else {
            // An empty description is shown as a hint, not text, so saving sends an empty
            // description rather than "无".
            et_description.setHint("无");
        }
        // 开始时间
        if (!TextUtils.isEmpty(info.getStartdate())) {
            // On a parse failure the label keeps its layout text and date keeps its previous
            // value.
            try {
                date = format.parse(info.getStartdate());
                tv_taskstart.setText(format2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // "无" marks a missing time; the confirm handler turns it back into an empty string.
            tv_taskstart.setText("无");

        }
        // 结束时间
        if (!TextUtils.isEmpty(info.getDeadline())) {
            try {
                date = format.parse(info.getDeadline());
                tv_taskend.setText(format2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            tv_taskend.setText("无");

        }
        // 参与人
        if (info.getParicipants() != null) {
            User[] arrayusers = info.getParicipants();
            if (arrayusers != null && arrayusers.length > 0) {
                for (int i = 0; i < arrayusers.length; i++) {
                    // Publisher and principal are dropped from the editable list, so they never
                    // appear as removable tiles and are not sent in participant_ids. Example:
                    // participants 3, 5 and 8 with publisher 3 and principal 5 leave only 8 in
                    // userlist.
                    if (arrayusers[i].getUser_id() != mTaskInfo.getPublisher().getUser_id()
                            && arrayusers[i].getUser_id() != mTaskInfo.getPrincipal()
                                    .getUser_id()) {
                        userlist.add(arrayusers[i]);
                    }
                }
                // Called whenever the task has participants, even if all were filtered out; an
                // empty userlist then shows the standalone add button.
                setParicipants(userlist);
            }
        }
        // 附件
        if (info.getAttachment() != null && info.getAttachment().length > 0) {
            for (int i = 0; i < info.getAttachment().length; i++) {
                attachmentlist.add(info.getAttachment()[i]);
            }
            setAttachmentView(attachmentlist);
        }
    }

    /**
     * Rebuilds the attachment rows from the list, clearing every row first so it can be called
     * again after a removal; each row gets a preview tap, a name, a size and a delete button.
     */
    private void setAttachmentView(ArrayList<Attachment> attachmentlist) {
        if (attachmentlist != null && attachmentlist.size() > 0) {
            ll_attach.removeAllViews();
            for (int i = 0; i < attachmentlist.size(); i++) {
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.task_attach_layout,
                                null);
                final ImageView attach_pic = (ImageView) view.findViewById(R.id.img_append);
                TextView textView = (TextView) view.findViewById(R.id.tv_append_name);
                TextView textView2 = (TextView) view.findViewById(R.id.tv_append_size);
                View line = view.findViewById(R.id.dividerline);
                RelativeLayout rl_del = (RelativeLayout) view.findViewById(R.id.rl_del);
                final Attachment attachment = attachmentlist.get(i);
                // The big image URL is appended to urlList, and the row's index i is passed to the
                // pager as its starting position.
                urlList.add(attachmentlist.get(i).getBig_image_url());

                view.setOnClickListener(new AttactImgListenner(ImageType.IMAGE,
                        attachment.getBig_image_url(), urlList, i));
                if (!TextUtils.isEmpty(attachment.getFile_name())) {
                    textView.setText(attachment.getFile_name());
                } else {
                    textView.setText("无");
                }
                if (!TextUtils.isEmpty(String.valueOf(attachment.getSize()))) {
                    String size1 = String.valueOf(attachment.getSize());
                    if (size1 != null) {
                        // The size value is shown as is, followed by KB.
                        textView2.setText("(" + size1 + " KB) ");
                    }
                } else {
                    textView2.setText("(0 KB) ");
                }
                final String imgUrl;
                // With no thumbnail URL a single space is requested, and the callback falls back
                // to the default bitmap if the loader returns null.
                if (!TextUtils.isEmpty(attachment.getSmall_image_url())) {
                    imgUrl = attachment.getSmall_image_url();
                } else {
                    imgUrl = " ";
                }
                // Delete removes this attachment object from the shared list and redraws all rows;
                // it does not touch pics, which holds only uploads made here.
                rl_del.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        attachmentlist.remove(attachment);
                        setAttachmentView(attachmentlist);
                    }
                });
                // Thumbnails are rounded to radius 7; a null bitmap falls back to the default
                // image with the same radius.
                TitaApplication.loader.downloadImage(imgUrl, true, new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            attach_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
                                    7));
                        } else {
                            attach_pic.setImageBitmap(ImageUtils
                                    .getRoundedCornerBitmap(
                                            TitaApplication.defaultBitmap, 7));
                        }
                    }
                });
                ll_attach.addView(view);
            }
        }
    }

    /**
     * View references for one participant tile; setParicipants makes a new instance per tile, and
     * only the last one stays in the holder field.
     */
    final class Holder {
        private ImageView img_pic, user_head_select;

        private TextView tv_name;
    }

    private Holder holder;

    /**
     * Redraws the participant tag group from the given list and regenerates usersID from it,
     * keeping the two in step. The loop runs size + 1 times: indices below size make user tiles
     * with a removal listener, and the extra index makes an add tile that forwards to imgbtn_add,
     * whose own container is INVISIBLE while tiles exist. Example: two users give three tiles, the
     * third being the add tile.
     */
    @SuppressWarnings("deprecation")
    private void setParicipants(final ArrayList<User> parters1) {
        parters.removeAllViews();
        // usersID is rebuilt from the list shown
        usersID.clear();
        if (parters1 != null && parters1.size() > 0) {
            ((View) imgbtn_add.getParent()).setVisibility(View.INVISIBLE);

            for (int i = 0; i <= parters1.size(); i++) {
                holder = new Holder();
                View view = LayoutInflater.from(this).inflate(
                        R.layout.task_new_addperson, null);
                holder.img_pic = (ImageView) view.findViewById(R.id.img_pic);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.user_head_select = (ImageView) view
                        .findViewById(R.id.user_head_select);
                // i equal to the list size marks the trailing add slot.
                if (i != parters1.size()) {
                    User user = parters1.get(i);
                    usersID.add(user.getUser_id());
                    // getAvatars() is used without a null check, so every user passed in must
                    // carry an avatars object.
                    if (!TextUtils.isEmpty(user.getAvatars().getMedium())) {
                        TitaApplication.profileImageCacheManager.get(user
                                .getAvatars().getMedium(), callback, holder.img_pic,
                                30);
                    } else {
                        holder.img_pic.setImageBitmap(ImageUtils
                                .getRoundedCornerBitmap(
                                        TitaApplication.defaultBitmap, 30));
                    }
                    if (!TextUtils.isEmpty(user.getName())) {
                        holder.tv_name.setText(user.getName());
                    } else {
                        holder.tv_name.setText("无");
                    }
                    // Each tile's listener holds the same list object passed in here, so a removal
                    // edits that list directly.
                    view.setOnClickListener(new Mylistener(parters1,
                            user));
                } else {
                    if (i != 0) {
                        holder.img_pic.setImageResource(R.drawable.task_new_add);
                        holder.tv_name.setText(R.string.plans_add);
                        holder.user_head_select.setVisibility(View.INVISIBLE);
                        holder.img_pic.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                imgbtn_add.performClick();

                            }
                        });

                    }

                }

                parters.addView(view);

            }
        } else {
            ((View) imgbtn_add.getParent()).setVisibility(View.VISIBLE);
            usersID.clear();
        }
    }

    /**
     * Confirms and removes one participant: after OK it finds the first entry with the same user
     * ID, removes it and redraws through setParicipants. The break right after remove ends the
     * for-each before its iterator advances again, which avoids a ConcurrentModificationException.
     */
    class Mylistener implements View.OnClickListener {
        boolean show = false;

        int position;

        ArrayList<User> users = new ArrayList<User>();

        View view;

        User user;

        public Mylistener(ArrayList<User> users, User user) {
            this.users = users;
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(TaskEditActivity.this)
                    .setTitle("提示")
                    .setMessage(
                            "确认要删除此参与者吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            for (User u : users) {
                                if (u.getUser_id() == user.getUser_id()) {
                                    users.remove(u);
                                    setParicipants(users);
                                    break;
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })

                    .create().show();
        }
    }

    /**
     * Starts the background load; the result arrives in listener, which fills the form, or shows a
     * failure toast when the result is null.
     */
    private void getTaskInfo() {
        getTaskInfo = new MissionTask.GetMissionInfoTask(this, listener);
        getTaskInfo.execute(taskID);
    }

    MissionTask.OnGetTaskInfoListener listener = new MissionTask.OnGetTaskInfoListener() {

        @Override
        public void onGetTaskInfo(TaskInfo info) {
            if (info != null) {
                setDate(info);
            } else {
                toast("获取数据失败，请重试");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled camera, gallery or chooser
        // leaves the state unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // The camera wrote into currentCameraPhotoFile through EXTRA_OUTPUT, so the
                    // image is read from that file rather than from data.
                    uploadFile(ImageUtils.getSampleBitmap(
                            currentCameraPhotoFile));

                    break;

                case PHOTO_PICKED_WITH_DATA:
                    uploadFile(ImageUtils.getSampleBitmap(data, this));
                    break;
                // Merges the chosen staff into userlist. A candidate is rejected with an "already
                // exists" toast if it is the principal or the publisher (only the publisher when
                // the task has no principal) or if userlist already holds its ID; otherwise it is
                // appended, and the list is redrawn, which also rebuilds usersID.
                case CHOOSEMOREPERSON:
                    int id;
                    // The chooser returns either a list of users under "user" or, when the pick
                    // came from its search list, a single User under the same key.
                    boolean isfromsearchList = data.getBooleanExtra(
                            ChooseStaffActivity.SEARCHCHOOSELIST,
                            false);
                    if (!isfromsearchList) {
                        ArrayList<User> moreusers = new ArrayList<User>();
                        moreusers = (ArrayList<User>) data.getSerializableExtra("user");
                        if (moreusers != null && moreusers.size() > 0) {
                            for (int i = 0; i < moreusers.size(); i++) {
                                id = moreusers.get(i).getUser_id();
                                if (mTaskInfo.getPrincipal() != null) {
                                    if (id != mTaskInfo
                                            .getPrincipal().getUser_id()
                                            && id != mTaskInfo
                                                    .getPublisher()
                                                    .getUser_id()) {
                                        if (userlist != null
                                                && userlist.size() > 0) {
                                            ArrayList<User> adduserlist = new ArrayList<User>();

                                            // The scan adds the candidate only when it reaches the
                                            // last entry without a match; a match toasts and
                                            // breaks. Example: userlist IDs 5 and 7 and candidate
                                            // 9: both differ and j=1 is last, so 9 is added;
                                            // candidate 7 matches at j=1 and is rejected. Adding
                                            // after the loop keeps the scanned list from growing
                                            // mid-scan.
                                            for (int j = 0; j < userlist.size(); j++) {
                                                if (userlist.get(j)
                                                        .getUser_id() != id) {
                                                    if (j == userlist.size() - 1) {
                                                        adduserlist.add(moreusers.get(i));
                                                    }
                                                } else {
                                                    toast(moreusers.get(i).getName() + "已存在");
                                                    break;
                                                }
                                            }
                                            userlist.addAll(adduserlist);
                                            adduserlist = null;
                                        } else {
                                            userlist.add(moreusers.get(i));
                                        }
                                    } else {
                                        toast(moreusers.get(i).getName() + "已存在");
                                    }
                                } else {
                                    if (id != mTaskInfo
                                            .getPublisher().getUser_id()) {
                                        if (userlist != null
                                                && userlist.size() > 0) {
                                            ArrayList<User> adduserlist = new ArrayList<User>();
                                            for (int j = 0; j < userlist.size(); j++) {
                                                if (userlist.get(j)
                                                        .getUser_id() != id) {
                                                    if (j == userlist.size() - 1) {
                                                        adduserlist.add(moreusers.get(i));
                                                    }
                                                } else {
                                                    toast(moreusers.get(i).getName() + "已存在");
                                                    break;
                                                }
                                            }
                                            userlist.addAll(adduserlist);
                                            adduserlist = null;
                                        } else {
                                            userlist.add(moreusers.get(i));
                                        }
                                    } else {
                                        toast(moreusers.get(i).getName() + "已存在");
                                    }
                                }
                            }
                            setParicipants(userlist);
                        } else {
                            ((View) imgbtn_add.getParent()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A single pick from the chooser's search list, checked with the same
                        // principal, publisher and duplicate rules as the multi-select branch.
                        User currentSelectUser = (User) data.getSerializableExtra("user");
                        id = currentSelectUser.getUser_id();
                        if (mTaskInfo.getPrincipal() != null) {
                            if (id != mTaskInfo
                                    .getPrincipal().getUser_id()
                                    && id != mTaskInfo
                                            .getPublisher()
                                            .getUser_id()) {
                                if (userlist != null
                                        && userlist.size() > 0) {
                                    ArrayList<User> adduserlist = new ArrayList<User>();

                                    for (int j = 0; j < userlist.size(); j++) {
                                        if (userlist.get(j)
                                                .getUser_id() != id) {
                                            if (j == userlist.size() - 1) {
                                                adduserlist.add(currentSelectUser);
                                            }
                                        } else {
                                            toast(currentSelectUser.getName() + "已存在");
                                            break;
                                        }
                                    }
                                    userlist.addAll(adduserlist);
                                    adduserlist = null;
                                } else {
                                    userlist.add(currentSelectUser);
                                }
                            } else {
                                toast(currentSelectUser.getName() + "已存在");
                            }
                        } else {
                            if (id != mTaskInfo
                                    .getPublisher().getUser_id()) {
                                if (userlist != null
                                        && userlist.size() > 0) {
                                    ArrayList<User> adduserlist = new ArrayList<User>();
                                    for (int j = 0; j < userlist.size(); j++) {
                                        if (userlist.get(j)
                                                .getUser_id() != id) {
                                            if (j == userlist.size() - 1) {
                                                adduserlist.add(currentSelectUser);
                                            }
                                        } else {
                                            toast(currentSelectUser.getName() + "已存在");
                                            break;
                                        }
                                    }
                                    userlist.addAll(adduserlist);
                                    adduserlist = null;
                                } else {
                                    userlist.add(currentSelectUser);
                                }
                            } else {
                                toast(currentSelectUser.getName() + "已存在");
                            }
                        }
                        setParicipants(userlist);
                    }

                    break;
            }
        }
    }

    /**
     * Visibility labels stored by the privacy click so popListener can copy the chosen one into
     * tv_privacy_add.
     */
    private String camera;

    private String pick;

    private String tasktoplan;

    private SelectPicPopupWindow popupWindow;

    /**
     * Shared handler for both popup uses, branching on selectPic: the camera and pick buttons
     * start capture or gallery when it is true and set a visibility label and code when it is
     * false, while tasktoplan always sets visibility. The popup is dismissed after any button.
     */
    private OnClickListener popListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera:
                    if (selectPic) {
                        if (DeviceUtils.hasSdCard()) {
                            FileUtils file = new FileUtils();
                            try {
                                // The photo file is placed under DCIM/Camera/ with a generated
                                // name and kept in currentCameraPhotoFile for onActivityResult;
                                // any exception while preparing it or starting the camera is shown
                                // as a toast.
                                File imagePath = file.creatSDDir("DCIM/Camera/");
                                String photoFileName = BaseUtils.getPhotoFileName();
                                currentCameraPhotoFile = new File(imagePath, photoFileName);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(currentCameraPhotoFile));
                                startActivityForResult(intent, CAMERA_WITH_DATA);
                            } catch (Exception e) {
                                toast("拍照初使化错误");
                            }
                        } else {
                            toast("没有检测到您的SD卡");
                        }
                    } else {
                        tv_privacy_add.setText(camera);
                        addTask.setVisibility(1);
                    }
                    break;
                case R.id.tasktoplan:
                    tv_privacy_add.setText(tasktoplan);
                    addTask.setVisibility(2);
                    break;
                case R.id.pick:
                    if (selectPic) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    IMAGE_UNSPECIFIED);
                            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                        } catch (Exception e) {
                            toast("调用本地相册出错");
                        }
                    } else {
                        tv_privacy_add.setText(pick);
                        addTask.setVisibility(0);
                    }
                    break;
                default:
                    break;
            }
            popupWindow.dismiss();
        }
    };

    private File currentCameraPhotoFile = null;

    /**
     * Set by the privacy and attachment clicks just before the popup opens; popListener reads it
     * to decide what the camera and pick buttons mean.
     */
    private boolean selectPic;

    /**
     * Uploads a sampled bitmap under a generated file name and skips a null bitmap. On completion
     * the returned DFS URL goes into pics and a row showing the local bitmap is inserted at the
     * top of ll_attach; its delete button removes both the URL and the row, keeping pics and the
     * rows in step.
     */
    private void uploadFile(Bitmap upLoadBit) {
        if (upLoadBit != null) {
            final String photoFielName = BaseUtils.getPhotoFileName();
            uploadPicTask = new UploadPicTask(
                    new UploadPicTask.OnUploadPicListener() {
                        @Override
                        public void onUploadPicListener(final UploadFileResult uploadFileResult) {
                            // uploadFileResult is used without a null check, so the upload task
                            // must deliver a result object.
                            pics.add(uploadFileResult.DfsUrl);
                            View view = LayoutInflater.from(TaskEditActivity.this)
                                    .inflate(R.layout.task_attach_layout,
                                            null);
                            ImageView attach_pic = (ImageView) view.findViewById(R.id.img_append);
                            TextView textView = (TextView) view.findViewById(R.id.tv_append_name);
                            TextView textView2 = (TextView) view.findViewById(R.id.tv_append_size);
                            View line = view.findViewById(R.id.dividerline);
                            RelativeLayout delLayout = (RelativeLayout) view.
                                    findViewById(R.id.rl_del);
                            attach_pic.setImageBitmap(upLoadBit);
                            textView.setText(photoFielName);

                            view.findViewById(R.id.rl_del).setOnClickListener(
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pics.remove(uploadFileResult.DfsUrl);
                                            ll_attach.removeView(view);
                                        }
                                    });

                            ll_attach.addView(view, 0);
                        }
                    }, upLoadBit, photoFielName, this);
            uploadPicTask.execute();
        }
    }

    /**
     * Running load or edit tasks are cancelled with interruption; a cancelled AsyncTask skips
     * onPostExecute, so their listeners do not touch views of a destroyed activity. Tasks still
     * pending or already finished are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (editTask != null) {
            if (editTask.getStatus() == AsyncTask.Status.RUNNING) {
                editTask.cancel(true);
                editTask = null;
            }
        }
        if (getTaskInfo != null) {
            if (getTaskInfo.getStatus() == AsyncTask.Status.RUNNING) {
                getTaskInfo.cancel(true);
                getTaskInfo = null;
            }
        }
    }

    /**
     * Receives avatars from the profile cache and rounds them to radius 30, the same radius as the
     * default-avatar fallback, before setting them on the view that asked for them.
     */
    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

        @Override
        public void refresh(String url, Bitmap bitmap, ImageView img) {
            img.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30));
        }
    };

    /**
     * Opens an attachment: IMAGE starts ImagePagerActivity with the URL, the whole URL list and
     * the row position in one bundle under "data"; OFFICE opens the URL in Work_WebView; any other
     * type does nothing.
     */
    class AttactImgListenner implements android.view.View.OnClickListener {

        private String url;

        private ImageType type;

        private ArrayList<String> urlLists = new ArrayList<String>();

        private int position;

        AttactImgListenner(ImageType type, String url, ArrayList<String> urls, int position) {
            this.type = type;
            this.url = url;
            urlLists = urls;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (type == ImageType.IMAGE) {
                Intent intent = new Intent(TaskEditActivity.this, ImagePagerActivity.class);
                Bundle data = new Bundle();
                data.putString("imgUrl", url);
                data.putStringArrayList("urlList", urlLists);
                data.putInt("position", position);
                intent.putExtra("data", data);
                startActivity(intent);
            } else if (type == ImageType.OFFICE) {
                Intent intent = new Intent(TaskEditActivity.this, Work_WebView.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }
}

/*
 * Lets the user compose an experience note for a task: text, a start and end date picked through
 * date dialogs, and up to four photos taken with the camera or picked from the gallery. Each
 * chosen photo is decoded, appended to the static listbmp list shown by the inner GridAdapter, and
 * uploaded 500 ms later by an UploadPicTask. The URL from each upload goes into urls and is also
 * keyed by its bitmap in bitmapUrls. Deleting a photo, from the grid or through the ImgZoom
 * screen, recycles the bitmap and drops its URL from both. Save checks the text and the date
 * order, joins the collected URLs with commas and runs an AddExperienceTask, which finishes with
 * RESULT_OK when the server returns a comment id.
 */
package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.titamobile.AsyncTask.ExperienceTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ImgZoom;
import com.belrivik.titamobile.utils.AttachmentUtils;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.widget.customgridview.CustomGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class AddExperienceActivity extends Base implements AdapterView.OnItemClickListener {
    /**
     * Static, so every instance of this activity shares it. initDate replaces it with an empty
     * list on each onCreate, and after its first refresh the adapter holds this same list object.
     */
    public static ArrayList<Bitmap> listbmp;
    /**
     * Bundle keys under which onItemClick passes the flag, the image bytes and the position to
     * ImgZoom.
     */
    public static String ISBEFORESEND = "isaftersend";
    public static String BITMAPFROMWRITE = "bitmapfromwrit";
    public static String POSITION = "position";
    public static String REFRESHFEEDAFTER = "refreshfeedafter";
    /**
     * Request codes for startActivityForResult. onActivityResult switches on these two together
     * with CANCEL_BITMAP, so all three values (0x12, 0x13 and 4) must stay distinct.
     */
    private static final int CAMERA_WITH_DATA = 0x12;
    private static final int PHOTO_PICKED_WITH_DATA = 0x13;
    private LinearLayout ll_photo;
    private CustomGridView noScrollgridview;
    private GridAdapter adapter;
    private TextView tv_date;
    private TextView tv_date_left;
    private View view_right;
    private View view_left;

    private TextView btnSave;
    private TextView cancelButton;

    private Button btnCamera;

    private EditText tvMsgEditText;


    private ExperienceTask.AddExperienceTask addExperienceTask;
    private String task_Id;

    /**
     * Attachments built by the upload listener's onSuccess. The list is static and is replaced
     * with an empty one in onCreate.
     */
    private static ArrayList<Attachment> atts;

    /**
     * doTakePhoto sets fileName and mCurrentPhotoPath before the camera starts, and
     * setPhotoDataFormFile reads them back once the camera returns, so they must keep their values
     * across that round trip.
     */
    private String fileName;
    private String mCurrentPhotoPath;

    /**
     * The most recently decoded photo. The delayed upload runnable reads this field when it runs,
     * not when it is posted.
     */
    private Bitmap currentUploadBitmap = null;
    private File currentCameraPhotoFile = null;

    /**
     * Kept so the popup's click listener can dismiss it; it is set to null after either choice.
     */
    private SelectPicPopupWindow selectPicPopupWindow;

    /**
     * Upload URLs are added in the order the uploads finish. Deleting a photo, from the grid or
     * the zoom screen, removes the URL recorded for that bitmap.
     */
    private ArrayList<String> urls = new ArrayList<String>();

    /**
     * Maps each uploaded bitmap to the URL stored for it in urls, so a deleted bitmap's URL can be
     * found and removed from urls. Bitmaps whose upload has not finished have no entry.
     */
    private HashMap<Bitmap, String> bitmapUrls = new HashMap<Bitmap, String>();

    /**
     * format_2 is the form of the on-screen date labels and of the text the dialogs write back.
     * format_1 is the form sent to the server, so Save parses with format_2 and re-formats with
     * format_1.
     */
    private SimpleDateFormat format_2 = new SimpleDateFormat("yyyy/MM/dd");
    private SimpleDateFormat format_1 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Hold the server-format dates from the last Save. A label that fails to parse leaves the
     * previous value in place.
     */
    private String date_start = "";
    private String date_end = "";

    /**
     * Holds only the most recently started upload. Each new photo overwrites it, and onDestroy
     * cancels only this one.
     */
    private UploadPicTask uploadPicTask;

    /**
     * The order matters. The lists are reset before any photo can arrive, and the task id is read
     * before Save can use it. The views are found before initDate and gridviewInit touch them, and
     * the listeners come last because they use the adapter and views set up earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_experience_layout);
        urls = new ArrayList<String>();
        atts = new ArrayList<Attachment>();
        getMsgFromIntent();
        initView();
        initDate();
        gridviewInit();
        viewSoftInput();
        initClickListener();
    }

    private void initView() {
        btnSave = (TextView) findViewById(R.id.btnSave);
        cancelButton = (TextView) findViewById(R.id.btn_cancel_end);
        btnCamera = (Button) findViewById(R.id.btnCamera);
        tvMsgEditText = (EditText) findViewById(R.id.msgEditText);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        noScrollgridview = (CustomGridView) findViewById(R.id.noScrollgridview);
        ll_photo.setVisibility(View.GONE);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date_left = (TextView) findViewById(R.id.tv_date_left);
        view_right = findViewById(R.id.view_right);
        view_left = findViewById(R.id.view_left);
        // Save starts disabled in a translucent colour (alpha 100 of 255). The text watcher
        // enables it once the message is non-empty.
        btnSave.setTextColor(Color.argb(100, 17, 171, 232));
        btnSave.setEnabled(false);
    }

    private void viewSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Both date labels start at today in format_2, so a fresh form has start equal to end and
     * passes the order check in Save.
     */
    private void initDate() {
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String date_cur = format_2.format(curDate);
        tv_date.setText(date_cur);
        tv_date_left.setText(date_cur);

        // The shared photo list is reset here, so photos from an earlier instance never carry
        // over.
        listbmp = new ArrayList<Bitmap>();
    }

    private void initClickListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DeviceUtils.closeSoftKeyBoard(AddExperienceActivity.this, tvMsgEditText);
                finish();
                overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
            }
        });

        // Tenant and user are read from the application's user context at click time. A missing
        // task id is sent as an empty string.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tenantId = TitaApplication.getUserContext().getCurrentTenantId();
                String userid = TitaApplication.getUserContext().getCurrentUserId().toString();

                if (TextUtils.isEmpty(task_Id))
                    task_Id = "";

                // Emoji are filtered out before the emptiness check, so a message made only of
                // emoji and spaces counts as empty and is rejected with a toast.
                String msg = EmojiFilter.filterEmoji(tvMsgEditText.getText().toString().trim());

                if (TextUtils.isEmpty(msg.trim())) {
                    toast("内容不能为空");
                } else {
                    Date start_date = null;
                    Date end_date = null;

                    // Each label is parsed as yyyy/MM/dd and rewritten as yyyy-MM-dd for the
                    // server. On a parse error that Date stays null and the order check below is
                    // skipped.
                    if (!TextUtils.isEmpty(tv_date_left.getText().toString())) {
                        try {
                            start_date = format_2.parse(tv_date_left.getText().toString());
                            date_start = format_1.format(start_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else
                        date_start = "";

                    if (!TextUtils.isEmpty(tv_date.getText().toString())) {
                        try {
                            end_date = format_2.parse(tv_date.getText().toString());
                            date_end = format_1.format(end_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else
                        date_end = "";

                    // Only a start strictly after the end is rejected. Equal dates pass, because
                    // Date.after is false for the same instant.
                    if (!(start_date == null || end_date == null)) {
                        if (start_date.after(end_date)) {
                            toast("开始时间不能晚于结束时间，请重试！");
                            return;
                        }
                    }

                    String str_urls = "";

                    StringBuffer buffer = new StringBuffer();

                    // URLs are joined in the order their uploads finished: urls a, b, c give
                    // "a,b,c". With no photos in the grid the string stays empty, even if urls
                    // still holds entries.
                    if (adapter.getCount() > 0) {
                        if (urls != null && urls.size() > 0) {
                            for (int i = 0; i < urls.size(); i++) {
                                buffer.append(urls.get(i));
                                if (i != urls.size() - 1) {
                                    buffer.append(",");
                                }
                            }
                        }

                        str_urls = buffer.toString();
                    }

                    // Blocks a second submit while one is running. A finished or never-started
                    // task lets a new instance be created, since one AsyncTask instance can be
                    // executed only once.
                    if (addExperienceTask != null && addExperienceTask.getStatus() == AsyncTask.Status.RUNNING) {
                        toast("正在上传中，请稍后！");
                    } else {
                        addExperienceTask = new ExperienceTask.AddExperienceTask(userid, tenantId, task_Id, msg, date_start, date_end, str_urls, new ExperienceTask.AddExperienceListener() {
                            @Override
                            public void addExperienceListener(Comment result) {
                                DeviceUtils.closeSoftKeyBoard(AddExperienceActivity.this, tvMsgEditText);
                                // A null result shows nothing and leaves the form open. A result
                                // without a comment id shows the failure toast. Only a comment id
                                // closes the activity with RESULT_OK.
                                if (result != null) {
                                    if (!TextUtils.isEmpty(result.getCommentid())) {
                                        toast("添加心得成功！");

                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                        overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
                                    } else
                                        toast("添加心得失败！");
                                }
                            }
                        });
                        addExperienceTask.execute();
                    }
                }
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.closeSoftKeyBoard(AddExperienceActivity.this, tvMsgEditText);
                // The four-photo limit is checked here before the popup opens, and again in
                // setPhotoDataFromIntent and setPhotoDataFormFile when a photo arrives.
                if (listbmp != null && listbmp.size() >= 4) {
                    toast("最多可添加四张");
                } else {
                    // 实例化SelectPicPopupWindow
                    String camera = "拍照";
                    String pick = "用户相册";
                    String tast1 = "";
                    String task2 = "";
                    String tas3 = "";
                    // The popup receives the camera and album labels plus three empty labels. Its
                    // camera and pick buttons call back into listener.
                    selectPicPopupWindow = new SelectPicPopupWindow(AddExperienceActivity.this, camera, pick, tast1, task2, tas3,
                            listener);
                    // 显示窗口
                    selectPicPopupWindow.showAtLocation(btnCamera, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                    selectPicPopupWindow.showAsDropDown(btnCamera);
                }
            }
        });

        // The start-date dialog opens on the current start label, or on now if the label is empty
        // or fails to parse. The chosen date is written back in format_2.
        view_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = new Date();
                if (!TextUtils.isEmpty(tv_date_left.getText().toString()))
                    try {
                        date = format_2.parse(tv_date_left.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                DialogMag.buildDateSelectDialog_1(AddExperienceActivity.this, false, date, new DialogMag.OnDateChangeListener() {
                    @Override
                    public void onDateChange(Date date) {
                        format_2.format(date);
                        tv_date_left.setText(format_2.format(date));
                    }
                }).show();
            }
        });

        // Tapping the label itself works exactly like tapping the area beside it.
        tv_date_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                view_left.performClick();
            }
        });

        // The end-date dialog opens on the end label; if that does not parse, null is passed to
        // the dialog. Its second argument is true here but false for the start dialog.
        view_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String start_date = tv_date.getText().toString();

                Date date_start = null;

                try {
                    date_start = format_2.parse(start_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DialogMag.buildDateSelectDialog_1(AddExperienceActivity.this, true, date_start, new DialogMag.OnDateChangeListener() {
                    @Override
                    public void onDateChange(Date date) {
                        format_2.format(date);
                        tv_date.setText(format_2.format(date));
                    }
                }).show();
            }
        });

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_right.performClick();
            }
        });

        // Only switches Save on emptiness. A message of spaces still enables the button, and
        // Save's trimmed check then rejects it.
        tvMsgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    btnSave.setTextColor(getResources().getColor(R.color.f_addtext_selector));
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setTextColor(Color.argb(100, 17, 171, 232));
                    btnSave.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Handles the popup's two buttons. Both dismiss and drop the popup first, and the camera
     * choice goes on only when DeviceUtils reports an SD card.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera:
                    selectPicPopupWindow.dismiss();
                    selectPicPopupWindow = null;
                    if (DeviceUtils.hasSdCard())
                        doTakePhoto();
                    else
                        toast("没有检测到您的SD卡");
                    break;
                case R.id.pick:
                    selectPicPopupWindow.dismiss();
                    selectPicPopupWindow = null;
                    doPickPhotoFromGallery();
                    break;
            }
        }
    };

    /**
     * The task id may be absent; Save then sends an empty string.
     */
    private void getMsgFromIntent() {
        task_Id = getIntent().getStringExtra("taskid");
    }

    /**
     * Builds the target file under DCIM/Camera/ first, so its path is known when the camera
     * returns. Any failure while creating the directory or the intent ends in a toast, and no
     * camera is started.
     */
    private void doTakePhoto() {
        FileUtils utils = new FileUtils();
        try
        {

            File path_file = utils.creatSDDir("DCIM/Camera/");
            fileName = BaseUtils.getPhotoFileName();
            currentCameraPhotoFile = new File(path_file, fileName);
            mCurrentPhotoPath = currentCameraPhotoFile.getAbsolutePath();

            Intent intent = DeviceUtils.getTakePickIntent(currentCameraPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            toast("拍照初使化错误");
        }
    }


    /**
     * Any exception while building or starting the gallery intent is shown as a toast.
     */
    private void doPickPhotoFromGallery() {
        try {
            // 用户相册
            Intent intent = ImageUtils.getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            toast("调用拍照设备出现错误");
        }
    }

    /**
     * 接受拍照和从相册选择的方法
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera, are ignored for all three
        // request codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:// 拍照如何获取返回值
                    setPhotoDataFormFile();

                    break;
                case PHOTO_PICKED_WITH_DATA:// 相册如何获取返回值
                    setPhotoDataFromIntent(data);

                    break;
                case CANCEL_BITMAP:
                    // ImgZoom returns the index that onItemClick gave it; -1 means nothing was
                    // deleted.
                    int position = data.getIntExtra("cancelposition", -1);
                    if (position != -1) {
                        // The URL is looked up while the bitmap is still in the list. Recycling
                        // also comes before remove(position), because after the removal that index
                        // points to a different photo.
                        String url = bitmapUrls.remove(listbmp.get(position));
                        if (url != null) urls.remove(url);
                        listbmp.get(position).recycle();
                        listbmp.remove(position);
                        adapter.refresh(listbmp);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Listener for the attachment strip in ll_photo that AttachmentUtils.showAttachView fills.
     * Only the camera path attaches it.
     */
    private AttachmentUtils.OnAttachmentUploadListener uploadAttachmentListener() {

        return new AttachmentUtils.OnAttachmentUploadListener() {

            @Override
            public void onSuccess(UploadFileResult uploadFileResult) {
                // Each successful upload appends one Attachment carrying its three URLs; a null
                // result adds nothing.
                if (uploadFileResult != null) {
                    Attachment attachment = new Attachment();
                    attachment.setClient_url(uploadFileResult.getClientUrl());
                    attachment.setDfs_url(uploadFileResult.getDfsUrl());
                    attachment.setDownload_url(uploadFileResult.getDownloadUrl());
                    atts.add(attachment);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRemove(View btnDel, LinearLayout layout) {
                String imgName = (String) btnDel.getTag();
                // Removes every child whose tag equals the delete button's tag. The i-- re-checks
                // the same index after the later children shift left. With tags x, y, y and y
                // deleted: index 1 goes, i drops back, index 1 is checked again, and the second y
                // goes too.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (imgName.equals(layout.getChildAt(i).getTag())) {
                        layout.removeViewAt(i--);
                    }
                }

                // Hides the whole strip once its last child is gone.
                if (layout.getChildCount() < 1) {
                    ll_photo.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Gallery path. The picked Uri is resolved to a file path and decoded through
     * BitmapUtil.getBitmapFromBigFile with 480 and 480, then appended, shown and uploaded. A null
     * bitmap leaves the list unchanged.
     */
    private void setPhotoDataFromIntent(Intent data) {
        // 获取图片完毕
        ImageUtils.getAttachSingal();
        String path = BitmapUtil.getImageAbsolutePathByUri(this, data.getData());
        currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(path, 480, 480);
        // The strip becomes visible for any decoded bitmap, even when the four-photo check below
        // then refuses it.
        if (currentUploadBitmap != null) {
            ll_photo.setVisibility(View.VISIBLE);
        }

        if (listbmp != null && listbmp.size() >= 4) {
            toast("最多可添加四张");
        } else if (currentUploadBitmap != null) {
            if (listbmp == null && listbmp.size() <= 0) {
                listbmp = new ArrayList<Bitmap>();
            }
            listbmp.add(currentUploadBitmap);
            // An empty message gets default text, so Save is enabled for a photo-only post, and
            // the cursor is moved to the end of that text.
            if (tvMsgEditText.getText().toString().length() <= 0) {
                tvMsgEditText.setText("分享了文件");
                tvMsgEditText.setSelection(tvMsgEditText.getText().toString().length());
            }
            adapter.refresh(listbmp);

            // position is the new size, so position - 1 below is the index of the photo just
            // appended.
            int position = listbmp.size();
            final String photoFielName = BaseUtils.getPhotoFileName();
            // The upload is posted to this thread's looper and starts 500 ms later.
            // currentUploadBitmap is read only when the runnable runs.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Bitmap uploadBitmap = currentUploadBitmap;
                    // The one-element array lets the callback reach its own task. A captured local
                    // must be final, so it could not be assigned after the anonymous listener is
                    // created.
                    final UploadPicTask[] task = new UploadPicTask[1];
                    task[0] = uploadPicTask = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {
                        @Override
                        public void onUploadPicListener(com.belrivik.sdk.tita.model.UploadFileResult result) {
                            // A URL is kept only if the photo is still in the list, so a photo
                            // deleted before its upload finished leaves no URL behind. A null
                            // result records nothing.
                            if (result != null && listbmp.contains(uploadBitmap)) {
                                AddExperienceActivity.this.urls.add(result.DfsUrl);
                                bitmapUrls.put(uploadBitmap, result.DfsUrl);
                                // The task is cancelled only if it still reports RUNNING when the
                                // callback runs.
                                if (task[0].getStatus() == AsyncTask.Status.RUNNING) {
                                    task[0].cancel(true);
                                }
                            }
                        }
                    }, uploadBitmap, photoFielName, AddExperienceActivity.this);
                    uploadPicTask.execute();
                }
            }, 500);

            // Looks up the grid cell of the new photo and prints it to standard output.
            View view = noScrollgridview.getChildAt(position - 1);
            System.out.println("===" + view);
        }

    }

    /**
     * Camera path. Decodes the file saved at mCurrentPhotoPath and adds it to the attachment strip
     * through AttachmentUtils.showAttachView. It then adds the photo to the grid list and the
     * delayed upload the same way as setPhotoDataFromIntent.
     */
    private void setPhotoDataFormFile() {
        currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(mCurrentPhotoPath, 480, 480);
        // The strip entry is added before the four-photo check below, so it is added even when the
        // grid refuses the photo.
        AttachmentUtils.showAttachView(this, ll_photo, currentUploadBitmap, fileName, uploadAttachmentListener());

        if (currentUploadBitmap != null) {
            ll_photo.setVisibility(View.VISIBLE);
        }

        if (listbmp != null && listbmp.size() >= 4) {
            toast("最多可添加四张");
        } else if (currentUploadBitmap != null) {
            if (listbmp == null && listbmp.size() <= 0) {
                listbmp = new ArrayList<Bitmap>();
            }
            listbmp.add(currentUploadBitmap);
            if (tvMsgEditText.getText().toString().length() <= 0) {
                tvMsgEditText.setText("分享了文件");
                tvMsgEditText.setSelection(tvMsgEditText.getText().toString().length());
            }
            adapter.refresh(listbmp);

            int position = listbmp.size();
            final String photoFielName = BaseUtils.getPhotoFileName();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Bitmap uploadBitmap = currentUploadBitmap;
                    final UploadPicTask[] task = new UploadPicTask[1];
                    task[0] = uploadPicTask = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {
                        @Override
                        public void onUploadPicListener(com.belrivik.sdk.tita.model.UploadFileResult result) {
                            if (result != null && listbmp.contains(uploadBitmap)) {
                                AddExperienceActivity.this.urls.add(result.DfsUrl);
                                bitmapUrls.put(uploadBitmap, result.DfsUrl);
                                if (task[0].getStatus() == AsyncTask.Status.RUNNING) {
                                    task[0].cancel(true);
                                }
                            }
                        }
                    }, uploadBitmap, photoFielName, AddExperienceActivity.this);
                    uploadPicTask.execute();
                }
            }, 500);
            View view = noScrollgridview.getChildAt(position - 1);
            System.out.println("===" + view);
        }
    }

    /**
     * Cancels, with interruption, the upload held in uploadPicTask if it still reports RUNNING.
     * Earlier uploads whose reference was overwritten are not reached here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (uploadPicTask != null && uploadPicTask.getStatus() == AsyncTask.Status.RUNNING) {
            uploadPicTask.cancel(true);
            uploadPicTask = null;
        }
    }

    /**
     * Request code for ImgZoom; onItemClick starts it with this code and onActivityResult handles
     * the deletion it returns.
     */
    public static final int CANCEL_BITMAP = 4;

    /**
     * The grid is sized to four cells, each a quarter of the display width. A 1080-pixel display
     * gives 4 * (1080 / 4) = 1080, and 1081 also gives 1080 because the division is on ints.
     */
    public void gridviewInit() {
        adapter = new GridAdapter(this);
        int size = 4;
        ViewGroup.LayoutParams params = noScrollgridview.getLayoutParams();
        int width = size * (getWindowManager().getDefaultDisplay().getWidth() / 4);
        params.width = width;
        noScrollgridview.setLayoutParams(params);

        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(this);
    }

    /**
     * Opens ImgZoom on the tapped photo. The bitmap travels through the intent's bundle as PNG
     * bytes, together with ISBEFORESEND true, an empty imgUrl and its position, so a deletion can
     * come back as CANCEL_BITMAP.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        listbmp.get(position);
        Intent intent = new Intent(AddExperienceActivity.this, ImgZoom.class);
        Bundle bundle = new Bundle();
        // 把bitmap转换成byte数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将Bitmap对象转换成字节数组输出流

        listbmp.get(position).compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The whole PNG byte array goes into the bundle, so its size grows with the decoded
        // bitmap.
        byte[] bitmapByte = baos.toByteArray();
        bundle.putBoolean(ISBEFORESEND, true);
        bundle.putByteArray(BITMAPFROMWRITE, bitmapByte);
        bundle.putString("imgUrl", "");
        bundle.putInt(POSITION, position);
        intent.putExtra("data", bundle);
        startActivityForResult(intent, CANCEL_BITMAP);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Once refresh has been called, this adapter works on the same list object as listbmp; before
     * that it holds its own empty list. Each cell shows a 60 by 60 thumbnail and a delete button.
     */
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;// 选中的位置
        private LayoutInflater listContainer; // 视图容器
        private boolean shape;
        private ArrayList<Bitmap> arrayList_bp;


        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter() {
        }

        public GridAdapter(Context context) { // 构造函数
            listContainer = LayoutInflater.from(context);
            arrayList_bp = new ArrayList<Bitmap>();
        }

        /**
         * Returns the list size, so four photos give four cells.
         */
        @Override
        public int getCount() {
            if (arrayList_bp.size() == 4) {
                return 4;
            }
            return (arrayList_bp.size());
        }

        @Override
        public Object getItem(int arg0) {
            return arrayList_bp.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * ListView Item设置
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // sign keeps the position for the delete button's click listener.
            final int sign = position;
            ViewHolder holder;
            if (convertView == null) {
                // 获取list_item布局文件的视图
                holder = new ViewHolder();

                convertView = listContainer.inflate(R.layout.item_gridview_layout, null);
                // 获取控件对象
                holder.image = (ImageView) convertView.findViewById(R.id.img_photo);
                holder.bt = (Button) convertView.findViewById(R.id.btn_del);
                holder.pb_upload_image_as_attachment = (ProgressBar) convertView.findViewById(R.id.pb_upload_image_as_attachment);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // 设置文字和图片
            if (position == arrayList_bp.size()) {
                // A position equal to the list size hides the delete button, and at position 4 it
                // hides the image too.
                holder.bt.setVisibility(View.GONE);
                if (position == 4) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {

                Bitmap bm = arrayList_bp.get(position);

                // 得到图片的宽，高
                int width = bm.getWidth();
                int height = bm.getHeight();
                // Thumbnails are scaled to exactly 60 by 60 pixels whatever the aspect ratio. A
                // 480 by 360 bitmap gets scales 0.125 and about 0.167. A new scaled bitmap is
                // created on each getView call.
                int newWidth = 60;
                int newHeight = 60;
                // 设置想要的大小
                // 计算缩放比例.
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

                holder.image.setImageBitmap(newbm);

                // Delete recycles the bitmap and removes it from the list. Since that list is
                // listbmp after refresh, the photo also leaves the shared list that Save and the
                // limit checks use.
                holder.bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 回收bitmap
                        arrayList_bp.get(sign).recycle();
                        Bitmap removed = arrayList_bp.remove(sign);
                        // The strip is hidden once the last photo is removed.
                        if (arrayList_bp.size() <= 0 || arrayList_bp == null) {
                            ll_photo.setVisibility(View.GONE);
                        }

                        adapter.refresh(arrayList_bp);
                        // If the removed bitmap's upload has finished, its recorded URL is also
                        // removed from urls, so Save no longer sends it.
                        String url = bitmapUrls.remove(removed);
                        if (urls != null && url != null) {
                            urls.remove(url);
                        }

                    }
                });
            }

            return convertView;
        }

        /**
         * Keeps the given list by reference rather than copying it, then redraws the grid.
         */
        public void refresh(ArrayList<Bitmap> arrayList_bitmap) {
            this.arrayList_bp = arrayList_bitmap;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the child views of one grid cell; getView stores it in the cell's tag.
     */
    public class ViewHolder {
        public ImageView image;
        public Button bt;
        ProgressBar pb_upload_image_as_attachment;
    }
}

/*
 * Shows one staff member's profile, chosen by the "data" int extra, and lets the viewer upload a
 * new avatar. onCreate builds the views and both task callbacks before getData starts two
 * background tasks. The first task fills the header and the base, position and contact sections.
 * The second adds one tappable row per extra form key, each opening UserImpInformationActivity. An
 * avatar tap opens a camera/gallery popup; the chosen image goes through ClipBitmapActivity, is
 * Base64-encoded at three sizes and uploaded, and success is announced with the CHANGEUSERPIC
 * local broadcast. A local receiver registered in onCreate and removed in onDestroy toggles a red
 * dot.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.UploadHeadTask;
import com.belrivik.titamobile.AsyncTask.UploadHeadTask.uploadHeadTaskListener;
import com.belrivik.titamobile.AsyncTask.UserInfoTask;
import com.belrivik.titamobile.AsyncTask.UserInfoTask.GetStaffMultitentTask;
import com.belrivik.titamobile.AsyncTask.UserInfoTask.GetStaffMultitentTaskListener;
import com.belrivik.titamobile.AsyncTask.UserInfoTask.GetViewformKeysTask;
import com.belrivik.titamobile.AsyncTask.UserInfoTask.GetViewformKeysTaskLisener;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.UserImpInformationActivity;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class UserInfoActivityNew extends Base {
    private ImageView img_back, userpic, img_more, img_gender;
    private Button btn_sendfeed;
    private TextView userName, tv_username, user_position,modleName;
    private RelativeLayout rl_progress_gif;
    private LinearLayout userInfoL2, userContent, userDepart, userMoreInfo,userinfoL4,userPhone,userMessage,userTel,userEmail;
    /**
     * Id of the profile being shown; a missing or zero "data" extra becomes the current user's id.
     * It is passed to both tasks and to UserImpInformationActivity rows.
     */
    private int to_userid;
    /**
     * Comma-separated section keys sent with the first task; its listener renders only the "base",
     * "position" and "contact" entries and ignores any other key.
     */
    private static String key_first = "userinfo,base,position,contact";
    private Intent intent;
    private GetStaffMultitentTaskListener listener_first;
    private GetStaffMultitentTask task_first;
    private GetViewformKeysTaskLisener listener_third;
    private GetViewformKeysTask task_third;
    /**
     * Stays null until the first task's response contains "user"; the click handlers in
     * initOnclick check it before reading mobile, phone or email.
     */
    private User user;
    private RelativeLayout staffinfofragment;
    private SelectPicPopupWindow picPopupWindow;
    // 相机拍照
    private File currentCameraPhotoFile = null;
    /**
     * Cropped image from the PHOTOCLIP result; it is encoded for upload and later drawn into the
     * avatar by the upload callback.
     */
    private Bitmap bitmap = null;
    private UploadHeadTask uploadHeadTask;
    /**
     * MIME filter passed to the gallery picker so any image type can be selected.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    // 相机返回码
    private static final int CAMERA_WITH_DATA = 2;
    // 相册选择返回码
    private static final int PHOTO_PICKED_WITH_DATA = 3;
    // 图片裁剪返回码
    private static final int PHOTOCLIP = 5;
    /**
     * Stays empty unless the crop result carries a "filename" extra; it is forwarded as-is in the
     * CHANGEUSERPIC broadcast.
     */
    private String filename = "";
    /**
     * Action of the local broadcast sent after a successful avatar upload; it is public so
     * listeners elsewhere can build a matching filter.
     */
    public static final String CHANGEUSERPIC = "changeuserpic";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.leftmenu_staffinfo_fragment);
        intent = getIntent();
        // A missing extra yields 0, which the next check treats as "show my own profile".
        to_userid = intent.getIntExtra("data", 0);
        if (to_userid == 0) {
            to_userid = TitaApplication.getUserContext().getCurrentUserId();
        }
        // Order matters: initView must assign the views that initListener's callbacks and
        // initOnclick use. This first initOnclick pass runs with user still null, so the contact
        // buttons get default icons and no listeners.
        initView();
        initListener();
        initOnclick();

        // Viewing one's own profile hides the more icon, the send-feed button and the second info
        // row. Otherwise all three are shown.
        if (to_userid == TitaApplication.getUserContext().getCurrentUserId()) {
            img_more.setVisibility(View.INVISIBLE);
            btn_sendfeed.setVisibility(View.INVISIBLE);
            userInfoL2.setVisibility(View.GONE);
        } else {
            img_more.setVisibility(View.VISIBLE);
            btn_sendfeed.setVisibility(View.VISIBLE);
            userInfoL2.setVisibility(View.VISIBLE);
        }

        // Runs after initListener so both tasks receive non-null listener references.
        getData();
        // Listens for "menuIndex" local broadcasts; the matching unregister happens in onDestroy.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver,
                new IntentFilter("menuIndex"));
    }

    /**
     * Builds the two task callbacks; they run on completion of the tasks started in getData and
     * write only into views initView has already bound.
     */
    private void initListener() {
        listener_first = new GetStaffMultitentTaskListener() {
            @Override
            public void onGetStaffMultitent(JSONObject result) {
                // The spinner is hidden as soon as the first task answers, even with a null
                // result; the second task's callback never touches it.
                if (rl_progress_gif.getVisibility() == View.VISIBLE) {
                    rl_progress_gif.setVisibility(View.GONE);
                }
                if (result != null) {
                    // "entites" is the key as the response spells it; renaming it here would
                    // silently skip all three sections.
                    if (result.has("entites")) {
                        JSONArray array = result.optJSONArray("entites");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // Each entry's "key" picks the container: "base" goes to
                                // userContent, "position" to userDepart, both through initContent.
                                // "contact" goes to userinfoL4 through initContactInfo, which
                                // shows only four field kinds.
                                if (object.has("key")) {
                                    if (object.optString("key").equals("base")) {
                                        initContent(object.optJSONArray("data"), userContent);
                                    }else if(object.optString("key").equals("contact")){
                                        initContactInfo(object.optJSONArray("data"),userinfoL4);
                                    }else if(object.optString("key").equals("position")){
                                        initContent(object.optJSONArray("data"), userDepart);
                                    }
                                }
                            }

                        }
                    }
                    // Loaded user data drives the header: avatar, name, gender icon, feed label
                    // and, through the later initOnclick call, the contact buttons.
                    if (result.has("user")) {
                        user = new User();
                        user.fillOne(result.optJSONObject("user"));
                        // ViewUtils gets the name and id along with tv_username, which the avatar
                        // upload later hides once a picture is chosen.
                        ViewUtils.setHeadPicBigCorner(user.getAvatars().getMedium(),tv_username,
                                user.getName(), user.getUser_id(), userpic);
                        userName.setText(user.getName());
                        StringBuffer buffer = new StringBuffer();
                        // Builds "department / position", e.g. "Sales" and "Manager" give "Sales /
                        // Manager"; when only one is non-empty the two are concatenated with no
                        // separator.
                        if (!user.getDepartment_name().equals("") && !user.getPosition().equals("")) {
                            buffer.append(user.getDepartment_name() + " / " + user.getPosition());
                        } else if (user.getDepartment_name().equals("")
                                && user.getDepartment_name().equals("")) {
                            buffer.append("");
                        } else {
                            buffer.append(user.getDepartment_name() + user.getPosition());
                        }
                        buffer.toString();

                        // Repeats the send-feed visibility check, this time against the id
                        // returned by the server.
                        if(TitaApplication.getUserContext().getCurrentUserId() == user.getUser_id())
                            btn_sendfeed.setVisibility(View.INVISIBLE);
                        else
                            btn_sendfeed.setVisibility(View.VISIBLE);

                        StringBuffer tmp = new StringBuffer();
                        // Sex "0" picks the boy icon and the "his feed" wording; any other value,
                        // including empty, picks the girl icon and "her feed". On one's own
                        // profile the label reads "my feed" either way.
                        if (user.getSex().equals("0")) {

                            if(TitaApplication.getUserContext().getCurrentUserId() == user.getUser_id())
                                tmp.append("去看我的动态");
                            else
                                tmp.append("去看他的动态");
                            img_gender.setImageResource(R.drawable.img_boy);
                        } else {
                            if(TitaApplication.getUserContext().getCurrentUserId() == user.getUser_id())
                                tmp.append("去看我的动态");
                            else
                                tmp.append("去看她的动态");
                            img_gender.setImageResource(R.drawable.img_girl);
                        }
                        // This label doubles as the button that opens UserFeedActivity, wired in
                        // initOnclick.
                        user_position.setText(tmp);
                        // Second pass now that user is set, so the phone, SMS, tel and email
                        // buttons get highlighted and clickable where the values are non-empty.
                        initOnclick();
                    }

                }
            }
        };
        // Turns the "keys" array into navigation rows under userMoreInfo; a null result or an
        // empty array adds nothing.
        listener_third = new UserInfoTask.GetViewformKeysTaskLisener() {
            @Override
            public void onGetViewformKeys(JSONObject result) {
                if (result != null && result.has("keys")) {
                    final JSONArray array = result.optJSONArray("keys");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            final JSONObject object = array.optJSONObject(i);
                            // A fresh row is inflated for every key, including keys the next check
                            // skips.
                            View staffItemView = getLayoutInflater().inflate(R.layout.staff_item, null);
                            TextView keyName = (TextView) staffItemView.findViewById(R.id.key_name);
                            // Keys "position", "base" and "userinfo" are skipped,
                            // case-insensitively, since the first task already covers them; a
                            // "contact" key is not excluded and gets its own row.
                            if (!"position".equalsIgnoreCase(object.optString("key", "")) && !"base".equalsIgnoreCase(object.optString("key", ""))) {
                                if (!"userinfo".equalsIgnoreCase(object.optString("key", ""))) {
                                    keyName.setText(object.optString("name", ""));
                                    staffItemView.setTag(object.optString("key", ""));
                                    // The click captures this entry's object, so each row opens
                                    // its own section by name and key, for the profile in
                                    // to_userid.
                                    staffItemView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(UserInfoActivityNew.this, UserImpInformationActivity.class);
                                            intent.putExtra("name", object.optString("name", ""));
                                            intent.putExtra("key", object.optString("key", ""));
                                            intent.putExtra("data", to_userid);
                                            startActivity(intent);
                                        }
                                    });
                                    // Rows are only appended, never cleared, so running getData
                                    // again would duplicate them.
                                    userMoreInfo.addView(staffItemView);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Shows the spinner and starts both tasks back to back. Each callback touches different
     * containers, so either may finish first.
     */
    private void getData() {
        rl_progress_gif.setVisibility(View.VISIBLE);
        task_first = new GetStaffMultitentTask(listener_first, to_userid, key_first);
        task_third = new GetViewformKeysTask(listener_third, to_userid);
        // Two null Void arguments are passed to the tasks' varargs; the tasks take their inputs
        // from their constructors.
        task_first.execute(new Void[]{null, null});
        task_third.execute(new Void[]{null, null});
    }

    /**
     * Binds every view once; several start hidden until onCreate decides whether this is the
     * viewer's own profile.
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        staffinfofragment = (RelativeLayout) findViewById(R.id.staffinfofragment);
        img_more = (ImageView) findViewById(R.id.img_more);
        img_more.setVisibility(View.INVISIBLE);
        btn_sendfeed = (Button) findViewById(R.id.btn_sendfeed);
        btn_sendfeed.setVisibility(View.INVISIBLE);
        userpic = (ImageView) findViewById(R.id.user_pic);
        tv_username = (TextView) findViewById(R.id.tv_username);
        userName = (TextView) findViewById(R.id.user_name);
        user_position = (TextView) findViewById(R.id.tv_position);
        img_gender = (ImageView) findViewById(R.id.img_gender);
        userInfoL2 = (LinearLayout) findViewById(R.id.userinfo_l2);
        userInfoL2.setVisibility(View.GONE);
        userContent = (LinearLayout) findViewById(R.id.userinfo_l3);
        userDepart = (LinearLayout) findViewById(R.id.user_depart);
        userMoreInfo = (LinearLayout) findViewById(R.id.user_moreInfo);
        // The edit badge on the avatar is always shown, whichever profile is displayed.
        findViewById(R.id.edit_user_head).setVisibility(View.VISIBLE);
        userinfoL4 = (LinearLayout) findViewById(R.id.userinfo_l4);
        modleName = (TextView) findViewById(R.id.modle_name);
        userPhone = (LinearLayout) findViewById(R.id.user_phone);
        userMessage = (LinearLayout) findViewById(R.id.user_message);
        userTel = (LinearLayout) findViewById(R.id.user_tel);
        userEmail = (LinearLayout) findViewById(R.id.user_email);
        rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
    }

    /**
     * 联系方式
     */
    public void initContactInfo(JSONArray array, LinearLayout contentView) {
        // Only Email, OfficeTel, MobilePhone and HomeAddress entries are shown, matched
        // case-sensitively, with the plain label and no action icons. An empty array adds nothing.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            String str_field = jsonObject.optString("field_key");
            if (str_field.equals("Email") || str_field.equals("OfficeTel") || str_field.equals("MobilePhone") || str_field.equals("HomeAddress")) {
                View user_view = LayoutInflater.from(this)
                        .inflate(R.layout.user_content_item, null);
                TextView name = (TextView) user_view.findViewById(R.id.name);
                TextView name_value = (TextView) user_view.findViewById(R.id.name_value);
                name.setText(jsonObject.optString("field_name"));
                name_value.setText(jsonObject.optString("field_value"));
                contentView.addView(user_view);
            }

        }
    }
    /**
     * Called once from onCreate and again after user loads; setOnClickListener replaces any
     * earlier listener, so repeat calls do not stack handlers.
     */
    private void initOnclick() {
        img_back = (ImageView) findViewById(R.id.imgbtn_back);
        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_position.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first task delivers the user does nothing.
                if (user == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(UserInfoActivityNew.this, UserFeedActivity.class);
                intent.putExtra("userId", user.getUser_id());
                intent.putExtra("username", user.getName());
                startActivity(intent);
                // The slide-in animation applies to the activity just started, so it must follow
                // startActivity.
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        // Opens the picture-source popup with the camera and gallery options; the three task
        // labels are passed as empty strings.
        userpic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String camera = "拍照";
                String pick = "从相册选择";
                String task1 = "";
                String task2 = "";
                String task3 = "";
                picPopupWindow = new SelectPicPopupWindow(UserInfoActivityNew.this, camera, pick, task1, task2, task3, listener);
                // Anchored to the root layout and shown at the bottom centre of the screen.
                picPopupWindow.showAtLocation(staffinfofragment, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // A non-empty mobile number enables both the SMS and call buttons, with a pressed
        // background, selected icons and blue text; otherwise only the icons are reset to their
        // defaults.
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            userPhone.setBackgroundResource(R.drawable.person_info_bg_press);
            userMessage.setBackgroundResource(R.drawable.person_info_bg_press);
            ((ImageView) userPhone.findViewById(R.id.image)).setImageResource(R.drawable.user_phone_selected);
            ((ImageView)userMessage.findViewById(R.id.image)).setImageResource(R.drawable.user_email_selected);
            ((TextView)userPhone.findViewById(R.id.text)).setTextColor(Color.parseColor("#1b7cd7"));
            ((TextView)userMessage.findViewById(R.id.text)).setTextColor(Color.parseColor("#1b7cd7"));
            userMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The smsto: URI opens a messaging app addressed to the mobile number, without
                    // sending anything.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + user.getMobile()));
                    startActivity(intent);
                }
            });
            userPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials straight away instead of opening the dialer, which needs
                    // the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getMobile()));
                    startActivity(intent);
                }
            });
        }else{
            ((ImageView)userPhone.findViewById(R.id.image)).setImageResource(R.drawable.user_phone_default);
            ((ImageView)userMessage.findViewById(R.id.image)).setImageResource(R.drawable.user_email_default);
        }
        // Landline button: enabled only for a non-empty phone, and dials it directly.
        if (user != null && !TextUtils.isEmpty(user.getPhone())){
            userTel.setBackgroundResource(R.drawable.person_info_bg_press);
            ((ImageView)userTel.findViewById(R.id.image)).setImageResource(R.drawable.user_tel_selected);
            ((TextView)userTel.findViewById(R.id.text)).setTextColor(Color.parseColor("#1b7cd7"));
            userTel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getPhone()));
                    startActivity(intent);
                }
            });
        }
        // Email button: enabled only for a non-empty address; with no address only the icon is
        // reset.
        if (user != null && !TextUtils.isEmpty(user.getEmail())) {
            userEmail.setBackgroundResource(R.drawable.person_info_bg_press);
            ((ImageView) userEmail.findViewById(R.id.image)).setImageResource(R.drawable.user_message_selected);
            ((TextView) userEmail.findViewById(R.id.text)).setTextColor(Color.parseColor("#1b7cd7"));
            userEmail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uri.fromParts encodes the address into a mailto URI. When no mail app
                        // can handle it, the catch shows a failure toast.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", user.getEmail(), null));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(UserInfoActivityNew.this, "请求发送邮件失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            ((ImageView)userEmail.findViewById(R.id.image)).setImageResource(R.drawable.user_message_default);
        }
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Handles clicks from the popup's buttons; matched ids start camera or gallery, then
            // the popup closes whatever was pressed.
            switch (v.getId()) {
                case R.id.camera:
                    // Camera capture needs external storage for the output file, so without an SD
                    // card only a toast is shown.
                    if (DeviceUtils.hasSdCard()) {

                        FileUtils fileUtils = new FileUtils();
                        try {
                            // Creates DCIM/Camera under external storage and a fresh file name
                            // there. Any failure here or in launching the camera ends in the
                            // init-error toast.
                            File fileDir = fileUtils.creatSDDir("DCIM/Camera/");
                            String fileName = BaseUtils.getPhotoFileName();
                            currentCameraPhotoFile = new File(fileDir, fileName);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentCameraPhotoFile));
                            // The result arrives in onActivityResult under CAMERA_WITH_DATA.
                            startActivityForResult(intent, UserInfoActivityNew.CAMERA_WITH_DATA);
                        } catch (Exception e) {
                            toast("拍照初使化错误");
                        }
                    } else {
                        toast("没有检测到您的SD卡");
                    }

                    break;
                case R.id.pick:
                    try {
                        // The gallery's selected image URI comes back under
                        // PHOTO_PICKED_WITH_DATA.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, UserInfoActivityNew.IMAGE_UNSPECIFIED);
                        startActivityForResult(intent, UserInfoActivityNew.PHOTO_PICKED_WITH_DATA);
                    } catch (Exception e) {
                        toast("调用本地相册出错");
                    }

                    break;
                default:
                    break;
            }
            // Runs for every button, including unknown ids, so the popup never stays open after a
            // choice.
            closePopupWindow();
        }

    };

    // 结果处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera, gallery or crop returns here and changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // The name text over the avatar is hidden on any successful result, before the
                // upload has happened.
                tv_username.setVisibility(View.INVISIBLE);
                switch (requestCode) {

                    case UserInfoActivityNew.PHOTO_PICKED_WITH_DATA:// 本地相册
                        // The gallery's content URI is passed to ClipBitmapActivity, whose result
                        // comes back as PHOTOCLIP.
                        Uri uri = data.getData();
                        Intent intent = new Intent();
                        intent.setClass(this, ClipBitmapActivity.class);
                        intent.putExtra("uri", uri);
                        startActivityForResult(intent, PHOTOCLIP);
                        break;
                    case UserInfoActivityNew.CAMERA_WITH_DATA:// 相机
                        // 启动裁剪功能
                        Uri uri_ = Uri.fromFile(currentCameraPhotoFile);
                        // The camera path crops the file saved to currentCameraPhotoFile, since
                        // the capture intent returned no image.
                        Intent intent_ = new Intent();
                        intent_.setClass(this, ClipBitmapActivity.class);
                        intent_.putExtra("uri", uri_);
                        startActivityForResult(intent_, PHOTOCLIP);
                        break;
                    case PHOTOCLIP:
                        // The crop result may hold raw bytes, a file name, or both; when both are
                        // present the file's bitmap wins because it is applied second.
                        if (data.hasExtra("bitmap")) {
                            byte[] b = data.getByteArrayExtra("bitmap");
                            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        }

                        if (data.hasExtra("filename")) {
                            filename = data.getStringExtra("filename");
                            bitmap = BitmapUtil.getBitmapFromFile(filename);
                        }

                        // Upload payload is three Base64 images joined by "&": full size, 50x50,
                        // then 30x30, e.g. "A&B&C".
                        StringBuffer buffer = new StringBuffer(ImageUtils.getBitmapStrBase64(bitmap));
                        buffer.append("&");
                        buffer.append(ImageUtils.getBitmapStrBase64(ImageUtils.imageZoom(bitmap, 50, 50)));
                        buffer.append("&");
                        buffer.append(ImageUtils.getBitmapStrBase64(ImageUtils.imageZoom(bitmap, 30, 30)));
                        if (buffer.length() > 0) {
                            // The upload is sent for the current tenant and the current user id as
                            // a string, whichever profile is on screen.
                            uploadHeadTask = new UploadHeadTask(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId().toString(), buffer.toString(), new uploadHeadTaskListener() {
                                @Override
                                public void onUploadHead(Boolean success) {
                                    // On success the avatar shows the cropped bitmap with corner
                                    // radius 25 and other screens are told via CHANGEUSERPIC;
                                    // filename is empty when the crop returned bytes only.
                                    if (success) {
                                        userpic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 25));
                                        Intent intent = new Intent(CHANGEUSERPIC);
                                        intent.putExtra("filename", filename);
                                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                                        toast("设置头像成功!");
                                    } else {
                                        Toast.makeText(UserInfoActivityNew.this, "设置头像失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            });
                            uploadHeadTask.execute();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * 关闭弹出菜单
     */
    private void closePopupWindow() {
        // Dismisses only a showing popup and clears the field, so the next avatar tap builds a new
        // one.
        if ((picPopupWindow != null) && picPopupWindow.isShowing()) {
            picPopupWindow.dismiss();
            picPopupWindow = null;
        }
    }

    /**
     * Adds a "name :" / value row for every entry. Email, OfficeTel and MobilePhone entries with a
     * non-empty value also get a second row of action icons, e.g. a MobilePhone of "123" adds the
     * text row plus an SMS icon and a call icon.
     */
    public void initContent(JSONArray array, LinearLayout contentView) {
        for (int i = 0; i < array.length(); i++) {
            final JSONObject jsonObject = array.optJSONObject(i);
            View user_view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
            TextView name = (TextView) user_view.findViewById(R.id.name);
            TextView name_value = (TextView) user_view.findViewById(R.id.name_value);
            name.setText(jsonObject.optString("field_name") + " :");
            name_value.setText(jsonObject.optString("field_value"));
            contentView.addView(user_view);
            // Extra Email row: makes the icon's container visible and opens a mail app for the
            // field value, with a centred toast if none can be started.
            if (jsonObject.optString("field_key", "").equalsIgnoreCase("Email") && jsonObject.optString("field_value", "").length() > 0) {
                user_view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
                // The row's own text views are left unset; only the icon and its parent are used.
                final ImageView imageView = (ImageView) user_view.findViewById(R.id.image);
                ((View) imageView.getParent()).setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.user_message_selected);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", jsonObject.optString("field_value", ""), null));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast toast = Toast.makeText(UserInfoActivityNew.this, "本机邮件应用安装异常", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                });
                contentView.addView(user_view);

            }
            // Extra OfficeTel row: one icon that dials the value directly through ACTION_CALL.
            if (jsonObject.optString("field_key", "").equalsIgnoreCase("OfficeTel") && jsonObject.optString("field_value", "").length() > 0) {
                user_view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
                final ImageView imageView = (ImageView) user_view.findViewById(R.id.image);
                ((View) imageView.getParent()).setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.user_tel_selected);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + jsonObject.optString("field_value", "")));
                        startActivity(intent);
                    }
                });
                contentView.addView(user_view);
            }
            // Extra MobilePhone row: the first icon opens an SMS to the value and the second dials
            // it.
            if (jsonObject.optString("field_key", "").equalsIgnoreCase("MobilePhone") && jsonObject.optString("field_value", "").length() > 0) {
                user_view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
                final ImageView imageView = (ImageView) user_view.findViewById(R.id.image);
                final ImageView imageView2 = (ImageView) user_view.findViewById(R.id.image2);
                ((View) imageView.getParent()).setVisibility(View.VISIBLE);
                ((View) imageView2.getParent()).setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.user_email_selected);
                imageView2.setImageResource(R.drawable.user_phone_selected);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + jsonObject.optString("field_value", "")));
                        startActivity(intent);
                    }
                });
                imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + jsonObject.optString("field_value", "")));
                        startActivity(intent);
                    }
                });
                contentView.addView(user_view);
            }
        }
    }

    /**
     * Inserts the user as a device contact in one batch. Op 0 creates a raw contact with null
     * account type and name; each later op back-references index 0 for RAW_CONTACT_ID. Null name,
     * mobile, phone or email is skipped, but an empty string is still inserted. applyBatch
     * failures are printed and shown in a toast.
     */
    private void addContacts(User user) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        if (user.getName() != null) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, user.getName()).build());
        }
        if (user.getMobile() != null) {
            // add mobile
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, user.getMobile()).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        if (user.getPhone() != null) {
            // add fix phone
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, user.getPhone()).withValue(Phone.TYPE, Phone.TYPE_HOME).build());
        }
        if (user.getEmail() != null) {
            // add email
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, user.getEmail()).withValue(Email.TYPE, Email.TYPE_WORK).build());
        }
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the red_round dot from the boolean "indicator" extra; broadcasts without that extra
     * change nothing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("indicator")) {
                boolean flag = intent.getBooleanExtra("indicator",false);
                if(flag){
                    findViewById(R.id.red_round).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.red_round).setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate, so no callback reaches views of a destroyed
        // activity.
        super.onDestroy();
        LocalBroadcastManager.getInstance(TitaApplication.context)
                .unregisterReceiver(receiver);
    }
}

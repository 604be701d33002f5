/*
 * Runs the sign-in screen: it prefills email and password, checks the input, starts a Login_Task,
 * and on success stores the new UserContext both in memory and in shared preferences before
 * opening MenuActivity. The fields are filled in this order: first from the current user context,
 * then from the "remember_psw" intent extra or from the first saved login user, so the later
 * source wins. A dropdown lists the other saved accounts, and choosing one moves it to the front
 * of the saved list. Input that is all digits and not an email goes to a QQ login prompt inside
 * the page instead. The choice on that prompt is held in the `type` field and read when the sure
 * button is pressed.
 */
package com.belrivik.titamobile.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.Constants;
import com.belrivik.sdk.http.HttpClient;
import com.belrivik.sdk.http.OAuth;
import com.belrivik.sdk.http.OAuthToken;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.RequestToken;
import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.sdk.tita.model.TenantAuthentication;
import com.belrivik.sdk.tita.model.UserContext;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;
import com.belrivik.titamobile.AsyncTask.Login_QQ_Task;
import com.belrivik.titamobile.AsyncTask.Login_Task;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FindPasswordActivity;
import com.belrivik.titamobile.activity.TitaWebView_New;
import com.belrivik.titamobile.model.DeadLineNotificationActivity;
import com.belrivik.titamobile.model.DeadLineNotificationForPayActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.Base64;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.MCrypt;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.clearedittext.ClearEditText;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class Login extends Base implements View.OnClickListener {
    /**
     * Random source for the OAuth nonce built in getToken.
     */
    private static Random RAND = new SecureRandom();
    private static final String TAG = "Login";
    int process = 0;
    private TextView find_pw;//找回密码
    private GifImageView myProgressBar;// 登录加载动画
    private RelativeLayout rl_progress_gif;// 登录加载动画
    private RelativeLayout bottom_logo;//底部logo
    private Login_Task login_task;
    private Intent mainIntent;// 主页面跳转意图
    /**
     * State of the remember-password toggle. doLogin copies it into the saved UserContext, and the
     * prefill code reads it back from there.
     */
    private boolean remember_password = false;
    // 记住密码checkbox
    private ImageView remember;
    private TextView tv_tobuy;
    private ClearEditText txt_Email;
    private ClearEditText txt_Psw;
    private Button btn_Signin;

    private LinearLayout ll_topImg;
    private WebView webView;
    private SharedPreferences mPreferences;
    private ScrollView scrollView;
    private LinearLayout keyboardLayout;

    private String emailString;
    private String pwsString;
    private static final String RUNNING_KEY = "running";
    private TextView tv_QQlogin;
    private Login_QQ_Task loginQQTask;
    private ImageView e1;
    private ImageView e2;
    private ImageView img_name;
    private ImageView img_psw;
    private RelativeLayout ll_input;
    private ListView listView;
    private Adapter adapter;
    private TextView pop_title;
    private View cancel_btn;
    private TextView sure_btn;
    /**
     * Chooses what the sure button on the toast_warp panel does: 1 opens the purchase/register
     * screen, 2 opens the QQ web login, and 0 only closes the panel.
     */
    public int type = 0;
    private LinearLayout toast_warp;
    private TextView error_text;
    private ImageView top_1;
    /**
     * When true, the next tap on the eye icon shows the password in plain text; when false, the
     * next tap masks it again.
     */
    private boolean is_show = true;
    private ImageView eye;
    private LinearLayout baselistview;
    /**
     * Set true when the QQ entry is tapped and false before a normal or purchase-page sign-in.
     */
    private boolean isQQLogin = false;
    private int times;

    protected void onResume() {
        super.onResume();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login);
        //设置非wifi情况下也检查新版本
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                // Only status 0 opens the update dialog; every other status is ignored.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(Login.this, updateResponse);
                        break;

                    default:
                        break;
                }
            }
        });
        eye = (ImageView) findViewById(R.id.eye);
        eye.setOnClickListener(this);
        txt_Email = (ClearEditText) findViewById(R.id.txtBox_email1);
        txt_Psw = (ClearEditText) findViewById(R.id.txt_Psw1);

        e1 = (ImageView) findViewById(R.id.e1);
        e2 = (ImageView) findViewById(R.id.e2);
        ll_topImg = (LinearLayout) findViewById(R.id.top_img);
        scrollView = (ScrollView) findViewById(R.id.sl_center);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboardlayout);
        img_name = (ImageView) findViewById(R.id.img_name);
        img_psw = (ImageView) findViewById(R.id.img_psw);
        btn_Signin = (Button) findViewById(R.id.btn_Signin);
        ll_input = (RelativeLayout) findViewById(R.id.ll_input);
        myProgressBar = (GifImageView) findViewById(R.id.myProgressBar);
        rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
        bottom_logo = (RelativeLayout) findViewById(R.id.bottom_logo);
        // The loading animation starts hidden.
        rl_progress_gif.setVisibility(View.GONE);
        tv_tobuy = (TextView) findViewById(R.id.tv_tobuy);
        tv_QQlogin = (TextView) findViewById(R.id.tv_QQlogin);
        // Both cursors stay hidden until the user touches a field; the touch listeners below turn
        // them back on.
        txt_Email.setCursorVisible(false);
        txt_Psw.setCursorVisible(false);
        top_1 = (ImageView) findViewById(R.id.top_1);
        baselistview= (LinearLayout) findViewById(R.id.baselistview);
        listView = (ListView) findViewById(R.id.listview);
        // The dropdown is fed by getData, which leaves out the first saved user because that
        // account is already shown in the fields.
        adapter = new Adapter(Login.this, R.layout.login_users_item, getData());
        listView.setAdapter(adapter);
        toast_warp = (LinearLayout) findViewById(R.id.toast);
        pop_title = (TextView) findViewById(R.id.pop_title);
        cancel_btn = (TextView) findViewById(R.id.cancel);
        sure_btn = (TextView) findViewById(R.id.sure);
        error_text = (TextView) findViewById(R.id.error);
        cancel_btn.setOnClickListener(Login.this);
        sure_btn.setOnClickListener(Login.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Moves the chosen account to the front of the saved list and saves the list, so
                // it is prefilled next time and the dropdown now lists the others. Example: saved
                // [a, b, c], pick c, saved becomes [c, a, b] and the dropdown shows a, b.
                String emString = (String) parent.getItemAtPosition(position);
                top_1.setImageResource(R.drawable.l_4);
                txt_Email.setText(emString);
                UserContext uc = null;
                ArrayList<UserContext> users = TitaApplication.GetLoginUsers();
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getCurrentUserEmail().equals(emString)) {
                        uc = users.get(i);
                        users.remove(i);
                        break;
                    }
                }
                users.add(0, uc);
                TitaApplication.SaveLoginUsers(users);
                List<String> emails = getData();
                adapter.Refresh(emails);
                //加载密码
                boolean result = uc.is_remember_password;
                String psString = null;
                try {
                    psString = new String(new MCrypt().decrypt(uc
                            .getCurrentUserPass()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result) {
                    remember_password = true;
                    remember.setImageResource(R.drawable.l_1);
                    txt_Psw.setText(psString);
                } else {
                    remember_password = false;
                    remember.setImageResource(R.drawable.l_0);
                    txt_Psw.setText("");
                }
                // Closes the dropdown after a pick.
                baselistview.setVisibility(View.GONE);
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        find_pw = (TextView) findViewById(R.id.find_pw);
        find_pw.setOnClickListener(this);
        remember = (ImageView) findViewById(R.id.remember);
        remember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the icon: l_1 means remembered, l_0 means not.
                remember_password = !remember_password;
                if (!remember_password) {
                    remember.setImageResource(R.drawable.l_0);
                } else {
                    remember.setImageResource(R.drawable.l_1);
                }
            }
        });

        top_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens or closes the account dropdown and swaps the arrow icon (l_3 open, l_4
                // closed).
                if(baselistview.getVisibility()==View.GONE){
                    baselistview.setVisibility(View.VISIBLE);
                    top_1.setImageResource(R.drawable.l_3);
                }else{
                    baselistview.setVisibility(View.GONE);
                    top_1.setImageResource(R.drawable.l_4);
                }
            }
        });
        ArrayList<UserContext> userStrings = TitaApplication.GetLoginUsers();
        // The dropdown's container is shown only when more than one user is saved, since getData
        // skips the first one and a single user would give an empty list. INVISIBLE keeps its
        // layout space.
        if (userStrings != null && userStrings.size() > 1) {
            ((View) top_1.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) top_1.getParent()).setVisibility(View.INVISIBLE);
        }
        keyboardLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Detects the soft keyboard from the gap between the root height and this
                        // layout's height. Example: root 1920 and layout 1100 gives 820, which is
                        // over 100, so the top image and bottom logo are hidden to make room.
                        int heightDiff = keyboardLayout.getRootView()
                                .getHeight() - keyboardLayout.getHeight();
                        if (heightDiff > 100) { // 如果高度差超过100像素，就很有可能是有软键盘...
                            ll_topImg.setVisibility(View.GONE);
                            bottom_logo.setVisibility(View.GONE);
                        } else {
                            ll_topImg.setVisibility(View.VISIBLE);
                            bottom_logo.setVisibility(View.VISIBLE);
                        }

                    }
                });
        QQLoginClick();
        txt_Email.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus styling on touch. Returning false lets the EditText still handle the
                // touch, for example to place the cursor.
                txt_Email.setCursorVisible(true);
                img_name.setImageResource(R.drawable.login_line_focus);
                img_psw.setImageResource(R.drawable.login_line_focus);
                txt_Psw.setFocusable(true);
                e1.setImageResource(R.drawable.sigin_name_focus);
                e2.setImageResource(R.drawable.sigin_psw_focus);
                changeLoginBtnBg();
                baselistview.setVisibility(View.GONE);
                top_1.setImageResource(R.drawable.l_4);
                return false;
            }
        });


        txt_Psw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txt_Psw.setCursorVisible(true);
                img_psw.setImageResource(R.drawable.login_line_focus);
                img_name.setImageResource(R.drawable.login_line_focus);
                // Touching the password field clears any earlier login error text.
                error_text.setVisibility(View.INVISIBLE);
                e1.setImageResource(R.drawable.sigin_name_focus);
                e2.setImageResource(R.drawable.sigin_psw_focus);
                changeLoginBtnBg();
                baselistview.setVisibility(View.GONE);
                top_1.setImageResource(R.drawable.l_4);
                return false;
            }
        });
        // Enter or D-pad center in the password field starts sign-in.
        txt_Psw.setOnKeyListener(enterKeyHandler);

        // Must be set before a login can succeed, because the success callback in doLogin writes
        // through mPreferences.
        mPreferences = TitaApplication.sharedPreferences;
        // Runs before the block below, which may overwrite the fields with data from the intent
        // extra or the saved users.
        initLoginData();// 初始化用户名密码
        setBtnOnClick();

        checkNetWork();
        if (getIntent().hasExtra("remember_psw")) {
            if (TitaApplication.getUserContext() != null) {
                // The password is shown only when the extra is true; otherwise the field stays
                // empty and the toggle is off.
                boolean result = getIntent().getBooleanExtra("remember_psw",
                        false);
                String psString = null;
                try {
                    psString = new String(new MCrypt()
                            .decrypt(TitaApplication.getUserContext()
                                    .getCurrentUserPass()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                txt_Email.setText(TitaApplication.getUserContext()
                        .getCurrentUserEmail());
                txt_Psw.setText("");
                if (result) {
                    remember_password = true;
                    remember.setImageResource(R.drawable.l_1);
                    txt_Psw.setText(psString);
                } else {
                    remember_password = false;
                    remember.setImageResource(R.drawable.l_0);
                }
            }
        } else {
            // Without the extra, the first saved user (the most recently picked one) fills the
            // form with that user's own remember flag.
            ArrayList<UserContext> users = TitaApplication.GetLoginUsers();
            if (users != null && users.size() > 0) {
                UserContext uc_ = users.get(0);
                if (uc_ != null) {
                    boolean result = uc_.isIs_remember_password();//读取用户第一个的记住密码
                    String psString = null;
                    try {
                        psString = new String(new MCrypt()
                                .decrypt(uc_.getCurrentUserPass()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String e = uc_.getCurrentUserEmail();
                    txt_Email.setText(e);
                    txt_Psw.setText("");
                    if (result) {
                        remember_password = true;
                        remember.setImageResource(R.drawable.l_1);
                        txt_Psw.setText(psString);
                    } else {
                        remember_password = false;
                        remember.setImageResource(R.drawable.l_0);
                    }
                }
            }
        }

    }

    /**
     * Wires the two links. The purchase link clears isQQLogin. The QQ link sets isQQLogin, opens
     * the QQ web login, then resets the stored QQ email and password to empty strings.
     */
    protected void QQLoginClick() {
        tv_tobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQQLogin = false;
                Intent intent = new Intent();
                intent.setClass(Login.this, TitaWebView_New.class);
                startActivity(intent);
            }
        });
        tv_QQlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQQLogin = true;
                Intent intent = new Intent();
                intent.setClass(Login.this, Login_qq_WebView.class);
                startActivity(intent);
                TitaApplication.qq_user.put("emailString", "");
                TitaApplication.qq_user.put("pwsString", "");
            }
        });
    }

    /**
     * Switches the sign-in button to its focused look once either field is touched.
     */
    private void changeLoginBtnBg() {
        btn_Signin.setBackgroundResource(R.drawable.login_btn_bg_focus);
        btn_Signin.setTextColor(Color.parseColor("#1dace5"));
    }

    private View.OnKeyListener enterKeyHandler = new View.OnKeyListener() {
        // Consumes both the down and the up event of enter or D-pad center but logs in only on
        // ACTION_UP, so one press starts one attempt. Other keys return false and reach the field
        // normally.
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // If the event is a key-down event on the "enter" button
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    doLogin();
                    return true;
                }
                return true;
            }
            return false;
        }
    };


    private void setBtnOnClick() {

        btn_Signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQQLogin = false;
                // Sign-in starts only when login_task is null or not running, so repeated taps do
                // not queue a second request while one is in flight.
                if (login_task == null
                        || login_task.getStatus() != AsyncTask.Status.RUNNING) {
                    doLogin();
                }
            }
        });

    }

    // 初始化用户名与密码
    private void initLoginData() {
        // Prefills from the in-memory user context. A null or empty stored password, or a failed
        // decryption, leaves the field as "". Focus then moves to the sign-in button.
        UserContext uc = TitaApplication.getUserContext();
        if (uc != null) {
            txt_Email.setText(uc.getCurrentUserEmail());
            String pass = "";
            try {
                if (uc.getCurrentUserPass() != null
                        && !uc.getCurrentUserPass().equals("")) {
                    pass = new String(new MCrypt().decrypt(uc
                            .getCurrentUserPass()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            txt_Psw.setText(pass);
            btn_Signin.setFocusable(true);
            btn_Signin.requestFocus();
        }
    }

    private void checkNetWork() {
        // Disables sign-in while there is no network. It runs at creation and again in onRestart,
        // so returning to this screen re-checks the connection.
        if (!DeviceUtils.checkNetWork(this)) {
            btn_Signin.setEnabled(false);
        } else {
            btn_Signin.setEnabled(true);
        }
    }

    // 确认框
    private void startAlertDialog(String title, String intro, final String address,
                                  String btnText1, String btnText2) {
        // Confirm dialog. The positive button opens address with ACTION_VIEW; the negative button
        // only dismisses.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title).setMessage(intro)
                .setPositiveButton(btnText1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Uri site = Uri.parse(address);
                        startActivity(new Intent(Intent.ACTION_VIEW, site));

                    }
                })
                .setNegativeButton(btnText2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // Back always finishes this screen and reports the key as handled; all other keys go
            // to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }

    public void onRestart() {
        super.onRestart();
        checkNetWork();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        // Drops the update listener, an anonymous class that references this activity, so the
        // update agent cannot call back into it after destroy.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
        Log.i(TAG, "onDestory");
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTask.cancel(true); // 如果Task还在运行，则先取消它
        }
        // Cancels sign-in and QQ tasks that are still running, with interruption allowed.
        if (login_task != null && login_task.getStatus() == AsyncTask.Status.RUNNING) {
            login_task.cancel(true);
        }
        if (loginQQTask != null && loginQQTask.getStatus() == AsyncTask.Status.RUNNING) {
            loginQQTask.cancel(true); // 如果Task还在运行，则先取消它
            loginQQTask = null;
        }
    }

    //	 启动登录任务
    private void doLogin() {
        // Checks are made in order on the trimmed input: empty email, then email format, then
        // empty password, then network. Example: "12345" is not an email but is numeric, so type
        // becomes 2 and the QQ prompt opens instead of a login.
        TitaApplication.isChangeUser(false);
        final String email = txt_Email.getText().toString().trim();
        final String psw = txt_Psw.getText().toString().trim();
        if (email.equals("")) {
            toast("请输入邮箱!");
        } else if (!BaseUtils.isEmail(email)) {
            if (TextUtil.IsNum(email)) {
                TitaApplication.qq_user.put("emailString", email);
                type = 2;
                pop_title.setText(R.string.qq_user);
                sure_btn.setText(R.string.sure_qq_login);
                toast_warp.setVisibility(View.VISIBLE);
            } else {
                toast("电子邮箱格式不正确!");
            }
        } else if (psw.equals("")) {
            toast("请输入登录密码!");
        } else {
            // If the network check fails, the error text is updated and a toast is shown, and no
            // task starts.
            boolean network_result = DeviceUtils.netWorkIsAvailable(this);
            if (!network_result) {
                error_text.setText(R.string.network_error1);
                toast("网络连接失败");
            } else {
                // Input that passes CheckQQCount is also stored in qq_user for the QQ flow.
                if (TextUtil.CheckQQCount(email)) {
                    TitaApplication.qq_user.put("emailString", email);
                    TitaApplication.qq_user.put("pwsString", psw);
                }

                login_task = new Login_Task(new Login_Task.OnLoginListener() {
                    public void onLogin(ResponseData loginResult) {
                        // Three outcomes: a null response shows a wrong-credentials toast, result
                        // 1 builds and saves the session, and any other result is passed to
                        // loginFaile with its status.
                        if (loginResult == null) {
                            Toast.makeText(Login.this, "用户名或密码错误",
                                    Toast.LENGTH_SHORT).show();
                        } else if (loginResult.getResult() == 1) {
                            try {
                                // The domain is the text after the first '@'. isEmail has already
                                // passed, so index 1 is expected to exist.
                                String domain = email.split("@")[1];
                                UserContext userContext = new UserContext();
                                userContext.currentTenantId = Integer
                                        .toString(loginResult.getMsg().getTenantId());
                                userContext.currentUserId = loginResult.getMsg()
                                        .getUserId();
                                userContext.currentUserEmail = email;
                                // The password is stored encrypted and hex-encoded; this is the
                                // form the MCrypt.decrypt calls in this class read back.
                                userContext.currentUserPass = MCrypt
                                        .bytesToHex(new MCrypt().encrypt(psw));
                                userContext.currentDomain = domain;
                                userContext.qq_Login = 0;
                                userContext.hasShortcut = true;
                                userContext.currentAccessSecret = loginResult
                                        .getMsg().getAccessSecret();
                                userContext.currentAccessToken = loginResult
                                        .getMsg().getAccessToken();
                                userContext.is_remember_password = remember_password;
                                userContext.currentUserRole = loginResult.getMsg().getCurrentUserRole();
                                // The in-memory session is set before it is saved to preferences.
                                TitaApplication.userContext = userContext;
                                SharedPreferences.Editor prefsPrivateEditor = mPreferences
                                        .edit();
                                // The whole context is saved Base64-serialized under
                                // "userContextv2", and the tenant id separately under
                                // "tenantMark1". commit writes synchronously before the screen
                                // changes.
                                prefsPrivateEditor.putString(
                                        "userContextv2",
                                        Base64.encodeObject(userContext));

                                prefsPrivateEditor.putString("tenantMark1",
                                        userContext.currentTenantId);
                                prefsPrivateEditor.commit();
                                loginSuccess();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            loginFaile(loginResult.getStatus(), email);
                        }
                    }
                }, email, psw);
                // Both parameters passed to execute are null; the credentials come from the
                // constructor.
                login_task.execute(new Void[]{null, null});
            }
        }
    }

    /**
     * 登录错误
     *
     * @param status
     */
    private void loginFaile(int status, String email) {

        // Status -5 opens the panel with the register / free-trial choice (type 1). Status -1
        // shows the password error. Any other status shows the email error.
        if (status == -5) {
            type = 1;
            pop_title.setText(R.string.register_user);
            sure_btn.setText(R.string.free_tryout);
            toast_warp.setVisibility(View.VISIBLE);
        } else if (status == -1) {
            error_text.setText(R.string.pws_error);
            error_text.setVisibility(View.VISIBLE);
        } else {
            error_text.setText(R.string.email_error);
            error_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A successful login goes straight to the main screen.
     */
    private void loginSuccess() {
        getUser_2();
    }

    private StaffTask.GetUserMsgAfterLogin getUserMsgAfterLogin;

    protected void onTaskSuccess() {
        // Routes by tenant version. Version 0 goes to the main screen. For versions 1 and 2 with
        // surplus days of 0 or less, the payment-deadline screen opens and this one closes. With 1
        // to 7 days left and reminders on, the deadline notice opens. Example: 5 days with remind
        // true opens DeadLineNotificationActivity with days=5.
        TenantAuthentication t = TitaApplication.titaApi
                .getTenantAuthentication(TitaApplication.getUserContext()
                        .getCurrentTenantId(), TitaApplication
                        .getUserContext().getCurrentUserId());
        if (t.getVersion() == 0) {
            getUser_2();
        } else {
            if (t.getVersion() == 3) {
                getSubordinatev2ToMe();

                getUserMsgAfterLogin();

                getUser_2();
            }

            if (t.getVersion() == 1 || t.getVersion() == 2) {
                if (t.getSurplus_days() <= 0) {
                    Intent intent = new Intent(this,
                            DeadLineNotificationForPayActivity.class);
                    intent.putExtra("date", t.getDeadLine());
                    startActivity(intent);
                    finish();
                } else {
                    if (t.getSurplus_days() <= 7 && t.getIs_remind()) {
                        Intent intent = new Intent(this,
                                DeadLineNotificationActivity.class);
                        intent.putExtra("days", t.getSurplus_days());
                        intent.putExtra("day", t.getDeadLine());
                        startActivity(intent);
                        finish();
                    } else if (t.getSurplus_days() <= 7 && t.getIs_remind()) {
                        Intent intent = new Intent(this,
                                DeadLineNotificationActivity.class);
                        intent.putExtra("days", t.getSurplus_days());
                        intent.putExtra("day", t.getDeadLine());
                        startActivity(intent);
                        finish();
                    } else {
                        getSubordinatev2ToMe();

                        getUserMsgAfterLogin();

                        getUser_2();
                    }
                }
            } else {
                // The time-setting warning appears for every nonzero version other than 1 and 2.
                Toast.makeText(this, "请检查你的手机时间是否设置正确", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private void getUserMsgAfterLogin() {
        // Fetches the post-login user message for the current tenant and user and stores it on the
        // application.
        String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
        String userId = TitaApplication.getUserContext().getCurrentUserId()
                .toString();
        UserMsgAfterLogin msg = TitaApplication.titaApi.getUserMsgAfterLogin(
                tenantID, userId);
        TitaApplication.setCurrentUserMsgAfterLogin(msg);
    }

    private int getSubordinatev2ToMe() {
        return -1;
    }

    // 登录成功后跳转主页面
    private void getUser_2() {
        // Forwards the boolean "message" extra only if this screen received it, then finishes so
        // Back from the menu does not return here.
        mainIntent = new Intent(Login.this, MenuActivity.class);
        if (getIntent().hasExtra("message")) {
            mainIntent.putExtra("message",
                    getIntent().getBooleanExtra("message", false));
        }
        startActivity(mainIntent);
        this.finish();
    }

    private void getToken() {
        // Builds the OAuth state from the stored access token and secret. The timestamp is in
        // seconds. The nonce is the timestamp plus a random int, so it can be negative. Example:
        // timestamp 1000 and random -300 give nonce 700.
        oauthToken = new RequestToken(TitaApplication.getUserContext().getCurrentAccessToken(),
                TitaApplication.getUserContext().getCurrentAccessSecret());
        timestamp = System.currentTimeMillis() / 1000;
        nonce = timestamp + RAND.nextInt();
        oauth = new OAuth(TitaApplication.getUserContext().getCurrentAccessToken(),
                TitaApplication.getUserContext().getCurrentAccessSecret());
        List<PostParameter> oauthHeaderParams = new ArrayList<PostParameter>();
        oauthHeaderParams.add(new PostParameter("oauth_consumer_key",
                Constants.CONSUMER_KEY));
        oauthHeaderParams.add(OAUTH_SIGNATURE_METHOD);
        oauthHeaderParams.add(new PostParameter("oauth_timestamp", String
                .valueOf(timestamp)));
        oauthHeaderParams.add(new PostParameter("oauth_nonce", String
                .valueOf(nonce)));
        oauthHeaderParams.add(new PostParameter("oauth_version", "1.0"));
        oauthHeaderParams.add(new PostParameter("oauth_token", oauthToken
                .getToken()));
    }

    private String generateAuthorizationHeader(String crediturl) {
        // Reads oauth, oauthToken, nonce and timestamp, so getToken must run first. It signs a GET
        // request for crediturl and returns the header string.
        oauth.setConsumerKey(Constants.CONSUMER_KEY);
        oauth.setConsumerSecret(Constants.CONSUMER_SECRET);
        String webhead = oauth.generateAuthorizationHeader(HttpClient.Method.GET.toString(),
                crediturl, null,
                String.valueOf(nonce),
                String.valueOf(timestamp),
                oauthToken);
        return webhead;
    }

    private OAuthToken oauthToken = null;
    private OAuth oauth = null;
    private long timestamp;
    private long nonce;
    /**
     * Signature method sent with the OAuth parameters.
     */
    private static final PostParameter OAUTH_SIGNATURE_METHOD = new PostParameter(
            "oauth_signature_method", "HMAC-SHA1");

    // 登录前的准备

    protected void onTaskPre() {
        // Before sign-in: hides the keyboard, shows a waiting toast, moves focus to the password
        // field and disables the button to block a second submit.
        setKeyboardHide();
        toast("正在登录,请稍等...");
        txt_Psw.requestFocus();
        btn_Signin.setEnabled(false);
    }

    private List<String> getData() {
        // Returns at most four emails, always skipping index 0. Example: seven saved users give
        // indices 1 to 4. Three saved users give indices 1 and 2.
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<UserContext> local_data = TitaApplication.GetLoginUsers();
        if (local_data.size() > 5) {
            for (int i = 0; i < local_data.size()&&i<=4; i++) {
                if (local_data.get(i) != null) {
                    // Index 0 is left out because the current account is already in the fields.
                    if (i != 0) {
                        data.add(local_data.get(i).getCurrentUserEmail());
                    }
                }
            }
        } else {
            for (int i = 0; i < local_data.size(); i++) {
                if (i != 0) {
                    data.add(local_data.get(i).getCurrentUserEmail());
                }
            }
        }
        return data;
    }

    /**
     * Adapter for the saved-account dropdown. getCount, getItem and getView read its own list
     * field, and Refresh swaps that field for a new list.
     */
    class Adapter extends ArrayAdapter<String> {

        public Adapter(Context context, int textViewResourceId, List<String> list) {
            super(context, textViewResourceId, list);
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        List<String> list = new ArrayList<String>();
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void Refresh(List<String> list) {
            // Clears the old list, takes the new one, and asks the ListView to redraw.
            this.list.clear();
            this.list = list;
            notifyDataSetChanged();
        }

        public void clear() {
            super.clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String s = list.get(position);
            final String name_String = list.get(position);
            // Uses the view-holder pattern so recycled rows skip a new inflate and findViewById.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.login_users_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(name_String);
            return convertView;
        }

    }

    /**
     * Caches the name TextView of one dropdown row.
     */
    class Holder {
        public TextView name;
    }

    @Override
    public void onClick(View v) {
        // Handles the clicks for find-password, the panel's cancel and sure buttons, and the eye
        // icon.
        switch (v.getId()) {
            case R.id.find_pw:
                Intent intent = new Intent();
                intent.setClass(this, FindPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.cancel:
                toast_warp.setVisibility(View.GONE);
                break;
            case R.id.sure:
                // Sure acts on type: 1 opens Login_ToBuy_Activity, 2 opens the QQ web login with
                // request code QQLOGIN. The panel closes in every case.
                if (type == 1) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, Login_ToBuy_Activity.class);
                    startActivity(intent1);
                } else if (type == 2) {
                    Intent intent2 = new Intent();
                    intent2.setClass(this, Login_qq_WebView.class);
                    startActivityForResult(intent2, QQLOGIN);
                }
                toast_warp.setVisibility(View.GONE);
                break;
            case R.id.eye:
                // Swaps between the plain-text and the masked transformation for the password and
                // updates the icon to match.
                if (is_show) {
                    eye.setImageResource(R.drawable.p_656);
                    txt_Psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eye.setImageResource(R.drawable.p_655);
                    txt_Psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                is_show = !is_show;
                break;
            default:
                break;
        }
    }

    /**
     * Request code (0x10, which is 16) for the QQ web login started from the panel.
     */
    public static int QQLOGIN = 0X10;

}

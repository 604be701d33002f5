/*
 * Builds a screen for adding a colleague by email, name, password and password confirmation, and
 * sends the invite once all four pass validation. The text watchers and focus listeners only hide
 * error icons, show prompts and toggle clear icons; all checks run when OK is clicked. The click
 * handler records each field's failure in flag_1 to flag_4 and counts them to pick one message for
 * tv_error_content, which a Handler hides after 2 seconds. If the network is up, it starts
 * InviteUserSupperTask with the current tenant and user ids, and the task's listener reads the
 * JSON reply to either clear the form or show an error for the returned code. onDestroy cancels
 * the task if it is still running.
 */
package com.belrivik.titamobile.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.titamobile.AsyncTask.InviteStaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.clearedittext.ClearEditText;

import org.codehaus.jettison.json.JSONObject;

/**
 * Extends Base, which supplies the toast call used when an invite succeeds.
 */
public class AddStaffSupperActivity extends Base {
	private TextView title,tv_psw_prompt_1,tv_error_content;
	private ImageView img_back;
	private View view_left;

	// 同事管理的添加用户内容
	private ImageView img_psw_error, img_name_error,img_email_error,img_psw_error_1,img_tell;
	private ClearEditText et_email, et_name, et_pwd,et_pwd_1;
	private Button btn_OK;
	/**
	 * Each flag is true when its field failed the last OK check (1 email, 2 name, 3 password, 4
	 * confirmation); every path of the click handler reassigns all four before they are counted,
	 * so stale values never leak between clicks.
	 */
	private boolean flag_1,flag_2,flag_3,flag_4;
	/**
	 * Kept as a field so onDestroy can cancel it; each submit that passes validation replaces it
	 * with a new task.
	 */
	private InviteStaffTask.InviteUserSupperTask inviteUserSupperTask;
	private View view_img_tell;
	/**
	 * Passed to the task as the string "0" or "1"; the tell toggle flips it.
	 */
	private String sendemail;
	/**
	 * Replaced each time an error is shown; callbacks of the previous instance are removed first
	 * so an older 2-second timer cannot hide a newer message early.
	 */
	private Handler handler;
	/**
	 * Counts taps on the tell toggle; its parity, not a stored boolean, decides the current
	 * sendemail value.
	 */
	private int click_num;
	private TextView tv_name_prompt, tv_psw_prompt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstaff_supper);
		// initView must run before initListener because the listeners dereference the view fields
		// it assigns.
		initView();
		initListener();
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.tv_title);
		view_left = findViewById(R.id.view_left);
		title.setText("添加同事");

		// 同事管理的添加用户内容
		et_email = (ClearEditText) findViewById(R.id.et_email);
		et_name = (ClearEditText) findViewById(R.id.et_name);
		et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
		et_pwd_1 = (ClearEditText) findViewById(R.id.et_pwd_1);
		tv_name_prompt = (TextView) findViewById(R.id.tv_name_prompt);
		tv_psw_prompt = (TextView) findViewById(R.id.tv_psw_prompt);
		tv_psw_prompt_1 = (TextView) findViewById(R.id.tv_psw_prompt_1);
		img_psw_error = (ImageView) findViewById(R.id.img_psw_error);
		img_name_error = (ImageView) findViewById(R.id.img_name_error);
		img_email_error = (ImageView) findViewById(R.id.img_email_error);
		img_psw_error_1 = (ImageView) findViewById(R.id.img_psw_error_1);
		img_tell = (ImageView) findViewById(R.id.img_tell);
		btn_OK = (Button) findViewById(R.id.btn_OK);
		view_img_tell = findViewById(R.id.view_img_tell);
		tv_error_content = (TextView) findViewById(R.id.tv_error_content);
		et_email.setFocusable(true);
		// 设置EditText底部横线下提示内容的字体大小
		et_email.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.email_sup)));
		et_name.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.name_sup)));
		et_pwd.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.psw_sup)));
		et_pwd_1.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.psw_sup_1)));

		// Starts as "1", so the first toggle tap switches it to "0".
		sendemail = "1";

	}

	private void initListener() {
		view_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddStaffSupperActivity.this.finish();
			}
		});
		view_img_tell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: first tap gives click_num 1, which is odd, so "0" with img_tell; second
				// tap gives 2, which is even, so back to "1" with img_tell_1.
				click_num = click_num + 1;
				if (click_num % 2 == 1) {
					img_tell.setImageResource(R.drawable.img_tell);
					sendemail = "0";
				} else {
					img_tell.setImageResource(R.drawable.img_tell_1);
					sendemail = "1";
				}
			}
		});
		img_tell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view_img_tell.performClick(); // 手动触发view_img_tell的点击事件
			}
		});
		//绑定editView监听器,控制错误提示语的显示
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// Only clears the icon when the field becomes empty; typing never shows it, since
				// only the OK handler sets it visible.
				if (s.length() <= 0 && img_name_error.getVisibility()==View.VISIBLE) {
					img_name_error.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		//绑定editView监听器,控制错误提示语的显示
		et_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				if (s.length() <= 0 && img_email_error.getVisibility()==View.VISIBLE) {
					img_email_error.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		//绑定editView监听器,控制错误提示语的显示
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				if (s.length() <= 0 && img_psw_error.getVisibility()==View.VISIBLE) {
					img_psw_error.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		//绑定editView监听器,控制错误提示语的显示
		et_pwd_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				if (s.length() <= 0 && img_psw_error_1.getVisibility()==View.VISIBLE) {
					img_psw_error_1.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		//绑定editText的获取和失去焦点事件监听器
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { //得到焦点
					tv_name_prompt.setVisibility(View.VISIBLE);
					// The clear icon shows only when focused with text present; losing focus
					// always hides it along with the prompt.
					if(et_name.getText().toString().length()>0){
						et_name.setClearIconVisible(true);
					}else{
						et_name.setClearIconVisible(false);
					}
				} else { //失去焦点
					tv_name_prompt.setVisibility(View.INVISIBLE);
					et_name.setClearIconVisible(false);
				}
			}
		});
		//绑定editText的获取和失去焦点事件监听器
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { //得到焦点
					tv_psw_prompt.setVisibility(View.VISIBLE);
					if(et_pwd.getText().toString().length()>0){
						et_pwd.setClearIconVisible(true);
					}else{
						et_pwd.setClearIconVisible(false);
					}
				} else { //失去焦点
					tv_psw_prompt.setVisibility(View.INVISIBLE);
					et_pwd.setClearIconVisible(false);
				}
			}
		});
		//绑定editText的获取和失去焦点事件监听器
		et_pwd_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { //得到焦点
					tv_psw_prompt_1.setVisibility(View.VISIBLE);
					if(et_pwd_1.getText().toString().length()>0){
						et_pwd_1.setClearIconVisible(true);
					}else{
						et_pwd_1.setClearIconVisible(false);
					}
				} else { //失去焦点
					tv_psw_prompt_1.setVisibility(View.INVISIBLE);
					et_pwd_1.setClearIconVisible(false);
				}
			}
		});

		//绑定点击事件监听器
		btn_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every field is read and checked on each click, so all error icons reflect the
				// current input even after an earlier failure.
				String email = et_email.getText().toString();
				String name = et_name.getText().toString();
				String psw = et_pwd.getText().toString();
				String psw_1=et_pwd_1.getText().toString();
				// An empty email is treated the same as a badly formatted one; BaseUtils.isEmail
				// decides the format.
				if (!TextUtils.isEmpty(email) ) {
					if (!BaseUtils.isEmail(email)){
						img_email_error.setVisibility(View.VISIBLE);
						tv_error_content.setVisibility(View.VISIBLE);
						flag_1 = true;
					}else{
						// This and the later per-field visibility changes may be overwritten by
						// the next checks; the final visibility is set after the failures are
						// counted.
						img_email_error.setVisibility(View.INVISIBLE);
						tv_error_content.setVisibility(View.INVISIBLE);
						flag_1 = false;
					}
				} else {
					img_email_error.setVisibility(View.VISIBLE);
					tv_error_content.setVisibility(View.VISIBLE);
					flag_1= true;
				}
				if (!TextUtils.isEmpty(name) ) {
					if (!TextUtil.isName(name)){
						img_name_error.setVisibility(View.VISIBLE);
						tv_error_content.setVisibility(View.VISIBLE);
						flag_2= true;
					}else{
						img_name_error.setVisibility(View.INVISIBLE);
						tv_error_content.setVisibility(View.INVISIBLE);
						flag_2 = false;
					}
				} else {
					img_name_error.setVisibility(View.VISIBLE);
					tv_error_content.setVisibility(View.VISIBLE);
					flag_2= true;
				}
				if (!TextUtils.isEmpty(psw) ) {
					if (!TextUtil.isPsw(psw)){
						img_psw_error.setVisibility(View.VISIBLE);
						tv_error_content.setVisibility(View.VISIBLE);
						flag_3= true;
					}else{
						img_psw_error.setVisibility(View.INVISIBLE);
						tv_error_content.setVisibility(View.INVISIBLE);
						flag_3 = false;
					}
				} else {
					img_psw_error.setVisibility(View.VISIBLE);
					tv_error_content.setVisibility(View.VISIBLE);
					flag_3= true;
				}
				if (!TextUtils.isEmpty(psw_1) ) {
					// A mismatch sets flag_4 only when the password itself passed, so a bad
					// password is not counted twice. Example: psw "" and psw_1 "abc" give flag_3
					// true and flag_4 false, so one failure is counted and pswformat_error is
					// shown.
					if (!psw_1.equals(psw)){
						img_psw_error_1.setVisibility(View.VISIBLE);
						tv_error_content.setVisibility(View.VISIBLE);
						if(flag_3==true){
							flag_4 = false;
						}else{
							flag_4 = true;
						}
					}else {
						// The confirmation matches an invalid password: the icon is still shown,
						// but flag_4 stays false and the password message covers it.
						if(flag_3==true){
							img_psw_error_1.setVisibility(View.VISIBLE);
							flag_4 = false;
						}else{
							img_psw_error_1.setVisibility(View.INVISIBLE);
							tv_error_content.setVisibility(View.INVISIBLE);
							flag_4 = false;
						}
					}
				} else {
					img_psw_error_1.setVisibility(View.VISIBLE);
					tv_error_content.setVisibility(View.VISIBLE);
					flag_4= true;
				}
				//对提示语的条件进行判断
				int sumNum=0;
				if(flag_1==true){
					sumNum = sumNum+1;
				}
				if(flag_2==true){
					sumNum = sumNum+1;
				}
				if(flag_3==true){
					sumNum = sumNum+1;
				}
				if(flag_4==true){
					sumNum = sumNum+1;
				}
				if(sumNum>=1){
					if (sumNum >= 2) {
						tv_error_content.setText(getResources().getString(R.string.two_error));
					} else if (flag_1==true) {
						tv_error_content.setText(getResources().getString(R.string.emailformat_error));
					} else if (flag_2==true) {
						tv_error_content.setText(getResources().getString(R.string.nameformat_error));
					} else if (flag_3==true) {
						tv_error_content.setText(getResources().getString(R.string.pswformat_error));
					} else if (flag_4==true) {
						tv_error_content.setText(getResources().getString(R.string.psw_no_same));
					}
					tv_error_content.setVisibility(View.VISIBLE);
					// Drops any pending hide from an earlier error before a new one is scheduled.
					if (handler != null) {
						handler.removeCallbacksAndMessages(null);
					}
					handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							tv_error_content.setVisibility(View.INVISIBLE);
							handler.removeCallbacks(this);
						}
					};
					// The error text stays visible for 2000 ms unless a newer error restarts the
					// timer.
					handler.postDelayed(runnable,2000);
				} else {
					// With no network no task is created, and the generic failure message is shown
					// instead.
					final boolean network_result = DeviceUtils.netWorkIsAvailable(AddStaffSupperActivity.this);
					if(network_result==false){
						tv_error_content.setVisibility(View.VISIBLE);
						tv_error_content.setText("添加失败！如有疑问请联系tita客服");
						if (handler != null) {
							handler.removeCallbacksAndMessages(null);
						}
						handler = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								tv_error_content.setVisibility(View.INVISIBLE);
								handler.removeCallbacks(this);
							}
						};
						handler.postDelayed(runnable,2000);
					}else{
						// 调用邀请超级管理员同事
						String tenant_id = TitaApplication.getUserContext().getCurrentTenantId();
						final String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
						// Arguments go in the order tenant, user, email, password, name, send
						// flag; psw_1 is not sent because it only serves the match check.
						inviteUserSupperTask = new InviteStaffTask.InviteUserSupperTask(tenant_id, userid, email, psw, name, sendemail, new InviteStaffTask.InviteUserSupperListener() {
							@Override
							public void onInviteUserSupper(JSONObject result) {
								// optBoolean yields false and optString yields an empty string
								// when the key is absent, so a missing result counts as failure.
								boolean flag = result.optBoolean("operation_result");
								String object_id = result.optString("object_id");
								int objectId = 0;
								if(!TextUtils.isEmpty(object_id)){
									// An empty object_id leaves objectId at 0, which matches no
									// case in the switch below.
									objectId = Integer.valueOf(object_id);
								}
								// On success the form is emptied and the sized hints are applied
								// again, ready for the next colleague.
								if (flag) {
									toast("添加成功!");
									et_email.setText("");
									et_name.setText("");
									et_pwd.setText("");
									et_pwd_1.setText("");
									et_email.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.email_sup)));
									et_name.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.name_sup)));
									et_pwd.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.psw_sup)));
									et_pwd_1.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.psw_sup_1)));
								} else {
									// -2 also marks the email field, -6 shows the quota message,
									// and -1 and -3 to -5 share the generic message. Any other
									// code, including 0, leaves the current text unchanged, but
									// the hide timer below still restarts.
									switch (objectId) {
										case -2:// 该邮箱已被占用
											tv_error_content.setVisibility(View.VISIBLE);
											img_email_error.setVisibility(View.VISIBLE);
											tv_error_content.setText("该邮箱已被占用!");
											break;
										case -6:// 名额已满
											tv_error_content.setVisibility(View.VISIBLE);
											tv_error_content.setText("名额已满！增加名额请联系tita客服");
											break;
										case -1:
										case -3:
										case -4:
										case -5:
											tv_error_content.setVisibility(View.VISIBLE);
											tv_error_content.setText("添加失败！如有疑问请联系tita客服");
											break;
									}
									if (handler != null) {
										handler.removeCallbacksAndMessages(null);
									}
									handler = new Handler();
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
											tv_error_content.setVisibility(View.INVISIBLE);
											handler.removeCallbacks(this);
										}
									};
									handler.postDelayed(runnable,2000);
								}
							}
						});
						inviteUserSupperTask.execute();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task in the RUNNING state is cancelled, with interruption; a pending or finished
		// task is left as it is.
		if (null!= inviteUserSupperTask && inviteUserSupperTask.getStatus() == AsyncTask.Status.RUNNING) {
			inviteUserSupperTask.cancel(true);
			inviteUserSupperTask = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key event to the superclass unchanged, including back.
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Lets the user enter up to five colleague addresses, check them, and send one invitation request
 * for all of them. The flow begins in onCreate, which binds the views, wires the listeners, and
 * builds a preview popup. The img_btn tap counter shows input rows 2 to 5 one at a time. The
 * rl_add_bottom click checks each non-empty field with BaseUtils.isEmail or TextUtil.CheckQQCount
 * and joins the accepted values into a comma list. It then checks the network and runs
 * InviteStaffTask.InviteUserByEmailTask. The task's callback marks the addresses that failed and
 * resets the form once all succeed.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

//添加员工
public class AddStaffActivity extends Base {
	/**
	 * Counts img_btn taps: values 1 to 4 show rows 2 to 5, and any higher value keeps all rows
	 * shown. It is reset to 0 only after every address in a request succeeds.
	 */
	private int click_num=0;
	private RelativeLayout rl_email_1,rl_email_2,rl_email_3,rl_email_4,rl_email_5;
	private ClearEditText et_email_1,et_email_2,et_email_3,et_email_4,
	 et_email_5;
	private ImageView img_email_1,img_email_2,img_email_3,img_email_4,img_email_5,img_email_bottom;
	private TextView tv_email_error,tv_to_add,tv_right;
	/**
	 * Snapshots of the five fields, taken at each submit click; the async callback reads these
	 * rather than the fields, so a second submit before a result arrives replaces what that result
	 * is checked against.
	 */
	private String email_1,email_2,email_3,email_4,email_5;
	/**
	 * Number of addresses the server marked as failed in the latest result; zero means the form is
	 * reset.
	 */
	private int total=0;
	
	/**
	 * Number of non-empty fields in the latest submit that passed neither isEmail nor
	 * CheckQQCount.
	 */
	private int error_total;
	/**
	 * One flag per field: true when the field is empty or accepted, false when it failed both
	 * checks; all five must be true before anything is sent.
	 */
	private boolean status_1,status_2,status_3,status_4,status_5;
	/**
	 * handler drives the 2-second hiding of tv_email_error, and handler_1 drives the 50 ms step
	 * that collapses the bottom bars.
	 */
	private Handler handler,handler_1;
	
	private ImageView img_btn,img_error_1,img_error_2,img_error_3,img_error_4,img_error_5,img_head;
	private RelativeLayout rl_bottom,rl_img_head;
	private RelativeLayout rl_add_base;
	
	private View view_close;
	private RelativeLayout rl_add_bottom;
	
	private TextView tv_right_preview;
	
	private PopupWindow mPopupWindow;
	private View view_preEmail;
	
	/**
	 * Held in a field so onDestroy can cancel a request that is still running.
	 */
	private InviteStaffTask.InviteUserByEmailTask inviteUserByEmailTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstaff_layout);
		// initView must run before initClickListener because every listener uses the views it
		// binds. The popup is only read when clicked, so building it last is enough.
		initView();
		initClickListener();
		initPopupWindow();
	}
	private void initView(){
		tv_right=(TextView)findViewById(R.id.tv_right);
		view_close=findViewById(R.id.view_close);
		view_preEmail=findViewById(R.id.view_preEmail);
		img_head=(ImageView)findViewById(R.id.img_head);
		rl_img_head=(RelativeLayout)findViewById(R.id.rl_img_head);
		tv_right_preview=(TextView)findViewById(R.id.tv_right_preview);
		rl_add_bottom=(RelativeLayout)findViewById(R.id.rl_add_bottom);
		et_email_1=(ClearEditText)findViewById(R.id.et_email_1);
		et_email_2=(ClearEditText)findViewById(R.id.et_email_2);
		et_email_3=(ClearEditText)findViewById(R.id.et_email_3);
		et_email_4=(ClearEditText)findViewById(R.id.et_email_4);
		et_email_5=(ClearEditText)findViewById(R.id.et_email_5);
		
		img_error_1=(ImageView)findViewById(R.id.img_error_1);
		img_error_2=(ImageView)findViewById(R.id.img_error_2);
		img_error_3=(ImageView)findViewById(R.id.img_error_3);
		img_error_4=(ImageView)findViewById(R.id.img_error_4);
		img_error_5=(ImageView)findViewById(R.id.img_error_5);
		
		rl_email_1=(RelativeLayout)findViewById(R.id.rl_email_1);
		rl_email_2=(RelativeLayout)findViewById(R.id.rl_email_2);
		rl_email_3=(RelativeLayout)findViewById(R.id.rl_email_3);
		rl_email_4=(RelativeLayout)findViewById(R.id.rl_email_4);
		rl_email_5=(RelativeLayout)findViewById(R.id.rl_email_5);
		img_email_1=(ImageView)findViewById(R.id.img_email_1);
		img_email_2=(ImageView)findViewById(R.id.img_email_2);
		img_email_3=(ImageView)findViewById(R.id.img_email_3);
		img_email_4=(ImageView)findViewById(R.id.img_email_4);
		img_email_5=(ImageView)findViewById(R.id.img_email_5);
		img_email_bottom=(ImageView)findViewById(R.id.img_email_bottom);
		tv_to_add=(TextView)findViewById(R.id.tv_to_add);
		tv_email_error=(TextView)findViewById(R.id.tv_email_error);
		img_btn=(ImageView)findViewById(R.id.img_btn);
		rl_add_base=(RelativeLayout)findViewById(R.id.rl_add_base);
		rl_bottom=(RelativeLayout)findViewById(R.id.rl_bottom);
		
		// The first field hides its caret until it is touched; the touch listener on et_email_1
		// turns the caret back on.
		et_email_1.setCursorVisible(false);
		//设置hint大小
		et_email_1.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
		et_email_2.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
		et_email_3.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
		et_email_4.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
		et_email_5.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
	}
	private void initPopupWindow(){
		// The layout is inflated without a parent, so its size comes from the MATCH_PARENT values
		// given to the PopupWindow constructor.
		View popView=LayoutInflater.from(this).inflate(R.layout.addstaff_email_layout, null);
		View view_cancel=popView.findViewById(R.id.view_cancel);
		
		mPopupWindow=new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		// With focusable set, a background drawable is what lets the popup close on Back or an
		// outside touch on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		
		view_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				closePopupWindow();
			}});
	}
	/**
	 * Dismisses only when the popup exists and is showing, so calling this while it is hidden does
	 * nothing.
	 */
	private void closePopupWindow(){
		if(mPopupWindow!=null&&mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	private void initClickListener(){
		// Each field's watcher only hides its error mark once the text becomes empty; non-empty
		// text is not rechecked here, so marks for typed text change only on submit or on a server
		// result.
		et_email_1.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()<=0){
					if(img_error_1.getVisibility()==View.VISIBLE){
						img_error_1.setVisibility(View.INVISIBLE);
					}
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
		et_email_2.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()<=0){
					if(img_error_2.getVisibility()==View.VISIBLE){
						img_error_2.setVisibility(View.INVISIBLE);
					}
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
		
		et_email_3.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()<=0){
					if(img_error_3.getVisibility()==View.VISIBLE){
						img_error_3.setVisibility(View.INVISIBLE);
					}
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
		
		et_email_4.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()<=0){
					if(img_error_4.getVisibility()==View.VISIBLE){
						img_error_4.setVisibility(View.INVISIBLE);
					}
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
		
		et_email_5.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()<=0){
					if(img_error_5.getVisibility()==View.VISIBLE){
						img_error_5.setVisibility(View.INVISIBLE);
					}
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
		
		// Closes the keyboard using et_email_1's window, then finishes with a slide-out exit
		// animation; overridePendingTransition must follow finish to apply to this exit.
		view_close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				DeviceUtils.closeSoftKeyBoard(AddStaffActivity.this, et_email_1);
				finish();
				overridePendingTransition(0,R.anim.activity_slide_bottom_out);
			}});
		
		//关闭页面
		tv_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The close text reuses view_close's listener, so both controls close the screen
				// the same way.
				view_close.performClick();
			}});
		
		// Runs on every layout pass and treats a gap of over 100 px between the root height and
		// rl_add_base's height as the keyboard being open. For example, a 1920 px root with a 1100
		// px content area gives 820, so the bottom bars and head image are hidden.
		rl_add_base.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height_t=rl_add_base.getRootView().getHeight();
				int height_h=rl_add_base.getHeight();
				if(height_t-height_h>100){
					// The bars are first set INVISIBLE, which keeps their space, and are collapsed
					// to GONE 50 ms later. The head image goes GONE at once.
					if(rl_bottom.getVisibility()==View.VISIBLE){
						rl_bottom.setVisibility(View.INVISIBLE);
					}
					if(rl_add_bottom.getVisibility()==View.VISIBLE){
						rl_add_bottom.setVisibility(View.INVISIBLE);
					}
					if(rl_img_head.getVisibility()==View.VISIBLE){
						rl_img_head.setVisibility(View.GONE);
					}
					// A new Handler is created on each layout pass that finds the keyboard open;
					// the posted runnable collapses both bottom bars.
					handler_1=new Handler();
					handler_1.postDelayed(new Runnable(){
						public void run() {
							rl_add_bottom.setVisibility(View.GONE);
							rl_bottom.setVisibility(View.GONE);
							handler_1.removeCallbacks(this);
						}}, 50);
				}else{
					// Keyboard closed: the head image comes back at once, and a background thread
					// shows the bottom bars 200 ms later. wait must hold the thread's own monitor,
					// hence the synchronized block, and the view changes are posted to the UI
					// thread.
					Thread thread=new Thread(){
						public void run() {
							try {
								synchronized (this) {
									wait(200);
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											rl_add_bottom.setVisibility(View.VISIBLE);
											rl_bottom.setVisibility(View.VISIBLE);
										}});
								}
							} catch (Exception e) {
								
							}
							super.run();
						}
					};
					thread.start();
					rl_img_head.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Each tap raises click_num, shows the next row, activates its caret and underline, and
		// opens the keyboard on it. Earlier rows are set visible again in every branch.
		img_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				click_num+=1;
				if(click_num==1){
					rl_email_2.setVisibility(View.VISIBLE);
					et_email_2.setCursorVisible(true);
					img_email_2.setImageResource(R.drawable.line_1);
					//打开软键盘
					DeviceUtils.getSoftKeyBoard(et_email_2);
				}else if(2==click_num){
					rl_email_2.setVisibility(View.VISIBLE);
					rl_email_3.setVisibility(View.VISIBLE);
					et_email_3.setCursorVisible(true);
					img_email_3.setImageResource(R.drawable.line_1);
					DeviceUtils.getSoftKeyBoard(et_email_3);
				}else if(3==click_num){
					rl_email_2.setVisibility(View.VISIBLE);
					rl_email_3.setVisibility(View.VISIBLE);
					rl_email_4.setVisibility(View.VISIBLE);
					et_email_4.setCursorVisible(true);
					img_email_4.setImageResource(R.drawable.line_1);
					DeviceUtils.getSoftKeyBoard(et_email_4);
				}else if(4==click_num){
					rl_email_2.setVisibility(View.VISIBLE);
					rl_email_3.setVisibility(View.VISIBLE);
					rl_email_4.setVisibility(View.VISIBLE);
					rl_email_5.setVisibility(View.VISIBLE);
					et_email_5.setCursorVisible(true);
					img_email_5.setImageResource(R.drawable.line_1);
					((View) img_btn.getParent()).setVisibility(View.GONE);
					DeviceUtils.getSoftKeyBoard(et_email_5);
				}else{
					rl_email_2.setVisibility(View.VISIBLE);
					rl_email_3.setVisibility(View.VISIBLE);
					rl_email_4.setVisibility(View.VISIBLE);
					rl_email_5.setVisibility(View.VISIBLE);
					((View) img_btn.getParent()).setVisibility(View.GONE);
				}
				// Any tap switches the submit control to its active look.
				changeBottomBtn();
			}
		});
		
		// The preview text and view_preEmail both show the same popup, anchored at the bottom
		// centre of rl_add_base.
		tv_right_preview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mPopupWindow.showAtLocation(rl_add_base,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
			}});
		view_preEmail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mPopupWindow.showAtLocation(rl_add_base,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}});
		
		// Touching the first field shows its caret, resets all five underlines, and activates the
		// submit control. Returning false lets the EditText still handle the touch for focus and
		// caret placement.
		et_email_1.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_email_1.setCursorVisible(true);
				img_email_1.setImageResource(R.drawable.line_1);
				img_email_2.setImageResource(R.drawable.line_1);
				img_email_3.setImageResource(R.drawable.line_1);
				img_email_4.setImageResource(R.drawable.line_1);
				img_email_5.setImageResource(R.drawable.line_1);
				changeBottomBtn();
				return false;
			}});
		
		// The submit click checks all five fields. It sends only if no non-empty field was
		// rejected and at least one is filled, and only while the network is available.
		rl_add_bottom.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				email_1=et_email_1.getText().toString();
				email_2=et_email_2.getText().toString();
				email_3=et_email_3.getText().toString();
				email_4=et_email_4.getText().toString();
				email_5=et_email_5.getText().toString();
				// Reset on each click so the count covers only this submit.
				error_total=0;
				if(!TextUtils.isEmpty(email_1)){
					if(BaseUtils.isEmail(email_1)){
						img_error_1.setVisibility(View.INVISIBLE);
						status_1=true;
					}else{
						// A value that fails isEmail but passes CheckQQCount is accepted too, so
						// its error mark is hidden and its status flag is set.
						if(!TextUtil.CheckQQCount(email_1)){
							img_error_1.setVisibility(View.VISIBLE);
							status_1=false;
							error_total++;
						}else{
							img_error_1.setVisibility(View.INVISIBLE);
							status_1=true;
						}
					}
				}else{
					status_1=true;
					img_error_1.setVisibility(View.INVISIBLE);
				}
				
				if(!TextUtils.isEmpty(email_2)){
					if(BaseUtils.isEmail(email_2)){
						img_error_2.setVisibility(View.INVISIBLE);
						status_2=true;
					}else{
						if(!TextUtil.CheckQQCount(email_2)){
							img_error_2.setVisibility(View.VISIBLE);
							status_2=false;
							error_total++;
						}else{
							img_error_2.setVisibility(View.INVISIBLE);
							status_2=true;
						}
					}
				}else{
					status_2=true;
					img_error_2.setVisibility(View.INVISIBLE);
				}
				
				if(!TextUtils.isEmpty(email_3)){
					if(BaseUtils.isEmail(email_3)){
						img_error_3.setVisibility(View.INVISIBLE);
						status_3=true;
					}else{
						if(!TextUtil.CheckQQCount(email_3)){
							img_error_3.setVisibility(View.VISIBLE);
							status_3=false;
							error_total++;
						}else{
							img_error_3.setVisibility(View.INVISIBLE);
							status_3=true;
						}
					}
				}else{
					status_3=true;
					img_error_3.setVisibility(View.INVISIBLE);
				}
				
				if(!TextUtils.isEmpty(email_4)){
					if(BaseUtils.isEmail(email_4)){
						img_error_4.setVisibility(View.INVISIBLE);
						status_4=true;
					}else{
						if(!TextUtil.CheckQQCount(email_4)){
							img_error_4.setVisibility(View.VISIBLE);
							status_4=false;
							error_total++;
						}else{
							img_error_4.setVisibility(View.INVISIBLE);
							status_4=true;
						}
					}
				}else{
					status_4=true;
					img_error_4.setVisibility(View.INVISIBLE);
				}
				
				if(!TextUtils.isEmpty(email_5)){
					if(BaseUtils.isEmail(email_5)){
						img_error_5.setVisibility(View.INVISIBLE);
						status_5=true;
					}else{
						if(!TextUtil.CheckQQCount(email_5)){
							img_error_5.setVisibility(View.VISIBLE);
							status_5=false;
							error_total++;
						}else{
							img_error_5.setVisibility(View.INVISIBLE);
							status_5=true;
						}
					}
				}else{
					status_5=true;
					img_error_5.setVisibility(View.INVISIBLE);
				}
				
				//提示
				if(error_total>0){
					tv_email_error.setText("邮箱格式不正确");
					tv_email_error.setVisibility(View.VISIBLE);
				}else{
					tv_email_error.setVisibility(View.INVISIBLE);
				}
				// Any pending hide from an earlier message is cancelled before a new one is
				// scheduled, so an old timer cannot hide this message before its full 2 seconds.
				if(tv_email_error.getVisibility()==View.VISIBLE){
					if(handler!=null) handler.removeCallbacksAndMessages(null);
					handler=new Handler();
					Runnable runnable=new Runnable(){
						@Override
						public void run() {
							tv_email_error.setVisibility(View.INVISIBLE);
							handler.removeCallbacks(this);
						}};
					handler.postDelayed(runnable, 2000);
				}
				// Nothing below runs unless every field is empty or accepted.
				if(status_1&&status_2&&status_3&&status_4&&status_5){
					String emails="";
					// A comma goes in front of a value only when the buffer already holds text, so
					// gaps leave no stray commas. For example, fields "", "b@x", "", "d@x", ""
					// give "b@x,d@x".
					StringBuffer buffer=new StringBuffer();
					if(!TextUtils.isEmpty(email_1)){
						buffer.append(email_1);
					}
					if(!TextUtils.isEmpty(email_2)&&!TextUtils.isEmpty(buffer.toString())){
						buffer.append(","+email_2);
					}else{
						if(!TextUtils.isEmpty(email_2)){
							buffer.append(email_2);
						}
					}
					
					if(!TextUtils.isEmpty(email_3)&&!TextUtils.isEmpty(buffer.toString())){
						buffer.append(","+email_3);
					}else{
						if(!TextUtils.isEmpty(email_3)){
							buffer.append(email_3);
						}
					}
					
					if(!TextUtils.isEmpty(email_4)&&!TextUtils.isEmpty(buffer)){
						buffer.append(","+email_4);
					}else{
						if(!TextUtils.isEmpty(email_4)){
							buffer.append(email_4);
						}
					}
					
					if(!TextUtils.isEmpty(email_5)&&!TextUtils.isEmpty(buffer)){
						buffer.append(","+email_5);
					}else{
						if(!TextUtils.isEmpty(email_5)){
							buffer.append(email_5);
						}
					}
					if(buffer!=null){
						emails=buffer.toString();
					}
					// Every field was empty, so a prompt is shown for 2 seconds instead of a
					// request.
					if(TextUtils.isEmpty(emails)){
						tv_email_error.setText("请至少填写一个邮箱!");
						tv_email_error.setVisibility(View.VISIBLE);
						
						if(handler!=null) handler.removeCallbacksAndMessages(null);
						handler=new Handler();
						Runnable runnable=new Runnable(){
							@Override
							public void run() {
								tv_email_error.setVisibility(View.INVISIBLE);
								handler.removeCallbacks(this);
							}};
						handler.postDelayed(runnable, 2000);
					}else{
						//检测网络
						boolean network_result=DeviceUtils.netWorkIsAvailable(AddStaffActivity.this);
						if(!network_result){
							tv_email_error.setText("发送失败，请重新操作!");
							tv_email_error.setVisibility(View.VISIBLE);
							
							if(handler!=null) handler.removeCallbacksAndMessages(null);
							handler=new Handler();
							Runnable runnable=new Runnable(){
								@Override
								public void run() {
									tv_email_error.setVisibility(View.INVISIBLE);
									handler.removeCallbacks(this);
								}};
							handler.postDelayed(runnable, 2000);
						}else{
							// Tenant and user ids come from the application's current user context
							// and are sent with the joined addresses.
							String tenantid=TitaApplication.getUserContext().getCurrentTenantId();
							String userid=TitaApplication.getUserContext().getCurrentUserId().toString();
							inviteUserByEmailTask=new InviteStaffTask.InviteUserByEmailTask(tenantid,userid,emails,new InviteStaffTask.InviteUserByEmailListener(){
								@Override
								public void onInviteByEmail(JSONObject result) {
									// A null result leaves the form unchanged and shows nothing.
									if(result!=null){
										boolean flag=result.optBoolean("operation_result");
										// Reset before counting so each result is judged alone.
										total=0;
										if(flag){
											// operation_object is looked up by each submitted
											// address. optBoolean returns false for a missing key,
											// so an address absent from the reply counts as
											// failed.
											JSONObject object=result.optJSONObject("operation_object");
											if(!TextUtils.isEmpty(email_1)){
												boolean flage_1=object.optBoolean(email_1);
												if(!flage_1){
													img_error_1.setVisibility(View.VISIBLE);
													total++;
												}else{
													img_error_1.setVisibility(View.INVISIBLE);
													// Accepted addresses are cleared from their fields,
													// so only the failed ones stay for the user to
													// retry.
													et_email_1.setText("");
												}
											}
											if(!TextUtils.isEmpty(email_2)){
												boolean flage_2=object.optBoolean(email_2);
												if(!flage_2){
													img_error_2.setVisibility(View.VISIBLE);
													total++;
												}else{
													img_error_2.setVisibility(View.INVISIBLE);
													et_email_2.setText("");
												}
											}
											if(!TextUtils.isEmpty(email_3)){
												boolean flage_3=object.optBoolean(email_3);
												if(!flage_3){
													img_error_3.setVisibility(View.VISIBLE);
													total++;
												}else{
													img_error_3.setVisibility(View.INVISIBLE);
													et_email_3.setText("");
												}
											}
											if(!TextUtils.isEmpty(email_4)){
												boolean flage_4=object.optBoolean(email_4);
												if(!flage_4){
													img_error_4.setVisibility(View.VISIBLE);
													total++;
												}else{
													img_error_4.setVisibility(View.INVISIBLE);
													et_email_4.setText("");
												}
											}
											if(!TextUtils.isEmpty(email_5)){
												boolean flage_5=object.optBoolean(email_5);
												if(!flage_5){
													img_error_5.setVisibility(View.VISIBLE);
													total++;
												}else{
													img_error_5.setVisibility(View.INVISIBLE);
													et_email_5.setText("");
												}
											}
											// All addresses succeeded, so the form returns to its
											// first state: the counter is reset, rows 2 to 5 are
											// hidden, the fields are cleared, the first caret is
											// hidden, the add button comes back, and the hints are
											// set again.
											if(total<=0){
												toast("您已成功发送邀请!");
												click_num=0;
												rl_email_2.setVisibility(View.GONE);
												rl_email_3.setVisibility(View.GONE);
												rl_email_4.setVisibility(View.GONE);
												rl_email_5.setVisibility(View.GONE);
												et_email_1.setText("");
												et_email_2.setText("");
												et_email_3.setText("");
												et_email_4.setText("");
												et_email_5.setText("");
												et_email_1.setCursorVisible(false);
												((View) img_btn.getParent()).setVisibility(View.VISIBLE);
												et_email_1.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
												et_email_2.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
												et_email_3.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
												et_email_4.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
												et_email_5.setHint(TextUtil.setEditTextHintSize(getResources().getString(R.string.writeColleagueEmail)));
											}else{
												// The message gives the number of failed addresses
												// and is hidden after 2 seconds, like the other
												// errors.
												tv_email_error.setText("有"+total+"个邮箱邀请失败");
												tv_email_error.setVisibility(View.VISIBLE);
												if(handler!=null) handler.removeCallbacksAndMessages(null);
												handler=new Handler();
												Runnable runnable=new Runnable(){
													@Override
													public void run() {
														tv_email_error.setVisibility(View.INVISIBLE);
														handler.removeCallbacks(this);
													}};
												handler.postDelayed(runnable, 2000);
											}
										}else{
											// When operation_result is false, object_id -1 or -2
											// opens InvitationErrorActivity and closes this
											// screen; any other value only shows a failure toast.
											int objectId=result.optInt("object_id");
											if(objectId==-1||objectId==-2){
												Intent intent=new Intent();
												intent.setClass(AddStaffActivity.this, InvitationErrorActivity.class);
												startActivity(intent);
												finish();
												return;
											}else{
												toast("发送失败!");
											}
										}
									}
								}
							});
							// Runs in the background; the listener above handles the result.
							inviteUserByEmailTask.execute();
						}
					}
				}
			}});
	}
	
	/**
	 * Switches the submit control to its focused background, icon, and text colour; no shown code
	 * switches it back.
	 */
	private void changeBottomBtn(){
		rl_add_bottom.setBackgroundResource(R.drawable.login_btn_bg_focus);
		img_email_bottom.setImageResource(R.drawable.img_email_2);
		tv_to_add.setTextColor(Color.parseColor("#11abe8"));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task still RUNNING is cancelled, with interruption allowed, and the reference is
		// then dropped.
		if (inviteUserByEmailTask != null && inviteUserByEmailTask.getStatus() == AsyncTask.Status.RUNNING) 
		{
			inviteUserByEmailTask.cancel(true);
			inviteUserByEmailTask = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}

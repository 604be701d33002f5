/*
 * Shows the signed-in user's own staff profile and lets them replace their avatar. onCreateView
 * binds the views, then initdata makes three titaApi requests, each passing the current user id as
 * both ids. It fills the profile sections, the contact rows and a list of extra forms, and
 * initOnclick then wires the call, SMS and mail tiles from the parsed User. Tapping the avatar
 * starts a camera or gallery pick, then a square crop, and onActivityResult uploads the cropped
 * bitmap through UploadHeadTask. A local "menuIndex" broadcast, registered in onCreateView and
 * unregistered in onDestroy, toggles the red_round indicator.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.UploadHeadTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.UserFeedActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.UserImpInformationActivity;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;

import java.io.File;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class UserInfoFragment extends Fragment {
	private ImageView img_back;
	private ImageView img_more;
	private Button btn_sendfeed;
	private RelativeLayout head;
	private ImageView userpic;// 头像
	private TextView userName;// 名字
	private TextView modleName;// 模块名称
	private TextView user_position;// 查看动态
	private ImageView img_gender;// 性别
	private LinearLayout userInfoL2;
	private LinearLayout userContent;// 用户基本信息
	private LinearLayout userDepart;// 用户组织架构消息
	private TextView title;// 标题
	LinearLayout userPhone;
	LinearLayout userMessage;
	LinearLayout userTel;
	LinearLayout userEmail;
	/**
	 * The raw responses of the three requests made in initdata; they are kept only as fields and
	 * are not read after initdata returns.
	 */
	JSONObject userObject;
	JSONObject contackObject;
	JSONObject keysObject;
	/**
	 * Built only when the profile response has a "user" object; it stays null otherwise, which is
	 * why every click handler and contact check tests it first.
	 */
	User user;
	private LinearLayout userMoreInfo;//更多信息
	private View view;
	LinearLayout userinfoL4;//联系人信息

	private UploadHeadTask uploadHeadTask;
	
	/**
	 * Attaches the bundle with setArguments so the framework can hand it back if it re-creates the
	 * fragment.
	 */
	public static UserInfoFragment newInstance(Bundle bundle){
		UserInfoFragment f = new UserInfoFragment();
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initOnclick, the popup and the broadcast receiver all look up
		// child views through it after this method returns.
		view = inflater.inflate(R.layout.leftmenu_staffinfo_fragment, null);
		
		head = (RelativeLayout) view.findViewById(R.id.header);
		// Header, more button and send-feed button start hidden; initdata later shows btn_sendfeed
		// only when the loaded user is someone else.
		head.setVisibility(View.GONE);
		img_more = (ImageView) view.findViewById(R.id.img_more);
		img_more.setVisibility(View.INVISIBLE);
		btn_sendfeed = (Button) view.findViewById(R.id.btn_sendfeed);
		btn_sendfeed.setVisibility(View.INVISIBLE);

		userpic = (ImageView) view.findViewById(R.id.user_pic);
		userName = (TextView) view.findViewById(R.id.user_name);
		user_position = (TextView) view.findViewById(R.id.tv_position);
		img_gender = (ImageView) view.findViewById(R.id.img_gender);
		userInfoL2 = (LinearLayout) view.findViewById(R.id.userinfo_l2);
		userInfoL2.setVisibility(View.GONE);
		userContent = (LinearLayout) view.findViewById(R.id.userinfo_l3);
		userDepart = (LinearLayout) view.findViewById(R.id.user_depart);
		userMoreInfo=(LinearLayout) view.findViewById(R.id.user_moreInfo);

		// The edit badge over the avatar is shown because this screen is the user's own profile
		// and the userpic click handler opens the photo picker.
		view.findViewById(R.id.edit_user_head).setVisibility(View.VISIBLE);
		userinfoL4=(LinearLayout) view.findViewById(R.id.userinfo_l4);
		modleName=(TextView) view.findViewById(R.id.modle_name);

		userPhone = (LinearLayout) view.findViewById(R.id.user_phone);
		userMessage = (LinearLayout) view.findViewById(R.id.user_message);
		userTel = (LinearLayout) view.findViewById(R.id.user_tel);
		userEmail = (LinearLayout) view.findViewById(R.id.user_email);

		// Must run after every findViewById above, because initdata writes into these views and
		// finishes by calling initOnclick, which attaches listeners to them.
		initdata();
		
		// Initial indicator state comes from the shared flag; after this the broadcast receiver
		// keeps it current.
		if (TitaApplication.show == true) {
			view.findViewById(R.id.red_round).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.red_round).setVisibility(View.GONE);
		}
		// Registered against the application context and removed only in onDestroy, so the
		// receiver can fire while view is still the last inflated layout.
		LocalBroadcastManager.getInstance(TitaApplication.context)
		.registerReceiver(receiver, new IntentFilter("menuIndex"));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
	}

	/**
	 * Appends rows to userContent, userDepart, userinfoL4 and userMoreInfo without clearing them,
	 * so calling it a second time on the same view shows every row twice.
	 */
	public void initdata() {
		userObject = TitaApplication.titaApi.getStaffMultitent(TitaApplication
				.getUserContext().getCurrentTenantId(), TitaApplication
				.getUserContext().getCurrentUserId(), TitaApplication
				.getUserContext().getCurrentUserId(),
				"userinfo,base,position");
		if (userObject != null) {
			// The key is matched exactly as spelled here; a response without it skips both profile
			// sections but can still fill the user header below.
			if (userObject.has("entites")) {
				JSONArray array=userObject.optJSONArray("entites");
					if(array != null && array.length()>0){
						// Entity 0 is rendered into userContent and supplies the module title;
						// entity 1, if present, goes into userDepart.
						JSONObject userBaseObject=array.optJSONObject(0);
						if(userBaseObject.has("data")){
							initContent(userBaseObject.optJSONArray("data"), userContent);
						}
						modleName.setText(userBaseObject.optString("name", ""));
						
						// optJSONObject returns null when the array has a single entity, so the
						// null check keeps a one-section response from failing.
						JSONObject userDepartObject=array.optJSONObject(1);
						if(userDepartObject != null && userDepartObject.has("data")){
							initContent(userDepartObject.optJSONArray("data"), userDepart);
						}
					}
	
			}
			if (userObject.has("user")) {
				user = new User();
				// The User fills its fields from the nested "user" object; the avatar, name, id,
				// sex, mobile, phone and email used below all come from it.
				user.fillOne(userObject.optJSONObject("user"));
				// 头像加载
				TitaApplication.loader.downloadImage(user.getAvatars()
						.getMedium(), true, new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						// A failed download falls back to the shared default bitmap, so the avatar
						// always gets an image with 6-pixel rounded corners.
						if (bitmap != null) {
							userpic.setImageBitmap(ImageUtils
									.getRoundedCornerBitmap(bitmap, 6f));
						} else {
							userpic.setImageBitmap(ImageUtils
									.getRoundedCornerBitmap(
											TitaApplication.defaultBitmap, 6f));
						}
					}
				});
				userName.setText(user.getName());

				StringBuffer buffer = new StringBuffer();
				if (!user.getDepartment_name().equals("") && !user.getPosition().equals("")) {
					buffer.append(user.getDepartment_name() + " / "+ user.getPosition());
				} else if(user.getDepartment_name().equals("") && user.getDepartment_name().equals("")){
					buffer.append("");
				}else{
					buffer.append(user.getDepartment_name() + user.getPosition());
				}
				//判断是否是自己的动态
				if ((TitaApplication.getUserContext().getCurrentUserId()).intValue() == user
						.getUser_id()) {
					btn_sendfeed.setVisibility(View.INVISIBLE);
				} else {
					btn_sendfeed.setVisibility(View.VISIBLE);
				}
				
				// Builds the "view feed" label: your own profile gets the same first-person text
				// whatever the sex, while another user's label uses a gendered pronoun.
				StringBuffer stringBuffer=new StringBuffer();
				//判断性别显示不同图标和文字
				if (user.getSex().equals("0")) {
					//判断是否是自己的动态
					if ((TitaApplication.getUserContext().getCurrentUserId()).intValue() == user
							.getUser_id()) {
						stringBuffer.append("去看我的动态");
					}else{
						stringBuffer.append("去看他的动态");
					}
					img_gender.setImageResource(R.drawable.img_boy);
				}else{
					//判断是否是自己的动态
					if ((TitaApplication.getUserContext().getCurrentUserId()).intValue() == user
							.getUser_id()) {
						stringBuffer.append("去看我的动态");
					}else{
						stringBuffer.append("去看她的动态");
					}
					img_gender.setImageResource(R.drawable.img_girl);
				}
				user_position.setText(stringBuffer);
			}
		}
		// Second request, for the "contact" section only; just the first entity's data is
		// rendered, through initContactInfo into userinfoL4.
		contackObject = TitaApplication.titaApi.getStaffMultitent(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId(), TitaApplication.getUserContext().getCurrentUserId(), "contact");
		if(contackObject!=null && contackObject.has("entites")){
			JSONArray array=contackObject.optJSONArray("entites");
			if(array != null && array.length()>0){
				JSONObject userBaseObject=array.optJSONObject(0);
				if(userBaseObject.has("data")){
					initContactInfo(userBaseObject.optJSONArray("data"), userinfoL4);
				}
			}
		}
		// Third request lists the forms available for this user; each form becomes a tappable row
		// in userMoreInfo.
		keysObject=TitaApplication.titaApi.getViewformKeys(TitaApplication.getUserContext().currentTenantId, TitaApplication.userContext.currentUserId,TitaApplication.userContext.currentUserId);
		if(keysObject!=null && keysObject.has("keys")){
			JSONArray array=keysObject.optJSONArray("keys");
			if(array != null && array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					// Declared final so the click listener below can read the form's name and key
					// when it fires.
					final JSONObject object=array.optJSONObject(i);
					View item=getActivity().getLayoutInflater().inflate(R.layout.staff_item, null);
					TextView key_name=(TextView) item.findViewById(R.id.key_name);
					// Keys already shown in the sections above are skipped, compared
					// case-insensitively; the row inflated just before is simply dropped for them.
					if("position".equalsIgnoreCase(object.optString("key", ""))||"base".equalsIgnoreCase(object.optString("key", ""))||"userinfo".equalsIgnoreCase(object.optString("key", ""))){
						continue;
					}
					key_name.setText(object.optString("name", ""));
					item.setTag(object.optString("key", ""));
					item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the detail screen with the form's name and key, and passes the
							// current user id under "data".
							Intent intent=new Intent(getActivity(),UserImpInformationActivity.class);
							intent.putExtra("name",object.optString("name", ""));
							intent.putExtra("key",object.optString("key", ""));	
							intent.putExtra("data",TitaApplication.userContext.currentUserId);
							getActivity().startActivity(intent);
						}
					});
					userMoreInfo.addView(item);
				}
			}
		}
		// Called last because the contact tiles it configures depend on user having been set
		// above.
		initOnclick();
	}

	// 数据的事件
	public void initOnclick() {
		// Wires the header and avatar clicks, then enables each contact tile only when the loaded
		// user has that detail; otherwise the tile keeps its default icon and gets no listener.
		img_back = (ImageView) view.findViewById(R.id.imgbtn_back);
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity rather than popping only this fragment.
				UserInfoFragment.this.onDestroy();
				UserInfoFragment.this.onDetach();
				getActivity().finish();
			}
		});
		//跳转到用户动态
		user_position.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// user is null when the profile response had no "user" object; returning avoids
				// opening a feed with no id.
				if (user == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), UserFeedActivity.class);
				// UserFeedActivity receives the id and display name under "userId" and "username",
				// and the screen slides in with the push_left animations.
				intent.putExtra("userId", user.getUser_id());
				intent.putExtra("username", user.getName());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		
		userpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the labels "take photo" and "choose from album"; the other three
				// labels are empty, and taps go to listener, which handles only R.id.camera and
				// R.id.pick.
				String resid="拍照";
				String galleryid="从相册选择";
				String gotoliveid="";
				String takepictext="";
				String savevideotext="";
				picPopupWindow = new SelectPicPopupWindow(getActivity(),resid,galleryid,gotoliveid,takepictext,savevideotext,listener);
				picPopupWindow.showAtLocation(view, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		//电话短信
		if(user!=null&&!TextUtils.isEmpty(user.getMobile())){
			 
	    	  // A non-empty mobile number turns on both the call tile and the SMS tile, with the
	    	  // pressed background, selected icons and highlight text color.
	    	  userPhone.setBackgroundResource(R.drawable.person_info_bg_press);
	    	  userMessage.setBackgroundResource(R.drawable.person_info_bg_press);
	    	  ((ImageView)userPhone.findViewById(R.id.image)).setImageResource(R.drawable.user_phone_selected);
	    	  ((ImageView)userMessage.findViewById(R.id.image)).setImageResource(R.drawable.user_email_selected);
	    	  ((TextView)userPhone.findViewById(R.id.text)).setTextColor(Color.parseColor("#1b7cd7"));
	    	  ((TextView)userMessage.findViewById(R.id.text)).setTextColor(Color.parseColor("#1b7cd7"));
	    	  
	    	  userMessage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the mobile
				// number.
				Intent intent = new Intent(Intent.ACTION_SENDTO, 
				
		Uri.parse("smsto:"+user.getMobile()));
				getActivity().startActivity(intent);
				
				}
				
				});
				//拨打电话
				userPhone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, which Android allows
				// only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, 
							
		Uri.parse("tel:"+user.getMobile()));
				getActivity().startActivity(intent);
				
				}
				});
			}else{
				((ImageView)userPhone.findViewById(R.id.image)).setImageResource(R.drawable.user_phone_default);
				((ImageView)userMessage.findViewById(R.id.image)).setImageResource(R.drawable.user_email_default);     	
				
			}
			//拨打电话
			if(user!=null&&!TextUtils.isEmpty(user.getPhone())){
				// The office phone number gets its own call tile, separate from the mobile number.
				userTel.setBackgroundResource(R.drawable.person_info_bg_press);
				((ImageView)userTel.findViewById(R.id.image)).setImageResource(R.drawable.user_tel_selected);
				((TextView)userTel.findViewById(R.id.text)).setTextColor(Color.parseColor("#1b7cd7"));
				
				userTel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, 
								
								Uri.parse("tel:"+user.getPhone()));
						getActivity().startActivity(intent);
						
					}
				});
			}
			if(user!=null&&!TextUtils.isEmpty(user.getEmail())){
				  // A non-empty email address enables the mail tile; with none it gets the default
				  // icon in the else branch.
				  userEmail.setBackgroundResource(R.drawable.person_info_bg_press);
				  ((ImageView)userEmail.findViewById(R.id.image)).setImageResource(R.drawable.user_message_selected);
				  ((TextView)userEmail.findViewById(R.id.text)).setTextColor(Color.parseColor("#1b7cd7"));
		    	  
		    	  userEmail.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try {
							// startActivity throws when no app handles the mailto: intent, so the
							// failure is caught and shown as a short toast.
							Intent intent = new Intent(Intent.ACTION_SENDTO,  Uri.fromParts("mailto", user.getEmail(),null));
							getActivity().startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(getActivity(),"请求发送邮件失败",Toast.LENGTH_SHORT).show();
							}
						
					}
				});
		      	 	    		
	    	  }else{
	    		  ((ImageView)userEmail.findViewById(R.id.image)).setImageResource(R.drawable.user_message_default);		    		   		    			    		 
	      	  }
	}
	
	/**
	 * Renders a label/value row for each field whose key is exactly Email, OfficeTel, MobilePhone
	 * or HomeAddress (case-sensitive), even when the value is empty; other keys are ignored.
	 */
	public void initContactInfo(JSONArray array,LinearLayout contentView){
		for(int i = 0 ; i < array.length() ; i++){
			JSONObject jsonObject = array.optJSONObject(i);
			String str_field = jsonObject.optString("field_key");
			if(str_field.equals("Email") || str_field.equals("OfficeTel") || str_field.equals("MobilePhone") || str_field.equals("HomeAddress")){
				View user_view = LayoutInflater.from(getActivity()).inflate(R.layout.user_content_item, null);
				TextView name = (TextView)user_view.findViewById(R.id.name);
				TextView name_value = (TextView)user_view.findViewById(R.id.name_value);
				name.setText(jsonObject.optString("field_name"));
				name_value.setText(jsonObject.optString("field_value"));
				contentView.addView(user_view);
			}
		}
	}

	/**
	 * Each field is tested against five independent checks: the two lists of plain fields, then
	 * Email, OfficeTel and MobilePhone, each with an action icon.
	 */
	public void initContent(JSONArray array, LinearLayout contentView) {
		for (int i = 0; i < array.length(); i++) {
			// Final so the action listeners can read field_value when tapped, after the loop has
			// moved on.
			final JSONObject jsonObject = array.optJSONObject(i);
			String fieldKey = jsonObject.optString("field_key");
			if (fieldKey.equals("Name") || fieldKey.equals("Birthday") || fieldKey.equals("EngName") || fieldKey.equals("NativePlace") || fieldKey.equals("Nation")) {
				View user_view = LayoutInflater.from(getActivity()).inflate(R.layout.user_content_item, null);
				TextView name = (TextView) user_view.findViewById(R.id.name);
				TextView name_value = (TextView) user_view.findViewById(R.id.name_value);
				name.setText(jsonObject.optString("field_name"));
				name_value.setText(jsonObject.optString("field_value"));
				contentView.addView(user_view);
			}
			// The contact keys appear in neither list of plain fields, so each field yields at
			// most one row. For example, Job gives a plain row, while MobilePhone with an empty
			// value gives none.
			if (fieldKey.equals("Department") || fieldKey.equals("EmployeeID") || fieldKey.equals("Job") || fieldKey.equals("Manager") || fieldKey.equals("HireTime")) {
				View user_view = LayoutInflater.from(getActivity()).inflate(R.layout.user_content_item, null);
				TextView name = (TextView) user_view.findViewById(R.id.name);
				TextView name_value = (TextView) user_view.findViewById(R.id.name_value);
				name.setText(jsonObject.optString("field_name"));
				name_value.setText(jsonObject.optString("field_value"));
				contentView.addView(user_view);
			}
			// Contact rows need a non-empty value and match keys case-insensitively, so a
			// field_key of "email" with a value still gets the mail icon.
			if (jsonObject.optString("field_key", "").equalsIgnoreCase("Email")
					&& jsonObject.optString("field_value", "").length() > 0) {
				View user_view = LayoutInflater.from(getActivity()).inflate(
						R.layout.user_content_item, null);
				// The icon's parent container is made visible, so only rows that carry an action
				// show the icon area.
				ImageView imageView = (ImageView) user_view.findViewById(R.id.image);
				((View) imageView.getParent()).setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.user_message_selected);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(Intent.ACTION_SENDTO,  Uri.fromParts("mailto", jsonObject.optString("field_value", ""),null));
							getActivity().startActivity(intent);
							} catch (Exception e) {
								// The toast is centered, unlike the bottom toasts used elsewhere
								// in this class.
								Toast toast=Toast.makeText(getActivity(),"本机邮件应用安装异常", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER,0,0);
								toast.show();
							}
					}
				});
				contentView.addView(user_view);
			}
			if (jsonObject.optString("field_key", "").equalsIgnoreCase("OfficeTel")
					&& jsonObject.optString("field_value", "").length() > 0) {
				View user_view = LayoutInflater.from(getActivity()).inflate(
						R.layout.user_content_item, null);
				ImageView imageView = (ImageView) user_view.findViewById(R.id.image);
				((View) imageView.getParent()).setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.user_tel_selected);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, 
								
								Uri.parse("tel:"+jsonObject.optString("field_value", "")));
						getActivity().startActivity(intent);
					}
				});
				contentView.addView(user_view);
			}
			// A mobile number gets two icons in one row: image sends an SMS and image2 places a
			// call, both to the same value.
			if (jsonObject.optString("field_key", "").equalsIgnoreCase("MobilePhone")
					&& jsonObject.optString("field_value", "").length() > 0) {
				View user_view = LayoutInflater.from(getActivity()).inflate(
						R.layout.user_content_item, null);
				ImageView imageView = (ImageView) user_view.findViewById(R.id.image);
				ImageView imageView2 = (ImageView) user_view.findViewById(R.id.image2);
				((View) imageView.getParent()).setVisibility(View.VISIBLE);
				((View) imageView2.getParent()).setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.user_email_selected);
				imageView2.setImageResource(R.drawable.user_phone_selected);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, 
								
								Uri.parse("smsto:"+jsonObject.optString("field_value", "")));
						getActivity().startActivity(intent);
					}
				});
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, 
								
								Uri.parse("tel:"+jsonObject.optString("field_value", "")));
						getActivity().startActivity(intent);
					}
				});
				contentView.addView(user_view);
			}
		}
	}

	
			//收回弹出组件
			private  void closePopupWindow(){
				// The reference is cleared after dismissing, so the next avatar tap builds a new
				// popup.
				if(picPopupWindow != null && picPopupWindow.isShowing()){
					picPopupWindow.dismiss();
					picPopupWindow=null;
				}
			}
			
			/**
			 * Dialog variant of the avatar choice: item 0 opens the gallery, item 1 the camera,
			 * and any other index just dismisses; it starts the same requests as listener.
			 */
			private DialogInterface.OnClickListener setOnCameraClickDialog(){
			    
			    DialogInterface.OnClickListener cameralistener=new DialogInterface.OnClickListener(){
			    	@Override
			    	public void onClick(DialogInterface dialog, int which) {
			    		if(which == 0){//从相册选择
			    			try{
				    			Intent picIntent=new Intent(Intent.ACTION_PICK,null);		
				    			picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				    			startActivityForResult(picIntent,PHOTO_PICKED_WITH_DATA);
			    		    }catch (Exception e) {
			    		    	Toast.makeText(getActivity(), "调用本地相册出错", Toast.LENGTH_SHORT).show();
			    			}
			    		}else if(which == 1){//拍照
			    			if(DeviceUtils.hasSdCard()){	//有SD卡
			    				FileUtils fileUtils=new FileUtils();
			    				try{
				    				File currentPhotoDir=null;
				    				// The camera writes the full-size photo into a new file under
				    				// DCIM/Camera/ on the SD card, named by
				    				// BaseUtils.getPhotoFileName.
				    				currentPhotoDir=fileUtils.creatSDDir("DCIM/Camera/");
				    				String currentPhotoFileName=BaseUtils.getPhotoFileName();
				    				// The file is stored in a field because the camera returns no
				    				// image data, and onActivityResult must find the photo there.
				    				currentCameraPhotoFile=new File(currentPhotoDir,currentPhotoFileName);
				    				Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				    				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(currentCameraPhotoFile));
				    				startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
			    				}catch (Exception e) {
			    					Toast.makeText(getActivity(), "拍照初使化错误", Toast.LENGTH_SHORT).show();
			    				}
			    			}else{
			    				Toast.makeText(getActivity(), "没有检测到您的SD卡", Toast.LENGTH_SHORT).show();
			    			}
			    		}else{
			    			dialog.dismiss();
			    		}
			    	}	
			    };
				 return cameralistener;
				}
			
			
			private static final String IMAGE_UNSPECIFIED = "image/*"; 
			/**
			 * Request codes tell the three results apart: camera and gallery results go to the
			 * cropper, and the crop result is uploaded.
			 */
			private static final int CAMERA_WITH_DATA = 2; // 拍照
			private static final int PHOTO_PICKED_WITH_DATA = 3; // 从相册选择
			private static final int PHOTORESOULT = 4;
			/**
			 * Set just before the camera is launched and read when the CAMERA_WITH_DATA result
			 * arrives.
			 */
			private File currentCameraPhotoFile=null;

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Cancelled or failed results are ignored, so backing out of the camera, gallery
				// or cropper leaves the avatar unchanged.
				if (resultCode == getActivity().RESULT_OK) {
					switch (requestCode) {
					case CAMERA_WITH_DATA:
						// 裁剪拍照所得的相片
			            startPhotoZoom(Uri.fromFile(currentCameraPhotoFile)); 
					break;
					case PHOTO_PICKED_WITH_DATA:
						// The gallery returns the chosen image's content URI in the result intent,
						// which goes straight to the cropper.
						startPhotoZoom(data.getData());
					break;
					case PHOTORESOULT:
						// The crop is asked for with return-data true, so the cropped bitmap
						// arrives as the "data" parcelable extra rather than as a file.
						Bundle extras=data.getExtras();
						if(extras!=null){
							final Bitmap photo=(Bitmap) extras.getParcelable("data"); 
							// The upload payload is three Base64 images joined by "&": the crop
							// itself (200x200, as requested by startPhotoZoom), then versions
							// zoomed to 50x50 and to 30x30.
							StringBuffer buffer=new StringBuffer(ImageUtils.getBitmapStrBase64(photo));	
							buffer.append("&").append(ImageUtils.getBitmapStrBase64(ImageUtils.imageZoom(photo, 50, 50)))
							.append("&").append(ImageUtils.getBitmapStrBase64(ImageUtils.imageZoom(photo, 30, 30)));						
							//上传头像
							if(buffer.length()>0){
								// UploadHeadTask takes the tenant id, the current user id as a
								// string and the joined payload, and reports success through
								// onUploadHead.
								uploadHeadTask=new UploadHeadTask(TitaApplication.getUserContext().getCurrentTenantId(),
										TitaApplication.getUserContext().getCurrentUserId().toString(),
										buffer.toString(),
										new UploadHeadTask.uploadHeadTaskListener() {	
											@Override
											public void onUploadHead(Boolean result) {
												// The displayed avatar changes only after the server
												// accepts the upload; on failure the old picture
												// stays and a toast is shown.
												if(result){
													userpic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(photo, 6f));
												}else{
													Toast.makeText(getActivity(), "设置头像失败", Toast.LENGTH_SHORT).show();
												}
											}
										});
								uploadHeadTask.execute();
								
								
							}
						}
							
							break;	
					}	
				} 
			}

		    /**
		     * 剪切图片
		     * @param uri
		     */
		    public void startPhotoZoom(Uri uri) 
		    { 
		        // Asks for a 1:1 crop scaled to 200x200 and returned inline; the result comes back
		        // under PHOTORESOULT and is handled in onActivityResult.
		        Intent intent = new Intent("com.android.camera.action.CROP"); 
		        intent.setDataAndType(uri, "image/*");
		        intent.putExtra("crop", "true");
		        intent.putExtra("aspectX", 1); 
		        intent.putExtra("aspectY", 1); 
		        intent.putExtra("outputX", 200); 
		        intent.putExtra("outputY", 200); 
		        intent.putExtra("return-data", true); 
		        startActivityForResult(intent, PHOTORESOULT); 
		    } 
		    
		    
		    //弹出框
			private SelectPicPopupWindow picPopupWindow;
			/**
			 * Handles the popup buttons: camera starts a capture into a new SD-card file, pick
			 * opens the gallery, and the popup is closed after any tap.
			 */
			private OnClickListener listener=new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Any id other than camera or pick starts nothing and falls through to closing
					// the popup.
					switch(v.getId()){
					case R.id.camera:		
						if(DeviceUtils.hasSdCard()){
							FileUtils fileUtils=new FileUtils();
							try {
							
									File currentPhotoDir=null;
									currentPhotoDir=fileUtils.creatSDDir("DCIM/Camera/");
									String currentPhotoFileName=BaseUtils.getPhotoFileName();
									currentCameraPhotoFile=new File(currentPhotoDir,currentPhotoFileName);
									Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(currentCameraPhotoFile));
									startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
							 
						}catch (Exception e) {
							Toast.makeText(getActivity(), "拍照初使化错误", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getActivity(), "没有检测到您的SD卡", Toast.LENGTH_SHORT).show();
					}
					break;
					case R.id.pick:	
						try{
							Intent picIntent=new Intent(Intent.ACTION_PICK,null);
							picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
							startActivityForResult(picIntent,PHOTO_PICKED_WITH_DATA);
						}catch (Exception e) {
							Toast.makeText(getActivity(), "调用本地相册出错", Toast.LENGTH_SHORT).show();
						}
					break;
					} 
					//关闭弹出框
					closePopupWindow();
				}
			};

		    
		  //广播通知左侧菜单刷新
			BroadcastReceiver receiver=new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Only broadcasts carrying "indicator" change the dot; true shows red_round
					// and false or a missing value hides it, while other broadcasts are ignored.
					if (intent.hasExtra("indicator")) {
						boolean show = intent.getBooleanExtra("indicator", false);
						if (show == true) {
							view.findViewById(R.id.red_round)
									.setVisibility(View.VISIBLE);
						} else {
							view.findViewById(R.id.red_round).setVisibility(
									View.GONE);
						}
					}
				}
			};

}

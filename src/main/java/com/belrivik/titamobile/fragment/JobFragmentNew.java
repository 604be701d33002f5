/*
 * Shows the app center as a nine-cell grid of icon and title entries and lets the user set the
 * grid's background picture. getDate builds the entries and JobAdapter_new renders them. Tapping a
 * cell plays an animation, and the cell's activity is started only when that animation ends.
 * Tapping the background, or releasing a touch on a blank part of the grid, opens a popup offering
 * the camera, the gallery or the default picture. A photo or a picked image goes through startCrop
 * into one fixed crop file, and onActivityResult shows that file and records its name under
 * "tempName" so that onViewCreated can restore it. A local broadcast receiver is registered in
 * onCreateView and removed in onDestroyView; while registered, it refreshes the adapter.
 */
package com.belrivik.titamobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.AsignActivity;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.activity.F_ApplyActivity;
import com.belrivik.titamobile.activity.F_WorkListActivity;
import com.belrivik.titamobile.activity.New_MessageActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.RemindActivityNew;
import com.belrivik.titamobile.activity.TaskMainActivity;
import com.belrivik.titamobile.activity.UserFollowFeedBaseActivity;
import com.belrivik.titamobile.adapter.JobAdapter_new;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ContentActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.AnimationUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.widget.customgridview.CustomGridView;
import com.belrivik.titamobile.widget.customgridview.CustomGridView.OnTouchBlankPositionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用中心fragment
 * 
 */
@SuppressLint("NewApi")
public class JobFragmentNew extends Fragment {
	/**
	 * Extra key under which showMessage passes the grid position to ContentActivity.
	 */
	public static String JOBFRAGMENTPOSITION = "job_position";	//frgment所属应用位置
	private CustomGridView customGridView;
	private JobAdapter_new jobAdapter_new;
	/**
	 * Grid entries, one map per cell with keys "img" (drawable id) and "title"; their order fixes
	 * which switch case in onItemClick a cell triggers.
	 */
	private ArrayList<Map<String, Object>> date;
	private Context mContext;
	private RelativeLayout rl_jobnewbackground;
	private TextView tv_changebg;
	/**
	 * Request codes that onActivityResult dispatches on; each must stay distinct from the others.
	 */
	protected static final int IMAGE_PICKER_CODE = 306;// 本地相册设置背景
	private static final int CROP_FROM_PICKER_CODE = 300;
	private static final int REQUEST_CAMERA = 303; //照相
	
	public static final String CROP_CACHE_FILE_NAME="tita_crop_cache_file.jpg";//裁切缓存图片的文件名
	public static final String CAMARE_IMAGE_FILE_NAME="tita_camare_image_file_name.jpg";//直接用照相机拍照设置背景的图片文件名
	/**
	 * Single fixed crop output file; every crop overwrites it, and the saved background is always
	 * reloaded from this path rather than from the stored name.
	 */
	private static final Uri imageUri = Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon().appendPath("DCIM/Camera/"+CROP_CACHE_FILE_NAME).build();
	/**
	 * File the camera writes its photo to before that photo is handed to startCrop.
	 */
	private static final Uri camareImageUri = Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon().appendPath("DCIM/Camera/"+CAMARE_IMAGE_FILE_NAME).build();;
	
	private static final String BG_IMG = "bg_img";
	private SharedPreferences sharedPreferences;
	/**
	 * Preference key whose non-empty value marks that a cropped background exists; "restore
	 * default" sets it to "".
	 */
	private static final String TEMPNAME = "tempName";
	
	
	/**
	 * Desired size of the root view measured in onViewCreated, used as the target bounds when
	 * decoding the background file.
	 */
	private int measuredWidth, measuredHeight;
	private View jobView;

	
	/**
	 * Registered for MenuActivity.REFRESHSIGN, but it refreshes the adapter only when the intent
	 * also carries a "refresh" extra.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.hasExtra("refresh")){
				jobAdapter_new.refreshView();
			}
		}
	};

	public static JobFragmentNew newInstance(Bundle bundle) {
		JobFragmentNew jobFragment = new JobFragmentNew();
		return jobFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// Inflated with a null parent, so layout parameters declared on the layout's root are not
		// applied.
		jobView = inflater.inflate(R.layout.jobfragmentnew_layout, null);
		customGridView = (CustomGridView) jobView.findViewById(R.id.grid_jobfrag);
		rl_jobnewbackground = (RelativeLayout) jobView.findViewById(R.id.rl_jobnewbackground);
		tv_changebg = (TextView) jobView.findViewById(R.id.tv_changebg);
		
		customGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		date = new ArrayList<Map<String, Object>>();
		date = getDate();
		jobAdapter_new = new JobAdapter_new(getActivity());
		jobAdapter_new.setRefreshDates(date);
		customGridView.setAdapter(jobAdapter_new);
		// Private preference file "bg_img" holds only the tempName entry.
		sharedPreferences = getActivity().getSharedPreferences(BG_IMG, Context.MODE_PRIVATE);
		
		setListener();

		// Registration happens on every view creation, so the unregister in onDestroyView is
		// needed to keep one live registration tied to the current adapter.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver, new IntentFilter(MenuActivity.REFRESHSIGN));
		
		return jobView;
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * 获取存储卡的路径
	 * 
	 * @return
	 */
	public String getSDPath() {
		File sdDir = null;
		// Returns the external storage root only when the media state is MEDIA_MOUNTED.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// UNSPECIFIED specs make the view report the size it wants, not the size it gets on
		// screen.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		jobView.measure(w, h);
		measuredHeight =jobView.getMeasuredHeight();
		measuredWidth = jobView.getMeasuredWidth();
		try {
			// A missing key and an empty value both lead to the default picture with the change
			// hint visible.
			if(sharedPreferences.contains(TEMPNAME)){
				if(!TextUtils.isEmpty(sharedPreferences.getString(TEMPNAME, ""))){
					// The hint is hidden as soon as a name is stored, so if the file no longer
					// decodes, the default picture is shown without the hint.
					tv_changebg.setVisibility(View.INVISIBLE);
					Bitmap bitmap = BitmapUtil.getBitmapFromBigFile(imageUri.getPath(),measuredWidth, measuredHeight);
					if(bitmap!=null){
						rl_jobnewbackground.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					}else{
						rl_jobnewbackground.setBackgroundResource(R.drawable.job_bg);
					}
				}else{
					rl_jobnewbackground.setBackgroundResource(R.drawable.job_bg);
					tv_changebg.setVisibility(View.VISIBLE);
				}
			}else{
				rl_jobnewbackground.setBackgroundResource(R.drawable.job_bg);
				tv_changebg.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rl_jobnewbackground.setBackgroundResource(R.drawable.job_bg);
			tv_changebg.setVisibility(View.VISIBLE);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * @Description 应用中心点击应用跳转对应的页面
	 * @param position
	 * @param type
	 */
	public static void showMessage(int position, int type) {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.context, ContentActivity.class);
		intent.putExtra(JOBFRAGMENTPOSITION, position);
		intent.putExtra("type", type);
		MenuActivity.context.startActivity(intent);
		((Activity) MenuActivity.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * @Description 配置应用的图标、名字信息
	 * @return
	 */
	private ArrayList<Map<String, Object>> getDate() {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// views and titles are parallel arrays: the loop runs over views.length, so titles needs
		// at least as many entries, and index i becomes grid position i.
		views = new int[] { R.drawable.job_feed, R.drawable.job_plan, R.drawable.job_task, R.drawable.job_daily,
				R.drawable.job_project, R.drawable.job_apply, R.drawable.job_msg, R.drawable.job_remind, R.drawable.job_sign };
		titles = new String[] { "动态", "计划", "任务", "日报", "项目", "审批","消息", "提醒", "签到" };
		for (int i = 0; i < views.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", views[i]);
			map.put("title", titles[i]);
			list.add(map);
		}
		return list;
	}

	private int[]views;
	private String[]titles;

	private SelectPicPopupWindow popupWindow;

	/**
	 * Drops the reference only when the popup is showing, so a later open always builds a new
	 * popup.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private void setListener() {
		rl_jobnewbackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three labels fill the popup, and the last two arguments are left empty; the
				// clicks come back to popupListener.
				String camera = "拍照";
				String pick = "恢复默认";
				String tasktoplan = "从相册选取";
				String taskdeliver = "";
				String taskedit = "";
				popupWindow = new SelectPicPopupWindow(getActivity(), camera, pick, tasktoplan, taskdeliver, taskedit, popupListener);
				popupWindow.showAtLocation(rl_jobnewbackground, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		customGridView.setOnTouchBlankPositionListener(new OnTouchBlankPositionListener() {
			@Override
			public void onTouchBlank(MotionEvent event,Boolean flag) {
				// Only the ACTION_UP of a blank-area touch with flag false opens the background
				// popup, reusing the background's own click handler.
				if (event.getAction() == MotionEvent.ACTION_UP && !flag) {
					rl_jobnewbackground.performClick();
				}
			}
		});
		customGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//导入动画
				AnimationSet set = AnimationUtils.SetAnimation();
				set.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
					
						switch (position) {
						case 0:
							// 动态
							Intent intent = new Intent();
							intent.setClass(getActivity(), UserFollowFeedBaseActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 1:
							// 计划
							Intent intentPlan = new Intent(getActivity(), PlanActivity_New.class);
							// Plan and message screens both receive the current user id under
							// PlanActivity.USER_ID.
							intentPlan.putExtra(PlanActivity.USER_ID, TitaApplication.getUserContext().getCurrentUserId());
							startActivity(intentPlan);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 2:
							// 任务
							Intent intentTask = new Intent();
							intentTask.setClass(getActivity(), TaskMainActivity.class);
							startActivity(intentTask);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 3:
							// 日报
							Intent intentDaily = new Intent();
							intentDaily.setClass(getActivity(), DailyActivity.class);
							startActivity(intentDaily);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 4:
							// 项目(工作)
							Intent intentWork = new Intent();
							intentWork.setClass(getActivity(), F_WorkListActivity.class);
							startActivity(intentWork);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 5:
							// 审批
							Intent intent_apply = new Intent();
							intent_apply.setClass(getActivity(), F_ApplyActivity.class);
							startActivity(intent_apply);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 6:
							// 消息
							Intent intent_msg = new Intent(getActivity(), New_MessageActivity.class);
							intent_msg.putExtra(PlanActivity.USER_ID, TitaApplication.getUserContext().getCurrentUserId());
							startActivity(intent_msg);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 7:
							// 提醒
							Intent intentMessage = new Intent();
							intentMessage.setClass(getActivity(), RemindActivityNew.class);
							startActivity(intentMessage);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 8:
							// 签到
							Intent intent_sign = new Intent();
							intent_sign.setClass(getActivity(), AsignActivity.class);
							startActivity(intent_sign);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						default:
							break;
						}
					
					
						
					
					}
				});
				view.startAnimation(set);


			}
		});
	}

	private OnClickListener popupListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				// The camera needs external storage because its output goes to camareImageUri
				// there; the result comes back as REQUEST_CAMERA.
				if (DeviceUtils.hasSdCard()) {
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
								.putExtra(MediaStore.EXTRA_OUTPUT, camareImageUri);
						startActivityForResult(intent, REQUEST_CAMERA);
					} catch (Exception ex) {
						Toast.makeText(getActivity(), "拍照初使化错误", Toast.LENGTH_SHORT).show();
						ex.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "没有检测到您的SD卡", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.tasktoplan:
				try {
					Intent intent = new Intent();
					// Lets any app that returns an image pick one; its content Uri reaches
					// onActivityResult as IMAGE_PICKER_CODE and is then cropped.
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, IMAGE_PICKER_CODE);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "调用本地相册出错", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case R.id.pick://恢复默认
				// clear() on a separate editor wipes the file first, then this editor writes
				// tempName as "", so the key exists but marks "no custom background".
				SharedPreferences.Editor editor = sharedPreferences.edit();
				if(sharedPreferences.contains(TEMPNAME)){
					sharedPreferences.edit().clear().commit();
				}
				editor.putString(TEMPNAME, "");
				editor.commit();
				rl_jobnewbackground.setBackgroundResource(R.drawable.job_bg);
				break;

			default:
				break;
			}
			// Every choice, including unknown ids, closes the popup.
			closePopupWindow();
		}
	};
	
	/**
	 * 清空背景缓存图片文件
	 */
	private void clearImageCached() {
		// Removes the shared crop file; onViewCreated would then fail to decode it and keep the
		// default picture.
		File imageCache = new File(imageUri.getPath());
		if(imageCache.exists()){
			imageCache.delete();
		}
	}

	/**
	 * 根据URL获取裁切的位图
	 * @param uri
	 * @return
	 */
	public Bitmap getThumbnail(Uri uri,int maxWidth) {
		try {
			// First pass decodes bounds only and consumes the stream, so a second stream is opened
			// for the real decode.
			InputStream input = getActivity().getContentResolver().openInputStream(uri);
			
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
			onlyBoundsOptions.inJustDecodeBounds = true;
			onlyBoundsOptions.inDither = true;//optional
			onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
			BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
			input.close();
			// A size of -1 means the content could not be read as an image, so null is returned.
			if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
				return null;
			}
			int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
					: onlyBoundsOptions.outWidth;
			
			// Integer division gives a whole ratio, e.g. 3000 px longest side and maxWidth 1000
			// give 3, which getPowerOfTwoForSampleRatio turns into inSampleSize 2.
			double ratio = (originalSize > maxWidth) ? (originalSize / maxWidth) : 1.0;

			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();			
			bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
			bitmapOptions.inDither = true;//optional
			bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			input = getActivity().getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
			input.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private int getPowerOfTwoForSampleRatio(double ratio) {
		// Keeps the highest power of two not above the floored ratio, e.g. 5.0 gives 4 and 1.0
		// gives 1; a ratio below 1 yields 0, which maps to 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0){
			return 1;
		}else{
			return k;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the current background and the stored
		// name unchanged.
		if (resultCode== Activity.RESULT_OK) {//resultCode == -1
			switch (requestCode) {
			case IMAGE_PICKER_CODE://本地相册设置背景
				if (data != null){
					final Uri uri = data.getData();
					startCrop(uri);
				}
				break;
			case CROP_FROM_PICKER_CODE://裁切
				// The crop activity wrote into imageUri, so the result is read from that file
				// rather than from the intent.
				Bitmap cropImageBitmap = BitmapUtil.getBitmapFromBigFile(imageUri.getPath(),measuredWidth, measuredHeight);
				rl_jobnewbackground.setBackgroundDrawable(new BitmapDrawable(getResources(), cropImageBitmap));
				Log.i("JobFragmentNew", "onActivityResult  背景图片 path = " + imageUri.getPath());
				//保存临时路径
				Editor et = sharedPreferences.edit();
				if(sharedPreferences.contains(TEMPNAME)){
					sharedPreferences.edit().clear().commit();//清空
				}
				// Only the file name is stored; it serves as the non-empty marker checked in
				// onViewCreated.
				et.putString(TEMPNAME, new File(imageUri.getPath()).getName());
				et.commit();
				break;
			case REQUEST_CAMERA: // 照相
				// The photo already sits in camareImageUri, so it is cropped from there.
				startCrop(camareImageUri);
				break;
			}
		}
	}

	/**
	 * 根据URI进行裁切
	 * @param uri
	 */
	private void startCrop(Uri uri) {
		try {
			// Asks for a 2:3 crop written as JPEG to imageUri; with return-data false the picture
			// arrives through the file, not through intent extras.
			Intent intent = new Intent("com.android.camera.action.CROP", (Uri)null).setDataAndType(uri, "image/*")
					.putExtra("crop", "true").putExtra("scale", true).putExtra("aspectX", 2).putExtra("aspectY", 3)
					.putExtra("return-data", false).putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
					.putExtra("noFaceDetection", true).putExtra("scaleUpIfNeeded", false).putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			
			startActivityForResult(intent, CROP_FROM_PICKER_CODE);
		} catch (Exception anfe) {
			anfe.printStackTrace();
			String errorMessage = "Your device doesn't support the crop action!";
			Toast toast = Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public Bitmap decodeUriAsBitmap(Context context,Uri uri){
	    Bitmap bitmap = null;
	    // Null input returns null at once; an unopenable Uri also yields null, and the stream is
	    // closed in finally on every path.
	    if (context == null || uri == null) {
			return bitmap;
		}
	    InputStream input = null;
	    try {
			input = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(input);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    return bitmap;
	}

}

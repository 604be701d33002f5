package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belrivik.sdk.tita.model.RemindModel;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.WorkTimeModel;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.custom_view.EmojiHelpper;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.utils.AttachmentUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Task detail screen. onActivityResult dispatches on request code, and only RESULT_OK results are
 * acted on.
 */
@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements View.OnClickListener {
	private static EditText edit_bottom;
	private Bitmap currentUploadBitmap;
	private TextView puser_name;
	private ImageView puser_pic;
    private TextView tv_username;
	private TaskInfoTask.GetNewTaskChildTasks getChildTask;
	private PlanTask.GetNewTask task;
	private TaskInfoTask.DeleteTask delete_task;
	private LinearLayout task_views_children_base;
	private LinearLayout task_wrap;
	private int type;
	private String task_id, parent_id;
	private boolean is_childTask; // 判断是否是子事务
	private boolean is_plantable_task;
	private TaskInfo taskinfoModel = new TaskInfo();
	private LinearLayout ll_grid;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * Cached profile images arrive here and are shown with a corner radius of 30.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			// 指定下回调之后怎么刷新照片
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30));
		}
	};
	
	String fileName;
	String mCurrentPhotoPath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK
				&& requestCode == 1005) {
			getData();
		} else if (resultCode == RESULT_OK && requestCode == 2999) {
			getData();
		} else if (resultCode == RESULT_OK && requestCode == 17) {
			currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(mCurrentPhotoPath, 480, 480);
			AttachmentUtils.showAttachView(this, ll_grid, currentUploadBitmap, fileName, uploadAttachmentListener());

			// The emoji popup is reopened after 50 ms only while fewer than four attachments are
			// shown.
			if (ll_grid != null && ll_grid.getChildCount() < 4) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showEmojiSelectPop();
					}
				}, 50);
			}
		} else if (resultCode == RESULT_OK && requestCode == 16) {
			String mCurrentPhotoPath = ImageUtils.getAttachSingal();
			String realFilePath = BitmapUtil.getImageAbsolutePathByUri(this, data.getData());
			currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(realFilePath, 480, 480);
			AttachmentUtils.showAttachView(this, ll_grid, currentUploadBitmap, mCurrentPhotoPath, uploadAttachmentListener());
			// With four attachments already present, the popup is not reopened and the limit toast
			// is shown instead.
			if (ll_grid != null && ll_grid.getChildCount() < 4) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showEmojiSelectPop();
					}
				}, 50);
			} else {
				Toast.makeText(this, "最多添加4张图片", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Request 1003 is handled here and again in the branch further down, so for 1003 both
			// setEvaluate and the child list refresh can run.
			if (resultCode == RESULT_OK && requestCode == 1003) {
		    	boolean result = data.getBooleanExtra("result", false);
		    	if(result){
		    		//评优之后
		    		setEvaluate();
		    	}
		    }
			if(resultCode == RESULT_OK && requestCode == 8000){
	    		boolean searchUser = data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false);
	    		if(!searchUser){
	    			ArrayList<User> mulse_users = (ArrayList<User>) data.getSerializableExtra("user");
					StringBuffer logs = new StringBuffer(edit_bottom.getText().toString().trim());
					String bot_neirong = "";
					for(int i1=0;i1<mulse_users.size();i1++){
						// Each chosen user is appended as "@[name:email]" after the trimmed text,
						// e.g. "ok " plus a user N with email E gives "ok@[N:E]".
						logs.append("@["+mulse_users.get(i1).getName()+":"+mulse_users.get(i1).getEmail()+"]");
						bot_neirong = logs.toString();
					}
					edit_bottom.setText(bot_neirong);
					// Keeps the caret at the end of the inserted mentions.
					edit_bottom.setSelection(bot_neirong.length());
					
	    		}else{
	    			User user = (User)data.getSerializableExtra("user");
	    			StringBuffer logs = new StringBuffer(edit_bottom.getText().toString().trim());
	    			logs.append("@["+user.getName()+":"+user.getEmail()+"]");
	    			String bot_neirong = logs.toString();
					edit_bottom.setText(bot_neirong);
					edit_bottom.setSelection(bot_neirong.length());
	    		}
	    		//转化表情
	    		EmojiHelpper.showEmoji2EditText(this,edit_bottom);
	    		
			
	    	}else if(resultCode == RESULT_OK && requestCode == 6000){
				
				RemindModel model = (RemindModel)data.getSerializableExtra("model");
				getData();
			}else if(resultCode == RESULT_OK && requestCode == 7000){
				String strFeedId = data.getStringExtra("feed_id");
				if (strFeedId != null && !strFeedId.equals("")) {
					changeTaskRelateTask(strFeedId);				
				}
			}else if(resultCode == RESULT_OK && requestCode == 301){
				
				if (null != data) {
					String state = Environment.getExternalStorageState();
					// The camera bitmap is written only while external storage reports "mounted";
					// otherwise the result is dropped.
					if (state.equals("mounted")) {
						DateFormat df = new DateFormat();
						// hh is the 12-hour field, so 15:04:05 is written as 030405.
						String CAMERA_IMAGE_FILE_NAME = df.format("yyyyMMdd_hhmmss", Calendar
			                    .getInstance(Locale.CHINA)) + ".jpg";
						Bundle bundle = data.getExtras();
						Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
						FileOutputStream b = null;
						File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                        file.mkdirs();// 创建文件夹DICM/Camera

                        String filename = file.getPath() + CAMERA_IMAGE_FILE_NAME;

                        try {
                        	b = new FileOutputStream(filename);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                            if (bitmap != null) {
								setPhoto(filename, bitmap);
							}
                        } catch (FileNotFoundException e) {
                        	e.printStackTrace();
                        } finally {
                        	// Flush and close run in finally so the stream is released even when
                        	// compress throws. Only FileNotFoundException is caught; other
                        	// exceptions still propagate after closing.
                        	try {
                        		if (b != null) {
	                        		b.flush();
	                        		b.close();
                        		}
                        	} catch (IOException e) {
                        		e.printStackTrace();
                        	}
                    	}
					}
				}
			}else if(resultCode == RESULT_OK && requestCode == 300){
				
				if (null != data) {
					String photoName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
					ContentResolver resolver = getContentResolver();
		            Uri originalUri = data.getData();
		            
		            Bitmap bitmap = ImageUtils.getSampleBitmap(data,this,photoName);
		            if (bitmap != null) {
						setPhoto(photoName, bitmap);
					}
				}
			}else if(resultCode == RESULT_OK && requestCode == 4000){
				if(data.hasExtra("is_apply")){
					int result = data.getIntExtra("is_apply", 0);
					// 2 means an approval item is pending and 1 means approval was started. Any
					// other value shows nothing, and the task is reloaded in every case.
					if(result ==2){//含有待审批项

						String content = "审批中，暂不可操作";
						showToast(content);
					}else if(result == 1){

						String content = "已发起审批";
						showToast(content);
					}
				}
				
				getData();
			}else if(resultCode == RESULT_OK && requestCode == 303){

				if (null != data) {
					String state = Environment.getExternalStorageState();
					if (state.equals("mounted")) {
						DateFormat df = new DateFormat();
						String CAMERA_IMAGE_FILE_NAME = df.format("yyyyMMdd_hhmmss", Calendar
			                    .getInstance(Locale.CHINA)) + ".jpg";
						Bundle bundle = data.getExtras();
						Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
						FileOutputStream b = null;
						File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                        file.mkdirs();// 创建文件夹DICM/Camera

                        String filename = file.getPath() + CAMERA_IMAGE_FILE_NAME;

                        try {
                        	b = new FileOutputStream(filename);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                            if (bitmap != null) {
								// Same as the 301 branch except the image goes to setPhoto1.
								setPhoto1(filename, bitmap);
							}
                        } catch (FileNotFoundException e) {
                        	e.printStackTrace();
                        } finally {
                        	try {
                        		if (b != null) {
	                        		b.flush();
	                        		b.close();
                        		}
                        	} catch (IOException e) {
                        		e.printStackTrace();
                        	}
                    	}
					}
				}
			} else if(resultCode == RESULT_OK && requestCode == 302){//相册

				if (null != data) {
					String photoName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
					
					ContentResolver resolver = getContentResolver();
		            Uri originalUri = data.getData();
		            Bitmap bitmap = ImageUtils.getSampleBitmap(data,this,photoName);
		            if (bitmap != null) {
						setPhoto(photoName, bitmap);
					}
				}
			}else if(resultCode == RESULT_OK && requestCode == 1004){

				String feed_id = data.getStringExtra("parent_id");
				TaskInfo model = (TaskInfo)data.getSerializableExtra("task_info");
				if(feed_id != null){
					// Updates the matching child in the cached list of the parent named by the
					// result, then redraws this task's own children from the cache.
					ArrayList<Task> childs = TitaApplication.lvl_tasks.get(feed_id);
					if(childs != null){

						for(int i=0;i<childs.size();i++){
							Task task = childs.get(i);
							if(model.getFeed_id().equals(task.getFeed_id())){
								buildTask(task,model);
								
								break;
							}
						}
					}
				}
	
				ArrayList<Task> tasks = TitaApplication.lvl_tasks.get(task_id);
				setChildTask(tasks, true);
			}else if(resultCode == RESULT_OK && requestCode == 1003){

				TaskInfo model = (TaskInfo)data.getSerializableExtra("task_info");
				ArrayList<Task> tasks = TitaApplication.lvl_tasks.get(task_id);
				// An empty or missing cached list clears the child views and hides the child area.
				if(tasks != null && tasks.size()>0){
					for(int i=0;i<tasks.size();i++){
						Task task = tasks.get(i);
						if(model != null && task != null){
							if(task.getFeed_id().equals(model.getFeed_id())){
								buildTask(task,model);
								break;
							}
						}
					}
					setChildTask(tasks, true);
				}else{
					
					task_views_children_base.removeAllViews();
					task_wrap.setVisibility(View.GONE);
				}
			}else if(resultCode == RESULT_OK && requestCode == 1001)
				getChildTask(true);
			else if (resultCode == RESULT_OK	&& requestCode == 1000) {
				
				TaskInfo model = (TaskInfo)data.getSerializableExtra("model");
				if(model != null){
					getChildTask(true);
				}
					
				
				// Sent for every 1000 result, even when no model came back, so listeners mark this
				// task as having children.
				Intent intent = new Intent("addchildtask");
				intent.putExtra("haschild", true);
				intent.putExtra("taskid", task_id);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
			}else if(resultCode == RESULT_OK && requestCode == 2000){
				// 工时
				WorkTimeModel model = (WorkTimeModel)data.getSerializableExtra("model");
				if(model != null){
					getWorkTime(true);
				}
			}else if(resultCode == RESULT_OK && requestCode == 2001){
				// 工时
				getWorkTime(true);
			}else if(resultCode == RESULT_OK && requestCode == 3000){
				// 此请求无需处理
			}else if(resultCode == RESULT_OK && requestCode == 5000){
				// 负责人
				User user = (User)data.getSerializableExtra("user");

				// The principal may not also be the applier. Returning here leaves the shown
				// principal unchanged and sends no update.
				if(user.getUser_id() == taskinfoModel.getApplier().getUser_id()){
					Toast.makeText(this, "任务负责人和任务审批人不能是同一个人", Toast.LENGTH_LONG).show();
					return;
				}
				puser_name.setText(user.getName());
				// Default avatars are drawn by ViewUtils.setHeadPicSmall. Other avatars are
				// fetched through the profile cache and drawn by callback.
				if(user.getAvatars().getMedium().contains("http://static.example/common/images")){
					tv_username.setVisibility(View.VISIBLE);
					ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), tv_username, user.getName(), user.getUser_id(), puser_pic);
				}else{
					tv_username.setVisibility(View.VISIBLE);
					TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, puser_pic, 30);
				}
				updatePricipar(user.getUser_id());
			}
		}
	}
	
	/**
	 * Copies only name and status from the model. The approval flag is set when any of the six
	 * apply_settype fields is 1 and is never cleared here, so a task once marked stays marked.
	 */
	private void buildTask(Task task, TaskInfo model) {

		task.setTask_name(model.getTask_name());
		task.setStatus(model.getStatus());
		
		if (model.getApply_settype().getName() == 1 || model.getApply_settype().getDelete() == 1
				|| model.getApply_settype().getStatus() == 1 || model.getApply_settype().getDescription() == 1
				|| model.getApply_settype().getLable() == 1 || model.getApply_settype().getDate() == 1) {
			task.setIsApply(true);
		}
	}

	

	/**
	 * Deletes the current task. On success it sends a "delete_task" broadcast whose extras depend
	 * on the kind of task, then closes the screen. On failure it shows why and reloads.
	 */
	private void deleteTask() {
		
		delete_task = new TaskInfoTask.DeleteTask(new TaskInfoTask.DeleteTaskListener() {
			
			@Override
			public void OnDeleteTask(Result result) {
				
				if(result.getOperation_result()){

					if(is_childTask){

						Intent i = new Intent("delete_task");
						i.putExtra("task_info", taskinfoModel);
						i.putExtra("parent_id", parent_id);
						i.putExtra("delete_task", true);

						// Removes the first entry with this feed id from the parent's cached list
						// in TitaApplication.lvl_tasks, so screens reading that shared list no
						// longer show it. The break keeps the loop from running on after the index
						// shift.
						ArrayList<Task> tasks= TitaApplication.lvl_tasks.get(parent_id);
						if(tasks != null && tasks.size()>0){
							for(int i1=0;i1<tasks.size();i1++){
								
								if(tasks.get(i1).getFeed_id().equals(task_id)){
									tasks.remove(i1);
									break;
								}
							}
						}
						if(tasks != null){
							System.out.print("OnDeleteTask   ==================>  "+tasks.size());
						}
						setResult(RESULT_OK, i);
						i.putExtra("type", type);
						LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
					}else if(is_plantable_task){
						int delete_operating_type = 0;
						Intent i = new Intent("delete_task");
						// type is 1 when the task's principal is not the current user, otherwise
						// 0.
						if(taskinfoModel.getPrincipal().getUser_id() != TitaApplication.getUserContext().getCurrentUserId().intValue())
							delete_operating_type = 1;
						i.putExtra("type", delete_operating_type);
						LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
					}else{

						Intent i = new Intent("delete_task");
						i.putExtra("feed_id", task_id);
						i.putExtra(F_WorkInfoActivity.CHANGE, 2);
						LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
					}
					
					// Popup close, finish and the slide-out animation run on this handler 500 ms
					// after the broadcast has been sent.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							closePopwindow();
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}, 500);
				}else{
					// A failed delete with any apply_settype flag at 1 means an approval is
					// already pending. Otherwise the failure is reported as an approval having
					// been started.
					if (taskinfoModel.getApply_settype().getLable()==1||
							taskinfoModel.getApply_settype().getStatus()==1||
							taskinfoModel.getApply_settype().getName()==1||
							taskinfoModel.getApply_settype().getDescription()==1||
							taskinfoModel.getApply_settype().getDate()==1||
							taskinfoModel.getApply_settype().getDelete()==1) {

						String toast = "审批中，暂不可操作";
						showToast(toast);
					}else{

						String content = "已发起审批";
						showToast(content);
					}
					getData();
					closePopwindow();
				}
			}
		}, task_id);
		delete_task.execute(null, null);
	}



	
	
}

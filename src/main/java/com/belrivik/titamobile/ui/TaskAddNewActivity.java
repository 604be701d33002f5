/*
 * Collects a new task's name, description, start and end times, principal, participants,
 * visibility and uploaded image attachments into an AddTask, then submits it through
 * MissionTask.CreateMissionTask. onCreate binds the views, fills defaults (today 08:00 to 18:00,
 * the current user as principal, member-only visibility) and, when the launching intent carries a
 * positive workId or planId, fetches that work or plan item asynchronously to fill the task's
 * linked-object fields. The staff choosers and the camera or gallery report back through
 * onActivityResult, which updates the shared fields user, selectUsers, usersId and pics. The
 * submit handler reads all of these only when tapped. On success it either returns the TaskInfo as
 * the activity result (plan case) or sends it in a local broadcast under ADDNEWTASK.
 */
package com.belrivik.titamobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.PlanItem;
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
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.Base64;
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

public class TaskAddNewActivity extends Base{
	
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Action of the local broadcast sent after a task is created without a linked plan item; the
	 * created TaskInfo travels Base64-encoded in the "taskinfo" extra.
	 */
	public final static String ADDNEWTASK = "addnewtask";
	/**
	 * Request code for the single-choice staff chooser; onActivityResult reads the chosen
	 * principal from ChooseStaffActivity.SINGALCHOOSE.
	 */
	public static final int  CHOOSEPERSON = 18; //添加责任人
	/**
	 * Request code for the multi-choice staff chooser; its result is merged into selectUsers after
	 * the duplicate checks in onActivityResult.
	 */
	public static final int CHOOSEMOREPERSON = 19; //添加参与人
	private static final int CAMERA_WITH_DATA = 2;   //拍照
	private static final int PHOTO_PICKED_WITH_DATA = 3; //本地获取照片
	private static final int PHOTORESOULT=4;
	
	private RelativeLayout task_privacy , rl_moremsg ,rl_allparter ,rl_parter, rl_morecontent  , task_starttime , task_endtime;
	private EditText et_taskname , et_description ;
	private TextView btn_cancel , btn_sure ,tv_principalname , tv_privacy_add , tv_taskstart , tv_taskend;
	private ImageButton imgbtn_add , imgbtn_addprincipal;
	private ImageView img_description , img_starttime , principal_pic;
	private TagGroup parters;
	
	private boolean isSelectPrincipal; // 是否选择了责任人
	private WorkFragmentTask.GetWorkInfo getworkTask;
	private UploadPicTask  uploadPicTask;
	private AddTask addTask; //新建任务实体
	/**
	 * Starts as a blank User in initDate and is replaced by whatever the principal chooser
	 * returns, which may be null; participant filtering compares new ids against this user's id
	 * whenever it is non-null.
	 */
	private User user; //人员实体
	
	/**
	 * Reassigned for every tile that setAllParters inflates, so it only ever points at the most
	 * recent tile.
	 */
	private Holder holder;
	private MissionTask.CreateMissionTask createMissionTask; //创建任务
	
	/**
	 * format is the form sent in AddTask, format2 is the form shown in the time labels, and
	 * format3 (date only) builds the default labels; submit parses labels with format2 and
	 * re-formats them with format.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");//发布时间
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");//编辑时间
	private SimpleDateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日");//编辑时间
	/**
	 * Shared by both time pickers: each pick overwrites it, so the next picker opens on the day
	 * last picked, at 08:00 or 18:00.
	 */
	private Date  date ;
	
	
	/**
	 * Rebuilt from scratch by every setAllParters call from the users passed in, and sent as the
	 * participant ids on submit.
	 */
	private  ArrayList<Integer> usersId = new ArrayList<Integer>(); //所有人员ID
	/**
	 * Each successful upload appends its DfsUrl; deleting a thumbnail removes it; submit joins the
	 * list with commas.
	 */
	private ArrayList<String> pics= new ArrayList<String>();        //存放dfsurl

	/**
	 * Labels handed to the popup when it opens; popListener copies the chosen one back into
	 * tv_privacy_add.
	 */
	private String camera , pick , tasktoplan ; 
	/**
	 * Switches what the popup's camera and pick buttons do: when false they pick a visibility,
	 * when true they start the camera or gallery.
	 */
	private boolean selectPic = false;
	private SelectPicPopupWindow popupWindow;  // 弹窗实例

	private File currentCameraPhotoFile = null;    //拍照时的图片文件

	/**
	 * Read from the "workId" and "planId" intent extras; 0 when an extra is absent, which skips
	 * the matching fetch.
	 */
	private int planItemId ,workId ;
	/**
	 * Owns the participant list shown by setAllParters; Mylistener removes from this same list
	 * object.
	 */
	private ArrayList<User> selectUsers = new ArrayList<User>();
	/**
	 * Cleared when a create request is started and set again only when the create callback reports
	 * failure, so repeated taps during a request only show a toast.
	 */
	private boolean Is_Create = true;
	/**
	 * Visibility sent on submit: 2 for the member-only and my-department choices, 1 for the
	 * everyone choice, or the linked work's is_visible value.
	 */
	private int current_private = 2;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initDate, because initDate writes into the label views that
		// initView looks up; initClick comes last so every listener attaches to a bound view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_layout_addnew);
		initView();
		initDate();
		initClick();

	}

	
	/**
	 * 
	 * 控件初始化
	 * 
	 */
	
	private void initView() {
		// Only looks up views; no listeners or data are set here.
		btn_cancel = (TextView) findViewById(R.id.btn_cancel_end);
		btn_sure = (TextView) findViewById(R.id.btnSend);
		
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
		imgbtn_addprincipal = (ImageButton) findViewById(R.id.imgbtn_addprincipal);
		// Stays invisible, but the principal name and avatar forward their clicks to it, so the
		// chooser can still be opened.
		imgbtn_addprincipal.setVisibility(View.INVISIBLE);
		rl_allparter = (RelativeLayout) findViewById(R.id.rl_allparter);
		parters = (TagGroup) findViewById(R.id.parters);
		
	}
	
	private void initDate(){
		
		// A workId or planId of 0 (extra missing) means the task is not linked to a work or plan
		// item.
		workId = getIntent().getIntExtra("workId", 0);
		planItemId = getIntent().getIntExtra("planId", 0);
		
		date = new Date();
		// Builds labels in format2's shape (date, space, time), so the submit handler can parse
		// them back unchanged; the default is 08:00 to 18:00 today.
		String date_string = format3.format(date); // 系统当天日期
		if(date_string!=null){
			String default_start = date_string+" "+ "08:00";  
			String default_end =  date_string+" "+ "18:00";
			tv_taskstart.setText(default_start);
			tv_taskend.setText(default_end);
		}
		
		
		// The constant fields set here (create user, tenant, post mode, status, source) are never
		// changed later, while submit overwrites the principal, name, times, visibility and
		// participants.
		user = new User();
		addTask = new AddTask();
		isSelectPrincipal = false;
		addTask.setCreate_userid(TitaApplication.getUserContext().getCurrentUserId());
		addTask.setTenant_id(Integer.valueOf(TitaApplication.getUserContext().getCurrentTenantId()));
		addTask.setPost_modes(1);
		addTask.setStatus(0);
		addTask.setApplication_Source(1);
		
		
		
		initPrincipalDate();
		initprivacy();
		
		// Both fetches run if both extras are positive; each writes the same tita_obj fields, so
		// whichever callback arrives last decides the linked object.
		if(workId > 0){
			getWorkInfo(workId);
		}
		
		if(planItemId > 0){
			getPlanItemInfo(planItemId);
		}
	}
	
	
	//初始化责任人数据
	private void initPrincipalDate(){
		
		//设置自己的头像
		if(TitaApplication.getCurrentUser().getAvatars()!=null){
			// Falls back to the rounded default bitmap when the current user has no avatar object
			// or no medium URL; otherwise the cache calls back into callback to round the
			// downloaded image.
			if(!TextUtils.isEmpty(TitaApplication.getCurrentUser().getAvatars().getMedium())){
				TitaApplication.profileImageCacheManager.get(TitaApplication.getCurrentUser().getAvatars().getMedium(), callback, principal_pic, 30.0f);
			}else{
				principal_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 30.0f));
			}
		}else{
			principal_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 30.0f));
		}
		
		
		//设置责任人姓名
		if(!TextUtils.isEmpty(TitaApplication.getCurrentUser().getName()))
			tv_principalname.setText(TitaApplication.getCurrentUser().getName());
		else
			tv_principalname.setText("无");
	}

	
	//初始化隐私 默认仅人员可见
	private void  initprivacy(){
		// Matches the default current_private of 2, so the label and the value sent agree until
		// the user changes the choice.
		tv_privacy_add.setText("仅任务成员可见"); 
	}
	
	
	/**
	 * 从计划关联下来的任务 
	 * @param planid
	 */
	private void getPlanItemInfo(int planid){
		// The listener runs when the plan item arrives, possibly after the user has already filled
		// in parts of the form.
		PlanTask.GetOnePlanTask onePlanTask = new PlanTask.GetOnePlanTask(TaskAddNewActivity.this, new PlanTask.OnGetPlanItemListener() {
			@Override
			public void onGetPlanItem(PlanItem result) {
				// Links the task to the plan item only when its id is positive and its feed id is
				// non-empty; the object type recorded is 11.
				if(result.getId() > 0 && !result.getFeed_id().equals("")){
					addTask.setTita_objId(Integer.toString(result.getId()));
					addTask.setTita_objtype((short)11);
					addTask.setTita_objname(result.getName());
				}
			}
		});
		onePlanTask.execute(String.valueOf(planid));
	}
	
	
	/**
	 * 从项目下来的任务
	 * @param workId
	 */
	private void getWorkInfo(int workId){
		// The work id goes to the task in TaskParams under the key "workId".
		getworkTask = new WorkFragmentTask.GetWorkInfo(workListener);
		TaskParams params = new TaskParams();
		params.put("workId",workId);
		getworkTask.execute(params);
	}
	WorkFragmentTask.GetWorkInfoListener workListener = new WorkFragmentTask.GetWorkInfoListener() {
	
		@Override
		public void onGetWorkInfo(Work workInfo) {
			// Records the work as the linked object (type 4) and copies its is_visible into
			// current_private, which is what submit sends; a value of 1 shows "公开", anything else
			// "私密".
			String workName = workInfo.getWork_name();
			
			addTask.setTita_objId(Integer.toString(workInfo.getWork_id()));
			addTask.setTita_objtype((short)4);
			addTask.setTita_objname(workName);
			
			addTask.setVisibility(workInfo.getIs_visible());
			current_private = workInfo.getIs_visible();
			if(workInfo.getIs_visible() == 1)
				tv_privacy_add.setText("公开");
			else
				tv_privacy_add.setText("私密");
		}
	};
	
	
	// 设置每个list
	private void setAllParters(final ArrayList<User> users){
		// Clears both the tiles and usersId first, so each call redraws the whole participant list
		// from the users passed in.
		parters.removeAllViews();
		usersId.clear();
		if(users!= null && users.size()>0 ){
			((View) imgbtn_add.getParent()).setVisibility(View.INVISIBLE);
			// Runs size + 1 times: indexes 0 to size-1 draw a participant each, and the final pass
			// draws a plus tile; for 3 users that makes 4 tiles.
			for(int i = 0 ; i<= users.size(); i++){
				holder = new Holder();
				View convertView  = LayoutInflater.from(TaskAddNewActivity.this).inflate(R.layout.task_new_addperson, null);
				holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			    holder.user_head_select = (ImageView) convertView.findViewById(R.id.user_head_select);
			    holder.user_head_select.setVisibility(View.VISIBLE);
			    // Real participant tile; its id is recorded in usersId in the same order as the
			    // list.
			    if(i != users.size()){
			    	User user = users.get(i);
			    	usersId.add(user.getUser_id());
			    	if(!TextUtils.isEmpty(user.getAvatars().getMedium())){
			    		TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(),callback , holder.img_pic, 30.0f);
			    	}else{
			    		holder.img_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 30.0f));
			    	}
			    	if(!TextUtils.isEmpty(user.getName())){
			    		holder.tv_name.setText(user.getName());
			    	}else{
			    		holder.tv_name.setText("无");
			    	}
			    	// Tapping a participant tile asks for confirmation and then removes that user
			    	// from the list passed in here.
			    	convertView.setOnClickListener(new Mylistener(users , user));
			    }else{
			    	// With a non-empty list, i equals size (above 0) here, so the plus tile is
			    	// drawn; it hides the selection mark and forwards its click to imgbtn_add.
			    	if(i != 0 ){   //如果大于0，添加剩余最后一个加号图标
				    	holder.img_pic.setImageResource(R.drawable.task_new_add);
				    	holder.tv_name.setText(R.string.plans_add);
				    	holder.user_head_select.setVisibility(View.INVISIBLE);
				    	holder.img_pic.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								imgbtn_add.performClick();
							}
						});
			    	}
			    }
			    // The plus tile is added as well, so the group always ends with it while
			    // participants exist.
			    parters.addView(convertView);
			}
			
		}else{
			((View) imgbtn_add.getParent()).setVisibility(View.VISIBLE);
			// Empty or null list: the standalone add button's parent is shown again in place of
			// the tiles.
			usersId.clear();
		}
	}
	
	// 对象监听事件
	class Mylistener implements View.OnClickListener{
		boolean show = false ;
		View view;
		int position;
		ArrayList<User> users = new ArrayList<User>();
		User user ;
		/**
		 * Keeps a reference to the caller's list, not a copy, so removing a user here changes
		 * selectUsers directly.
		 */
		public Mylistener(ArrayList<User> users , User user ) {
			this.users = users;
			this.user = user;
		}
		@Override
		public void onClick(View v) {
			// Only the positive button changes anything; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(TaskAddNewActivity.this).setTitle("提示").setMessage("确认要删除此参与者吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Matches by user id rather than by object; the break ends the loop right
					// after the removal, so the for-each never steps over the changed list.
					for(User u : users){
						if(u.getUser_id()==user.getUser_id()){
							users .remove(u) ;
							setAllParters(users);
							break;
						}
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).create().show();
		}
		 
	}
	
	/**
	 * Holds one tile's views while setAllParters fills them in.
	 */
	final class Holder{
		private ImageView img_pic; 
		private TextView tv_name;
		private ImageView user_head_select;
	}
	
	
	
	// 头像
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap , ImageView imageView) {
			// Every avatar the cache loads is rounded with the same 30.0f radius used for the
			// default bitmap.
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30.0f));
		}
	};
	
	
	// 弹窗监听
	private View.OnClickListener popListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Because the popup is opened with selectPic false, the camera and pick ids here act
			// as visibility choices; the tasktoplan id always sets a visibility.
			switch (v.getId()) {
			case R.id.camera: // 拍照
				if (selectPic) {
					if (DeviceUtils.hasSdCard()) {
						FileUtils fileUtils = new FileUtils();
						try {
							// The photo is written to a new file under DCIM/Camera/;
							// currentCameraPhotoFile keeps its path so the CAMERA_WITH_DATA result
							// can load it.
							File photoDirectory = fileUtils.creatSDDir("DCIM/Camera/");
							String filename = BaseUtils.getPhotoFileName();
							currentCameraPhotoFile = new File(photoDirectory,filename);
							Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(currentCameraPhotoFile));
							startActivityForResult(intentFromCapture,CAMERA_WITH_DATA);
						} catch (Exception e) {
							toast("拍照初使化错误");
						}
					} else {
						toast("没有检测到您的SD卡");
					}
				} else {
					tv_privacy_add.setText(camera);
					current_private = 2;
				}
				break;
			case R.id.tasktoplan:
				tv_privacy_add.setText(tasktoplan);
				current_private = 2;
				break;
			case R.id.pick: // 本地相册
				if (selectPic) {
					try {
						Intent intentFromGallery = new Intent(Intent.ACTION_PICK,null);
						intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*"); // 设置文件类型
						startActivityForResult(intentFromGallery,PHOTO_PICKED_WITH_DATA);
					} catch (Exception e) {
						toast("调用本地相册出错");
					}
				} else {
					tv_privacy_add.setText(pick);
					current_private = 1;
				}
				break;
			}
			// Runs after every choice, so the popup closes whether a visibility was set or an
			// intent was started.
			closePopWindow();

		}
	};
	
	//关闭弹窗
	private void closePopWindow() {
		// Also drops the reference, so the next privacy tap builds a new popup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * Attaches every listener on the screen; the submit listener reads all shared form state only
	 * at tap time.
	 */
	private  void initClick(){
		
		//取消新建
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(et_taskname!=null){
					DeviceUtils.closeSoftKeyBoard(TaskAddNewActivity.this, et_taskname);
				}
				finish();
			}
		});
		
		//确认创建任务
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guard against a second submit while a create request is still running.
				if(!Is_Create){
					toast("创建任务提交中，请勿重复操作！");
					return;
				}
				if(et_description!=null){
					DeviceUtils.closeSoftKeyBoard(TaskAddNewActivity.this, et_description);
				}
				// Uses the chooser's user only after a successful selection; otherwise the current
				// user stays principal.
				if(isSelectPrincipal && user!= null) {//选择了责任人
					user.getUser_id();
					addTask.setPrincipal_id(user.getUser_id());
				}else{
					addTask.setPrincipal_id(TitaApplication.getUserContext().getCurrentUserId());
				}
				
				addTask.setTask_name(et_taskname.getText().toString().trim());
				
				// Sends the current choice, which workListener seeds from a linked work.
				addTask.setVisibility(current_private);
				
				if(tv_taskend.getText().toString().trim() !=null){
					try {
						// Converts a label such as "…日 18:00" from format2 to format; a label that
						// does not parse leaves the previous value in addTask and only prints the
						// stack trace.
						String end = format.format(format2.parse(tv_taskend.getText().toString().trim()));
						addTask.setDead_line(end);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if(tv_taskstart.getText().toString().trim()!=null){
					try {
						String start = format.format(format2.parse(tv_taskstart.getText().toString().trim()));
						addTask.setStart_date(start);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int depart_id = TitaApplication.getCurrentUser().getDepartMentID();
				addTask.setDepartment_id(depart_id);
				addTask.setDescription(et_description.getText().toString().trim());
				// Participant ids come from usersId, which mirrors the tiles on screen.
				addTask.setParticipant_ids(usersId.toArray(new Integer[0]));
				 
				 // Joins the upload URLs with commas and removes the trailing one: ["a","b"]
				 // becomes "a,b," and then "a,b"; no uploads gives "".
				 StringBuffer builder = new StringBuffer("");
				 if(pics.size()>0){
					for(int i = 0 ; i < pics.size() ; i++ ){
						builder.append(pics.get(i)).append(",");
					}
					builder.deleteCharAt(builder.length() - 1);
				 }
				addTask.setAttachment_dfs_url(builder.toString());
				
				// An empty dead line or start date skips the order check below.
				boolean flag_1 = addTask.getDead_line().equalsIgnoreCase(""); //是否为空
				boolean flag_startdate = addTask.getStart_date().equalsIgnoreCase(""); //是否为空
				
				try {
					if(!flag_1 && !flag_startdate){
						Date endDate = format.parse(addTask.getDead_line());
						Date startDate = format.parse(addTask.getStart_date());
						// The end must be strictly later than the start: start 08:00 and end 08:00
						// on the same day is rejected, and no request is sent.
						if(!endDate.after(startDate)){   //结束时间必须大于开始时间
							toast(R.string.task_time_error);
							return;
						}
					}
					
					// An empty or blank name only shows a toast; Is_Create stays true, so the user
					// can correct it and submit again.
					if(TextUtils.isEmpty(addTask.getTask_name().trim())){
						toast(R.string.task_name_error);
					}else { //创建任务
						createMissionTask = new MissionTask.CreateMissionTask(TaskAddNewActivity.this, new MissionTask.OnCreatTaskListener() {
							@Override
							public void onCreatTask(TaskInfo result) {
								// Success needs a non-null result with a non-empty feed id;
								// anything else counts as failure.
								if(result != null && !result.getFeed_id().equals("")  && !result.getFeed_id().equals("")){
									// Tasks created from a plan item return the TaskInfo to the
									// caller through setResult instead of broadcasting.
									if(planItemId > 0){
										Intent intent = new Intent();
										intent.putExtra("model", result);
										setResult(RESULT_OK, intent);
										finish();
										overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
									}else{
										toast("创建任务成功！");
										Intent intent = new Intent();
										// Other screens receive the new task through this local
										// broadcast; the TaskInfo is Base64-encoded into the
										// "taskinfo" extra.
										intent.setAction(TaskAddNewActivity.ADDNEWTASK);
										intent.putExtra("flag", "123456");
										intent.putExtra("taskinfo", Base64.encodeObject(result));
										LocalBroadcastManager.getInstance(TaskAddNewActivity.this).sendBroadcast(intent);
										finish();
									}
								}else{
									toast("创建任务失败！");
									// Re-enables submitting only after a failure; on success the
									// activity finishes.
									Is_Create = true;
								}
							}
						});
						createMissionTask.execute(addTask);
						// Cleared after the request is started, so any further tap hits the guard
						// at the top of this handler.
						Is_Create = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		//添加责任人
		imgbtn_addprincipal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Single-choice chooser; its result comes back in onActivityResult under
				// CHOOSEPERSON.
				Intent intent = new Intent();
				intent.setClass(TaskAddNewActivity.this, ChooseStaffActivity.class);
				intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, true);
				intent.putExtra("ISMORESELECT",false);
				startActivityForResult(intent, CHOOSEPERSON);
				// isSelectPrincipal is set once the chooser returns a user.
			}
		});
		
		
		//责任人名字
		tv_principalname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name and avatar both forward to the hidden principal button, which opens the
				// chooser.
				imgbtn_addprincipal.performClick();
			}
		});
		
		principal_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgbtn_addprincipal.performClick();
			}
		});
		
		// 可见性选择
		task_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the keyboard first, since the popup is shown at the bottom of the screen.
				hidenInputSoft();
				camera = "仅任务成员可见";
				pick = "所有人可见";
				// The department-only choice gets an empty label when the current user has no
				// department id above 0.
				if(TitaApplication.getCurrentUser().getDepartMentID()>0){//判断是否有部门
					tasktoplan = "仅我的部门可见";
				}else{
					tasktoplan = "";
				}
				String taskdeliver = "";
				String taskedit = "";
				selectPic = false;
				// selectPic is cleared before opening, so popListener treats the camera, pick and
				// tasktoplan buttons as visibility choices.
				popupWindow = new SelectPicPopupWindow(TaskAddNewActivity.this, camera, pick,tasktoplan, taskdeliver, taskedit,popListener);
				popupWindow.showAtLocation(findViewById(R.id.rl_addtasknew), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		
		// 选择更多信息
		rl_moremsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the extra fields once; nothing here hides them again.
				rl_morecontent.setVisibility(View.VISIBLE);
				rl_moremsg.setVisibility(View.GONE);
			}
		});
		
		// 开始时间
		task_starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at 08:00 on the day held in date, not at the time currently
				// shown in the label.
				String date_string = format3.format(date); // 系统当天日期
				String default_start = date_string + " " + "08:00";
				try {
					Date date_start = format2.parse(default_start);
					DialogMag.buildChooseTimeDialog(TaskAddNewActivity.this,
							date_start, new DialogMag.ChangeTimeListener() {
								@Override
								public void onChangeTime(Date _date) {
									tv_taskstart.setText(format2.format(_date));
									// Moves the shared date to the picked day, so the end picker
									// will then open on that day at 18:00.
									date = _date;
								}
							}).show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		// 结束时间
		task_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the start picker, but opening at 18:00 on the day held in date.
				String date_string = format3.format(date); // 系统当天日期
				String default_end = date_string + " " + "18:00";
				try {
					Date end_start = format2.parse(default_end);
					DialogMag.buildChooseTimeDialog(TaskAddNewActivity.this,end_start, new DialogMag.ChangeTimeListener() {
								@Override
								public void onChangeTime(Date _date) {
									tv_taskend.setText(format2.format(_date));
									// Also moves the shared date, so the start picker opens on
									// this day the next time.
									date = _date;
								}
							}).show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		
		//添加参与者
		imgbtn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Multi-choice chooser; results come back under CHOOSEMOREPERSON and may be a list
				// or one user from the search list.
				Intent intent2 = new Intent();
				intent2.setClass(TaskAddNewActivity.this, ChooseStaffActivity.class);
				intent2.putExtra("ISMORESELECT", true);
				startActivityForResult(intent2, CHOOSEMOREPERSON);
			}
		});
		
		 // 任务描述滑动处理
		et_description.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.et_description:
					// While a finger is on the description box, the parent is told not to
					// intercept, so the box can scroll its own text; on ACTION_UP the parent may
					// intercept again.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					break;
				}
				// Returning false lets the EditText handle the event as usual.
				return false;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Canceled or failed results from every request code are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:    //拍照
				// Loads a sampled bitmap from the file set when the camera was started, then
				// uploads it.
				uploadFile(ImageUtils.getSampleBitmap(currentCameraPhotoFile));
			break;
				
			case PHOTO_PICKED_WITH_DATA:  //本地获取
				// Loads a sampled bitmap from the picked gallery item, then uploads it.
				uploadFile(ImageUtils.getSampleBitmap(data , TaskAddNewActivity.this));
			break;
			case CHOOSEPERSON:      // 选择单个责任人
				// A null result shows no principal change and removes the principal button from
				// the layout.
				user = (User) data. getSerializableExtra(ChooseStaffActivity.SINGALCHOOSE);
				if(user!=null){
					isSelectPrincipal = true;
					setPrincipalDate(user);
					imgbtn_addprincipal.setVisibility(View.INVISIBLE);
				}else{
					imgbtn_addprincipal.setVisibility(View.GONE);
				}
				break;
			case CHOOSEMOREPERSON: // 选择多个参与人
				// The chooser either returns a list under "user" (regular list) or a single User
				// under "user" (search list), signalled by SEARCHCHOOSELIST.
				final boolean	isfromsearchList = data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false);
				if(!isfromsearchList){
					ArrayList<User> moreusers = new ArrayList<User>();
					// Each returned user is checked on its own; an empty or missing list brings
					// back the standalone add button.
					moreusers= (ArrayList<User>) data.getSerializableExtra("user");
					if(moreusers !=null && moreusers.size()>0){
						for(int i =0 ; i <moreusers.size() ; i++){  
							int id = moreusers.get(i).getUser_id();
							
							// With a principal chosen, an id equal to the principal's or the
							// current user's is refused with an "已存在" toast, as is any id already
							// in selectUsers.
							if(user!=null ){
								if(id !=user.getUser_id() && id != TitaApplication.getUserContext().getCurrentUserId()){
									if(selectUsers != null && selectUsers.size()>0){
										int a = selectUsers.size();
										ArrayList<Integer> idlist = new ArrayList<Integer>();
										for(int j = 0 ; j <a ;j++){
											idlist.add(selectUsers.get(j).getUser_id());
										}
										if(!idlist.contains(id)){
											selectUsers.add(moreusers.get(i));
											setAllParters(selectUsers);
										}else{
											toast(moreusers.get(i).getName()+"已存在");
										}
									}else{
										selectUsers.add(moreusers.get(i));
										setAllParters(selectUsers);
									}
								}else{
									toast(moreusers.get(i).getName()+"已存在");
								}
							}else{
								// With no principal, only the current user's id and ids already in
								// selectUsers are refused; for example, if selectUsers holds ids 5
								// and 7, a returned 7 shows a toast and a returned 9 is added.
								if(id != TitaApplication.getUserContext().getCurrentUserId()){
									if(selectUsers != null && selectUsers.size()>0){
										int a = selectUsers.size();
										ArrayList<Integer> idlist = new ArrayList<Integer>();
										for(int j = 0 ; j <a ;j++){
											idlist.add(selectUsers.get(j).getUser_id());
										}
										if(!idlist.contains(id)){
											selectUsers.add(moreusers.get(i));
											setAllParters(selectUsers);
										}else{
											toast(moreusers.get(i).getName()+"已存在");
										}
									}else{
										selectUsers.add(moreusers.get(i));
										setAllParters(selectUsers);
									}
								}else{
									toast(moreusers.get(i).getName()+"已存在");
								}
							}
						}
					}
					else{
						((View) imgbtn_add.getParent()).setVisibility(View.VISIBLE);
					}
				}else{                 // 本地搜索列表过来的数据
					// The search list returns one User; it passes the same principal, current-user
					// and duplicate checks as the list case.
					User currentSelectUser = (User) data.getSerializableExtra("user");
					int currentuserid = currentSelectUser.getUser_id();
					
					// Each accepted user redraws the whole participant group through
					// setAllParters.
					if(user != null){
						if(user.getUser_id()!=currentuserid && currentuserid != TitaApplication.getUserContext().getCurrentUserId()){
							if(selectUsers != null && selectUsers.size()>0){
								int a = selectUsers.size();
								ArrayList<Integer> idlist = new ArrayList<Integer>();
								for(int i =0 ; i < a ; i++ ){
									 idlist.add(selectUsers.get(i).getUser_id());
								}
								if(!idlist.contains(currentuserid)){
									 selectUsers.add(currentSelectUser);
									 setAllParters(selectUsers);
								 }else{
									 toast(currentSelectUser.getName()+"已存在");
									 
								 }
							}else{
								selectUsers.add(currentSelectUser);
								setAllParters(selectUsers);
							}
						}else{
							toast(currentSelectUser.getName()+"已存在");
							
						}
					}else{   //责任人没选择
						if(currentuserid != TitaApplication.getUserContext().getCurrentUserId()){
							if(selectUsers != null && selectUsers.size()>0){
								int a = selectUsers.size();
								ArrayList<Integer> idlist = new ArrayList<Integer>();
								for(int i =0 ; i < a ; i++ ){
									 idlist.add(selectUsers.get(i).getUser_id());
								}
								if(!idlist.contains(currentuserid)){
									 selectUsers.add(currentSelectUser);
									 setAllParters(selectUsers);
								 }else{
									 toast(currentSelectUser.getName()+"已存在");
									
								 }
							}else{
								selectUsers.add(currentSelectUser);
								setAllParters(selectUsers);
							}
						}else{
							toast(currentSelectUser.getName()+"已存在");
							
						}
					}
				}

				break;
			}
		}
	}
	
	
	// 上传选择或拍摄图片 到服务器
	private void uploadFile(final Bitmap uploadBit) {
		// A null bitmap (nothing could be loaded) skips the upload.
		if (uploadBit == null)
			return;
		// Each upload gets a new file name from BaseUtils.getPhotoFileName.
		String filename =  BaseUtils.getPhotoFileName();
		uploadPicTask = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {
			@Override
			public void onUploadPicListener(final UploadFileResult uploadFileResult) {
				// A failed upload (null result) adds nothing.
				if (uploadFileResult == null)
					return;
				// The URL is recorded and a thumbnail row with a delete button is added only after
				// the server returns a result.
				pics.add( uploadFileResult.DfsUrl);   //dfsurl
				final View view1 = LayoutInflater.from(TaskAddNewActivity.this).inflate(R.layout.member_item, null);
				ImageView annexImage = (ImageView) view1.findViewById(R.id.annex_img);
				annexImage.setImageBitmap(uploadBit);
				final View delImage = view1.findViewById(R.id.del_member);
				delImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the first entry equal to this DfsUrl, so it leaves only that
						// upload out of the attachment list, and takes its thumbnail row away.
						pics.remove(uploadFileResult.DfsUrl);
						((LinearLayout) findViewById(R.id.ll_annex)).removeView(view1);
					}
				});
				((LinearLayout) findViewById(R.id.ll_annex)).addView(view1);
			}
		}, uploadBit, filename , this);
		// The upload runs asynchronously; several uploads may run at once, and each appends to
		// pics when it finishes.
		uploadPicTask.execute();
	}
	
	//隐藏手机软键盘
	private void hidenInputSoft(){
		 // Hides the keyboard only when some view has focus, since the window token comes from the
		 // focused view.
		 if(TaskAddNewActivity.this.getCurrentFocus() != null){
			(  (InputMethodManager)TaskAddNewActivity.this
			.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TaskAddNewActivity.this
			.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	}
	
	//设置责任人数据
	private void setPrincipalDate(User  prUser){
		// Shows the chosen principal's avatar, or the rounded default bitmap when the medium URL
		// is empty, and the name, or "无" when it is empty.
		if(!TextUtils.isEmpty(prUser.getAvatars().getMedium())){
			TitaApplication.profileImageCacheManager.get(prUser.getAvatars().getMedium(), callback , principal_pic , 30.0f);
		}else{
			principal_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 30.0f));
		}
		if(!TextUtils.isEmpty(prUser.getName())){
			tv_principalname.setText(prUser.getName());
		}else{
			tv_principalname.setText("无");
		}
	}
	
}

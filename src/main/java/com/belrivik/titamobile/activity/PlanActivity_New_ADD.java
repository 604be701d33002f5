/*
 * Lets the user fill in and submit a new task, a sub-task of a parent task (when the intent
 * carries "parent_task"), or a task attached to a work item (when it carries "work"). onCreate
 * binds the views and calls initData, which fills default times, the principal, the approver and
 * the participant grid. Pickers for people, cycle, dates, label and visibility write into fields
 * of the activity; people and cycle come back through onActivityResult, labels through three local
 * broadcasts. The right button reads those fields into an AddTask and runs
 * MissionTask.CreateNewTask, then returns the result in a way that depends on the mode.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.CycleModel;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.TaskLableModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.MissionTask;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.TaskUserAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.custom_view.NoScrollGridView;
import com.belrivik.titamobile.fragment.AddNewTaskClassifyFragment;
import com.belrivik.titamobile.fragment.AddNewTaskGoalFragment;
import com.belrivik.titamobile.fragment.AddNewTaskProjectFragment;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.TaskClassifyProjectSelectActivity;
import com.belrivik.titamobile.ui.component.CustomProgressDialog;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PlanActivity_New_ADD extends Base implements View.OnClickListener{
	private TextView left,right,title,p_username;
	private EditText task_name,desc;
	private ImageView user_pic,applyer_pic,add_parter,add_puserpic,top,add_apply,delete_apply;
	private RelativeLayout rl_progress_gif,more_wrap,cyc_wrap1,start_wrap1,end_wrap1;
	private LinearLayout applyer_wrap,visible_wrap,lable_wrap,cyc_wrap,start_wrap,end_wrap,more_base,puser_wrap;
	private  boolean is_cycTask=false;
	private NoScrollGridView  parters_gridview;
	private TaskInfoTask.GetSubordinatev2 auser_task;
	private StaffTask.GetOneStaffTask puser_task;
	private TaskInfoTask.GetUserTask oneStaffTask;
	private TagGroup parters_view;
	private TaskInfo task,parent_task;
	private MissionTask.CreateNewTask create_task;
	private boolean submit=true;
	private TextView cyc_name;
	/**
	 * format gives only the date part for the picker defaults, format_e is the form sent in
	 * AddTask and used to parse the parent deadline, and format_c is the form shown in the start
	 * and end fields; a text converts between format_c and format_e only when it matches format_c.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd"),format_e = new SimpleDateFormat("yyyy/MM/dd HH:mm"),format_c = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private SimpleDateFormat format_default = new SimpleDateFormat("yyyy年MM月dd日");
	private CustomProgressDialog progressDialog1;
	private TaskLableModel lableModel = new TaskLableModel();
	private boolean is_private = true,has_apply=false;
	private TextView tv_username,tv_username_app,apply_name;
	private String departName;
	/*更多属性*/
	private TextView more_content,lable_name,private_name,start,end;
	private SelectPicPopupWindow popupWindow;
	private boolean selectPic = false;
	private Display display;
	/**
	 * current_private is the visibility sent at submit: 1 after picking the everyone option, 2 for
	 * members only (the default) and also for the department option, which sets
	 * is_departmentvisible as well.
	 */
	private int current_private = 2,work_id;
	private boolean is_edit = false;
	private int puser_id,apply_user_id;
	private AddTask addTaskModel = new AddTask();
	private CycleModel addTaskCycleModel = new CycleModel();
	private User currentUser,parentuser;
	private String work_name;
	/**
	 * Participants shown in the grid; a User with id 0 is kept as the last entry, and both submit
	 * and the participant result depend on it being there.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private boolean is_createtask = false,is_work = false;
	private int work_private;
	private TaskUserAdapter task_user;
	/**
	 * Guards the submit button so a second tap does nothing while a create is pending; it is set
	 * back to true on failed validation or a null create result.
	 */
	private boolean is_adding = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_task_add);
		
		// A parent task switches the activity to sub-task mode, which changes the title, the
		// default deadline, the label rules and how the result is returned.
		if(this.getIntent().hasExtra("parent_task")){
			is_createtask = true;
			parent_task =(TaskInfo) this.getIntent().getSerializableExtra("parent_task");
		}
		
		if(this.getIntent().hasExtra("work")){
			is_work = true;
			work_id = this.getIntent().getIntExtra("work", 0);
			work_name = this.getIntent().getStringExtra("work_name");
			if(work_name == null){
				work_name = "";
			}
			
			// Visibility of the work item, 1 if the extra is missing; in work mode it replaces the
			// default visibility and the visibility row ignores taps.
			work_private = this.getIntent().getIntExtra("work_private", 1);
		}
		
	    // current_date is the day the start and end pickers open on; it is set once here and never
	    // changed.
	    current_date = new Date();
		left= (TextView) findViewById(R.id.left);
		right= (TextView) findViewById(R.id.right);
		title= (TextView) findViewById(R.id.title);
		if(is_createtask){
			title.setText("新建子任务");
		}else{
			title.setText("新建任务");
		}
		
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		task_name = (EditText) findViewById(R.id.work_name);
		p_username =  (TextView) findViewById(R.id.user_name);
		user_pic =  (ImageView) findViewById(R.id.user_pic);
		add_puserpic =  (ImageView) findViewById(R.id.add_puserpic);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_username_app = (TextView) findViewById(R.id.tv_username_app);
		private_name = (TextView) findViewById(R.id.p_name);
		lable_name = (TextView) findViewById(R.id.lable_name);
		parters_gridview = (NoScrollGridView) findViewById(R.id.parters_gridview);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		desc = (EditText) findViewById(R.id.desc);
		add_apply = (ImageView) findViewById(R.id.add);
		delete_apply = (ImageView) findViewById(R.id.delete);
		apply_name = (TextView) findViewById(R.id.apply_name);
		parters_view =  (TagGroup) findViewById(R.id.parters);
		puser_wrap = (LinearLayout) findViewById(R.id.puser_wrap);
		applyer_wrap = (LinearLayout) findViewById(R.id.applyer);
		visible_wrap = (LinearLayout) findViewById(R.id.visible_wrap);
		cyc_name = (TextView) findViewById(R.id.cyc_name);
		lable_wrap = (LinearLayout) findViewById(R.id.lable_wrap);
		cyc_wrap1 = (RelativeLayout) findViewById(R.id.cyc_wrap1);
		start_wrap1 = (RelativeLayout) findViewById(R.id.start_wrap1);
		end_wrap1 = (RelativeLayout) findViewById(R.id.end_wrap1);
		cyc_wrap = (LinearLayout) findViewById(R.id.cyc_wrap);
		start_wrap = (LinearLayout) findViewById(R.id.start_wrap);
		end_wrap = (LinearLayout) findViewById(R.id.end_wrap);
		more_base = (LinearLayout) findViewById(R.id.more);
		more_wrap = (RelativeLayout) findViewById(R.id.more_wrap);
		top = (ImageView) findViewById(R.id.top);
		more_content = (TextView) findViewById(R.id.more_content);
		SpannableString ss = new SpannableString(TextUtil.setEditTextHintSize("填写任务内容"));
		task_name.setHint(new SpannableString(ss));
		// Each row shares this activity as click listener, so onClick tells them apart by view id.
		LinearLayout[] views = new LinearLayout[]{puser_wrap,applyer_wrap,visible_wrap,lable_wrap,cyc_wrap,start_wrap,end_wrap};
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
	
		RelativeLayout[] views1 =new RelativeLayout[]{more_wrap};
		for (int i = 0; i < views1.length; i++) {
			views1[i].setOnClickListener(this);
		}
		
		// initData runs before the receivers are registered, so label broadcasts sent during this
		// step are not received.
		initData();
		// Each receiver listens for the label chosen in one of three fragments; all three are
		// removed in onDestroy on the same application-context manager.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter(AddNewTaskProjectFragment.TASKPROJECT));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver1, new IntentFilter(AddNewTaskClassifyFragment.TASKCLASS));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver2, new IntentFilter(AddNewTaskGoalFragment.TASKGOAL));
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver1);
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver2);
		super.onDestroy();
	}
	
	/**
	 * The three receivers do the same thing for different actions and extra keys: a non-null label
	 * replaces lableModel, which submit uses unless sub-task or work mode overrides it, and is
	 * shown in the darker colour.
	 */
	BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TaskLableModel tmpTaskModel = (TaskLableModel)intent.getSerializableExtra(AddNewTaskGoalFragment.TASKGOALITEM);
			if(tmpTaskModel != null){
				lableModel = tmpTaskModel;
				lable_name.setText(lableModel.getLab_name());
				lable_name.setTextColor(Color.parseColor("#505050"));
			}
			
		}
	};
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TaskLableModel tmpTaskModel = (TaskLableModel)intent.getSerializableExtra(AddNewTaskProjectFragment.TASKPROJECTITEM);
			if(tmpTaskModel != null){
				lableModel = tmpTaskModel;
				lable_name.setText(lableModel.getLab_name());
				lable_name.setTextColor(Color.parseColor("#505050"));
			}
		}
	};
	
	BroadcastReceiver receiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TaskLableModel tmpTaskModel = (TaskLableModel)intent.getSerializableExtra(AddNewTaskClassifyFragment.TASKCLASSITEM);
			if(tmpTaskModel != null){
				lableModel = tmpTaskModel;
				lable_name.setText(lableModel.getLab_name());
				lable_name.setTextColor(Color.parseColor("#505050"));
				
			}
		}
	};

	
	/**
	 * Shows a loaded avatar with corners rounded by 30 in the ImageView it was requested for.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		
		@Override
		public void refresh(String url, Bitmap bitmap,ImageView view) {
			  Bitmap tvinit = ImageUtils.getRoundedCornerBitmap(bitmap, 30);
			  view.setImageBitmap(tvinit);
		}
	};
	
	/**
	 * Loads the principal by id in the background and shows its avatar and name; a null user
	 * leaves the row as it was.
	 */
	private void setPuserView(int p_userid){
		puser_task = new StaffTask.GetOneStaffTask(new StaffTask.OnGetOneStaffListener() {
			
			@Override
			public void onGetOneStaff(User plan_user) {
				if(plan_user != null){
					// A medium avatar URL containing this images path is drawn by
					// ViewUtils.setHeadPicSmall with the name text shown; any other URL is fetched
					// through the profile image cache and the name text is hidden.
					if(plan_user.getAvatars().getMedium().contains("http://static.example/default/common/images")){
						tv_username.setVisibility(View.VISIBLE);
						ViewUtils.setHeadPicSmall(plan_user.getAvatars().getMedium(),tv_username, plan_user.getName(), plan_user.getUser_id(), user_pic);
					}else{
						tv_username.setVisibility(View.INVISIBLE);
						TitaApplication.profileImageCacheManager.get(plan_user.getAvatars().getMedium(), callback, user_pic, 30);
					}
				
				add_puserpic.setVisibility(View.VISIBLE);
				p_username.setText(plan_user.getName());
				}
				
			}
		}, this);
		puser_task.execute(new Integer[]{p_userid});
	}
	
	/**
	 * Fills the approver row from a user and records apply_user_id and has_apply, so submit sends
	 * this approver and the next tap on the row clears it.
	 */
	private void setAuserView(User user){
		
		ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(),tv_username_app, user.getName(), user.getUser_id(), add_apply);
		
		apply_user_id=user.getUser_id();
		apply_name.setText(user.getName());
		apply_name.setTextColor(Color.parseColor("#505050"));
		((View) delete_apply.getParent()).setVisibility(View.VISIBLE);
		has_apply=true;
	}
	
	/**
	 * Loads the list for user_id and looks for the entry of the current user; if it has a parent
	 * user with id above 0, that parent becomes the default approver. An empty or null list leaves
	 * the approver empty.
	 */
	private void getPuser(int user_id){
		auser_task = new TaskInfoTask.GetSubordinatev2(new TaskInfoTask.GetSubordinatev2Listener() {
			
			@Override
			public void getSubordinatev2(ArrayList<User> result) {
				if(result==null||result.size()==0)
					return;
				for (User user : result) {
					if(user.getUser_id()==TitaApplication.getUserContext().getCurrentUserId()){
						if(user.getParent_user()!=null&&user.getParent_userid()>0){
							setAuserView(user.getParent_user());
							return;
						}
					}
				}
			}
		}, user_id);
		auser_task.execute(new Void[]{null,null});
	}
	private Date date,current_date;
	/**
	 * Sets default form values; it must run after the views are bound, since it writes into them
	 * and builds the participant grid.
	 */
	private void initData(){
		date = new Date();
		String str = format_default.format(date);
		if (str != null) {
			// Appending fixed times to a format_default date gives text that format_c can parse,
			// e.g. today at 08:00 and today at 18:00, so the order check at submit works on the
			// defaults.
			String default_start = str + " 08:00";
			String default_end = str + " 18:00";
			start.setText(default_start);
			end.setText(default_end);
		}
		
		if(is_createtask  == true && parent_task != null){
			// A sub-task defaults its end to the parent deadline only when the parent has one and
			// is not expired; the deadline is parsed as format_e and shown in format_c, and a
			// parse failure keeps the 18:00 default.
			if(!parent_task.getDeadline().equals("") &&!parent_task.isIs_expire()  ){
				try {
					String defaut_end_time = this.format_c.format(format_e.parse(parent_task.getDeadline()));
					end.setText(defaut_end_time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
		// The current user is the default principal; picking another person in the 1000 result
		// replaces puser_id.
		puser_id = TitaApplication.getUserContext().getCurrentUserId();
		setPuserView(puser_id);

		private_name.setText("仅任务成员可见");
		// In work mode the label shows the work name in grey and the visibility text follows
		// work_private, 1 meaning everyone.
		if(is_work){
			current_private = work_private;
			lable_name.setTextColor(Color.parseColor("#c5c5c5"));
			lable_name.setText(work_name);
			private_name.setText(work_private == 1 ? "所有人可见" : "仅任务成员可见");
			
		}
		
		// A sub-task shows the parent label in grey; which label is sent is decided at submit.
		if(is_createtask  == true && parent_task != null){
			if(parent_task.getLab_name() != null){
				lable_name.setTextColor(Color.parseColor("#c5c5c5"));
				lable_name.setText(parent_task.getLab_name());
			}
			
		}
		
		// Adds the id-0 entry so the grid has its trailing item before any participant is picked.
		User user = new User();
		user.setUser_id(0);
		users.add(user);
		setAllParters(users);
		getPuser(TitaApplication.getUserContext().getCurrentUserId());
		
		departName = null; 
	    // The department name is kept only for a current user with a department id above 0; an
	    // empty name makes the visibility popup get an empty third option.
	    if(TitaApplication.getCurrentUser()!=null&&TitaApplication.getCurrentUser().getDepartMentID()>0){
	    	departName = TitaApplication.getCurrentUser().getDepartment_name();
	    }else{
	    	departName = "";
	    }
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left:
			if(getCurrentFocus() != null){
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus() .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			 }
			finish();
			 overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
			break;
			
		case R.id.right:
			// is_adding is cleared at once so repeated taps do not start more create tasks.
			if(is_adding ){
				is_adding = false;
				String name = null;
				if(task_name != null){
					DeviceUtils.closeSoftKeyBoard(this, task_name);
				}
				name = task_name.getText().toString().trim();
				
				// Emoji are removed before the empty check, so a name made only of emoji counts as
				// empty.
				name = EmojiFilter.filterEmoji(name);
				
				if(TextUtils.isEmpty(name)){
					Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
					is_adding = true;
					break;
				}else{
					Date start_date;
					// Parsing either field throws ParseException when it holds the long-term
					// marker instead of a date, and the catch then skips the order check, so a
					// long-term end always passes.
					try {
						start_date = format_c.parse(start.getText().toString().trim());
						if(start_date.after(format_c.parse(end.getText().toString().trim()))){
							Toast.makeText(this, "任务开始时间不能晚于结束时间！", Toast.LENGTH_SHORT).show();
							is_adding = true;
							break;
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
				
				AddTask taskModel = new AddTask();
				taskModel.setTask_name(name);
				// Without a chosen principal id the current user is sent as principal.
				if(puser_id > 0){
					taskModel.setPrincipal_id(puser_id);
				}else{
					taskModel.setPrincipal_id(TitaApplication.getUserContext().currentUserId);
				}
				String desc_string =  EmojiFilter.filterEmoji(desc.getText().toString().trim());
				taskModel.setDescription(desc_string);
				 
				taskModel.setCreate_userid(TitaApplication.getUserContext().currentUserId);
				if(is_createtask){
					taskModel.setParent_feed(parent_task.getFeed_id());
				}
				
				// The array is one shorter than users because the id-0 entry is skipped; with
				// users [5, 9, 0] the loop fills [5, 9] and leaves index 2 alone. This relies on
				// the id-0 entry being last.
				if(users != null &&  users.size() > 0){
					Integer[]  user_ids = new Integer[users.size() - 1];
					for (int i = 0; i < users.size(); i++) {
						if(users.get(i).getUser_id() != 0){
							user_ids[i] = users.get(i).getUser_id();
						}
					}
					
					taskModel.setParticipant_ids(user_ids);
				}
				
				// For a sub-task the label comes from the parent when its type is 4, else from a
				// label picked here with id above 0, else from the parent when its type is above
				// 0; otherwise no label is set.
				if(is_createtask){
					if(parent_task.getLab_type() == 4){
						taskModel.setLab_id(Integer.valueOf(parent_task.getLab_id()));
						taskModel.setLab_name(parent_task.getLab_name());
						taskModel.setLab_type(parent_task.getLab_type());
					}else if(lableModel != null && lableModel.getLab_id() > 0){
						taskModel.setLab_id(lableModel.getLab_id());
						taskModel.setLab_name(lableModel.getLab_name());
						taskModel.setLab_type(lableModel.getLab_type());
					}else if(parent_task.getLab_type() > 0){
						taskModel.setLab_id(Integer.valueOf(parent_task.getLab_id()));
						taskModel.setLab_name(parent_task.getLab_name());
						taskModel.setLab_type(parent_task.getLab_type());
					}
					
				}else if(is_work){
					taskModel.setLab_id(work_id);
					taskModel.setLab_name(work_name);
					taskModel.setLab_type(4);
					
					taskModel.setTita_objId(String.valueOf(work_id));
					taskModel.setTita_objtype((short) 4);
				}else if(lableModel != null && lableModel.getLab_id() > 0){
					taskModel.setLab_id(lableModel.getLab_id());
					taskModel.setLab_name(lableModel.getLab_name());
					taskModel.setLab_type(lableModel.getLab_type());
				}
				
				if(apply_user_id > 0){
					taskModel.setApply_userid(apply_user_id);
				}
				
				// Without a cycle type the current time goes into both cycle times in format_e;
				// with one, all four cycle fields come from the model set in the 5000 result.
				if(addTaskCycleModel == null || addTaskCycleModel.getCyc_type() == 0){
					date = new Date();
					addTaskCycleModel.setCyc_type(0);
					taskModel.setCyc_starttime(format_e.format(date));
					taskModel.setCyc_endtime(format_e.format(date));
				}else{	
					taskModel.setCyc_type(addTaskCycleModel.getCyc_type());
					taskModel.setCyc_starttime(addTaskCycleModel.getCyc_starttime());
					taskModel.setCyc_endtime(addTaskCycleModel.getCyc_endtime());
					taskModel.setCyc_startdate(addTaskCycleModel.getCyc_startdate());
					taskModel.setCyc_enddate(addTaskCycleModel.getCyc_enddate());
				}
				
				// The department id goes in only after the department option was picked in the
				// visibility popup.
				if(is_departmentvisible){
					int departId = TitaApplication.currentUser.getDepartMentID();
					taskModel.setDepartment_id(departId);
				}
				
				taskModel.setVisibility(current_private);
				taskModel.setPlantable_id(TitaApplication.currentPlan_local.getPlan_tableid());
				taskModel.setPlantable_type(TitaApplication.currentPlan_local.getPlan_table_type());
				taskModel.setPost_modes(1);
				taskModel.setApplication_Source(1);
				// Start and end are turned from format_c into format_e; if the start does not
				// parse, the end is not set either, since both share one try block.
				try {
					String start_string = start.getText().toString().trim();
					
					taskModel.setStart_date(format_e.format(format_c.parse(start_string)));
					String end_string = end.getText().toString().trim();
					
					// The long-term marker in the end field is sent as an empty deadline with the
					// long-term flag set.
					if(end_string.equals(LONGWORK)){
						taskModel.setDead_line("");
						taskModel.setIs_longterm(true);
					}else{
					    taskModel.setDead_line(format_e.format(format_c.parse(end_string)));
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The create runs in the background and the listener gets the created task, or
				// null, which re-enables the submit button and keeps the form open.
				create_task = new MissionTask.CreateNewTask(this,new MissionTask.OnCreatTaskListener() {
					
					@Override
					public void onCreatTask(TaskInfo result) {
						if(result == null){
							is_adding = true;
						}
						if(result != null){
							
							if(getCurrentFocus() != null){
								((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus() .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							 }
							
							// A work-mode create is not returned as a result but announced by a
							// local broadcast with action and extra both F_WorkInfoActivity.CHANGE
							// and the value 2.
							if(is_work){
								Intent intent1 = new Intent(F_WorkInfoActivity.CHANGE);
								intent1.putExtra(F_WorkInfoActivity.CHANGE, 2);
								LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent1);
								finish();
								overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
							}else{
								// A sub-task returns the created task under "model"; a top-level
								// task returns a bundle under "data".
								if(is_createtask){
									Intent intent = new Intent();
									intent.putExtra("model", result);
									setResult(RESULT_OK,intent);
								}else{
									Intent intent = new Intent();
									int type = 0;
									// type is 1 when the created task's principal is not the
									// current user, else 0, so the caller can tell the two cases
									// apart.
									if(result.getPrincipal().getUser_id() != TitaApplication.getUserContext().getCurrentUserId()){
										type = 1;
									}
									Bundle bundle = new Bundle();
									bundle.putSerializable("taskinfo", result);
									bundle.putInt("type", type);
									intent.putExtra("data", bundle);
									setResult(RESULT_OK, intent);
								}
								finish();
								overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
							}
							
						}
					}
				}, taskModel);
				create_task.execute(new Void[]{null,null});
			
			}
			break;
			
		case R.id.more_wrap:
			// Shows or hides the extra attribute rows and swaps the arrow icon and text to match.
			if(more_base.getVisibility() == View.GONE){
				more_base.setVisibility(View.VISIBLE);
				top.setImageResource(R.drawable.top1);
				more_content.setText("收起属性");
			}else{
				more_base.setVisibility(View.GONE);
				top.setImageResource(R.drawable.bottom1);
				more_content.setText("更多属性");
			}
			
			break;
		
		case R.id.puser_wrap:
			// Single-choice staff picker for the principal; the choice comes back under request
			// code 1000.
			Intent intent = new Intent(this,ChooseStaffActivity.class);
			intent.putExtra("choose_one", true);
			intent.putExtra("ISMORESELECT",
					false);
			startActivityForResult(intent,1000);
			break;
			
			
			
			// 谁可见选择
		case R.id.visible_wrap:
			
			// In work mode visibility comes from the work item, so the popup is not offered.
			if(is_work){
				break;
			}
			// 取消焦点时先收起键盘
			if(getCurrentFocus() != null){
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			 }
			
			camera = "仅任务成员可见";
			pick = "所有人可见";
			// The department option text is left empty when the user has no department name.
			if(departName == null || departName.equals("")){
				tasktoplan = "";
			}else{
				tasktoplan = "仅我的部门可见";
			}
			
			String taskdeliver = "";
			String taskedit = "";
			// selectPic is set false here before the popup opens, so its members-only and everyone
			// options both apply when tapped.
			selectPic = false;
			popupWindow = new SelectPicPopupWindow(this,camera,pick,tasktoplan,taskdeliver,taskedit,popListener);
			popupWindow.showAtLocation(this.findViewById(R.id.base), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			break;
			
		case R.id.applyer:
			// With no approver a tap opens the single-choice picker (code 2000); with one, the tap
			// clears it. has_apply flips after either branch, so the next tap does the other one.
			if(has_apply==false){
				Intent intent_2 = new Intent(this,ChooseStaffActivity.class);
				intent_2.putExtra("choose_one", true);
				intent_2.putExtra("ISMORESELECT",false);
				startActivityForResult(intent_2,2000);
			}else{
				add_apply.setImageResource(R.drawable.add_appler);
				add_apply.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_username_app.setVisibility(View.INVISIBLE);
				apply_name.setText("请添加");
				apply_name.setTextColor(Color.parseColor("#c8c8c8"));
				((View) delete_apply.getParent()).setVisibility(View.GONE);
				apply_user_id=0;
			}
			has_apply=!has_apply;
			
			break;
			
		case R.id.start_wrap:
			Date d1;
			// The picker opens on current_date at 08:00, parsed from a format_e string.
			String sd = format.format(current_date) + " 08:00";
			try {
				d1 = format_e.parse(sd);
				DialogMag.buildChooseNewTaskTime(this,d1,new DialogMag.ChangeTimeListener1() {
					
					@Override
					public void onSetLongTime(Date chooseDate) {
						date2 = format_c.format(chooseDate);
						start.setText(date2);
						end.setText(LONGWORK);
					}
					
					@Override
					public void onChangeTime(Date chooseDate) {
						
						date2 = format_c.format(chooseDate);
						start.setText(date2);
					}
				}).show();
				
				
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
			
		
			break;
			
		case R.id.end_wrap:
			Date d2;
			// The end picker opens on current_date at 18:00; its long-term choice only changes the
			// end field.
			String ed = format.format(current_date) + " 18:00";
			try {
				d2 = format_e.parse(ed);
				DialogMag.buildChooseNewTaskTime(this,d2,new DialogMag.ChangeTimeListener1() {
					
					@Override
					public void onSetLongTime(Date chooseDate) {
						end.setText(LONGWORK);
						
					}
					
					@Override
					public void onChangeTime(Date chooseDate) {
						// An end before the parsed start is refused with a message and not shown;
						// if the start text does not parse, the check is skipped and the end is
						// accepted.
						try {
							
							
							Date date1 = format_c.parse(start.getText().toString());
							if(date1 != null && chooseDate.before(date1)){
								Toast.makeText(PlanActivity_New_ADD.this, "结束时间不能早于起始时间", Toast.LENGTH_LONG).show();
								return;
							}
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
							date2 = format_c.format(chooseDate);
							end.setText(date2);
					}
				}).show();
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
			
		
			break;
			
			
		case R.id.lable_wrap:
			// Sub-task and work modes take their label from the parent or work item, so the label
			// screen does not open; a label picked there arrives through one of the three
			// receivers.
			if(is_createtask || is_work){
				break;
			}
			
			Intent intent1 = new Intent(this,TaskClassifyProjectSelectActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
			
		case R.id.cyc_wrap:
			intent1 = new Intent(this,PlanActivity_New_CycActivity.class);
			// The current cycle is passed in only when its type is above 0, so the cycle screen
			// starts empty otherwise; its result comes back under code 5000.
			if(addTaskCycleModel.getCyc_type()>0){
				intent1.putExtra("cyctask", addTaskCycleModel);
			}
			startActivityForResult(intent1,5000);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
			
		// Multi-select staff picker for participants; the list comes back under code 3000.
		case R.id.add_parter:
			Intent intent_3 = new Intent(this,ChooseStaffActivity.class);
			intent_3.putExtra("ISMORESELECT",true);
			startActivityForResult(intent_3,3000);
			
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Tells the participant adapter the current user and the new principal; task_user exists
	 * because initData builds the grid before any result arrives.
	 */
	private void setPublisher(int p_userid){
			task_user.setuserid(TitaApplication.getUserContext().getCurrentUserId(), p_userid);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cycle type above 0 hides the start and end rows and stores the cycle; type 0 shows
		// them again and shows the hint. The model is stored in both cases, so submit sends it.
		if (resultCode == RESULT_OK && requestCode == 5000) {
			
			
			CycleModel model = (CycleModel) data.getSerializableExtra("model");
			if (model.getCyc_type() > 0) {
				cyc_name.setText(model.getContent());
				cyc_name.setTextColor(Color.parseColor("#505050"));
				this.start_wrap1.setVisibility(View.GONE);
				this.end_wrap1.setVisibility(View.GONE);
				addTaskCycleModel = model;
			} else {
				start_wrap1.setVisibility(View.VISIBLE);
				end_wrap1.setVisibility(View.VISIBLE);
				cyc_name.setText("如需发起循环任务请选择");
				cyc_name.setTextColor(Color.parseColor("#c8c8c8"));
				addTaskCycleModel = model;
			}
		}else if (resultCode == RESULT_OK && requestCode == 1000) {
			User user = (User) data.getSerializableExtra(ChooseStaffActivity.SINGALCHOOSE);
			// A principal equal to the current approver is refused with a message and nothing
			// changes.
			if(user.getUser_id() == apply_user_id){
				Toast.makeText(this, "任务负责人和任务审批人不能是同一个人", Toast.LENGTH_LONG).show();
			}else{
				puser_id = user.getUser_id();
				// Same avatar choice as setPuserView, then the adapter is updated through
				// setPublisher.
				if(user.getAvatars().getMedium().contains("http://static.example/default/common/images")){
					tv_username.setVisibility(View.VISIBLE);
					ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(),tv_username, user.getName(), user.getUser_id(), user_pic);
				}else{
					tv_username.setVisibility(View.INVISIBLE);
					TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, user_pic, 30);
				}
				
				p_username.setText(user.getName());
				setPublisher(user.getUser_id());
			}
		} else if (resultCode == RESULT_OK && requestCode == 3000) {
			@SuppressWarnings("unused")
			boolean searchList = data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false);
			ArrayList<User> moreusers = (ArrayList<User>) data.getSerializableExtra("user");
			
			// An empty or missing selection returns before the id-0 entry is removed, so the grid
			// keeps its trailing item.
			if(moreusers == null || moreusers.size() == 0){
				return;
			}
			// The id-0 entry is taken off so the picked users are added before it, and it is added
			// back below.
			users.remove(users.size()-1);
			
			if(users != null && users.size() > 0){
				for (int i = 0; i < users.size(); i++) {
					for (int j = 0; j < moreusers.size(); j++) {
						int id = moreusers.get(j).getUser_id();
						// The current user cannot be a participant: each such entry is removed
						// from the picked list and its message is shown after 500 ms through a
						// Handler.
						if (id == TitaApplication.getUserContext().currentUserId) {
							final String contentString =  moreusers.get(j).getName() + "是任务的发起人，不可以添加为参与者";
							Handler handler=new Handler();
							Runnable r=new Runnable() {
							  public void run() {
								  System.out.println("Toast.makeText(PlanActivity_New_ADD.this,contentString1, Toast.LENGTH_LONG).show();");
								  Toast.makeText(PlanActivity_New_ADD.this, contentString, Toast.LENGTH_LONG).show();
							  }
							};
							handler.postDelayed(r, 500);
							moreusers.remove(j);
							j--;
							continue;
						}
					   // A picked user already in users is removed with a message, unless that id
					   // is the principal's or the approver's.
					   if(id != puser_id && id != apply_user_id){
						   if(id == users.get(i).getUser_id() ){
							 String contentString1 = moreusers.get(j).getName() + "已存在";
							 moreusers.remove(j);
							 Toast.makeText(this, contentString1, Toast.LENGTH_SHORT).show();
						  }
					   }
					}
				}
				
				if(moreusers !=null && moreusers.size()>0){
					users.addAll(moreusers);
				}
			}else{
				users.addAll(moreusers);
			}
			
			
			// The id-0 entry is appended again and the whole grid is rebuilt.
			if(users != null && users.size() > 0){
				User user = new User();
				user.setUser_id(0);
				users.add(user);
				setAllParters(users);
			}
		}else if (resultCode == RESULT_OK && requestCode == 2000) {
			User user = (User) data.getSerializableExtra(ChooseStaffActivity.SINGALCHOOSE);
			// An approver equal to the principal is refused; otherwise the approver row is filled
			// the same way as in setAuserView, except has_apply, which the tap on the row has
			// already flipped.
			if(user.getUser_id() == puser_id){
				Toast.makeText(this, "审批人不能是负责人", Toast.LENGTH_LONG).show();
			}else{
				apply_user_id = user.getUser_id();
				if(user.getAvatars().getMedium().contains("http://static.example/default/common/images")){
					ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(),tv_username_app, user.getName(),user.getUser_id(), add_apply);
				}else{
					TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, add_apply, 30);
				}
				
				apply_name.setText(user.getName());
				apply_name.setTextColor(Color.parseColor("#505050"));
				((View) delete_apply.getParent()).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Builds a new adapter on each call and sizes the grid to fit every user, since the grid
	 * height is fixed from the row count here.
	 */
	private void setAllParters(ArrayList<User> allUsers){
		task_user = new TaskUserAdapter(this,"");
		task_user.setuserid(TitaApplication.getUserContext().getCurrentUserId(), TitaApplication.getUserContext().getCurrentUserId());
		display = this.getWindowManager().getDefaultDisplay();
		// The id-0 entry counts as one cell, so its slot is always placed.
		int total_1 = allUsers.size();
		int screenWidth = display.getWidth();
		// The grid gets the screen width less 90 dp, with cells of about 50 dp and 2 dp spacing.
		int left_witdth = dip2px(this, 90);
		int content_witdth = screenWidth - left_witdth;
		int witdth = dip2px(this, 50);
		int pading = dip2px(this, 2);

		ColumnInfo colInfo = calculateColumnWidthAndCountInRow(content_witdth, witdth, pading);

		final int row_total;

		// Rounds the row count up: 5 users with 7 per row give 1 row, 8 users give 2.
		row_total = total_1 % colInfo.countInRow == 0 ? (total_1 / colInfo.countInRow) : (total_1 / colInfo.countInRow + 1);

		// Height is rows times column width plus 2 px between rows; with 2 rows of 47 that is
		// 2*47+2 = 96.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				(row_total * colInfo.width) + ((row_total - 1) * 2));
		parters_gridview.setLayoutParams(gridParams);
		parters_gridview.setNumColumns(colInfo.countInRow);
		parters_gridview.setGravity(Gravity.CENTER);
		parters_gridview.setColumnWidth(colInfo.width);
		parters_gridview.setHorizontalSpacing(2);
		parters_gridview.setVerticalSpacing(14);
		parters_gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		parters_gridview.setAdapter(task_user);
		task_user.refresh(allUsers);
	
	}
	
	/**
	 * Returns the cell width and count per row for a given width; the width must hold at least one
	 * column or countInRow is 0 and is used as a divisor. With width 310, column 50, spacing 2:
	 * count 6, left 10 < 25, so count 7 and width 50-10/7 = 49, then 49-(8*2)/7 = 47.
	 */
	private ColumnInfo calculateColumnWidthAndCountInRow(int screenWidth, int oldColumeWidth, int columeSpacing) {
		int columnWidth = oldColumeWidth;

		int countInRow = screenWidth / columnWidth;

		int left = (screenWidth % columnWidth);

		// 余下宽度过半则加宽每列，否则多放一列并收窄
		if (left != 0) {
			if (left >= columnWidth / 2) {
				columnWidth += ((columnWidth - left) / countInRow);
			} else {
				countInRow = countInRow + 1;
				columnWidth -= (left / countInRow);
			}
		}
		// Spacing is taken off each cell as (count+1)*spacing/count in integer math; for width 340
		// the count stays 6, width becomes 50+(50-40)/6 = 51, then 51-14/6 = 49.
		columnWidth = columnWidth - (countInRow + 1) * columeSpacing / countInRow;

		ColumnInfo columnInfo = new ColumnInfo();
		columnInfo.width = columnWidth;
		columnInfo.countInRow = countInRow;
		return columnInfo;
	}
	
	class ColumnInfo {
		public int width = 0;
		public int countInRow = 0;
	}
	
	/**
	 * Converts dp to px and rounds to nearest: at density 2.0, 90 dp gives 180.5, cast to 180.
	 */
	public static int dip2px(Context context, float dipValue) { 
		float m = context.getResources().getDisplayMetrics().density;  
        return (int) (dipValue * m + 0.5f);  
    }
	
	/*选择popwindow*/
	private String camera;
	private String pick;
	private String tasktoplan;
	
		private String date2;
		/**
		 * Set only by the department option in the popup and read at submit to add the department
		 * id.
		 */
		private boolean is_departmentvisible = false;
		private View.OnClickListener popListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.camera:
						// The members-only and everyone options clear the department flag; the
						// department option keeps members-only visibility (2) and sets the flag.
						if(!selectPic){
							is_departmentvisible = false;
							private_name.setText(camera);
							current_private = 2;
						}
						break;
					case R.id.pick:
						if(!selectPic){
							is_departmentvisible = false;
							private_name.setText(pick);
							current_private = 1;
						}
						
						break;
					
					case R.id.tasktoplan:
						is_departmentvisible = true;
						private_name.setText(tasktoplan);
						current_private = 2;
						break;
			            
					default:
						break;
				}

				closePopWindow();
			}
		};

		
		/**
		 * The field is cleared after dismiss so a later tap builds a fresh popup.
		 */
		private void closePopWindow() {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}  
	    
	    /**
	     * Text put into the end field for a long-term task; submit compares the end text with it
	     * to send an empty deadline.
	     */
	    private static String LONGWORK = "长期任务";//标识
}

package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.Planinfo_ChildTaskAdapter;
import com.belrivik.titamobile.adapter.listviewanimations.AnimationAdapter;
import com.belrivik.titamobile.adapter.listviewanimations.ScaleInAnimationAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;
import com.belrivik.titamobile.widget.star.Star1;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements View.OnClickListener{

	private PlanTask.GetNewTask task;
	private TextView tv_username;
	private TaskInfoTask.GetNewTaskChildTasks getChildTask;
	private TextView task_name;
	private TextView task_views_title;
	private TextView task_title_total;
	private ImageView task_views_sorrow;
	private LinearLayout task_views_children_base;
	private String task_id;
	private int current_userid;
	private View view_1;//评论header
	private TaskInfoTask.GetTaskEvaluteV2 evaluateTask;
	private View evaluate_top;
	private GridViewAdapter adapter;
	private LayoutInflater inflater;
	private LinearLayout evaluate_wrap;
	private LinearLayout ll_gotoScore;
	private TaskInfo taskinfoModel=new TaskInfo();
	/**
	 * Every avatar loaded through the cache is drawn with a 30px corner radius.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap rawBitmap,
				final ImageView renderView) {
			renderView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
					rawBitmap, 30.0f));
		}
	
	};
	
	/**
	 * View holder for one evaluation row.
	 */
	public class EvaHolder {
		RelativeLayout base;
		ImageView bt_pic_wrap_type2;
		TextView bt_content_wrap_type2;
		TextView remark_ct1;
		TextView remark_ct2;
		LinearLayout more_wrap;
		LinearLayout more_wrap_type2;
		LinearLayout ct1;
		LinearLayout ct2;
		LinearLayout type1_wrap;
		RelativeLayout type2_wrap;
		LinearLayout type4_wrap_ct1;
		LinearLayout type4_wrap_ct2;
		TextView name;
		ImageView user_pic;
		TextView tv_username;
		Star1 star;
		TextView go_eva;
		TextView bt_content;
		ImageView bt_pic;
		View bottom;
		GridView gview;
		ImageView type2_pic;
		TextView type2_content;
		TextView type2_remark;
	}
	
	public class GoEvaHolder {
		TextView name;
	}
		
	private void setChildTask(final ArrayList<Task> task_childtasks, boolean status) {
		
		this.task_views_title.setText("子任务 ");
		this.task_title_total.setText("" + task_childtasks.size());
		// Rows are rebuilt from scratch on every call. Without clearing, a second call would
		// duplicate them.
		this.task_views_children_base.removeAllViews();
		
		for (int i = 0; i < task_childtasks.size(); i++) {
			final Task child_task = task_childtasks.get(i);
			
			View taskView = inflater.inflate(
					R.layout.planinfo_new_childtask_item1, null);
			final ImageView expand_pic = (ImageView)taskView.findViewById(R.id.expand_pic);
			final RelativeLayout layout1 = (RelativeLayout) taskView
					.findViewById(R.id.base);
			final TextView taskName = (TextView) taskView
					.findViewById(R.id.task_name);
			final ImageView img_state = (ImageView) taskView
					.findViewById(R.id.img_taskstate);
			final TextView tv_name = (TextView) taskView
					.findViewById(R.id.tv_name);
			final ImageView pic = (ImageView) taskView
					.findViewById(R.id.user_pic);
			final ListView listView = (ListView) taskView
					.findViewById(R.id.child_task);
			final TextView total = (TextView) taskView
					.findViewById(R.id.total);
			final ImageView cycle_pic = (ImageView) taskView
					.findViewById(R.id.cycle_pic);
			final ImageView d_sp = (ImageView) taskView
					.findViewById(R.id.d_sp);
			final ImageView total_pic = (ImageView) taskView
					.findViewById(R.id.total_pic);
			LinearLayout img_taskstate_wrap = (LinearLayout) taskView.findViewById(R.id.img_taskstate_wrap);
			final RelativeLayout img_taskstate_wrap1 = (RelativeLayout) taskView.findViewById(R.id.img_taskstate_wrap1);
			final LinearLayout total_base = (LinearLayout) taskView.findViewById(R.id.total_base);
			
			final Planinfo_ChildTaskAdapter adapter = new Planinfo_ChildTaskAdapter(this);
			ListView mCurrentListView = listView;
			
            // The animation adapter wraps the row adapter and is given the list view before being
            // attached.
            AnimationAdapter animAdapter = new ScaleInAnimationAdapter(adapter);
            animAdapter.setAbsListView(mCurrentListView);
            mCurrentListView.setAdapter(animAdapter);
			
			// Child lists already fetched are cached by feed id. A cached entry restores the row's
			// open or closed state and marks it as fetched, so the next tap only toggles. Without
			// a cache entry the list stays empty until the first tap.
			final ArrayList<Task> result = TitaApplication.lvl_tasks.get(child_task.getFeed_id());
			if(child_task.isIs_open()) {
				if(result!=null){
					adapter.refresh(result);
					// Height is set after refresh so it is measured with the new rows.
					this.setListViewHeight(listView);
					adapter.notifyDataSetChanged();
					expand_pic.setImageResource(R.drawable.p_608);
					listView.setVisibility(View.VISIBLE);
					child_task.setHad_getdata(true);
					child_task.setIs_open(true);
				}
			}
			else {
				if(result!=null){
					adapter.refresh(result);
					this.setListViewHeight(listView);
					adapter.notifyDataSetChanged();
					expand_pic.setImageResource(R.drawable.p_609);
					listView.setVisibility(View.GONE);
					child_task.setHad_getdata(true);
					child_task.setIs_open(false);
				}
			}
			
			if(child_task.getCycle_id()>0) {
				cycle_pic.setVisibility(View.VISIBLE);
			}
			else {
				cycle_pic.setVisibility(View.GONE);
			}
			
			// A cached list's size wins over the server count. An empty cached list falls through
			// to has_task and getTask_total.
			if(result!=null && result.size()>0) {
				total_pic.setVisibility(View.VISIBLE);
				expand_pic.setVisibility(View.VISIBLE);
				int total_value = result.size();
				total.setText(String.valueOf(total_value));
				total.setVisibility(View.VISIBLE);
			}
			else if(child_task.isHas_task()) {
				total_pic.setVisibility(View.VISIBLE);
				expand_pic.setVisibility(View.VISIBLE);
				int total_value = child_task.getTask_total();
				total.setText(String.valueOf(total_value));
				total.setVisibility(View.VISIBLE);
			}
			else {
				total_pic.setVisibility(View.GONE);
				expand_pic.setVisibility(View.INVISIBLE);
				total.setVisibility(View.INVISIBLE);
			}
			
			// Opening a grandchild passes this child's feed id as parent_id under request 1004.
			// Opening the child itself passes task_id under 1003.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Task task = (Task) parent.getItemAtPosition(position);
					
					Intent intent = new Intent(PlanActivity_New_Info.this,
							PlanActivity_New_Info.class);
					intent.putExtra("planItem_id",
							task.getFeed_id());
					intent.putExtra("child_task", true);
					intent.putExtra("parent_id", child_task.getFeed_id());
					PlanActivity_New_Info.this.startActivityForResult(intent,
							1004);
					PlanActivity_New_Info.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			img_taskstate_wrap1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanActivity_New_Info.this,
							PlanActivity_New_Info.class);
					intent.putExtra("planItem_id",
							child_task.getFeed_id());
					intent.putExtra("parent_id", task_id);		
					intent.putExtra("child_task", true);
					PlanActivity_New_Info.this.startActivityForResult(intent,
							1003);
					PlanActivity_New_Info.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User PrincipalUser = child_task.getPrincipal();
					Bundle b = new Bundle();
					b.putSerializable("userId", PrincipalUser.getUser_id());
					Intent intent = new Intent(PlanActivity_New_Info.this,
							UserInfoActivity.class);
					intent.putExtra("data", b);
					PlanActivity_New_Info.this.startActivity(intent);
					PlanActivity_New_Info.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			img_taskstate_wrap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first tap fetches the children, opens the list and caches the result.
					// Later taps only flip visibility. Both paths save the open state against
					// task_id.
					if(!child_task.isHad_getdata()) {
						getChildTask = new TaskInfoTask.GetNewTaskChildTasks(
								new TaskInfoTask.GetNewTaskChildTaskListener() {
									@Override
									public void onGetNewTaskChildTask(
											ArrayList<Task> result) {	
										adapter.refresh(result);
										PlanActivity_New_Info.this.setListViewHeight(listView);
										adapter.notifyDataSetChanged();
										expand_pic.setImageResource(R.drawable.p_608);
										listView.setVisibility(View.VISIBLE);
										child_task.setHad_getdata(true);
										child_task.setIs_open(true);
										PlanActivity_New_Info.this.editChildTaskStatus(task_id, child_task);
										TitaApplication.lvl_tasks.put(child_task.getFeed_id(), result);
									}
								}, child_task.getFeed_id());
						PlanActivity_New_Info.this.getChildTask.execute(null, null);
	
					} 
					else {
						
						if(!child_task.isIs_open()) {
							listView.setVisibility(View.VISIBLE);
							child_task.setIs_open(true);
							expand_pic.setImageResource(R.drawable.p_608);
						}
						else {
							listView.setVisibility(View.GONE);
							child_task.setIs_open(false);
							expand_pic.setImageResource(R.drawable.p_609);
						}
						
						PlanActivity_New_Info.this.editChildTaskStatus(task_id, child_task);
					}
				}
			});
			
			// Statuses 2, 4 and 6 grey the name before the expiry check, so a finished, cancelled
			// or paused task never shows red.
			if (child_task.getStatus() == 2 || child_task.getStatus() == 4 || child_task.getStatus() == 6)
				taskName.setTextColor(Color.parseColor("#b4b4b4"));
			else if (child_task.isIs_expire())
				taskName.setTextColor(Color.parseColor("#ff5b5b"));
			else
				taskName.setTextColor(Color.parseColor("#323232"));

			taskName.setText(child_task.getTask_name());
			// Avatars are set only for a principal with a positive user id.
			if (child_task.getPrincipal() != null&& child_task.getPrincipal().getUser_id() > 0){
				if (child_task.getPrincipal().getAvatars().getMedium().contains("http://cdn.app.example/common/images")){
					tv_name.setVisibility(View.VISIBLE);
					ViewUtils
						.setHeadPicSmall(
										child_task.getPrincipal().getAvatars().getMedium(),
										tv_name,
										child_task.getPrincipal().getName(),
										child_task.getPrincipal().getUser_id(),
										pic);
				}
				else{
					tv_name.setVisibility(View.INVISIBLE);
					TitaApplication.profileImageCacheManager.get(
							child_task.getPrincipal().getAvatars().getMedium(), callback, pic, 30.0f);
				}
			} 
			
			boolean is_owner = false;
			if (child_task.getPrincipal().getUser_id() == current_userid
					|| child_task.getPublisher().getUser_id() == current_userid)
				is_owner = true;	
			
			// Status 5 picks its icon by whether the principal is the current user, ignoring the
			// publisher. Other statuses use is_owner, which counts either role.
			if(child_task.getStatus()==5) {	

				
				if(child_task.getPrincipal().getUser_id()==(int) TitaApplication.getUserContext().currentUserId) {
					img_state.setBackgroundResource(R.drawable.plan_task);
				}
				else {
					img_state.setBackgroundResource(R.drawable.plan_unaccept);
				}

			}
			else {
			
				switch (child_task.getStatus()) {
				case 0:// 0 未完成
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_unfinish_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_unfinish_g);
					break;
				case 1:// 1 执行中
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_doing_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_doing_g);
					break;
				case 2:// 2完成
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_finish_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_finish_g);
					break;
				case 3:// 3延迟完成
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_delay_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_delay_g);
					break;
				case 4: // 4 取消
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_cancel_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_cancel_g);
					break;
				case 6://6 暂停 
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_pause_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_pause_g);
					break;
                // Unlisted statuses leave img_state with no background.
                default:
                    break;
				}
			}
			// Rows are freshly inflated each pass, so there is no else branch restoring img_state.
			if(child_task.getIsApply()) {
				d_sp.setVisibility(View.VISIBLE);
				img_state.setVisibility(View.GONE);
			}
			// Widths are read in a posted runnable because they are still zero before layout. The
			// name gets what is left of the row after 74dp and the count block, e.g. a 600px row,
			// 148px (74dp at density 2.0) and a 60px count leave 392px, so a 500px name is clamped
			// to 392.
			taskName.post(new Runnable() {
			
				@Override
				public void run() {
					int base_width = img_taskstate_wrap1.getWidth();
					int pic_width = dip2px(PlanActivity_New_Info.this, 74);
					int total_width = total_base.getWidth();
					int name_width = taskName.getWidth();
					int max_width = base_width-pic_width-total_width;
					if(name_width>max_width) {
						taskName.setWidth(max_width);
					}
					else {
						taskName.setWidth(name_width);
					}
				}
			});
			task_views_children_base.addView(taskView);
		}
		// status only controls whether the whole child section is shown and which arrow icon is
		// used. Rows are built either way.
		if (status == true) {
			this.task_views_children_base.setVisibility(View.VISIBLE);
			this.task_views_sorrow.setImageResource(R.drawable.plantable_selected_pic);
		} else {
			this.task_views_children_base.setVisibility(View.GONE);
			this.task_views_sorrow.setImageResource(R.drawable.plantable_default_pic);
		}
	}
	
	private void setEvaluate() {
		evaluateTask = new TaskInfoTask.GetTaskEvaluteV2(new TaskInfoTask.GetEvaV2Listener() {
			@Override	
			public void GetEva(final HashMap<Integer, ArrayList<EvaluateInfoModel>> array) {	
				
				if(array!=null && array.size()>0){
					// The header is shown only for a non-empty result. It is never hidden again
					// here, so it stays visible from an earlier call.
					evaluate_top.setVisibility(View.VISIBLE);
				}
				
				
				if(taskinfoModel.getPrincipal().getUser_id()!=current_userid) {
					if(taskinfoModel.getPublisher().getUser_id() == current_userid) {
						
					}
				}
				// The score shortcut is always hidden here, whatever the roles.
				ll_gotoScore.setVisibility(View.GONE);
				
				boolean go_eva = false;
				if(taskinfoModel.getApplier()!=null && taskinfoModel.getApplier().getUser_id()>0)
					go_eva = true;
					
				evaluate_wrap.removeAllViews();
				
				// If the current user has no entry yet and the task can be evaluated, a "go
				// evaluate" header is placed ahead of the per-user entries.
				boolean is_my = array.containsKey(TitaApplication.getUserContext().currentUserId);
				if (is_my != true) {
					if(taskinfoModel.isIsevalute()) {
						evaluate_top.setVisibility(View.VISIBLE);
						View view = builtEvaluateV2();
						evaluate_wrap.addView(view);
						view_1.setVisibility(View.VISIBLE);
					}
				}
				
				// One view is added per map entry, in the map's iteration order.
				Iterator<Map.Entry<Integer, ArrayList<EvaluateInfoModel>>> iter = array.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, ArrayList<EvaluateInfoModel>> entry = (Map.Entry<Integer, ArrayList<EvaluateInfoModel>>) iter.next();
					Integer key = (Integer) entry.getKey();
					ArrayList<EvaluateInfoModel> e_data = (ArrayList<EvaluateInfoModel>) entry.getValue();
					
					View view = builtEvaluateV3(key, e_data);
					evaluate_wrap.addView(view);
					view_1.setVisibility(View.VISIBLE);
				}	
			}
		}, task_id);

		evaluateTask.execute(null, null);
	}

	/**
	 * Opens the evaluate screen as a new evaluation (is_add false) and closes the popup.
	 */
	private View builtEvaluateV2() {
		View view = inflater.inflate(R.layout.eva_go_eva, null);
		GoEvaHolder holder = new GoEvaHolder();
	    holder.name = (TextView)view.findViewById(R.id.name);
	    holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanActivity_New_Info.this, PlanActivity_New_Evaluate.class);
				intent.putExtra("is_add", false);
				intent.putExtra("task_id", task_id);
				intent.putExtra("app_id", String.valueOf(taskinfoModel.getApp_id()));
				PlanActivity_New_Info.this.startActivityForResult(intent, 1003);
				PlanActivity_New_Info.this.overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
				PlanActivity_New_Info.this.closePopwindow();
			}
		});
		return view;
	}
	
	/**
	 * Avatar URLs under that path are drawn by ViewUtils.setHeadPicSmall with the name label
	 * shown. Any other URL is loaded through the image cache with the label hidden.
	 */
	private void builtPart1(final EvaluateInfoModel info,EvaHolder holder) {
		
		if (info.getEvaluate_user().getAvatars().getMedium().contains("http://cdn.app.example/common/images"))
		{
			holder.tv_username.setVisibility(View.VISIBLE);
			ViewUtils
				.setHeadPicSmall(
						info.getEvaluate_user().getAvatars().getMedium(), holder.tv_username,
								info.getEvaluate_user().getName(), info.getEvaluate_user().getUser_id(),
								holder.user_pic);
		}
		else
		{
			holder.tv_username.setVisibility(View.INVISIBLE);
			TitaApplication.profileImageCacheManager.get(
					info.getEvaluate_user().getAvatars().getMedium(), callback, holder.user_pic, 30.0f);
		}
		
		holder.name.setText(info.getEvaluate_user().getName());
		 
		// Only the signed-in user's own entry on an evaluable task gets the add-on link, which
		// carries the existing remark.
		if (info.evaluate_user.getUser_id() == TitaApplication.getUserContext().currentUserId && taskinfoModel.isIsevalute()) {
			holder.go_eva.setVisibility(View.VISIBLE);
			holder.go_eva.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanActivity_New_Info.this, PlanActivity_New_Evaluate.class);
					intent.putExtra("is_add", true);
					intent.putExtra("task_id", task_id);
					intent.putExtra("app_id", String.valueOf(taskinfoModel.getApp_id()));
					intent.putExtra("remark",info.getRemark());
					PlanActivity_New_Info.this.startActivityForResult(intent, 1003);
					PlanActivity_New_Info.this.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
		} else {
			holder.go_eva.setVisibility(View.INVISIBLE);
		}
	}
}

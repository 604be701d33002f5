/*
 * Feeds a ListView of plan tasks, drawing each top-level PlanItem as a row whose child tasks are
 * inflated into a LinearLayout inside that same row. The adapter holds one list of PlanItem.
 * setData and refresh swap that list out, while refreshAll rewrites single entries in place from a
 * TaskInfo and the static TitaApplication.lvl_tasks map of child tasks keyed by feed id, then asks
 * the list to redraw. getView builds a fresh row per call, sets icons and text from the item's
 * flags, and waits until layout gives real sizes before setting the title width. Tapping the left
 * strip toggles the item's expand flag, avatar taps open UserInfoActivity and child rows open
 * PlanActivity_New_Info for a result, so the context given to the constructor has to be an
 * Activity.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.F_PlanTableFragment;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.GetIsApply;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;

public class F_PlanTableFragmentAdapter extends BaseAdapter {
	/**
	 * Used for inflation, for dip2px conversion and for starting activities; the click handlers
	 * cast it to Activity, so it must be an Activity instance.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing rows, held by reference. It starts empty, so getCount is 0 before any data arrives,
	 * and it must not be set to null because getCount and getView read it directly.
	 */
	private ArrayList<PlanItem> list = new ArrayList<>();
    public F_PlanTableFragmentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Replaces the list without notifying, so the ListView shows the new rows only after the next
     * notifyDataSetChanged or when the adapter is first attached.
     */
    public void setData(ArrayList<PlanItem> list) {
        this.list = list;
    }
    /**
     * Same swap as setData followed by notifyDataSetChanged, so the visible rows are rebuilt at
     * once.
     */
    public void refresh(ArrayList<PlanItem> iterms) {
		list = iterms;
		this.notifyDataSetChanged();
	}
    
    /**
     * Searches the top-level items and one level of their children for a matching feed id; deeper
     * descendants are not checked. A null or empty list gives false, and the first match returns
     * true at once. For example, an id found on the second child of the third row returns after
     * visiting only rows one to three.
     */
    public boolean checkHasTask(String feedid){
    	
    	if (list != null && list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				PlanItem item = list.get(i);
				String task_id = item.getFeed_id();
				if (task_id.equals(feedid)) {
					return true;
				}else {
					if (item.getChildList() != null && item.getChildList().size()>0) {
						for (int j = 0; j < item.getChildList().size(); j++) {
							PlanItem childPlanitem = item.getChildList().get(j);
							String childTaskId = childPlanitem.getFeed_id();
							if (childTaskId.equals(feedid)) {
								return true;
							}
						}
					}
				}
			}
		}else {
			return false;
		}
    	return false;
    }
    /**
     * Pushes an updated TaskInfo into the rows already shown. With a parentID, the parent row's
     * whole child list is rebuilt from lvl_tasks under parentID, and the child with the info's
     * feed id gets its count from lvl_tasks under its own id. Without one, the first top-level or
     * child item whose feed id matches gets its name, apply, expire and status copied and its
     * child state refreshed, and then the method returns.
     */
    public void refreshAll(TaskInfo info,String parentID) {
    	
    	CreatePlanItem.createNewPlanItem(info);
    	
    	// The apply flag is recomputed by GetIsApply and written back on info before the matching
    	// item copies it below.
    	boolean is_apply = GetIsApply.getIsApply(info);
    	
    	if (is_apply) {
			info.setIs_apply(true);
		}else {
			info.setIs_apply(false);
		}
    	String feedid = info.getFeed_id();
    	// Child tasks of the updated task; null or empty means it has none, which clears has_task
    	// on the matching item.
    	ArrayList<Task> result = TitaApplication.lvl_tasks.get(feedid);
    	
    	if (!TextUtils.isEmpty(parentID)) {
    		ArrayList<Task> result_1 = TitaApplication.lvl_tasks.get(parentID);
    		
    		// Every top-level row is scanned and each match triggers a notify; this loop does not
    		// stop at the first match.
    		for (int i = 0; i < list.size(); i++) {
    			PlanItem item1 = list.get(i);
    			String task_id = item1.getFeed_id();
    			// The parent's child list is replaced wholesale by one PlanItem per task under
    			// parentID. With three tasks the parent ends with three children, has_task true
    			// and a task total of 3.
    			if (task_id.equals(parentID)) {
    				ArrayList<PlanItem> list_item = new ArrayList<PlanItem>();
    				for (int k = 0; k < result_1.size(); k++) {
    					Task task = result_1.get(k);
    					PlanItem newItem = CreatePlanItem.createNewPlanItem(task);
    					list_item.add(newItem);
    				}
    				item1.setChildList(list_item);
    				item1.setHas_task(true);
    				int size = result_1.size();
    				item1.setTask_total(size);
    				if (item1.getChildList() != null && item1.getChildList().size()>0) {
    					for (int n = 0; n < item1.getChildList().size(); n++) {
    						PlanItem childPlanitem = item1.getChildList().get(n);
    						String childTaskId = childPlanitem.getFeed_id();
    						// Only the rebuilt child that matches the updated task gets its own
    						// count. If result holds two tasks it shows a total of 2 with has_task
    						// true; if result is null or empty its total is reset to 0 and
    						// has_task goes false.
    						if (childTaskId.equals(feedid)) {
    							if (result != null && result.size()>0) {
    								childPlanitem.setTask_total(result.size());
    								childPlanitem.setHas_task(true);
    							}else {
    								childPlanitem.setTask_total(0);
    								childPlanitem.setHas_task(false);
    							}
    						}
    					}
    				}
    				notifyDataSetChanged();
    			}
    		}
    	}else {
    		// Without a parent id, the updated task may be a top-level row or a child of one, so
    		// both levels are searched in row order.
    		if (list != null && list.size()>0) {
    			for (int i = 0; i < list.size(); i++) {
    				PlanItem item1 = list.get(i);
    				String task_id = item1.getFeed_id();
    				if (task_id.equals(feedid)) {
    					item1.setName(info.getTask_name());
    					item1.setIs_apply(info.isIs_apply());
    					item1.setIs_expire(info.isIs_expire());
    					item1.setStatus(info.getStatus());
    					// With no child tasks only has_task is cleared; the old child list and
    					// task total are left on the item unchanged.
    					if (result == null || result.size()<=0) {
    						item1.setHas_task(false);
    					}else {
    						// Rebuilds the children from lvl_tasks, one PlanItem per Task in the
    						// same order, and sets the total to their count.
    						ArrayList<PlanItem> list_item = new ArrayList<PlanItem>();
    						for (int k = 0; k < result.size(); k++) {
    							Task task = result.get(k);
								PlanItem newItem = CreatePlanItem.createNewPlanItem(task);
								list_item.add(newItem);
							}
    						item1.setChildList(list_item);
    						item1.setHas_task(true);
    						int size = result.size();
    						item1.setTask_total(size);
						}
    					notifyDataSetChanged();
    					// Returning here means only the first row with this feed id is updated.
    					return;
    				}else {
    					if (item1.getChildList() != null && item1.getChildList().size()>0) {
    						for (int j = 0; j < item1.getChildList().size(); j++) {
    							PlanItem childPlanitem = item1.getChildList().get(j);
    							String childTaskId = childPlanitem.getFeed_id();
    							// A matching child gets its fields copied and its count set, but
    							// its own child list is not rebuilt. When result is empty its
    							// total stays as before and only has_task goes false.
    							if (childTaskId.equals(feedid)) {
    								childPlanitem.setName(info.getTask_name());
    								childPlanitem.setIs_apply(info.isIs_apply());
    								childPlanitem.setIs_expire(info.isIs_expire());
    								childPlanitem.setStatus(info.getStatus());
    								if (result == null || result.size()<=0) {
    									childPlanitem.setHas_task(false);
    								}else {
    									childPlanitem.setHas_task(true);
    									int size = result.size();
    									childPlanitem.setTask_total(size);
    								}
    								notifyDataSetChanged();
    								return;
    							}
    						}
    					}
    				}
    			}
    		}
    	}
    	

	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	/**
	 * Ids are plain positions, so they do not follow an item when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Inflates a new row from plantable_list_item_new on every call instead of reusing
	 * convertView. It binds the row's views into a ViewHolder, then sets visibility, icons, colors
	 * and listeners from the PlanItem at position. The listeners close over this item and holder,
	 * so they act on the item that was current when the row was drawn.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlanItem item = list.get(position);
		ViewHolder holder = new ViewHolder(); 
		convertView = inflater.inflate(R.layout.plantable_list_item_new, parent, false);
		holder.rl_base = (RelativeLayout)convertView.findViewById(R.id.rl_base);
		holder.imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
		holder.sp = (ImageView) convertView.findViewById(R.id.sp);
		holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.task_name = (TextView)convertView.findViewById(R.id.task_name);
		holder.img_task_right_1 = (ImageView)convertView.findViewById(R.id.img_task_right_1);
		holder.img_task_child = (ImageView) convertView.findViewById(R.id.img_task_child);
		holder.tv_tasknum = (TextView) convertView.findViewById(R.id.tv_child_task_num);
		holder.img_task_right_2 = (ImageView) convertView.findViewById(R.id.img_task_right_2);
		holder.img_openclose = (ImageView)convertView.findViewById(R.id.img_openclose);
		holder.view_head = convertView.findViewById(R.id.view_head);
		holder.view_line = convertView.findViewById(R.id.view_line);
		holder.view_01 = convertView.findViewById(R.id.view_01);
		holder.view_left_click = convertView.findViewById(R.id.view_left_click);
		holder.child_view = (LinearLayout)convertView.findViewById(R.id.child_view);
		holder.ll_task_name = (RelativeLayout)convertView.findViewById(R.id.ll_task_name);
    	holder.total_base = (LinearLayout)convertView.findViewById(R.id.total_base);
    	holder.plan_plandetaillist = (RelativeLayout)convertView.findViewById(R.id.plan_plandetaillist);
		convertView.setTag(holder); 
		

		// view_line ends up visible in every branch below, so this sets the default for all rows.
		holder.view_line.setVisibility(View.VISIBLE);
		
		// Rows with child tasks show the expand arrow, the child icon and the count. view_01 is
		// hidden while collapsed, and is shown later only when children are present and the row is
		// expanded.
		if (item.isHas_task()) {
			holder.img_openclose.setVisibility(View.VISIBLE);
			holder.img_task_child.setVisibility(View.VISIBLE);
    		holder.tv_tasknum.setVisibility(View.VISIBLE);
			holder.tv_tasknum.setText(item.getTask_total()+"");
			if (item.getIsExpand()) {
				holder.view_line.setVisibility(View.VISIBLE);
			}else {
				holder.view_01.setVisibility(View.INVISIBLE);
	    		holder.view_line.setVisibility(View.VISIBLE);
			}
			// Only rows with has_task get a toggle listener; on rows without children, taps on the
			// left strip do nothing.
			holder.view_left_click.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Expanding flips the flag, shows the child container and hands the item to
					// F_PlanTableFragment.getChildTask, without notifying here. Collapsing flips
					// the flag back, hides the container and notifies, so getView redraws the
					// arrow and view_01.
					if (!item.getIsExpand()) {
						item.setIsExpand(item.getIsExpand()?false:true);
						holder.child_view.setVisibility(View.VISIBLE);
						
						F_PlanTableFragment.getChildTask(item);
					}else {
						item.setIsExpand(item.getIsExpand()?false:true);
						holder.child_view.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
					
				}
			});
			
		}else {
			holder.img_openclose.setVisibility(View.GONE);
			holder.img_task_child.setVisibility(View.GONE);
    		holder.tv_tasknum.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.VISIBLE);
			holder.view_01.setVisibility(View.INVISIBLE);
		}

		// The arrow image follows the expand flag: img_open while expanded, img_close while
		// collapsed.
		if (item.isHas_task()) {
			holder.img_openclose.setVisibility(View.VISIBLE);
			if (item.getIsExpand()) {//false close
				holder.img_openclose.setImageResource(R.drawable.img_open);
			}else {
				holder.img_openclose.setImageResource(R.drawable.img_close);
			}
		}else {
			holder.img_openclose.setVisibility(View.GONE);
		}
		
		// Child rows are rebuilt from scratch each time: the container is emptied, then one view
		// per child is added. With three children, indices 0 and 1 get isLast false and index 2
		// gets true, which setChildView uses to hide view_3 on the final child.
		if (item.getChildList() != null && item.getChildList().size()>0) {
			if (item.getIsExpand()) {
				holder.child_view.setVisibility(View.VISIBLE);
			}else {
				holder.child_view.setVisibility(View.GONE);
			}
			holder.child_view.removeAllViews();
			for(int i = 0;i < item.getChildList().size();i++){
				PlanItem childItem = item.getChildList().get(i);
				boolean isLast = false;
				if (i == item.getChildList().size()-1) {
					isLast = true;
				}
				View childView = setChildView(childItem,isLast);	
				holder.child_view.addView(childView);
			}
			
			if (item.getIsExpand()) {
				holder.view_01.setVisibility(View.VISIBLE);
			}else {
				holder.view_01.setVisibility(View.INVISIBLE);
			}
		}else {
			// Items without children always have the container gone, whatever the expand flag
			// says.
			holder.child_view.setVisibility(View.GONE);
		}
		
		// Every item needs a principal with avatars, since getPrincipal and getAvatars are chained
		// without checks. The helper receives the medium avatar, the name, the user id and the two
		// target views.
		ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(),
				holder.tv_name, item.getPrincipal().getName(),
				item.getPrincipal().getUser_id(), holder.img_head);
		// Opens UserInfoActivity with a Bundle under "data" holding "userId". The cast for the
		// slide transition requires context to be an Activity.
		holder.view_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final User PrincipalUser = item.getPrincipal();
				Bundle bundle = new Bundle();

				bundle.putSerializable("userId", PrincipalUser.getUser_id());
				Intent intent = new Intent(context,
						UserInfoActivity.class);
				intent.putExtra("data", bundle);

				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		holder.task_name.setText(item.getName());
		// For top-level rows, expiry wins over status: an expired item keeps the expired color
		// even when its status is 2, 4 or 6, which otherwise share a color of their own.
		if(item.isIs_expire()){
			holder.task_name.setTextColor(Color.parseColor("#ff5b5b"));
		}else{
			int status = item.getStatus();
			if(status == 2 || status == 6 || status == 4){
				holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
			}else {
				holder.task_name.setTextColor(Color.parseColor("#323232"));
			}
		}

		// A nonzero cycle id shows the cycle icon at the far right.
		if (item.getCycle_id() == 0) {//隐藏
			holder.img_task_right_2.setVisibility(View.GONE);
		}else {
			holder.img_task_right_2.setVisibility(View.VISIBLE);
			holder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
		}
		// Task types 6, 16, 8 and 21 each get their own badge sized through dip2px from 17 by 17,
		// type 7 gets a wider 32 by 17 badge, and any other type hides it. taskType is final so
		// the layout listener below can read it.
		final int taskType = item.getTask_type();
		ViewGroup.LayoutParams params = holder.img_task_right_1.getLayoutParams();
		if(taskType == 6){
    		holder.img_task_right_1.setVisibility(View.VISIBLE);
    		params.width = ResourceUtils.dip2px(context, 17);
    		params.height = ResourceUtils.dip2px(context, 17);
    		holder.img_task_right_1.setLayoutParams(params);
    		holder.img_task_right_1.setImageResource(R.drawable.img_1);
        }else if(taskType == 16){
        	holder.img_task_right_1.setVisibility(View.VISIBLE);
    		params.width = ResourceUtils.dip2px(context, 17);
    		params.height = ResourceUtils.dip2px(context, 17);
    		holder.img_task_right_1.setLayoutParams(params);
        	holder.img_task_right_1.setImageResource(R.drawable.img_2);
        }else if(taskType == 8){
        	holder.img_task_right_1.setVisibility(View.VISIBLE);
        	params.width = ResourceUtils.dip2px(context, 17);
    		params.height = ResourceUtils.dip2px(context, 17);
    		holder.img_task_right_1.setLayoutParams(params);
    		holder.img_task_right_1.setImageResource(R.drawable.img_3);
        }else if(taskType == 21){
        	holder.img_task_right_1.setVisibility(View.VISIBLE);
        	params.width = ResourceUtils.dip2px(context, 17);
    		params.height = ResourceUtils.dip2px(context, 17);
    		holder.img_task_right_1.setLayoutParams(params);
        	holder.img_task_right_1.setImageResource(R.drawable.img_4);
        }else if(taskType == 7){
        	holder.img_task_right_1.setVisibility(View.VISIBLE);
        	params.width = ResourceUtils.dip2px(context, 32);
    		params.height = ResourceUtils.dip2px(context, 17);
    		holder.img_task_right_1.setLayoutParams(params);
        	holder.img_task_right_1.setImageResource(R.drawable.img_5);
        }else {
        	holder.img_task_right_1.setVisibility(View.GONE);
        }
		// Widths are zero until the row is laid out, so the title is sized inside a global layout
		// listener that unregisters itself before measuring and therefore runs once.
		ViewTreeObserver vto = holder.rl_base.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		  public void onGlobalLayout() { 
			holder.rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			  
			int base_width = holder.ll_task_name.getWidth();
			
			// Space reserved for the fixed part of the row: 65 for type 7 and 50 otherwise, both
			// passed through dip2px.
			int pic_width ;
			if(taskType == 7){
				pic_width = ResourceUtils.dip2px(context, 65);
			}else{
				pic_width = ResourceUtils.dip2px(context, 50);
			}
			
			// Each visible trailing element adds its width: the type badge 17, the child icon 11
			// plus the measured count text, and the cycle icon 13, with the fixed values passed
			// through dip2px.
			int wid_1 = 0;
			int wid_2 = 0;
			int wid_3 = 0;
			int wid_4 = 0;
			if (holder.img_task_right_1.getVisibility() == View.VISIBLE) {
				wid_1 = ResourceUtils.dip2px(context, 17);
			}
			if (holder.img_task_child.getVisibility() == View.VISIBLE) {
				wid_2 = ResourceUtils.dip2px(context, 11);
				wid_4 = holder.tv_tasknum.getWidth();
			}
			if (holder.img_task_right_2.getVisibility() == View.VISIBLE) {
				wid_3 = ResourceUtils.dip2px(context, 13);
			}
			int all_Wid = wid_1+wid_2+wid_3+wid_4;
			holder.total_base.getWidth();
			int name_width = holder.task_name.getWidth();
			// Worked case, assuming dip2px doubles its input. A 600 px name area minus a 100 px
			// reserve, minus 34 + 22 + 20 + 26 = 102 px of icons, leaves 398. A 450 px title is
			// therefore narrowed to 398, while a 300 px title keeps its width.
			int max_width =  base_width-pic_width-all_Wid;
			if(name_width > max_width){
				holder.task_name.setWidth(max_width);
				holder.task_name.setText(item.getName());
			}else {
				holder.task_name.setWidth(name_width);
				holder.task_name.setText(item.getName());
			}

		  } 
		});

		// Stored in the shared owner field and read only by the status switch below, in this same
		// call.
		owner = item.isIs_edit_taskstatus();
		
		// Items with the apply flag show the sp marker and hide the status icon while keeping its
		// space; otherwise the status icon shows instead.
		if (item.isIs_apply()) {
			holder.sp.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.INVISIBLE);
		}else {
			holder.sp.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);

			// Unaccepted items show the unaccepted icon whatever their status. Accepted items pick
			// a drawable by status 0, 1, 2, 3, 4 or 6, with a b or g variant chosen by owner; any
			// other status leaves the layout's default image.
			if (!item.isIs_accept()) {
				holder.imageView.setImageResource(R.drawable.plan_unaccept_1);
			}else {
				int status_1 = item.getStatus();
				switch (status_1) {
				case 0:
					if (owner) {
						holder.imageView.setImageResource(R.drawable.plan_unfinish_b_1);
					}else {
						holder.imageView.setImageResource(R.drawable.plan_unfinish_g_1);
					}
					break;
				case 1:
					if (owner) {
						holder.imageView.setImageResource(R.drawable.plan_doing_b_1);
					}else {
						holder.imageView.setImageResource(R.drawable.plan_doing_g_1);
					}
					break;
				case 2:
					if (owner) {
						holder.imageView.setImageResource(R.drawable.plan_finish_b_1);
					}else {
						holder.imageView.setImageResource(R.drawable.plan_finish_g_1);
					}
					break;
				case 3:
					if (owner) {
						holder.imageView.setImageResource(R.drawable.plan_delay_b_1);
					}else {
						holder.imageView.setImageResource(R.drawable.plan_delay_g_1);
					}
					break;
				case 4:
					if (owner) {
						holder.imageView.setImageResource(R.drawable.plan_cancel_b_1);
					}else {
						holder.imageView.setImageResource(R.drawable.plan_cancel_g_1);
					}
					break;
				case 6:
					if (owner) {
						holder.imageView.setImageResource(R.drawable.plan_pause_b_1);
					}else {
						holder.imageView.setImageResource(R.drawable.plan_pause_g_1);
					}
					break;

				default:
					break;
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Builds one nested child row from plantable_list_child_item and returns it for the parent's
	 * container. Child rows have no expand arrow and open PlanActivity_New_Info for a result when
	 * tapped; otherwise they follow the same icon and sizing rules as the parent row.
	 */
	private View setChildView(final PlanItem item,boolean isLast){
		View convertView = inflater.inflate(R.layout.plantable_list_child_item, null);
    	RelativeLayout rl_base = (RelativeLayout)convertView.findViewById(R.id.rl_base);
		RelativeLayout base = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
		ImageView sp = (ImageView) convertView.findViewById(R.id.sp);
		ImageView img_head = (ImageView)convertView.findViewById(R.id.img_head);
		LinearLayout ll_task_name = (LinearLayout)convertView.findViewById(R.id.ll_task_name);
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		TextView task_name = (TextView)convertView.findViewById(R.id.task_name);
		ImageView img_task_right_1 = (ImageView)convertView.findViewById(R.id.img_task_right_1);
		ImageView img_task_child = (ImageView)convertView.findViewById(R.id.img_task_child);
		TextView tv_tasknum = (TextView)convertView.findViewById(R.id.tv_child_task_num);
		ImageView img_task_right_2 = (ImageView)convertView.findViewById(R.id.img_task_right_2);
		ImageView img_openclose = (ImageView)convertView.findViewById(R.id.img_openclose);
		View view_head = convertView.findViewById(R.id.view_head);
		View view_1 = convertView.findViewById(R.id.view_1);
		View view_2 = convertView.findViewById(R.id.view_2);
		View view_3 = convertView.findViewById(R.id.view_3);
		convertView.findViewById(R.id.view_line_top);
		convertView.findViewById(R.id.view_line);
				
        // The result comes back to the hosting Activity's onActivityResult with request code 17.
        // The intent carries the child's feed id, its parent task id and the two boolean flags.
        base.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlanActivity_New_Info.class);
				intent.putExtra("planItem_id", item.getFeed_id());
				intent.putExtra("gototaskdetail", true);
				intent.putExtra("child_task", true);
				intent.putExtra("parent_id", item.getParentTaskId());
				((Activity)context).startActivityForResult(intent, 17);
			}
		});
        
        // This local owner shadows the adapter field, so building child rows does not change the
        // value getView stored.
        boolean owner = item.isIs_edit_taskstatus();
		
		if (item.isIs_apply()) {
			sp.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		}else {
			sp.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

			if (!item.isIs_accept()) {
				imageView.setImageResource(R.drawable.plan_unaccept_1);
			}else {
				int status_1 = item.getStatus();
				switch (status_1) {
				case 0:
					if (owner) {
						imageView.setImageResource(R.drawable.plan_unfinish_b_1);
					}else {
						imageView.setImageResource(R.drawable.plan_unfinish_g_1);
					}
					break;
				case 1:
					if (owner) {
						imageView.setImageResource(R.drawable.plan_doing_b_1);
					}else {
						imageView.setImageResource(R.drawable.plan_doing_g_1);
					}
					break;
				case 2:
					if (owner) {
						imageView.setImageResource(R.drawable.plan_finish_b_1);
					}else {
						imageView.setImageResource(R.drawable.plan_finish_g_1);
					}
					break;
				case 3:
					if (owner) {
						imageView.setImageResource(R.drawable.plan_delay_b_1);
					}else {
						imageView.setImageResource(R.drawable.plan_delay_g_1);
					}
					break;
				case 4:
					if (owner) {
						imageView.setImageResource(R.drawable.plan_cancel_b_1);
					}else {
						imageView.setImageResource(R.drawable.plan_cancel_g_1);
					}
					break;
				case 6:
					if (owner) {
						imageView.setImageResource(R.drawable.plan_pause_b_1);
					}else {
						imageView.setImageResource(R.drawable.plan_pause_g_1);
					}
					break;

				default:
					break;
				}
			}
		}


		ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(),
				tv_name, item.getPrincipal().getName(),
				item.getPrincipal().getUser_id(), img_head);
		
		view_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final User PrincipalUser = item.getPrincipal();
				Bundle bundle = new Bundle();
 
				bundle.putSerializable("userId",PrincipalUser.getUser_id());
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("data", bundle);

				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		task_name.setText(item.getName());
		// Unlike the parent row, statuses 2, 4 and 6 take the same color whether expired or not,
		// and only other statuses use the expired color.
		if(item.isIs_expire()){
			int status = item.getStatus();
			if(status == 2 || status == 6 || status == 4){
				task_name.setTextColor(Color.parseColor("#b4b4b4"));
			}else {
				task_name.setTextColor(Color.parseColor("#ff5b5b"));
			}
		}else{
			int status = item.getStatus();
			if(status == 2 || status == 6 || status == 4){
				task_name.setTextColor(Color.parseColor("#b4b4b4"));
			}else {
				task_name.setTextColor(Color.parseColor("#323232"));
			}
		}
		
		if (item.getCycle_id() == 0) {//隐藏
			img_task_right_2.setVisibility(View.GONE);
		}else {
			img_task_right_2.setVisibility(View.VISIBLE);
			img_task_right_2.setImageResource(R.drawable.img_task_cycle);
		}
		
		// Children show their own child icon and count when they have tasks, but img_openclose
		// stays gone in both branches, so a child row cannot be expanded.
		if (item.isHas_task()) {
			img_openclose.setVisibility(View.GONE);
			img_task_child.setVisibility(View.VISIBLE);
			tv_tasknum.setVisibility(View.VISIBLE);
			tv_tasknum.setText(item.getTask_total()+"");
		}else {
			img_openclose.setVisibility(View.GONE);
			img_task_child.setVisibility(View.GONE);
			tv_tasknum.setVisibility(View.GONE);
		}
		
		
		// view_1 and view_2 always show; view_3 is hidden only on the last child.
		if (isLast) {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.INVISIBLE);
		}else {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.VISIBLE);
		}
		
		// Same badge table as the parent row: the same types, drawables and sizes.
		final int taskType = item.getTask_type();
		ViewGroup.LayoutParams params = img_task_right_1.getLayoutParams();
		
		if(taskType == 6){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.width = ResourceUtils.dip2px(context, 17);
			params.height = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_1);
		}else if(taskType == 16){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.width = ResourceUtils.dip2px(context, 17);
			params.height = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_2);
		}else if(taskType == 8){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.width = ResourceUtils.dip2px(context, 17);
			params.height = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_3);
		}else if(taskType == 21){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.width = ResourceUtils.dip2px(context, 17);
			params.height = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_4);
		}else if(taskType == 7){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.width = ResourceUtils.dip2px(context, 32);
			params.height = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_5);
		}else {
			img_task_right_1.setVisibility(View.GONE);
		}
		
		// Same run-once measurement as the parent row, using this child's own views, which are
		// captured as effectively final locals.
		ViewTreeObserver vto = rl_base.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() { 
				rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int base_width = ll_task_name.getWidth();
				
				int pic_width ;
				if(taskType == 7){
					pic_width = ResourceUtils.dip2px(context, 65);
				}else{
					pic_width = ResourceUtils.dip2px(context, 50);
				}
				
				int wid_1 = 0;
				int wid_2 = 0;
				int wid_3 = 0;
				int wid_4 = 0;
				if (img_task_right_1.getVisibility() == View.VISIBLE) {
					wid_1 = ResourceUtils.dip2px(context, 17);
				}
				if (img_task_child.getVisibility() == View.VISIBLE) {
					wid_2 = ResourceUtils.dip2px(context, 11);
					wid_4 = tv_tasknum.getWidth();
				}
				if (img_task_right_2.getVisibility() == View.VISIBLE) {
					wid_3 = ResourceUtils.dip2px(context, 13);
				}
				int all_Wid = wid_1+wid_2+wid_3+wid_4;
				int name_width = task_name.getWidth();
				int max_width =  base_width-pic_width-all_Wid;
				if(name_width > max_width){
					task_name.setWidth(max_width);
					task_name.setText(item.getName());
				}else {
					task_name.setWidth(name_width);
					task_name.setText(item.getName());
				}
				
			} 
		});
        
		return convertView;
		
	}
    /**
     * Holds the inflated row's views so that the click and layout listeners created in getView can
     * reach them; it is also set as the row's tag.
     */
    private final class ViewHolder{
    	public ImageView imageView;
    	private View view_01;
    	private TextView tv_name;
    	private ImageView img_head;
		ImageView sp;
		private ImageView img_task_right_2;
		TextView task_name;
		ImageView img_task_right_1;
		ImageView img_task_child;
		private TextView tv_tasknum;
		private ImageView img_openclose;
		private LinearLayout child_view;
		private RelativeLayout ll_task_name;
		private RelativeLayout plan_plandetaillist;
		private LinearLayout total_base;
		private RelativeLayout rl_base;
		private View view_left_click;
		private View view_line;
		private View view_head;
    }
    
    /**
     * Written on each getView call just before the status switch reads it, so it holds the flag of
     * the row most recently drawn.
     */
    private boolean owner = false;
}

/*
 * Binds a two-section list of plan items to rows: one flat list made of an earlier section
 * followed by a later section, each row optionally expanding to show its child tasks inline. The
 * row type, taken from the item's getIsNowOROld flag, sets the status label, its background and
 * which F_DailyMyplan loader the bottom "more" bar calls. Callers push data with refresh and then
 * patch single items in place (child count, removal, status, name, or a full reload from a
 * TaskInfo plus the shared TitaApplication.lvl_tasks map), and each patch ends with
 * notifyDataSetChanged. getView and setChildView draw each parent and child row and wire clicks
 * that open the user profile, open child task details for a result, or toggle expansion and ask
 * the fragment to load children. After layout, each row trims the task name width so the trailing
 * icons fit.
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
import com.belrivik.titamobile.fragment.F_DailyMyplan;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.GetIsApply;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class F_DailyMyPlanAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * References to the two section lists passed to refresh; they are stored as given, and only
	 * all_PlanItems is read for display.
	 */
	private ArrayList<PlanItem> old_PlanItems;
	private ArrayList<PlanItem> now_PlanItems;
	/**
	 * Backing list for every adapter index: earlier-section items first, then later-section items.
	 * All the patch methods search and mutate this list.
	 */
	private ArrayList<PlanItem> all_PlanItems;
	/**
	 * Scratch flag shared by all getView calls; each row sets it from its own item just before
	 * choosing a status icon, so its value from the previous row is never relied on.
	 */
	private boolean owner = false;
	private Context context;
	/**
	 * The context must be an Activity, because the click handlers cast it to Activity to call
	 * overridePendingTransition and startActivityForResult.
	 */
	public F_DailyMyPlanAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		old_PlanItems = new ArrayList<PlanItem>();
		now_PlanItems = new ArrayList<PlanItem>();
		all_PlanItems = new ArrayList<PlanItem>();
	}

	/**
	 * Replaces the displayed data. Both lists must be non-null, since addAll is called on them; a
	 * new combined list is built, so the old one is dropped instead of changed.
	 */
	public void refresh(ArrayList<PlanItem> list_1,ArrayList<PlanItem> list_2) {
		all_PlanItems = new ArrayList<PlanItem>();
		old_PlanItems = list_1;
		now_PlanItems = list_2;
		// Order matters: getView and getItemViewType index into this list, so list_1 items take
		// positions 0..n-1 and list_2 items follow.
		all_PlanItems.addAll(old_PlanItems);
		all_PlanItems.addAll(now_PlanItems);
		notifyDataSetChanged();
	}
	/**
	 * Marks the first top-level item whose task id equals feedid as having children and adds one
	 * to its child count, then redraws. Child rows are not searched, and no match means no redraw.
	 */
	public void setChildTask(String feedid,boolean hasTask){
		if(all_PlanItems != null && all_PlanItems.size() > 0){
			for(int i = 0; i < all_PlanItems.size(); i ++){
				PlanItem item = all_PlanItems.get(i);
				String task_id = item.getTaskId();
				// Each item's task id must be non-null, because equals is called on it.
				if(task_id.equals(feedid)){
					item.setHas_task(hasTask);
					int count = item.getTask_total();
					// The count rises by one on every match, whatever hasTask is; for example, a
					// total of 2 becomes 3.
					item.setTask_total(count+1);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	/**
	 * Drops the first top-level item whose feed id (not task id) equals feedid. all_PlanItems must
	 * be non-null here, unlike in the other patch methods, which check it first.
	 */
	public void removeTask(String feedid){
		for (Iterator<PlanItem> sListIterator = all_PlanItems.iterator(); sListIterator.hasNext();) {
			PlanItem item = sListIterator.next();
			String feed_id = item.getFeed_id();
			if(feed_id.equals(feedid)){
				// Removing through the iterator keeps the loop valid; calling remove on the list
				// inside a for-each would throw ConcurrentModificationException. The break right
				// after means at most one item is removed.
				sListIterator.remove();
				notifyDataSetChanged();
				break;
			}
		}
		
	}
	/**
	 * Sets status and apply flag on the first top-level item with this task id, then redraws;
	 * child rows are not searched.
	 */
	public void refreshListStatus(String taskid,int status,boolean is_apply){
		if(all_PlanItems != null && all_PlanItems.size() > 0){
			for(int i = 0; i < all_PlanItems.size(); i ++){
				PlanItem item = all_PlanItems.get(i);
				String task_id = item.getTaskId();
				if(task_id.equals(taskid)){
					item.setStatus(status);
					item.setIs_apply(is_apply);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	/**
	 * Matches the parameter against each item's task id, even though it is named feedid, and
	 * renames only the first top-level match.
	 */
	public void refreshTaskName(String feedid,String name){
		if(all_PlanItems != null && all_PlanItems.size() > 0){
			for(int i = 0; i < all_PlanItems.size(); i ++){
				PlanItem item = all_PlanItems.get(i);
				String task_id = item.getTaskId();
				if(task_id.equals(feedid)){
					item.setName(name);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	/**
	 * Reloads one task after it changes. With a parentID, the parent row's whole child list is
	 * rebuilt from lvl_tasks; otherwise the matching top-level row or, failing that, the first
	 * matching child row is updated from info. Child counts come from lvl_tasks entries keyed by
	 * feed id.
	 */
	public void refreshAll(TaskInfo info,String parentID){
		CreatePlanItem.createNewPlanItem(info);
		// Normalises info's apply flag from GetIsApply before the flag is copied onto plan items
		// further down.
		boolean is_apply = GetIsApply.getIsApply(info);
		if(is_apply){
			info.setIs_apply(true);
		}else{
			info.setIs_apply(false);
		}
		String feedid = info.getFeed_id();
		// Child tasks of the changed task itself, or null if lvl_tasks has no entry for its feed
		// id; null and empty are both treated as "no children" below.
		ArrayList<Task> result = TitaApplication.lvl_tasks.get(feedid);
		// Parent branch: the changed task is a child, so its parent row is rebuilt. lvl_tasks must
		// hold a list for parentID, since result_1.size() is called without a null check.
		if(!TextUtils.isEmpty(parentID)){
			ArrayList<Task> result_1 = TitaApplication.lvl_tasks.get(parentID);
			for(int i = 0; i < all_PlanItems.size(); i ++){
				PlanItem item1 = all_PlanItems.get(i);
				String task_id = item1.getFeed_id();
				// No break follows, so every top-level item with this feed id is rebuilt and each
				// triggers its own redraw.
				if(task_id.equals(parentID)){
					ArrayList<PlanItem> list_item = new ArrayList<PlanItem>();
					// Builds fresh PlanItems for all of the parent's children, so expansion and
					// other per-row state on the old child objects is dropped.
					for(int k = 0; k < result_1.size(); k ++){
						Task task = result_1.get(k);
						PlanItem newItem = CreatePlanItem.createNewPlanItem(task);
						list_item.add(newItem);
					}
					item1.setChildList(list_item);
					item1.setHas_task(true);
					// The parent's count equals the number of children now held; for example, 3
					// child tasks in lvl_tasks gives a displayed count of 3.
					int count = result_1.size();
					item1.setTask_total(count);
					if(item1.getChildList() != null && item1.getChildList().size() > 0){
						for(int n = 0; n < item1.getChildList().size(); n ++){
							PlanItem childPlanitem = item1.getChildList().get(n);
							String childTaskId = childPlanitem.getFeed_id();
							// Within the freshly built children, the one matching the changed task
							// gets its own child count from result, or 0 with has_task false when
							// result is null or empty.
							if(childTaskId.equals(feedid)){
								if(result != null && result.size() > 0){
									childPlanitem.setTask_total(result.size());
									childPlanitem.setHas_task(true);
								}else{
									childPlanitem.setTask_total(0);
									childPlanitem.setHas_task(false);
								}
							}
						}
					}
					notifyDataSetChanged();
				}
			}
		}else{
			// No parent given: look first for a top-level row with this feed id, then inside each
			// non-matching row's child list.
			if(all_PlanItems != null && all_PlanItems.size() > 0){
				for(int i = 0; i < all_PlanItems.size(); i ++){
					PlanItem item1 = all_PlanItems.get(i);
					String task_id = item1.getFeed_id();
					if(task_id.equals(feedid)){
						item1.setName(info.getTask_name());
						item1.setIs_apply(info.isIs_apply());
						item1.setIs_expire(info.isIs_expire());
						item1.setStatus(info.getStatus());
						// Children exist only when lvl_tasks has a non-empty list for this task;
						// the row then gets a new child list, has_task true and the list size as
						// its count.
						if(result != null && result.size() > 0){
							ArrayList<PlanItem> list_item = new ArrayList<PlanItem>();
							for(int k = 0; k < result.size(); k ++){
								Task task = result.get(k);
								PlanItem newItem = CreatePlanItem.createNewPlanItem(task);
								list_item.add(newItem);
							}
							item1.setChildList(list_item);
							item1.setHas_task(true);
							int count = result.size();
							item1.setTask_total(count);
						}else{
							// With no children, only has_task is cleared; the old child list and
							// count stay on the item, though getView hides the count when has_task
							// is false.
							item1.setHas_task(false);
						}
						notifyDataSetChanged();
						break;
					}else{
						// Checked only for rows that did not match at top level; rows earlier in
						// the list are searched first.
						if(item1.getChildList() != null && item1.getChildList().size() > 0){
							for(int j = 0; j < item1.getChildList().size(); j ++){
								PlanItem childPlanitem = item1.getChildList().get(j);
								String childTaskId = childPlanitem.getFeed_id();
								if(childTaskId.equals(feedid)){
									childPlanitem.setName(info.getTask_name());
									childPlanitem.setIs_apply(info.isIs_apply());
									childPlanitem.setIs_expire(info.isIs_expire());
									childPlanitem.setStatus(info.getStatus());
									if(result != null && result.size() > 0){
										childPlanitem.setHas_task(true);
										int count = result.size();
										childPlanitem.setTask_total(count);
									}else{
										childPlanitem.setHas_task(false);
									}
									notifyDataSetChanged();
									// Return rather than break, so the search stops at the first
									// child match across all parents and does not go on to later
									// top-level rows.
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	private void refreshChildList(String feedid){
		ArrayList<Task> list = TitaApplication.lvl_tasks.get(feedid);
		if(all_PlanItems != null && all_PlanItems.size() > 0){
			
		}
	}
	@Override
	public int getCount() {
		return all_PlanItems.size();
	}

	@Override
	public Object getItem(int position) {
		return all_PlanItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are removed or reordered.
		return position;
	}
	/**
	 * Row view types; the framework needs them to run from 0 to getViewTypeCount() - 1.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = TYPE_0 + 1;
	/**
	 * Two types, so this is 2, one more than the largest type value.
	 */
	public static final int VIEW_TYPE_NUM = TYPE_1 + 1;
	
	@Override
	public int getItemViewType(int position) {
		PlanItem item = all_PlanItems.get(position);
		// Items with getIsNowOROld true are drawn as TYPE_0 (red label, "more" loads via
		// getOldTaskData); all others are drawn as TYPE_1.
		return (item.getIsNowOROld() ? TYPE_0 : TYPE_1);
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_NUM;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Both branches inflate a new row each call instead of using convertView, so all
		// visibility below starts from the layout's defaults rather than from a previously bound
		// row. Each branch then binds its label, expand state, child rows, avatar, name colour,
		// icons and status image.
		int type = getItemViewType(position);
		final PlanItem item = all_PlanItems.get(position);
		
		switch (type) {
		case TYPE_0:
			final ViewHolder holder;
			// The holder is final so that the click and layout listeners below can reach this
			// row's views after getView returns.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myplantable_item_layout,
					parent, false);
			holder.rl_base = (RelativeLayout) convertView
					.findViewById(R.id.rl_base);
			holder.rl_top_status = (RelativeLayout) convertView
					.findViewById(R.id.rl_top_status);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.plan_plandetaillist_pic);
			holder.sp = (ImageView) convertView.findViewById(R.id.sp);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.task_name = (TextView) convertView
					.findViewById(R.id.task_name);
			holder.img_task_right_1 = (ImageView) convertView
					.findViewById(R.id.img_task_right_1);
			holder.img_task_child = (ImageView) convertView
					.findViewById(R.id.img_task_child);
			holder.tv_tasknum = (TextView) convertView
					.findViewById(R.id.tv_child_task_num);
			holder.img_task_right_2 = (ImageView) convertView
					.findViewById(R.id.img_task_right_2);
			holder.img_openclose = (ImageView) convertView
					.findViewById(R.id.img_openclose);
			holder.view_head = convertView
					.findViewById(R.id.view_head);
			holder.view_line = convertView
					.findViewById(R.id.view_line);
			holder.view_01 = convertView
					.findViewById(R.id.view_01);
			holder.view_left_click = convertView
					.findViewById(R.id.view_left_click);
			holder.bottmom_more = (RelativeLayout) convertView
					.findViewById(R.id.bottmom_more);
			holder.child_view = (LinearLayout) convertView
					.findViewById(R.id.child_view);
			holder.ll_task_name = (RelativeLayout) convertView
					.findViewById(R.id.ll_task_name);
			holder.total_base = (LinearLayout) convertView
					.findViewById(R.id.total_base);
			holder.plan_plandetaillist = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
			// Tagging the row with its holder links the view to its bound subviews; nothing in
			// this adapter reads the tag back.
			convertView.setTag(holder);
			// Only items flagged with getIsShow display the section label, so the label appears
			// once above a run of rows, on whichever items the caller has flagged.
			if (item.getIsShow()) {
				holder.rl_top_status.setVisibility(View.VISIBLE);
				holder.tv_status.setText("已过期");
				holder.tv_status.setBackgroundResource(R.drawable.myplantable_bg_red);
			} else {
				holder.rl_top_status.setVisibility(View.GONE);
			}
			// Rows with children show the child icon and count and get an expand toggle; rows
			// without them hide these and get no click listener.
			if(item.isHas_task()){
				holder.img_openclose.setVisibility(View.VISIBLE);
				holder.img_task_child.setVisibility(View.VISIBLE);
				holder.tv_tasknum.setVisibility(View.VISIBLE);
				holder.tv_tasknum.setText(""+item.getTask_total());
				if (item.getIsExpand()) {
					holder.view_line.setVisibility(View.VISIBLE);
				} else {
					holder.view_01.setVisibility(View.INVISIBLE);
					holder.view_line.setVisibility(View.VISIBLE);
				}
				
				// Clicking the left area toggles expansion. Expanding also asks F_DailyMyplan to
				// fetch this item's children, which are expected to come back through refreshAll
				// or another refresh method.
				holder.view_left_click.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!item.getIsExpand()) {
							// Inside this branch getIsExpand() is false, so the ternary always
							// sets it to true; the else branch likewise always sets false.
							item.setIsExpand((item.getIsExpand() ? false : true));
							holder.child_view.setVisibility(View.VISIBLE);
							F_DailyMyplan.getChildTask(item);
						} else {
							item.setIsExpand((item.getIsExpand() ? false : true));
							holder.child_view.setVisibility(View.GONE);
						}
						// Redraws the list so the open/close icon, connector line and child rows
						// all follow the new expand state.
						notifyDataSetChanged();
					}
				});
			}else{
				holder.img_openclose.setVisibility(View.GONE);
				holder.img_task_child.setVisibility(View.GONE);
				holder.tv_tasknum.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.VISIBLE);
				holder.view_01.setVisibility(View.INVISIBLE);
			}

			// Runs after the block above and sets the open/close icon image from the expand state;
			// has_task decides visibility the same way in both blocks.
			if (item.isHas_task()) {
				holder.img_openclose.setVisibility(View.VISIBLE);
				if (item.getIsExpand()) {
					holder.img_openclose.setImageResource(R.drawable.img_open);
				} else {
					holder.img_openclose.setImageResource(R.drawable.img_close);
				}
			} else {
				holder.img_openclose.setVisibility(View.GONE);
			}

			// The "more" bar replaces the bottom divider line; exactly one of the two is visible.
			if (item.getIsShowMore()) {
				holder.bottmom_more.setVisibility(View.VISIBLE);
				holder.view_line.setVisibility(View.GONE);
			} else {
				holder.bottmom_more.setVisibility(View.GONE);
				holder.view_line
						.setVisibility(View.VISIBLE);
			}

			// Child rows are drawn only when the item already holds a child list; expansion only
			// toggles their visibility.
			if (item.getChildList() != null && item.getChildList().size() > 0) {
				if (item.getIsExpand()) {
					holder.child_view.setVisibility(View.VISIBLE);
				} else {
					holder.child_view.setVisibility(View.GONE);
				}
				// Clearing first keeps children from being appended twice if the same container is
				// bound again.
				holder.child_view.removeAllViews();

				for (int i = 0; i < item.getChildList().size(); i++) {
					PlanItem childItem = item.getChildList().get(i);
					boolean isLast = false;
					
					// Only the final child gets isLast, which hides its downward connector in
					// setChildView; for 3 children, index 2 is the last.
					if (i == item.getChildList().size() - 1) {
						isLast = true;
					}
					View view = setChildView(childItem, isLast);
					holder.child_view.addView(view);
				}
				
				// view_01 is shown only while expanded and only when there are child rows to
				// connect to.
				if(item.getIsExpand()){
					holder.view_01.setVisibility(View.VISIBLE);
				}else{
					holder.view_01.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.child_view.setVisibility(View.GONE);
			}

			// Every item must have a principal with avatars, since these getters are chained
			// without null checks.
			ViewUtils.setHeadPicSmall(
					item.getPrincipal().getAvatars().getMedium(), holder.tv_name,
					item.getPrincipal().getName(), item.getPrincipal().getUser_id(),
					holder.img_head);
			// Opens the principal's profile, passing the user id in a Bundle under "data", and
			// plays a slide transition.
			holder.view_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					User PrincipalUser = item.getPrincipal();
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
			
			// Statuses 2, 4 and 6 always get #b4b4b4 text; any other status gets #ff5b5b when the
			// item is expired and #323232 when it is not.
			if (item.isIs_expire()) {
				int status = item.getStatus();
				switch (status) {
				case 2:
				case 6:
				case 4:
					holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
					break;
				default:
					holder.task_name.setTextColor(Color.parseColor("#ff5b5b"));
					break;
				}
			} else {
				int status = item.getStatus();
				switch (status) {
				case 2:
				case 6:
				case 4:
					holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
					break;
				default:
					holder.task_name.setTextColor(Color.parseColor("#323232"));
					break;
				}
			}
			
			// A cycle id of 0 means no cycle icon; any other value shows img_task_cycle.
			if (item.getCycle_id() == 0) {
				holder.img_task_right_2.setVisibility(View.GONE);
			} else {
				holder.img_task_right_2.setVisibility(View.VISIBLE);
				holder.img_task_right_2
						.setImageResource(R.drawable.img_task_cycle);
			}
			
			// task type icon; type 7 uses a wider icon
			final int taskType = item.getTask_type();
			// The params object is changed in place and set back on the view, so the chosen size
			// takes effect in the same layout pass.
			ViewGroup.LayoutParams params = holder.img_task_right_1
					.getLayoutParams();
			if (taskType == 6) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1.setImageResource(R.drawable.img_1);
			} else if (taskType == 16) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1.setImageResource(R.drawable.img_2);
			} else if (taskType == 8) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1.setImageResource(R.drawable.img_3);
			} else if (taskType == 21) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1.setImageResource(R.drawable.img_4);
			} else if (taskType == 7) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				// Type 7 is the only case with a width other than 17dp; the extra 15dp is matched
				// by the larger pic_width in the layout listener below.
				params.width = ResourceUtils.dip2px(context, 32);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1.setImageResource(R.drawable.img_5);
			} else {
				holder.img_task_right_1.setVisibility(View.GONE);
			}
			
			// Widths are known only after layout, so the name width is trimmed in a global layout
			// callback instead of here.
			ViewTreeObserver vto = holder.rl_base.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// Unregistering on the first callback makes the trimming run once per row;
					// without this it would run on every later layout pass of the tree.
					holder.rl_base.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					int wid_1 = 0;
					int wid_2 = 0;
					int wid_3 = 0;
					int wid_4 = 0;
					int all_Wid = 0;
					int base_width = holder.ll_task_name.getWidth();
					int pic_width = 0;
					// Space kept for the fixed parts of the row; 65dp for type 7 is 50dp plus the
					// 15dp by which its 32dp icon exceeds the 17dp counted in wid_1.
					if(taskType == 7){
						pic_width = ResourceUtils.dip2px(context, 65);
					}else{
						pic_width = ResourceUtils.dip2px(context, 50);
					}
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
					// Width taken by the visible trailing items: type icon, child icon plus its
					// measured count text, and cycle icon; hidden items add 0.
					all_Wid = wid_1 + wid_2 + wid_3 + wid_4;
					holder.total_base.getWidth();
					int name_width = holder.task_name.getWidth();
					// If dip2px doubled its argument, then with base 300px, a type-6 icon (34), a
					// child icon (22) with a 20px count and a cycle icon (26): all_Wid = 102,
					// pic_width = 100, max_width = 300 - 100 - 102 = 98, so a 150px name is set to
					// 98px.
					int max_width = base_width - pic_width - all_Wid;
					// A name that already fits keeps its measured width; setting the text again
					// lays it out at the new width.
					if (name_width > max_width) {
						holder.task_name.setWidth(max_width);
						holder.task_name.setText(item.getName());
					} else {
						holder.task_name.setWidth(name_width);
						holder.task_name.setText(item.getName());
					}
				}

			});
			
			// Copies this item's edit permission into the shared field; it selects the "_b_" or
			// "_g_" variant of each status icon below.
			owner = item.isIs_edit_taskstatus();
			// Items needing approval show the sp marker and hide the status image, keeping its
			// space with INVISIBLE; otherwise the marker is removed and the status image shown.
			if (item.isIs_apply()) {
				holder.sp.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.INVISIBLE);
			} else {
				holder.sp.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				if (!item.isIs_accept()) {
					holder.imageView
							.setImageResource(R.drawable.plan_unaccept_1);
				} else {
					// Non-accepted items always use plan_unaccept_1. Statuses other than 0–4 and 6
					// set no image, so the view keeps whatever the freshly inflated layout gives
					// it.
					switch (item.getStatus()) {
					case 0:
						if (owner) {
							holder.imageView
									.setImageResource(R.drawable.plan_unfinish_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_unfinish_g_1);
						}
						break;
					case 1:
						if (owner) {
							holder.imageView
									.setImageResource(R.drawable.plan_doing_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_doing_g_1);
						}
						break;
					case 2:
						if (owner) {
							holder.imageView
									.setImageResource(R.drawable.plan_finish_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_finish_g_1);
						}
						break;
					case 3:
						if (owner) {
							holder.imageView
									.setImageResource(R.drawable.plan_delay_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_delay_g_1);
						}
						break;
					case 4:
						if (owner) {
							holder.imageView
									.setImageResource(R.drawable.plan_cancel_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_cancel_g_1);
						}
						break;
					case 6:
						if (owner) {
							holder.imageView
									.setImageResource(R.drawable.plan_pause_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_pause_g_1);
						}
						break;
					}
				}
			}
			// This row type's "more" bar asks the fragment for additional items from its old-task
			// source.
			holder.bottmom_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					F_DailyMyplan.getOldTaskData();
				}
			});
			break;

		// Same binding as TYPE_0 with its own holder, except for the label text and grey
		// background, setMaxWidth for the name, and getNowTaskData for the "more" bar.
		case TYPE_1:
			final NowViewHolder nowViewHolder;
			nowViewHolder = new NowViewHolder();
			convertView = inflater.inflate(R.layout.myplantable_item_layout,
					parent, false);
			nowViewHolder.rl_base = (RelativeLayout) convertView
					.findViewById(R.id.rl_base);
			nowViewHolder.rl_top_status = (RelativeLayout) convertView
					.findViewById(R.id.rl_top_status);
			nowViewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			nowViewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.plan_plandetaillist_pic);
			nowViewHolder.sp = (ImageView) convertView.findViewById(R.id.sp);
			nowViewHolder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			nowViewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			nowViewHolder.task_name = (TextView) convertView
					.findViewById(R.id.task_name);
			nowViewHolder.img_task_right_1 = (ImageView) convertView
					.findViewById(R.id.img_task_right_1);
			nowViewHolder.img_task_child = (ImageView) convertView
					.findViewById(R.id.img_task_child);
			nowViewHolder.tv_tasknum = (TextView) convertView
					.findViewById(R.id.tv_child_task_num);
			nowViewHolder.img_task_right_2 = (ImageView) convertView
					.findViewById(R.id.img_task_right_2);
			nowViewHolder.img_openclose = (ImageView) convertView
					.findViewById(R.id.img_openclose);
			nowViewHolder.view_head = convertView
					.findViewById(R.id.view_head);
			nowViewHolder.view_line = convertView
					.findViewById(R.id.view_line);
			nowViewHolder.view_01 = convertView
					.findViewById(R.id.view_01);
			nowViewHolder.view_left_click = convertView
					.findViewById(R.id.view_left_click);
			nowViewHolder.bottmom_more = (RelativeLayout) convertView
					.findViewById(R.id.bottmom_more);
			nowViewHolder.child_view = (LinearLayout) convertView
					.findViewById(R.id.child_view);
			nowViewHolder.ll_task_name = (RelativeLayout) convertView
					.findViewById(R.id.ll_task_name);
			nowViewHolder.total_base = (LinearLayout) convertView
					.findViewById(R.id.total_base);
			nowViewHolder.plan_plandetaillist = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
			convertView.setTag(nowViewHolder);
			if (item.getIsShow()) {
				nowViewHolder.rl_top_status.setVisibility(View.VISIBLE);
				// This type's section label uses the grey background drawable instead of the red
				// one.
				nowViewHolder.tv_status.setText("当前计划");
				nowViewHolder.tv_status.setBackgroundResource(R.drawable.myplantable_bg_grey);
			} else {
				nowViewHolder.rl_top_status.setVisibility(View.GONE);
			}

			if(item.isHas_task()){
				nowViewHolder.img_openclose.setVisibility(View.VISIBLE);
				nowViewHolder.img_task_child.setVisibility(View.VISIBLE);
				nowViewHolder.tv_tasknum.setVisibility(View.VISIBLE);
				nowViewHolder.tv_tasknum.setText(""+item.getTask_total());
				if (item.getIsExpand()) {
					nowViewHolder.view_line.setVisibility(View.VISIBLE);
				} else {
					nowViewHolder.view_01.setVisibility(View.INVISIBLE);
					nowViewHolder.view_line.setVisibility(View.VISIBLE);
				}
				
				nowViewHolder.view_left_click
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!item.getIsExpand()) {
									item.setIsExpand((item.getIsExpand() ? false
											: true));
									nowViewHolder.child_view
											.setVisibility(View.VISIBLE);
									F_DailyMyplan.getChildTask(item);
								} else {
									item.setIsExpand((item.getIsExpand() ? false
											: true));
									nowViewHolder.child_view
											.setVisibility(View.GONE);
								}
								notifyDataSetChanged();
							}
						});
			}else{
				nowViewHolder.img_openclose.setVisibility(View.GONE);
				nowViewHolder.img_task_child.setVisibility(View.GONE);
				nowViewHolder.tv_tasknum.setVisibility(View.GONE);
				nowViewHolder.view_line.setVisibility(View.VISIBLE);
				nowViewHolder.view_01.setVisibility(View.INVISIBLE);
			}

			if (item.isHas_task()) {
				nowViewHolder.img_openclose.setVisibility(View.VISIBLE);
				if (item.getIsExpand()) {

					nowViewHolder.img_openclose
							.setImageResource(R.drawable.img_open);
				} else {
					nowViewHolder.img_openclose
							.setImageResource(R.drawable.img_close);
				}
			} else {
				nowViewHolder.img_openclose.setVisibility(View.GONE);
			}

			if (item.getIsShowMore()) {
				nowViewHolder.bottmom_more.setVisibility(View.VISIBLE);
				nowViewHolder.view_line.setVisibility(View.GONE);
			} else {
				nowViewHolder.bottmom_more.setVisibility(View.GONE);
				nowViewHolder.view_line.setVisibility(View.VISIBLE);
			}

			if (item.getChildList() != null && item.getChildList().size() > 0) {
				if (item.getIsExpand()) {
					nowViewHolder.child_view.setVisibility(View.VISIBLE);
				} else {
					nowViewHolder.child_view.setVisibility(View.GONE);
				}
				nowViewHolder.child_view.removeAllViews();

				for (int i = 0; i < item.getChildList().size(); i++) {
					PlanItem childItem = item.getChildList().get(i);
					boolean isLast = false;
					if (i == item.getChildList().size() - 1) {
						isLast = true;
					}
					View view = setChildView(childItem, isLast);
					nowViewHolder.child_view.addView(view);
				}
				
				if(item.getIsExpand()){
					nowViewHolder.view_01.setVisibility(View.VISIBLE);
				}else{
					nowViewHolder.view_01.setVisibility(View.INVISIBLE);
				}
			} else {
				nowViewHolder.child_view.setVisibility(View.GONE);
			}

			ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(),
					nowViewHolder.tv_name, item.getPrincipal().getName(), item.getPrincipal().getUser_id(),
					nowViewHolder.img_head);
			nowViewHolder.view_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					User PrincipalUser = item.getPrincipal();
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
			nowViewHolder.task_name.setText(item.getName());
			if (item.isIs_expire()) {
				int status = item.getStatus();
				switch (status) {
				case 2:
				case 6:
				case 4:
					nowViewHolder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
					break;
				default:
					nowViewHolder.task_name.setTextColor(Color.parseColor("#ff5b5b"));
					break;
				}
			} else {
				int status = item.getStatus();
				switch (status) {
				case 2:
				case 6:
				case 4:
					nowViewHolder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
					break;
				default:
					nowViewHolder.task_name.setTextColor(Color.parseColor("#323232"));
					break;
				}
			}
			if (item.getCycle_id() == 0) {
				nowViewHolder.img_task_right_2.setVisibility(View.GONE);
			} else {
				nowViewHolder.img_task_right_2.setVisibility(View.VISIBLE);
				nowViewHolder.img_task_right_2
						.setImageResource(R.drawable.img_task_cycle);
			}
			final int taskType1 = item.getTask_type();
			ViewGroup.LayoutParams params1 = nowViewHolder.img_task_right_1
					.getLayoutParams();
			if (taskType1 == 6) {
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 17);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_1);
			} else if (taskType1 == 16) {
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 17);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_2);
			} else if (taskType1 == 8) {
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 17);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_3);
			} else if (taskType1 == 21) {
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 17);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_4);
			} else if (taskType1 == 7) {
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.width = ResourceUtils.dip2px(context, 32);
				params1.height = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_5);
			} else {
				nowViewHolder.img_task_right_1.setVisibility(View.GONE);
			}
			

			ViewTreeObserver vto1 = nowViewHolder.rl_base
					.getViewTreeObserver();
			vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					nowViewHolder.rl_base.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					int wid_1 = 0;
					int wid_2 = 0;
					int wid_3 = 0;
					int wid_4 = 0;
					int all_Wid = 0;
					int base_width = nowViewHolder.ll_task_name.getWidth();
					int pic_width = 0;
					if(taskType1 == 7){
						pic_width = ResourceUtils.dip2px(context, 65);
					}else{
						pic_width = ResourceUtils.dip2px(context, 50);
					}
					if (nowViewHolder.img_task_right_1.getVisibility() == View.VISIBLE) {
						wid_1 = ResourceUtils.dip2px(context, 17);
					}
					
					if (nowViewHolder.img_task_child.getVisibility() == View.VISIBLE) {
						wid_2 = ResourceUtils.dip2px(context, 11);
						wid_4 = nowViewHolder.tv_tasknum.getWidth();
					}

					if (nowViewHolder.img_task_right_2.getVisibility() == View.VISIBLE) {
						wid_3 = ResourceUtils.dip2px(context, 13);
					}
					all_Wid = wid_1 + wid_2 + wid_3 + wid_4;
					nowViewHolder.total_base.getWidth();
					int name_width = nowViewHolder.task_name.getWidth();
					int max_width = base_width - pic_width - all_Wid;
					if (name_width > max_width) {
						// Unlike the other row type, this caps the width through setMaxWidth, so
						// the text view may still shrink below max_width to fit short text.
						nowViewHolder.task_name.setMaxWidth(max_width);
						nowViewHolder.task_name.setText(item.getName());
					} else {
						nowViewHolder.task_name.setMaxWidth(name_width);
						nowViewHolder.task_name.setText(item.getName());
					}
				}

			});

			
			owner = item.isIs_edit_taskstatus();
			if (item.isIs_apply()) {
				nowViewHolder.sp.setVisibility(View.VISIBLE);
				nowViewHolder.imageView.setVisibility(View.INVISIBLE);
			} else {
				nowViewHolder.sp.setVisibility(View.GONE);
				nowViewHolder.imageView.setVisibility(View.VISIBLE);
				if (!item.isIs_accept()) {
					nowViewHolder.imageView
							.setImageResource(R.drawable.plan_unaccept_1);
				} else {
					switch (item.getStatus()) {
					case 0:
						if (owner) {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_unfinish_b_1);
						} else {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_unfinish_g_1);
						}
						break;
					case 1:
						if (owner) {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_doing_b_1);
						} else {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_doing_g_1);
						}
						break;
					case 2:
						if (owner) {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_finish_b_1);
						} else {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_finish_g_1);
						}
						break;
					case 3:
						if (owner) {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_delay_b_1);
						} else {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_delay_g_1);
						}
						break;
					case 4:
						if (owner) {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_cancel_b_1);
						} else {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_cancel_g_1);
						}
						break;
					case 6:
						if (owner) {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_pause_b_1);
						} else {
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_pause_g_1);
						}
						break;
					}
				}
			}
			nowViewHolder.bottmom_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This row type's "more" bar asks the fragment for more items from its
					// current-task source.
					F_DailyMyplan.getNowTaskData();
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Builds one inline child row for a parent's expanded list, with its status icon, avatar, name
	 * colour, type and cycle icons and connector lines, and returns it for the caller to add.
	 */
	private View setChildView(final PlanItem item, boolean isLast) {
		View convertView = inflater.inflate(
				R.layout.plantable_list_child_item, null);
		final RelativeLayout rl_base = (RelativeLayout) convertView
				.findViewById(R.id.rl_base);
		RelativeLayout base = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.plan_plandetaillist_pic);
		ImageView sp = (ImageView) convertView.findViewById(R.id.sp);
		ImageView img_head = (ImageView) convertView
				.findViewById(R.id.img_head);
		final LinearLayout ll_task_name = (LinearLayout) convertView
				.findViewById(R.id.ll_task_name);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		final TextView task_name = (TextView) convertView
				.findViewById(R.id.task_name);
		final ImageView img_task_right_1 = (ImageView) convertView
				.findViewById(R.id.img_task_right_1);
		final ImageView img_task_child = (ImageView) convertView
				.findViewById(R.id.img_task_child);
		final TextView tv_tasknum = (TextView) convertView
				.findViewById(R.id.tv_child_task_num);
		final ImageView img_task_right_2 = (ImageView) convertView
				.findViewById(R.id.img_task_right_2);
		ImageView img_openclose = (ImageView) convertView
				.findViewById(R.id.img_openclose);
		View view_head = convertView.findViewById(R.id.view_head);
		View view_1 = convertView.findViewById(R.id.view_1);
		View view_2 = convertView.findViewById(R.id.view_2);
		View view_3 = convertView.findViewById(R.id.view_3);
		convertView.findViewById(R.id.view_line_top);
		convertView.findViewById(R.id.view_line);
		// Tapping the child row opens its detail screen with request code 17, passing the child's
		// feed id and its parent task id, so the Activity's onActivityResult can refresh the list
		// afterwards.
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
		// A local here shadows the shared owner field, so child rows never change the field.
		boolean owner = item.isIs_edit_taskstatus();
		if (item.isIs_apply()) {
			sp.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			sp.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			if (!item.isIs_accept()) {
				imageView
						.setImageResource(R.drawable.plan_unaccept_1);
			} else {
				int status = item.getStatus();
				switch (status) {
				case 0:
					if (owner) {
						imageView
								.setImageResource(R.drawable.plan_unfinish_b_1);
					} else {
						imageView
								.setImageResource(R.drawable.plan_unfinish_g_1);
					}
					break;
				case 1:
					if (owner) {
						imageView
								.setImageResource(R.drawable.plan_doing_b_1);
					} else {
						imageView
								.setImageResource(R.drawable.plan_doing_g_1);
					}
					break;
				case 2:
					if (owner) {
						imageView
								.setImageResource(R.drawable.plan_finish_b_1);
					} else {
						imageView
								.setImageResource(R.drawable.plan_finish_g_1);
					}
					break;
				case 3:
					if (owner) {
						imageView
								.setImageResource(R.drawable.plan_delay_b_1);
					} else {
						imageView
								.setImageResource(R.drawable.plan_delay_g_1);
					}
					break;
				case 4:
					if (owner) {
						imageView
								.setImageResource(R.drawable.plan_cancel_b_1);
					} else {
						imageView
								.setImageResource(R.drawable.plan_cancel_g_1);
					}
					break;
				case 6:
					if (owner) {
						imageView
								.setImageResource(R.drawable.plan_pause_b_1);
					} else {
						imageView
								.setImageResource(R.drawable.plan_pause_g_1);
					}
					break;
				}
			}
		}
		ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(), tv_name,
				item.getPrincipal().getName(), item.getPrincipal().getUser_id(), img_head);
		view_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User PrincipalUser = item.getPrincipal();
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
		task_name.setText(item.getName());
		if (item.isIs_expire()) {
			int status = item.getStatus();
			switch (status) {
			case 2:
			case 6:
			case 4:
				task_name.setTextColor(Color.parseColor("#b4b4b4"));
				break;
			default:
				task_name.setTextColor(Color.parseColor("#ff5b5b"));
				break;
			}
		} else {
			int status = item.getStatus();
			switch (status) {
			case 2:
			case 6:
			case 4:
				task_name.setTextColor(Color.parseColor("#b4b4b4"));
				break;
			default:
				task_name.setTextColor(Color.parseColor("#323232"));
				break;
			}
		}
		if (item.getCycle_id() == 0) {
			img_task_right_2.setVisibility(View.GONE);
		} else {
			img_task_right_2.setVisibility(View.VISIBLE);
			img_task_right_2.setImageResource(R.drawable.img_task_cycle);
		}
		
		// Children cannot expand further inline, so the open/close icon is hidden either way; only
		// the child icon and count reflect has_task.
		if (item.isHas_task()) {
			img_openclose.setVisibility(View.GONE);
			img_task_child.setVisibility(View.VISIBLE);
			tv_tasknum.setVisibility(View.VISIBLE);
			tv_tasknum.setText(""+item.getTask_total());
		} else {
			img_openclose.setVisibility(View.GONE);
			img_task_child.setVisibility(View.GONE);
			tv_tasknum.setVisibility(View.GONE);
		}
		
		// view_1 and view_2 are always shown; only view_3, the segment below the row, is hidden
		// for the last child, so the connector ends there.
		if (isLast) {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.INVISIBLE);
		} else {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.VISIBLE);
			
		}
		final int taskType2 = item.getTask_type();
		ViewGroup.LayoutParams params = img_task_right_1.getLayoutParams();
		if (taskType2 == 6) {
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_1);
		} else if(taskType2 == 16){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_2);
		} else if(taskType2 == 8){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_3);
		} else if(taskType2 == 21){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_4);
		} else if(taskType2 == 7){
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 32);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_5);
		}else{
			img_task_right_1.setVisibility(View.GONE);
		}
		
		// Same one-time width trimming as the parent rows, using setWidth, and measured against
		// this child row's own ll_task_name.
		ViewTreeObserver vto = rl_base.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				rl_base.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				int wid_1 = 0;
				int wid_2 = 0;
				int wid_3 = 0;
				int wid_4 = 0;
				int all_Wid = 0;
				int base_width = ll_task_name.getWidth();
				int pic_width = 0;
				if(taskType2 == 7){
					pic_width = ResourceUtils.dip2px(context, 65);
				}else{
					pic_width = ResourceUtils.dip2px(context, 50);
				}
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
				all_Wid = wid_1 + wid_2 + wid_3 + wid_4;
				int name_width = task_name.getWidth();
				int max_width = base_width - pic_width - all_Wid;
				if (name_width > max_width) {
					task_name.setWidth(max_width);
					task_name.setText(item.getName());
				} else {
					task_name.setWidth(name_width);
					task_name.setText(item.getName());
				}
			}

		});
		return convertView;
	}

	/**
	 * Subviews of a TYPE_0 row, looked up once in getView and captured by that row's listeners.
	 */
	final class ViewHolder {
		private RelativeLayout rl_base;
		private RelativeLayout rl_top_status;
		private TextView tv_status;
		public ImageView imageView;
		ImageView sp, img_task_child, img_task_right_1;
		private ImageView img_head, img_task_right_2, img_openclose;
		RelativeLayout otherWrap;
		LinearLayout otherWrap2;
		private RelativeLayout bottmom_more,plan_plandetaillist;
		private LinearLayout child_view,total_base;
		private View view_head,view_01,view_left_click,view_line;
		private TextView tv_name,tv_tasknum;
		TextView task_name;
		private RelativeLayout ll_task_name;
	}
	
	/**
	 * Subviews of a TYPE_1 row; same fields as ViewHolder, kept as a separate class for the second
	 * row type.
	 */
	final class NowViewHolder {
		private RelativeLayout rl_base;
		private RelativeLayout rl_top_status;
		private TextView tv_status;
		public ImageView imageView;
		ImageView sp, img_task_child, img_task_right_1;
		private ImageView img_head, img_task_right_2, img_openclose;
		RelativeLayout otherWrap;
		LinearLayout otherWrap2;
		private RelativeLayout bottmom_more,plan_plandetaillist;
		private LinearLayout child_view,total_base;
		private View view_head,view_01,view_left_click,view_line;
		private TextView tv_name,tv_tasknum;
		TextView task_name;
		private RelativeLayout ll_task_name;
	}

}

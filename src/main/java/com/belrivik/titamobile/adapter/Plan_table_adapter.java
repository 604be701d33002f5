/*
 * Shows plan items as a two-level tree in a list widget. Each top-level row is inflated from
 * plantable_list_item_new, and when the item has a child list, one nested view per child is built
 * by setChildView and added into the row's child_view container. The rows come from planItems:
 * refresh swaps that list wholesale, while the single-item updaters patch matching items in place
 * and then call notifyDataSetChanged so getView redraws. refreshAll reads child task lists from
 * the static TitaApplication.lvl_tasks lookup, keyed by feed id, and turns them into PlanItems
 * through CreatePlanItem. Clicks lead to other screens: the avatar opens UserInfoActivity, a child
 * row opens PlanActivity_New_Info for a result, and expanding a parent hands the item to
 * PlanActivity_New.getChildTask.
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
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.GetIsApply;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rows are not recycled: getView inflates a fresh layout and a fresh ViewHolder on every call, so
 * any state that must survive a redraw, such as the expand flag, lives on the PlanItem rather than
 * on the view.
 */
public class Plan_table_adapter extends BaseAdapter {

    /**
     * Used for inflation, dp conversion and starting activities; the click handlers cast it to
     * Activity, so the adapter must be created with an Activity context.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing data for getCount, getItem and getView; refresh stores the caller's list object
     * itself, not a copy.
     */
    private ArrayList<PlanItem> planItems;
    /**
     * Overwritten in getView with the current row's edit flag just before it chooses between the
     * _b_ and _g_ status drawables; it is read only within that same call.
     */
    private boolean owner = false;

    /**
     * The list starts empty, so getCount returns 0 until refresh supplies data.
     */
    public Plan_table_adapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        planItems = new ArrayList<PlanItem>();
    }

    /**
     * 刷新计划操作菜单
     *
     * @param taskid
     * @param status
     * @param isApply
     */
    public void refreshListStatus(final String taskid, final int status, final boolean isApply) {
        // Updates only the first item, in list order, whose task id equals taskid, redraws once
        // and stops; with no match the list and view stay as they were. Every item scanned before
        // the match needs a non-null task id, because equals is called on it.
        if (planItems != null && planItems.size() > 0) {

            for (int i = 0; i < planItems.size(); i++) {

                PlanItem item = planItems.get(i);
                String task_id = item.getTaskId();
                if (task_id.equals(taskid)) {
                    item.setStatus(status);
                    item.setIs_apply(isApply);
                    notifyDataSetChanged();
                    break;
                }
            }

        }

    }

    /**
     * The iterator lets the element be dropped mid-scan without a ConcurrentModificationException,
     * and only the first item whose feed id matches is removed. Unlike the other updaters this one
     * keys on feed id, not task id; an empty list just ends the loop at once.
     */
    public void removeTask(String feedid) {

        Iterator<PlanItem> sListIterator = planItems.iterator();
        while (sListIterator.hasNext()) {
            PlanItem item = sListIterator.next();
            String feed_id = item.getFeed_id();
            if (feed_id.equals(feedid)) {
                sListIterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Despite the parameter name, the match is made against each item's task id. Only the first
     * top-level match is renamed, and items inside child lists are not searched.
     */
    public void refreshTaskName(String feedid, String name) {
        if (planItems != null && planItems.size() > 0) {
            for (int i = 0; i < planItems.size(); i++) {

                PlanItem item = planItems.get(i);
                String task_id = item.getTaskId();
                if (task_id.equals(feedid)) {
                    item.setName(name);
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    /**
     * Marks the matching top-level item as having children and raises its count by one, so a total
     * of 2 becomes 3. Its child list is not touched, so the nested rows keep showing the old
     * children until that list is replaced.
     */
    public void setChildTask(String feedid, boolean flag) {
        if (planItems != null && planItems.size() > 0) {
            for (int i = 0; i < planItems.size(); i++) {

                PlanItem item = planItems.get(i);
                String task_id = item.getTaskId();
                if (task_id.equals(feedid)) {
                    item.setHas_task(flag);
                    int a = item.getTask_total();
                    item.setTask_total(a + 1);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 刷新界面
     *
     * @param info
     */
    public void refreshAll(TaskInfo info, String parentID) {

        // Works in two modes. With a parentID, the parent's child list is rebuilt from the cached
        // tasks and the edited child's count is updated. Without one, the item whose feed id
        // equals info's feed id is found at top level or one level down, and its fields are copied
        // from info.
        CreatePlanItem.createNewPlanItem(info);
        // The computed flag is written back onto info, so the later info.isIs_apply() copies use
        // it; the if/else sets it to that boolean in both cases.
        boolean is_apply = GetIsApply.getIsApply(info);
        if (is_apply) {
            info.setIs_apply(true);
        }else{
            info.setIs_apply(false);
        }

        String feedid = info.getFeed_id();
        // Cached child tasks of the edited task; null or empty means it has no children.
        ArrayList<Task> result = TitaApplication.lvl_tasks.get(feedid);
        // TextUtils.isEmpty treats a null or empty parentID alike, and either sends control to the
        // top-level branch below.
        if(!TextUtils.isEmpty(parentID)){

            // Cached children of the parent, used to rebuild the parent's nested rows so they
            // reflect the edit.
            ArrayList<Task> result_1 = TitaApplication.lvl_tasks.get(parentID);

            // This loop does not stop at a match: every top-level item whose feed id equals
            // parentID is handled, and each one triggers its own notifyDataSetChanged.
            if (planItems != null && planItems.size() > 0) {
                for (int i = 0; i < planItems.size(); i++) {

                    PlanItem item = planItems.get(i);
                    String task_id = item.getFeed_id();

                    if (task_id.equals(parentID)) {

                        // When the parent has no cached children, the parent item is left as it
                        // was, but the list is still redrawn below.
                        if (result_1 != null && result_1.size() > 0) {
                            // Each cached Task becomes a new PlanItem, so the child list is
                            // replaced rather than merged. For example, 3 cached tasks give a
                            // child list of 3 and a task total of 3, and any state held by the old
                            // child items is dropped.
                            ArrayList<PlanItem> list_item = new ArrayList<PlanItem>();
                            for (int k = 0; k < result_1.size(); k++) {
                                Task task = result_1.get(k);
                                PlanItem item1 = CreatePlanItem.createNewPlanItem(task);
                                list_item.add(item1);
                            }
                            item.setChildList(list_item);
                            item.setHas_task(true);
                            int a = result_1.size();
                            item.setTask_total(a);

                            // Among the freshly built children, the one matching the edited task
                            // takes its count from result. For example, 2 cached subtasks give a
                            // total of 2 with has_task true, and none gives 0 with has_task false.
                            if(item.getChildList() != null && item.getChildList().size() > 0){
                                for (int n = 0; n < item.getChildList().size(); n++){

                                    PlanItem childPlanitem = item.getChildList().get(n);
                                    String childTaskId = childPlanitem.getFeed_id();
                                    if (childTaskId.equals(feedid)) {
                                        if (result != null && result.size() > 0) {

                                            childPlanitem.setTask_total(result.size());
                                            childPlanitem.setHas_task(true);
                                        }else{

                                            childPlanitem.setTask_total(0);
                                            childPlanitem.setHas_task(false);
                                        }
                                    }
                                }

                            }
                        }
                        notifyDataSetChanged();

                    }
                }
            }
        }else{

            // Top-level branch: the first item whose feed id matches takes the name, apply, expiry
            // and status from info. If no top-level item matches, each item's children are scanned
            // instead, and the method returns after the first hit at either level.
            if (planItems != null && planItems.size() > 0) {
                for (int i = 0; i < planItems.size(); i++) {

                    PlanItem item = planItems.get(i);
                    String task_id = item.getFeed_id();
                    if (task_id.equals(feedid)) {
                        item.setName(info.getTask_name());
                        item.setIs_apply(info.isIs_apply());
                        item.setIs_expire(info.isIs_expire());
                        item.setStatus(info.getStatus());
                        // The children are rebuilt from the cache the same way as in the parent
                        // branch; for example, 4 cached tasks give 4 child items and a total of 4.
                        if (result != null && result.size() > 0) {
                            ArrayList<PlanItem> list_item = new ArrayList<PlanItem>();
                            for (int k = 0; k < result.size(); k++) {
                                Task task = result.get(k);
                                PlanItem item1 = CreatePlanItem.createNewPlanItem(task);
                                list_item.add(item1);
                            }
                            item.setChildList(list_item);
                            item.setHas_task(true);
                            int a = result.size();
                            item.setTask_total(a);
                        } else {
                            // The flag, the child list and task_total are all cleared.
                            item.setChildList(new ArrayList<PlanItem>());
                            item.setHas_task(false);
                            item.setTask_total(0);
                        }

                        notifyDataSetChanged();
                        return;
                    }else{

                        // Only one level of nesting is searched: a match deeper than a direct
                        // child is not found, and then nothing is redrawn.
                        if(item.getChildList() != null && item.getChildList().size() > 0){
                            for (int j = 0; j < item.getChildList().size(); j++){

                                PlanItem childPlanitem = item.getChildList().get(j);
                                String childTaskId = childPlanitem.getFeed_id();
                                if (childTaskId.equals(feedid)) {
                                    childPlanitem.setName(info.getTask_name());
                                    childPlanitem.setIs_apply(info.isIs_apply());
                                    childPlanitem.setIs_expire(info.isIs_expire());
                                    childPlanitem.setStatus(info.getStatus());
                                    // Only the child's flag and count change here; its own child
                                    // list is not rebuilt, because setChildView draws child rows
                                    // without nesting.
                                    if (result != null && result.size() > 0) {

                                        childPlanitem.setHas_task(true);
                                        int a = result.size();
                                        childPlanitem.setTask_total(a);
                                    }else{

                                        childPlanitem.setHas_task(false);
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

    /**
     * 刷新数据源
     *
     * @param items
     */
    public void refresh(ArrayList<PlanItem> items) {
        // Only the reference is swapped, and nothing is redrawn until notifyDataSetChanged is
        // called; later changes made through either reference are seen by both.
        this.planItems = items;
    }


    @Override
    public Object getItem(int position) {
        return planItems.get(position);
    }

    @Override
    public int getCount() {
        return planItems.size();

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed or the list is
        // replaced.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is built each time, so every toggle and refresh
        // rebuilds all nested child views from the item data.
        final ViewHolder holder = new ViewHolder();

        // Passing the parent with attachToRoot false applies the row's layout params for the list
        // without attaching the row; the list widget adds it itself.
        convertView = inflater.inflate(R.layout.plantable_list_item_new, parent, false);

        holder.rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);
        holder.imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
        holder.sp = (ImageView) convertView.findViewById(R.id.sp);
        holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.task_name = (TextView) convertView.findViewById(R.id.task_name);
        holder.img_task_right_1 = (ImageView) convertView.findViewById(R.id.img_task_right_1);
        holder.img_task_child = (ImageView) convertView.findViewById(R.id.img_task_child);
        holder.tv_tasknum = (TextView) convertView.findViewById(R.id.tv_child_task_num);
        holder.img_task_right_2 = (ImageView) convertView.findViewById(R.id.img_task_right_2);
        holder.img_openclose = (ImageView) convertView.findViewById(R.id.img_openclose);
        holder.view_head = convertView.findViewById(R.id.view_head);
        holder.view_line = convertView.findViewById(R.id.view_line);
        holder.view_01 = convertView.findViewById(R.id.view_01);
        holder.view_left_click = convertView.findViewById(R.id.view_left_click);
        holder.child_view = (LinearLayout) convertView.findViewById(R.id.child_view);

        holder.ll_task_name = (RelativeLayout) convertView.findViewById(R.id.ll_task_name);
        holder.total_base = (LinearLayout) convertView.findViewById(R.id.total_base);
        holder.plan_plandetaillist = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);

        convertView.setTag(holder);

        final PlanItem item = planItems.get(position);
        // Rows flagged as having children show the expand icon, the child-task icon and the count,
        // and get the expand click handler; other rows get no handler on view_left_click.
        if (item.isHas_task()) {
            holder.img_openclose.setVisibility(View.VISIBLE);
            holder.img_task_child.setVisibility(View.VISIBLE);
            holder.tv_tasknum.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the int into text; passing the int straight to setText
            // would be read as a string resource id.
            holder.tv_tasknum.setText("" + item.getTask_total());
            // view_01 is not set here for an expanded row; the child-list block below sets it from
            // the expand state whenever children exist.
            if (item.getIsExpand()) {
                holder.view_line.setVisibility(View.VISIBLE);
            } else {
                holder.view_01.setVisibility(View.INVISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }

            holder.view_left_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing hides the nested container at once and redraws. Expanding flips
                    // the flag, shows the container and hands the item to
                    // PlanActivity_New.getChildTask, without calling notifyDataSetChanged here.
                    if (item.getIsExpand()) {

                        // The enclosing if has already checked getIsExpand, so this ternary always
                        // yields false on this path and true on the else path.
                        item.setIsExpand(item.getIsExpand() ? false : true);
                        holder.child_view.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } else {
                        item.setIsExpand(item.getIsExpand() ? false : true);
                        holder.child_view.setVisibility(View.VISIBLE);
                        PlanActivity_New.getChildTask(item);
                    }
                }
            });

        } else {

            holder.img_openclose.setVisibility(View.GONE);
            holder.img_task_child.setVisibility(View.GONE);
            holder.tv_tasknum.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
            holder.view_01.setVisibility(View.INVISIBLE);

        }

        /**
         * 展开树形列表
         */
        if (item.isHas_task()) {
            // The expand icon shows img_open while the row is expanded and img_close while it is
            // collapsed; the visibility repeats the choice made above.
            holder.img_openclose.setVisibility(View.VISIBLE);
            if (item.getIsExpand()) {
                holder.img_openclose.setImageResource(R.drawable.img_open);
            } else {
                holder.img_openclose.setImageResource(R.drawable.img_close);
            }
        } else {
            holder.img_openclose.setVisibility(View.GONE);
        }

        /***************由于子级列表是重复利用的布局，所以每次使用前要删除所有子级视图***************/
        if (item.getChildList() != null && item.getChildList().size() > 0) {

            // The container follows the expand flag only when children exist; a row with has_task
            // but an empty child list keeps child_view hidden.
            if (item.getIsExpand()) {
                holder.child_view.setVisibility(View.VISIBLE);
            } else {
                holder.child_view.setVisibility(View.GONE);

            }
            // Children are rebuilt from the current child list on every bind, so children that
            // were added or removed show up on the next redraw.
            holder.child_view.removeAllViews();
            for (int i = 0; i < item.getChildList().size(); i++) {

                PlanItem childItem = item.getChildList().get(i);
                boolean isLast = false;
                // Only the final child is flagged, so setChildView can hide the trailing connector
                // under it; with 3 children, only index 2 gets isLast true.
                if (i == (item.getChildList().size() - 1)) {
                    isLast = true;
                }
                View view = setChildView(childItem, isLast);
                holder.child_view.addView(view);
            }
            if (item.getIsExpand()) {
                holder.view_01.setVisibility(View.VISIBLE);
            } else {
                holder.view_01.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.child_view.setVisibility(View.GONE);
        }


        // The avatar and name come from the principal user, so each item must carry a principal
        // that has avatars, since getPrincipal, getAvatars and getMedium are all dereferenced.
        ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(), holder.tv_name, item.getPrincipal().getName(),
                item.getPrincipal().getUser_id(), holder.img_head);

        // A tap on the avatar puts the principal's user id in a Bundle under the "data" extra,
        // starts the profile screen and sets the slide-in transition.
        holder.view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User PrincipalUser = item.getPrincipal();
                Bundle b = new Bundle();
                b.putSerializable("userId", PrincipalUser.getUser_id());
                Intent intent = new Intent(context,
                        UserInfoActivity.class);
                intent.putExtra("data", b);
                context.startActivity(intent);
                ((Activity) context)
                        .overridePendingTransition(
                                R.anim.push_left_in,
                                R.anim.push_left_out);
            }
        });

        holder.task_name.setText(item.getName());
        // Statuses 2, 4 and 6 (completed, cancelled and paused, per the switch below) always get
        // #b4b4b4. Other statuses get #ff5b5b when expired and #323232 otherwise, so an expired
        // item with status 1 is drawn in #ff5b5b.
        if (item.isIs_expire()) {
            int status = item.getStatus();
            if (status == 2 || status == 6 || status == 4) {
                holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
            } else {
                holder.task_name.setTextColor(Color.parseColor("#ff5b5b"));
            }
        } else {
            int status = item.getStatus();
            if (status == 2 || status == 6 || status == 4) {
                holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
            } else {
                holder.task_name.setTextColor(Color.parseColor("#323232"));
            }
        }

        // A cycle id of 0 hides the cycle icon; any other value shows img_task_cycle.
        if (item.getCycle_id() == 0) {
            holder.img_task_right_2.setVisibility(View.GONE);
        } else {
            holder.img_task_right_2.setVisibility(View.VISIBLE);
            holder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
        }

        // Final because the layout listener below reads it to choose the reserved width.
        final int taskType = item.getTask_type();
        ViewGroup.LayoutParams Params = holder.img_task_right_1.getLayoutParams();

        // Types 6, 16, 8 and 21 get a 17×17 dp icon, type 7 gets a wider 32×17 dp one, and every
        // other type hides the icon. The same LayoutParams object is edited in place and set again
        // so the new size takes effect.
        if (taskType == 6) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 17);
            Params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(Params);
            holder.img_task_right_1.setImageResource(R.drawable.img_1);
        } else if (taskType == 16) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 17);
            Params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(Params);
            holder.img_task_right_1.setImageResource(R.drawable.img_2);
        } else if (taskType == 8) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 17);
            Params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(Params);
            holder.img_task_right_1.setImageResource(R.drawable.img_3);
        } else if (taskType == 21) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 17);
            Params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(Params);
            holder.img_task_right_1.setImageResource(R.drawable.img_4);
        } else if (taskType == 7) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 32);
            Params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(Params);
            holder.img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            holder.img_task_right_1.setVisibility(View.GONE);
        }

        // The name can only be fitted after layout, because the fit needs the measured widths of
        // ll_task_name, task_name and the count text, which read 0 before the first pass.
        ViewTreeObserver vto = holder.rl_base.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the fit run once per row, rather
                // than on every later layout pass of the tree.
                holder.rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int base_width = holder.ll_task_name.getWidth();
                // The fixed reserve is 50 dp, or 65 dp for type 7; that extra 15 dp equals the gap
                // between type 7's 32 dp icon and the 17 dp counted in wid_1.
                int pic_width = 0;
                if (taskType == 7) {
                    pic_width = ResourceUtils.dip2px(context, 65);
                } else {
                    pic_width = ResourceUtils.dip2px(context, 50);
                }

                int wid_1 = 0;
                int wid_2 = 0;
                int wid_3 = 0;
                int wid_4 = 0;
                // Only the icons left visible above add their width to the reserve.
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
                // Example at density 2: ll_task_name 400 px, reserve 100 px, type icon 34 px,
                // child icon 22 px plus a 20 px count, and cycle icon 26 px give all_Wid 102 and
                // max_width 198.
                int all_Wid = wid_1 + wid_2 + wid_3 + wid_4;

                holder.total_base.getWidth();
                int name_width = holder.task_name.getWidth();
                int max_width = base_width - pic_width - all_Wid;

                // A name measured at 250 px is capped to 198, while one at 150 px is capped to its
                // own 150. setText is called again so the TextView remeasures with the new limit.
                if (name_width > max_width) {
                    holder.task_name.setMaxWidth(max_width);
                    holder.task_name.setText(item.getName());
                } else {
                    holder.task_name.setMaxWidth(name_width);
                    holder.task_name.setText(item.getName());
                }
            }
        });
        owner = item.isIs_edit_taskstatus();
        // When the apply flag is set, sp is shown and the status image is hidden but keeps its
        // space (INVISIBLE). Otherwise the status image shows either the not-accepted drawable or
        // one chosen by status and owner.
        if (item.isIs_apply()) {
            holder.sp.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);

        } else {
            holder.sp.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            if (!item.isIs_accept()) { // 未接受任务
                holder.imageView.setImageResource(R.drawable.plan_unaccept_1);
            } else {
                // Each status picks a _b_ drawable when owner is true and a _g_ one otherwise; for
                // example, status 3 with owner false gives plan_delay_g_1. Status 5, or any value
                // outside these six cases, sets no image and leaves the layout's own.
                switch (item.getStatus()) {
                    case 0: // 未开始
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                        }
                        break;
                    case 1:// 进行中
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_doing_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_doing_g_1);
                        }

                        break;
                    case 2:// 已完成
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_finish_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_finish_g_1);
                        }

                        break;
                    case 3: // 延期
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_delay_b_1);

                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_delay_g_1);
                        }
                        break;
                    case 4: // 取消
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_cancel_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_cancel_g_1);
                        }

                        break;
                    case 6: // 暂停
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_pause_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_pause_g_1);
                        }
                        break;
                }
            }
        }

        return convertView;
    }

    /**
     * 使用嵌套的方法显示二级
     *
     * @param item
     */
    private View setChildView(final PlanItem item, boolean isLast) {
        // With a null parent, the child layout's root layout params are not applied; getView adds
        // the returned view to the parent row's child_view.
        View convertView = inflater.inflate(R.layout.plantable_list_child_item, null);

        final RelativeLayout rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);
        final RelativeLayout base = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);

        ImageView sp = (ImageView) convertView.findViewById(R.id.sp);
        ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
        final LinearLayout ll_task_name = (LinearLayout) convertView.findViewById(R.id.ll_task_name);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        final TextView task_name = (TextView) convertView.findViewById(R.id.task_name);
        final ImageView img_task_right_1 = (ImageView) convertView.findViewById(R.id.img_task_right_1);
        final ImageView img_task_child = (ImageView) convertView.findViewById(R.id.img_task_child);
        final TextView tv_tasknum = (TextView) convertView.findViewById(R.id.tv_child_task_num);
        final ImageView img_task_right_2 = (ImageView) convertView.findViewById(R.id.img_task_right_2);
        ImageView img_openclose = (ImageView) convertView.findViewById(R.id.img_openclose);
        View view_head = convertView.findViewById(R.id.view_head);
        View view_1 = convertView.findViewById(R.id.view_1);
        View view_2 = convertView.findViewById(R.id.view_2);
        View view_3 = convertView.findViewById(R.id.view_3);
        convertView.findViewById(R.id.view_line_top);
        convertView.findViewById(R.id.view_line);

        // A tap on a child opens the task detail screen for result code
        // PlanActivity_New.PLANACTIVITY_NEW_INFO, passing the child's feed id, its parent task id
        // and three boolean flags.
        base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PlanActivity_New_Info.class);
                intent.putExtra("planItem_id", item.getFeed_id());
                intent.putExtra("is_plantable_task", true);
                intent.putExtra("gototaskdetail", true);
                intent.putExtra("child_task", true);
                intent.putExtra("parent_id", item.getParentTaskId());
                ((Activity) context).startActivityForResult(intent, PlanActivity_New.PLANACTIVITY_NEW_INFO);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // This local owner shadows the field, so building child rows never changes the adapter's
        // owner field.
        boolean owner = item.isIs_edit_taskstatus();
        // The apply and status icon rules are the same as for the top-level row, here driven by
        // the child item.
        if (item.isIs_apply()) {
            sp.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);


        } else {

            sp.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (!item.isIs_accept()) { // 未接受任务
                imageView.setImageResource(R.drawable.plan_unaccept_1);

            } else {
                int status = item.getStatus();
                switch (status) {
                    case 0: // 未开始
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                        }
                        break;
                    case 1:// 进行中
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_doing_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_doing_g_1);
                        }

                        break;
                    case 2:// 已完成
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_finish_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_finish_g_1);
                        }

                        break;
                    case 3: // 延期
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_delay_b_1);

                        } else {
                            imageView.setImageResource(R.drawable.plan_delay_g_1);
                        }
                        break;
                    case 4: // 取消
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_cancel_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_cancel_g_1);
                        }

                        break;
                    case 6: // 暂停
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_pause_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_pause_g_1);
                        }
                        break;
                }
            }
        }


        ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(), tv_name, item.getPrincipal().getName(),
                item.getPrincipal().getUser_id(), img_head);
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User PrincipalUser = item.getPrincipal();
                Bundle b = new Bundle();
                b.putSerializable("userId", PrincipalUser.getUser_id());
                Intent intent = new Intent(context,
                        UserInfoActivity.class);
                intent.putExtra("data", b);
                context.startActivity(intent);
                ((Activity) context)
                        .overridePendingTransition(
                                R.anim.push_left_in,
                                R.anim.push_left_out);
            }
        });


        task_name.setText(item.getName());
        // The child's name uses the same color rule as the top-level name.
        if (item.isIs_expire()) {
            int status = item.getStatus();
            if (status == 2 || status == 6 || status == 4) {
                task_name.setTextColor(Color.parseColor("#b4b4b4"));
            } else {
                task_name.setTextColor(Color.parseColor("#ff5b5b"));
            }
        } else {
            int status = item.getStatus();
            if (status == 2 || status == 6 || status == 4) {
                task_name.setTextColor(Color.parseColor("#b4b4b4"));
            } else {
                task_name.setTextColor(Color.parseColor("#323232"));
            }
        }

        if (item.getCycle_id() == 0) {
            img_task_right_2.setVisibility(View.GONE);
        } else {
            img_task_right_2.setVisibility(View.VISIBLE);
            img_task_right_2.setImageResource(R.drawable.img_task_cycle);
        }

        // Child rows show the child-task icon and count but never the expand icon, so a child
        // cannot be expanded in place.
        if (item.isHas_task()) {

            img_openclose.setVisibility(View.GONE);
            img_task_child.setVisibility(View.VISIBLE);
            tv_tasknum.setVisibility(View.VISIBLE);
            tv_tasknum.setText("" + item.getTask_total());
        } else {
            img_openclose.setVisibility(View.GONE);
            img_task_child.setVisibility(View.GONE);
            tv_tasknum.setVisibility(View.GONE);
        }

        // Connector pieces: view_1 and view_2 always show, and view_3 is hidden only under the
        // last child, while keeping its space.
        if (isLast) {

            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.INVISIBLE);
        } else {
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.VISIBLE);
        }

        // The type icon is sized the same way as on the top-level row.
        final int taskType = item.getTask_type();
        ViewGroup.LayoutParams Params = img_task_right_1.getLayoutParams();

        if (taskType == 6) {
            img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 17);
            Params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(Params);
            img_task_right_1.setImageResource(R.drawable.img_1);
        } else if (taskType == 16) {
            img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 17);
            Params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(Params);
            img_task_right_1.setImageResource(R.drawable.img_2);
        } else if (taskType == 8) {
            img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 17);
            Params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(Params);
            img_task_right_1.setImageResource(R.drawable.img_3);
        } else if (taskType == 21) {
            img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 17);
            Params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(Params);
            img_task_right_1.setImageResource(R.drawable.img_4);
        } else if (taskType == 7) {
            img_task_right_1.setVisibility(View.VISIBLE);
            Params.width = ResourceUtils.dip2px(context, 32);
            Params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(Params);
            img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            img_task_right_1.setVisibility(View.GONE);
        }

        // The name is fitted with the same one-shot layout pass and the same width arithmetic as
        // the top-level row.
        ViewTreeObserver vto = rl_base.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int base_width = ll_task_name.getWidth();
                int pic_width = 0;
                if (taskType == 7) {
                    pic_width = ResourceUtils.dip2px(context, 65);
                } else {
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
                int all_Wid = wid_1 + wid_2 + wid_3 + wid_4;

                int name_width = task_name.getWidth();
                int max_width = base_width - pic_width - all_Wid;
                // Unlike the top-level row, setWidth fixes the name to exactly the computed width,
                // for example 198 px when the name is wider, or its own measured width otherwise.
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
     * Holds the row's looked-up views so the click handlers and the layout listener can reach
     * them; getView creates a new one on each call.
     */
    private final class ViewHolder {

        private RelativeLayout rl_base;

        public ImageView imageView;

        private ImageView img_head;
        private TextView tv_name, tv_tasknum;
        TextView task_name;
        ImageView img_task_right_1, img_task_right_2, img_task_child;
        ImageView sp, img_openclose;
        private View view_line, view_head, view_01, view_left_click;
        private LinearLayout child_view, total_base;
        private RelativeLayout plan_plandetaillist, ll_task_name;
    }
}

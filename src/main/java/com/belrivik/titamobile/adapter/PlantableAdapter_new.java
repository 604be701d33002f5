/*
 * Renders a two-level task list inside a ListView: each top-level node in the inherited mAllNodes
 * list is bound to a recycled row, and its PlanItem child list is inflated fresh into a
 * LinearLayout beneath that row. Each row shows a status icon, the principal's avatar, a coloured
 * task name, a cycle badge and a task-type badge. The public refresh methods find a PlanItem by id
 * in mAllNodes, change it in place and call notifyDataSetChanged, so the next getConvertView pass
 * redraws from the updated item. Tapping rows starts other activities through the stored Context,
 * which is also cast to Activity, so it must be an Activity.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.treeview.Node;
import com.belrivik.titamobile.treeview.TreeListViewAdapter;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.Iterator;

/**
 * Subclass of TreeListViewAdapter, which supplies mAllNodes, mInflater and expandOrCollapse.
 * getConvertView overrides the base adapter's per-row hook, and setChildView builds the nested
 * subtask rows that it attaches.
 */
public class PlantableAdapter_new<T> extends TreeListViewAdapter<T> {
    /**
     * Used to build Intents, to convert dp sizes with ResourceUtils.dip2px, and to run the slide
     * animation. For the animation it is cast to Activity, so a non-Activity Context would throw
     * ClassCastException when an avatar is tapped.
     */
    private Context context;
    /**
     * Overwritten on every getConvertView call with the bound item's is_edit_taskstatus flag. It
     * therefore holds only the last row's value. setChildView declares its own local of the same
     * name instead of using this field.
     */
    private boolean owner = false;

    public PlantableAdapter_new(Context context, ListView mTree) {
        super(context, mTree);
        this.context = context;
    }

    /**
     * 作用：任务状态被改变之后，进行UI和数据的刷新
     */
    public void refreshListStatus(String taskid, int status, boolean isApply) {
        // Linear scan that stops at the first node whose task id equals taskid. If two nodes share
        // an id, only the first is updated, and if none matches, nothing is refreshed. Every
        // scanned item's task id must be non-null, because equals is called on it.
        if (mAllNodes != null && mAllNodes.size() > 0) {
            for (int i = 0; i < mAllNodes.size(); i++) {
                Node node = mAllNodes.get(i);
                PlanItem item = (PlanItem) node.getPlanItem();
                String task_id = item.getTaskId();
                if (task_id.equals(taskid)) {
                    item.setStatus(status);
                    item.setIs_apply(isApply);
                    // Called once, just before the break, so a match triggers a single redraw;
                    // that redraw picks up both the new status icon and the applied marker.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 作用：移除指定项的数据，并实时刷新数据
     */
    public void removeTask(String feedid) {
        // Matches on the feed id, not the task id. Removal goes through the Iterator because
        // removing from mAllNodes inside an index or for-each loop would skip elements or throw
        // ConcurrentModificationException. Only the first matching node is removed.
        Iterator<Node> sListIterator = mAllNodes.iterator();
        while (sListIterator.hasNext()) {
            Node node = sListIterator.next();
            PlanItem item = (PlanItem) node.getPlanItem();
            String feed_id = item.getFeed_id();
            if (feed_id.equals(feedid)) {
                sListIterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 作用：任务名被改变之后，进行UI和数据的刷新
     */
    public void refreshTaskName(String feedid, String name) {
        if (mAllNodes != null && mAllNodes.size() > 0) {
            for (int i = 0; i < mAllNodes.size(); i++) {
                Node node = mAllNodes.get(i);
                PlanItem item = (PlanItem) node.getPlanItem();
                String task_id = item.getTaskId();
                // The feedid parameter is compared against the item's task id, so callers must
                // pass a task id here despite the parameter name.
                if (task_id.equals(feedid)) {
                    item.setName(name);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 作用：添加了子任务后，刷新子任务状态和子任务数据
     */
    public void setChildTask(String feedid, boolean flag) {
        if (mAllNodes != null && mAllNodes.size() > 0) {
            for (int i = 0; i < mAllNodes.size(); i++) {
                Node node = mAllNodes.get(i);
                PlanItem item = (PlanItem) node.getPlanItem();
                String task_id = item.getTaskId();
                if (task_id.equals(feedid)) {
                    item.setHas_task(flag);
                    // The count goes up by one on every call whatever flag is. For example, a
                    // total of 3 becomes 4, so calling this twice for one new subtask would
                    // overcount.
                    int a = item.getTask_total();
                    item.setTask_total(a + 1);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Builds one subtask row. It inflates a new view with no parent and no recycling on every
     * call, so each rebind of the parent row recreates all of its children. When isLast is true,
     * the trailing connector view is hidden to end the tree line.
     */
    private View setChildView(PlanItem item, boolean isLast) {
        View convertView = mInflater.inflate(R.layout.plantable_list_child_item, null);
        RelativeLayout base = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
        ImageView sp = (ImageView) convertView.findViewById(R.id.sp);
        ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView task_name = (TextView) convertView.findViewById(R.id.task_name);
        ImageView img_task_right_1 = (ImageView) convertView.findViewById(R.id.img_task_right_1);
        ImageView img_task_child = (ImageView) convertView.findViewById(R.id.img_task_child);
        TextView tv_tasknum = (TextView) convertView.findViewById(R.id.tv_child_task_num);
        ImageView img_task_right_2 = (ImageView) convertView.findViewById(R.id.img_task_right_2);
        ImageView img_openclose = (ImageView) convertView.findViewById(R.id.img_openclose);
        View view_head = convertView.findViewById(R.id.view_head);
        View view_1 = convertView.findViewById(R.id.view_1);
        View view_2 = convertView.findViewById(R.id.view_2);
        View view_3 = convertView.findViewById(R.id.view_3);
        View view_line_top = convertView.findViewById(R.id.view_line_top);
        View view_line = convertView.findViewById(R.id.view_line);

        // Tapping a subtask opens the detail screen, passing the child's feed id under the key
        // planItem_id.
        base.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PlanActivity_New_Info.class);
                intent.putExtra("planItem_id", item.getFeed_id());
                context.startActivity(intent);

            }
        });

        // A local copy of is_edit_taskstatus that chooses between the _b_ and _g_ icon variants.
        // It leaves the adapter's owner field untouched.
        boolean owner = item.isIs_edit_taskstatus();
        // An applied item shows only the sp marker. The status icon is set INVISIBLE rather than
        // GONE, so it keeps its space and the name stays aligned.
        if (item.isIs_apply()) {
            sp.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            sp.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            //还没接受任务
            if (!item.isIs_accept()) {
                imageView.setImageResource(R.drawable.plan_unaccept_1);
            } else {
                //已接受任务
                int status = item.getStatus();
                // The status codes are labelled by the comments below. Any code not listed, such
                // as 5, sets no image, so the freshly inflated view keeps whatever drawable the
                // layout declares.
                switch (status) {
                    //待开始
                    case 0:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                        }
                        break;
                    //进行中
                    case 1:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_doing_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_doing_g_1);
                        }
                        break;
                    //已完成
                    case 2:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_finish_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_finish_g_1);
                        }
                        break;
                    //已延迟
                    case 3:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_delay_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_delay_g_1);
                        }
                        break;
                    //已取消
                    case 4:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_cancel_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_cancel_g_1);
                        }
                        break;
                    //已暂停
                    case 6:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_pause_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_pause_g_1);
                        }
                        break;
                }
            }
        }

        // Loads the principal's medium avatar into img_head and fills tv_name through ViewUtils,
        // using the name and user id.
        ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(), tv_name, item.getPrincipal().getName(), item.getPrincipal().getUser_id(), img_head);

        //查看责任人信息
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User PrincipalUser = item.getPrincipal();
                Bundle b = new Bundle();
                b.putSerializable("userId", PrincipalUser.getUser_id());
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("data", b);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        task_name.setText(item.getName());
        // For subtasks, statuses 2, 6 and 4 (done, paused, cancelled) are always grey. Otherwise
        // an expired task is #ff5b5b and a live one is #323232. The parent row treats expiry
        // differently.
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

        // A cycle id of 0 means the task does not repeat, so the cycle badge is removed from the
        // layout.
        if (item.getCycle_id() == 0) {
            img_task_right_2.setVisibility(View.GONE);
        } else {
            img_task_right_2.setVisibility(View.VISIBLE);
            img_task_right_2.setImageResource(R.drawable.img_task_cycle);
        }

        //是否有子任务，设置子任务数的显示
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

        // view_1 and view_2 are always shown. view_3 is INVISIBLE rather than GONE on the last
        // child, so the line stops while the row height stays the same.
        if (isLast) {
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.INVISIBLE);
        } else {
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.VISIBLE);
        }

        //按任务类型显示对应图标
        int taskType = item.getTask_type();
        // The LayoutParams object is changed in place and then passed back through setLayoutParams
        // so the new size takes effect. Types 6, 16, 8 and 21 get a 17x17 dp badge, type 7 gets a
        // wider 32x17 dp badge, and every other type hides it.
        ViewGroup.LayoutParams params = img_task_right_1.getLayoutParams();
        if (taskType == 6) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 17);
            params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_1);
        } else if (taskType == 16) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 17);
            params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_2);
        } else if (taskType == 8) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 17);
            params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_3);
        } else if (taskType == 21) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 17);
            params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_4);
        } else if (taskType == 7) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 32);
            params.height = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            img_task_right_1.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Standard ViewHolder recycling: the layout is inflated and its views looked up only when
     * convertView is null, and otherwise the holder is read back from the tag. Because a recycled
     * view keeps the previous row's state, any view not set on a given path keeps its old
     * visibility, image, colour or listener.
     */
    @Override
    public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.plantable_list_item_new, parent, false);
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A final alias is needed because holder is assigned in two branches and so cannot be
        // captured by the anonymous click listener below.
        final ViewHolder holder1 = holder;

        // Every node is assumed to carry a PlanItem; any other payload throws ClassCastException
        // here.
        final PlanItem item = (PlanItem) node.getPlanItem();

        // Only a top-level node, with a numeric parent id of 0 and an empty string parent id, gets
        // the expand controls and the left tap area. For other nodes this whole block is skipped.
        if (node.getpId() == 0 && TextUtils.isEmpty(node.getStrParentId())) {
            if (item.isHas_task()) {
                holder.img_openclose.setVisibility(View.VISIBLE);
                holder.img_task_child.setVisibility(View.VISIBLE);
                holder.tv_tasknum.setVisibility(View.VISIBLE);
                holder.tv_tasknum.setText("" + item.getTask_total());
                if (node.isExpand()) {
                    holder.view_line.setVisibility(View.VISIBLE);
                } else {
                    holder.view_01.setVisibility(View.INVISIBLE);
                    holder.view_line.setVisibility(View.VISIBLE);
                }

                // Reads the expansion state before toggling it. When opening, the row calls
                // expandOrCollapse, shows child_view at once, and asks
                // PlanActivity_New.getChildTask to fetch this item's subtasks. When closing, it
                // toggles the state and hides child_view.
                holder.view_left_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!node.isExpand()) {
                            expandOrCollapse(position);
                            holder1.child_view.setVisibility(View.VISIBLE);
                            PlanActivity_New.getChildTask(item);
                        } else {
                            expandOrCollapse(position);
                            holder1.child_view.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                holder.img_openclose.setVisibility(View.GONE);
                holder.img_task_child.setVisibility(View.GONE);
                // Clears both the listener and clickability, so a recycled row that was last bound
                // to a parent with subtasks stops toggling expansion.
                holder.view_left_click.setOnClickListener(null);
                holder.view_left_click.setClickable(false);
                holder.tv_tasknum.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.VISIBLE);
                holder.view_01.setVisibility(View.INVISIBLE);
            }
            // An icon value of -1 hides the arrow but keeps its space. Otherwise the node's icon
            // is used as a drawable resource id, and it is shown only when the item has subtasks.
            if (node.getIcon() == -1) {
                holder.img_openclose.setVisibility(View.INVISIBLE);
            } else {
                if (item.isHas_task()) {
                    holder.img_openclose.setVisibility(View.VISIBLE);
                } else {
                    holder.img_openclose.setVisibility(View.GONE);
                }
                holder.img_openclose.setImageResource(node.getIcon());
            }
        }
        // Child visibility follows node.isExpand. removeAllViews runs before the rows are
        // re-added, so rebinding a recycled row does not stack the previous bind's children. For
        // example, with 3 children, indexes 0 and 1 get isLast false and index 2 gets true.
        if (item.getChildList() != null && item.getChildList().size() > 0) {
            if (node.isExpand()) {
                holder.child_view.setVisibility(View.VISIBLE);
            } else {
                holder.child_view.setVisibility(View.GONE);
            }

            holder.child_view.removeAllViews();
            for (int i = 0; i < item.getChildList().size(); i++) {
                PlanItem childItem = item.getChildList().get(i);
                boolean isLast = false;
                if (i == item.getChildList().size() - 1) {
                    isLast = true;
                }
                View view = setChildView(childItem, isLast);
                holder.child_view.addView(view);
            }

            // The connector view_01 is visible only while the node is expanded, so the line joins
            // the parent to its shown children.
            if (node.isExpand()) {
                holder.view_01.setVisibility(View.VISIBLE);
            } else {
                holder.view_01.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.child_view.setVisibility(View.GONE);
        }

        ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(), holder.tv_name, item.getPrincipal().getName(), item.getPrincipal().getUser_id(), holder.img_head);
        //查看责任人信息
        holder.view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User PrincipalUser = item.getPrincipal();
                Bundle b = new Bundle();
                b.putSerializable("userId", PrincipalUser.getUser_id());
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("data", b);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Unlike subtask rows, an expired parent task is always #ff5b5b, even when it is done,
        // paused or cancelled. The grey and dark colours apply only to tasks that have not
        // expired.
        holder.task_name.setText(item.getName());

        if (item.isIs_expire()) {
            holder.task_name.setTextColor(Color.parseColor("#ff5b5b"));
        } else {
            int status = item.getStatus();
            if (status == 2 || status == 6 || status == 4) {
                holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
            } else {
                holder.task_name.setTextColor(Color.parseColor("#323232"));
            }
        }

        if (item.getCycle_id() == 0) {
            holder.img_task_right_2.setVisibility(View.GONE);
        } else {
            holder.img_task_right_2.setVisibility(View.VISIBLE);
            holder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
        }

        // Same type-to-badge mapping as in setChildView, applied here to the holder's reused image
        // view. The size is reset on every bind, so a recycled row sized 32 dp for type 7 returns
        // to 17 dp.
        int taskType = item.getTask_type();
        ViewGroup.LayoutParams params = holder.img_task_right_1.getLayoutParams();
        if (taskType == 6) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 17);
            params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_1);
        } else if (taskType == 16) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 17);
            params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_2);
        } else if (taskType == 8) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 17);
            params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_3);
        } else if (taskType == 21) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 17);
            params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_4);
        } else if (taskType == 7) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.width = ResourceUtils.dip2px(context, 32);
            params.height = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            holder.img_task_right_1.setVisibility(View.GONE);
        }


        // Stores the bound item's edit flag in the field, replacing the previous row's value. The
        // switch below reads it to pick the _b_ or _g_ icon.
        owner = item.isIs_edit_taskstatus();
        if (item.isIs_apply()) {
            holder.sp.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.sp.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            //还没接受任务
            if (!item.isIs_accept()) {
                holder.imageView.setImageResource(R.drawable.plan_unaccept_1);
            } else {
                //已接受任务
                int status = item.getStatus();
                // A status code not listed here sets no image. On a recycled row the icon left by
                // the previous bind stays visible.
                switch (status) {
                    //待开始
                    case 0:
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                        }
                        break;
                    //进行中
                    case 1:
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_doing_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_doing_g_1);
                        }
                        break;
                    //已完成
                    case 2:
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_finish_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_finish_g_1);
                        }
                        break;
                    //已延迟
                    case 3:
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_delay_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_delay_g_1);
                        }
                        break;
                    //已取消
                    case 4:
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_cancel_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_cancel_g_1);
                        }
                        break;
                    //已暂停
                    case 6:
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
     * Holds the row's child views, which are looked up once per inflated layout, so binding skips
     * repeated findViewById calls. An instance is stored as the row view's tag and read back from
     * it.
     */
    private final class ViewHolder {
        /**
         * 任务进度
         */
        public ImageView imageView;
        /**
         * 任务是否申请过状态
         */
        ImageView sp;
        /**
         * 责任人头像
         */
        private ImageView img_head;
        /**
         * 责任人名称
         */
        private TextView tv_name;
        /**
         * 任务名称
         */
        TextView task_name;
        /**
         * 当前任务的类型
         */
        ImageView img_task_right_1;

        /**
         * 子任务图标
         */
        ImageView img_task_child;
        /**
         * 子任务数量
         */
        private TextView tv_tasknum;

        /**
         * 周期性图标
         */
        private ImageView img_task_right_2;

        /**
         * The expand arrow, whose image comes from node.getIcon(), and the view_01 and view_line
         * connectors are set only by the top-level branch and the child-list branch of
         * getConvertView.
         */
        private ImageView img_openclose;
        private View view_head;
        private View view_line;
        private View view_01;
        /**
         * The tap area that toggles expansion on top-level rows with subtasks, and the container
         * that receives the rows built by setChildView.
         */
        private View view_left_click;
        private LinearLayout child_view;

    }
}

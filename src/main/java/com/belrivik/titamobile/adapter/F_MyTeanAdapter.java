/*
 * Feeds an ExpandableListView with one group per team member (F_PlanUsers) and one child row per
 * plan item taken from that member's getPlans(), and each child row can show its own sub-tasks
 * inline. refrsh, add and clear replace or grow the shared users list and call
 * notifyDataSetChanged, after which the list calls getGroupView and getChildView again to rebuild
 * the visible rows. refreshAll patches existing items in place from an edited TaskInfo and the
 * sub-task cache TitaApplication.lvl_tasks. getChildType picks one of two nearly identical row
 * bindings from item.getIsNowOROld(); the two differ in how the sub-task counter is shown and in
 * which F_DailyTeamPlan method the footer calls. Sub-task rows are built by setChildView into the
 * parent row's child_view container rather than as list children, and several clicks cast the
 * stored Context to Activity, so the adapter must be created with an Activity.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.F_PlanUsers;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.F_DailyTeamPlan;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.GetIsApply;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class F_MyTeanAdapter extends BaseExpandableListAdapter {
    /**
     * Backing data for the groups: index i here is group position i. refrsh stores the caller's
     * list reference directly, so after it runs, add and clear operate on that same caller-owned
     * list object rather than on a private copy.
     */
    List<F_PlanUsers> users = new ArrayList<F_PlanUsers>();
    /**
     * Scratch value shared by all child rows: each TYPE_0 or TYPE_1 bind writes the item's
     * isIs_edit_taskstatus() into it just before choosing the status icon, so whatever the last
     * bound row left here is never read by another row.
     */
    private boolean owner = false;
    private LayoutInflater inflater;
    /**
     * Used to build intents, to convert sizes with ResourceUtils.dip2px and, through casts, to
     * call startActivityForResult and overridePendingTransition, so it has to be an Activity for
     * row and avatar clicks to work.
     */
    private Context context;

    /**
     * Builds the inflater from the same Context that later starts activities; the users list
     * starts empty, so the list shows no groups until refrsh or add is called.
     */
    public F_MyTeanAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Empties the adapter and redraws; notifyDataSetChanged runs even when the list was already
     * empty or null, so the view is refreshed either way.
     */
    public void clear() {
        if (users != null && users.size() > 0) {
            // removeAll with the list itself removes every element of the object users currently
            // points at, which may be a list handed in by refrsh, and a fresh ArrayList is then
            // put in its place so later add calls start from an empty private list.
            users.removeAll(users);
            users = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Applies an edited task to the items already held, in one of two modes chosen by parentID.
     * With a non-empty parentID the edited task is treated as a sub-task: every parent item whose
     * feed id equals parentID gets its child list rebuilt from the cache. With an empty or null
     * parentID the edited task itself is searched for, first as a top-level item and then among
     * each item's children, and the first match is updated before returning. Items are looked up
     * through each user's getAllList(), while the rows are drawn from getPlans().
     */
    public void refreshAll(TaskInfo info, String parentID) {
        CreatePlanItem.createNewPlanItem(info);
        // The apply flag is recomputed by GetIsApply and written back to info before any branch
        // below copies info.isIs_apply() into the matching items, so the items always receive the
        // recomputed value rather than the one info arrived with.
        boolean is_apply = GetIsApply.getIsApply(info);
        if (is_apply) {
            info.setIs_apply(true);
        } else {
            info.setIs_apply(false);
        }
        // feedid identifies the edited task; result is its own cached sub-task list from lvl_tasks
        // and may be null when nothing is cached for it, which every use below checks.
        String feedid = info.getFeed_id();
        ArrayList<Task> result = TitaApplication.lvl_tasks
                .get(feedid);
        // A non-empty parentID means the edited task sits under another task, so the parent's
        // cached children are the list to rebuild.
        if (!TextUtils.isEmpty(parentID)) {
            //子任务
            ArrayList<Task> result_1 = TitaApplication.lvl_tasks
                    .get(parentID);
            // Scans every user and every item in each user's getAllList(); there is no early
            // return in this branch, so a parent that appears under several users is rebuilt in
            // each of them and notifyDataSetChanged fires once per match.
            if (users != null && users.size() > 0) {
                for (int i = 0; i < users.size(); i++) {
                    ArrayList<PlanItem> allList = users.get(i).getAllList();
                    if (allList != null && allList.size() > 0) {
                        for (int j = 0; j < allList.size(); j++) {
                            final PlanItem item1 = allList.get(j);
                            // The parent is matched by feed id; its child list is then replaced
                            // wholesale by fresh PlanItems made from the cached result_1, which
                            // must be non-null whenever a match is found. For example, with three
                            // cached tasks the parent gets three new child items, has_task true
                            // and task_total 3.
                            if (parentID.equals(item1.getFeed_id())) {
                                ArrayList<PlanItem> list_item = new ArrayList<>();
                                for (int k = 0; k < result_1.size(); k++) {
                                    Task task = result_1.get(k);
                                    PlanItem newItem = CreatePlanItem.createNewPlanItem(task);
                                    list_item.add(newItem);
                                }
                                item1.setChildList(list_item);
                                item1.setHas_task(true);
                                int taskTotal = result_1.size();
                                item1.setTask_total(taskTotal);
                                // Within the freshly built children, the one whose feed id equals
                                // the edited task gets its own sub-task count from result: if
                                // result holds 2 tasks it shows 2 and has_task true, if result is
                                // null or empty the count becomes 0 and has_task false.
                                if (item1.getChildList() != null && item1.getChildList().size() > 0) {
                                    for (int k = 0; k < item1.getChildList().size(); k++) {
                                        PlanItem childPlanitem = item1.getChildList().get(k);
                                        String childTaskId = childPlanitem.getFeed_id();
                                        if (childTaskId.equals(feedid)) {
                                            if (result!=null && result.size() > 0) {
                                                childPlanitem.setTask_total(result.size());
                                                childPlanitem.setHas_task(true);
                                            } else {
                                                childPlanitem.setTask_total(0);
                                                childPlanitem.setHas_task(false);
                                            }
                                        }
                                    }
                                }
                                // Called inside the match, so each rebuilt parent triggers its own
                                // redraw request.
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else {
            //父任务
            if (users != null && users.size() > 0) {
                // Parent mode: the edited task may be a top-level item or a child of one; the loop
                // stops at the first item updated by either path because both end in return.
                for (int i = 0; i < users.size(); i++) {
                    ArrayList<PlanItem> allList = users.get(i).getAllList();
                    if (allList != null && allList.size() > 0) {
                        for (int j = 0; j < allList.size(); j++) {
                            final PlanItem item1 = allList.get(j);
                            // Top-level match: name, apply, expire and status flags are copied
                            // from info, then the child list is rebuilt from result the same way
                            // as in sub-task mode.
                            if (feedid.equals(item1.getFeed_id())) {
                                item1.setName(info.getTask_name());
                                item1.setIs_apply(info.isIs_apply());
                                item1.setIs_expire(info.isIs_expire());
                                item1.setStatus(info.getStatus());
                                // For example, result with 4 cached tasks yields 4 new child
                                // items, has_task true and task_total 4; a null or empty result
                                // goes to the else branch below.
                                if (result!=null && result.size() > 0) {
                                    ArrayList<PlanItem> list_item = new ArrayList<>();
                                    for (int k = 0; k < result.size(); k++) {
                                        Task task = result.get(k);
                                        PlanItem newItem = CreatePlanItem.createNewPlanItem(task);
                                        list_item.add(newItem);
                                    }
                                    item1.setChildList(list_item);
                                    item1.setHas_task(true);
                                    int taskTotal = result.size();
                                    item1.setTask_total(taskTotal);
                                } else {
                                    // With no cached sub-tasks the flag, child list and task total
                                    // are all cleared.
                                    item1.setChildList(new ArrayList<PlanItem>());
                                    item1.setHas_task(false);
                                    item1.setTask_total(0);
                                }
                                notifyDataSetChanged();
                                // Returning here means only the first top-level item with this
                                // feed id is updated, even if the same task appears under another
                                // user.
                                return;
                            } else {
                                // When this item is not the edited task, its children are
                                // searched, so a task edited from its sub-task row is still found
                                // even though parentID was empty.
                                if (item1.getChildList() != null && item1.getChildList().size() > 0) {
                                    for (int k = 0; k < item1.getChildList().size(); k++) {
                                        PlanItem childPlanitem = item1.getChildList().get(k);
                                        String childTaskId = childPlanitem.getFeed_id();
                                        // A child match copies the same four fields from info;
                                        // when result is empty only has_task is cleared and the
                                        // child's previous task_total is left as it was.
                                        if (childTaskId.equals(feedid)) {
                                            childPlanitem.setName(info.getTask_name());
                                            childPlanitem.setIs_apply(info.isIs_apply());
                                            childPlanitem.setIs_expire(info.isIs_expire());
                                            childPlanitem.setStatus(info.getStatus());
                                            if (result!=null && result.size() > 0) {
                                                childPlanitem.setHas_task(true);
                                                int taskTotal = result.size();
                                                childPlanitem.setTask_total(taskTotal);
                                            } else {
                                                childPlanitem.setHas_task(false);
                                            }
                                            notifyDataSetChanged();
                                            // Stops at the first child match, so later users and
                                            // items are not scanned.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the data with the caller's list by reference, without copying; the list must not be
     * null because getGroupCount calls size on it.
     */
    public void refrsh(List<F_PlanUsers> us) {
        this.users = us;
        notifyDataSetChanged();
    }

    /**
     * Appends all given groups to the current list and redraws; the new groups take positions
     * after the existing ones.
     */
    public void add(List<F_PlanUsers> us) {
        this.users.addAll(us);
        notifyDataSetChanged();
    }

    /**
     * Appends a single group at the end and redraws.
     */
    public void add(F_PlanUsers us) {
        this.users.add(us);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // One group per entry in users.
        return users.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts come from getPlans(), which is the same list getChild and getChildView
        // index into, so counts and row data stay in step.
        int childCount = users.get(groupPosition).getPlans().size();
        System.out.println("===" + childCount);
        return users.get(groupPosition).getPlans().size();
    }

    @Override
    public F_PlanUsers getGroup(int groupPosition) {
        // Returns the stored object itself, so changes made to it affect what the next redraw
        // shows.
        return users.get(groupPosition);
    }

    /**
     * Child view types: TYPE_0 and TYPE_1 are the two values getChildType returns, and
     * VIEW_TYPE_NUM is reported by getChildTypeCount, so it must stay equal to the number of
     * distinct types returned.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int VIEW_TYPE_NUM = 2;
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        PlanItem item = getChild(groupPosition, childPosition);
        // Items whose getIsNowOROld() is true are drawn with the TYPE_0 binding, whose footer
        // calls F_DailyTeamPlan.getOldData; all others use TYPE_1, whose footer calls getNowData.
        return item.getIsNowOROld() ? TYPE_0 : TYPE_1;
    }

    @Override
    public int getChildTypeCount() {
        // ExpandableListView sizes its recycling pools from this value, so every value
        // getChildType returns must be below it.
        return VIEW_TYPE_NUM;
    }

    @Override
    public PlanItem getChild(int groupPosition, int childPosition) {
        // Looks up the same getPlans() list that getChildrenCount counts, so childPosition is
        // always within range when the list asks for it.
        return users.get(groupPosition).getPlans().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; with hasStableIds false the list does not rely on ids surviving
        // a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within a group, which is acceptable because ids are declared
        // unstable below.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder gholder;
        if (convertView == null) {
            gholder = new GroupHolder();
            // A group row is inflated only when no recycled view is offered; a recycled view
            // brings its GroupHolder back through the tag, so findViewById runs once per inflated
            // row.
            convertView = inflater.inflate(R.layout.f_teamparent, null);
            gholder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
            gholder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            gholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            gholder.name = (TextView) convertView.findViewById(R.id.name);
            gholder.taskname = (TextView) convertView.findViewById(R.id.taskname);
            gholder.pic = (ImageView) convertView.findViewById(R.id.pic);
            gholder.total = (TextView) convertView.findViewById(R.id.total);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupHolder) convertView.getTag();
        }
        final F_PlanUsers user = users.get(groupPosition);
        // ViewUtils.setHeadPicSmall receives the avatar url, name and id together with both the
        // name TextView and the avatar ImageView, and fills them from the member's data.
        ViewUtils.setHeadPicSmall(user.getAvatar_url(),gholder.tv_name,user.getUser_name(),user.getUser_id(),gholder.img_head);
        // The listener captures the final user of this bind, so a recycled row always opens the
        // member it currently shows; the click passes the user id inside a Bundle stored under the
        // "data" extra.
        gholder.fl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userId", user.getUser_id());
                Intent intent = new Intent(context,
                        UserInfoActivity.class);
                intent.putExtra("data", bundle);
                // startActivity is called on the Context, but the transition override needs an
                // Activity, so this cast fails for a non-Activity Context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        // The arrow icon follows the member's isIs_show flag rather than the isExpanded argument,
        // so the icon and the actual expanded state can differ if that flag is not kept in step.
        if (user.isIs_show()) {
            gholder.pic.setImageResource(R.drawable.f_down);
        } else {
            gholder.pic.setImageResource(R.drawable.f_up);
        }

        // For example, a plan total of 5 shows "(5)", while 0 or any negative total shows "(0)".
        if (user.getPlan_total() > 0) {
            gholder.total.setText("(" + user.getPlan_total() + ")");
        } else {
            gholder.total.setText("(0)");
        }
        gholder.name.setText(user.getUser_name());
        // A fixed label is placed after the member's name for every group.
        gholder.taskname.setText("\u7684\u4efb\u52a1");

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The type is computed once and used to pick one of the two binding branches below.
        int type = getChildType(groupPosition, childPosition);
        // Read straight from the field, so the same item getChild would return for these
        // positions.
        final PlanItem item = this.users.get(groupPosition).getPlans().get(childPosition);
        switch (type) {
            case TYPE_0: {
                final ViewHolder holder;
                holder = new ViewHolder();
                // Every call inflates a new row and creates a new holder; the convertView argument
                // is replaced, so the tag set below is not read back in this method.
                convertView = inflater.inflate(R.layout.myplantable_item_layout, parent, false);

                //基础
                holder.rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);

                //顶部状态
                holder.rl_top_status = (RelativeLayout) convertView.findViewById(R.id.rl_top_status);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

                //照片即审批
                holder.imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
                holder.sp = (ImageView) convertView.findViewById(R.id.sp);

                //头像
                holder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
                holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                //名字
                holder.task_name = (TextView) convertView.findViewById(R.id.task_name);
                //计划类型图标
                holder.img_task_right_1 = (ImageView) convertView.findViewById(R.id.img_task_right_1);
                //子计划总数
                holder.img_task_child = (ImageView) convertView.findViewById(R.id.img_task_child);
                holder.tv_tasknum = (TextView) convertView.findViewById(R.id.tv_child_task_num);

                //周期计划图标
                holder.img_task_right_2 = (ImageView) convertView.findViewById(R.id.img_task_right_2);

                //父计划展开需要
                holder.img_openclose = (ImageView) convertView.findViewById(R.id.img_openclose);
                holder.view_head = convertView.findViewById(R.id.view_head);
                holder.view_line = convertView.findViewById(R.id.view_line);
                holder.view_01 = convertView.findViewById(R.id.view_01);
                holder.view_left_click = convertView.findViewById(R.id.view_left_click);

                holder.bottmom_more = (RelativeLayout) convertView.findViewById(R.id.bottmom_more);
                holder.child_view = (LinearLayout) convertView.findViewById(R.id.child_view);
                holder.ll_task_name = (RelativeLayout) convertView.findViewById(R.id.ll_task_name);
                holder.total_base = (LinearLayout) convertView.findViewById(R.id.total_base);

                //base
                holder.plan_plandetaillist = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
                convertView.setTag(holder);

                // The top status strip and the avatar block are both hidden for these rows, so the
                // member's avatar appears only in the group header.
                holder.rl_top_status.setVisibility(View.GONE);
                // The footer is shown only on items flagged with getIsShowMore, and its click, set
                // at the end of this branch, asks F_DailyTeamPlan for the old data of this group.
                if (item.getIsShowMore()) {
                    holder.bottmom_more.setVisibility(View.VISIBLE);
                } else {
                    holder.bottmom_more.setVisibility(View.GONE);
                }

                holder.fl_head.setVisibility(View.GONE);


                // An item with sub-tasks gets the open or closed arrow and the child icon; the
                // matching text counter for TYPE_0 rows is decided separately by task_total below.
                if (item.isHas_task()) {
                    holder.img_openclose.setVisibility(View.VISIBLE);
                    holder.img_task_child.setVisibility(View.VISIBLE);
                    if (item.getIsExpand()) {
                        holder.img_openclose.setImageResource(R.drawable.img_open);
                        holder.view_line.setVisibility(View.VISIBLE);
                    } else {
                        holder.view_01.setVisibility(View.INVISIBLE);
                        holder.img_openclose.setImageResource(R.drawable.img_close);
                        holder.view_line.setVisibility(View.VISIBLE);
                    }
                    // Tapping the left area flips the item's expand flag; when opening,
                    // F_DailyTeamPlan.getChildTask is asked for this item's children, and either
                    // way notifyDataSetChanged rebuilds the row, so the visibility set here on
                    // child_view is redone from the flag on the next bind.
                    holder.view_left_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ternary inside each branch simply inverts the flag, so a
                            // collapsed item becomes expanded and vice versa.
                            if (!item.getIsExpand()) {
                                item.setIsExpand(item.getIsExpand() ? false : true);
                                holder.child_view.setVisibility(View.VISIBLE);
                                F_DailyTeamPlan.getChildTask(item);
                            } else {
                                item.setIsExpand(item.getIsExpand() ? false : true);
                                holder.child_view.setVisibility(View.GONE);
                            }
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.img_openclose.setVisibility(View.GONE);
                    holder.view_line.setVisibility(View.VISIBLE);
                    holder.view_01.setVisibility(View.INVISIBLE);
                }

                // For TYPE_0 rows the counter depends only on task_total: with task_total 3 the
                // icon and "3" are shown, and with 0 both are hidden even when has_task is true.
                if (item.getTask_total() > 0) {
                    holder.img_task_child.setVisibility(View.VISIBLE);
                    holder.tv_tasknum.setVisibility(View.VISIBLE);
                    holder.tv_tasknum.setText("" + item.getTask_total());
                } else {
                    holder.img_task_child.setVisibility(View.GONE);
                    holder.tv_tasknum.setVisibility(View.GONE);
                }

                // Repeats the arrow decision made above; the result is the same image for the same
                // flags, so the earlier block still decides the click listener and view_line
                // state.
                if (item.isHas_task()) {
                    holder.img_openclose.setVisibility(View.VISIBLE);
                    if (item.getIsExpand()) {//判断展开状态
                        holder.img_openclose.setImageResource(R.drawable.img_open);
                    } else {
                        holder.img_openclose.setImageResource(R.drawable.img_close);
                    }
                } else {
                    holder.img_openclose.setVisibility(View.GONE);
                }
                // Child rows are rebuilt from scratch on every bind: existing inline views are
                // removed, then one view per child is added in order. For example, with 3 children
                // isLast is false for indexes 0 and 1 and true for index 2, which changes the
                // connector views drawn by setChildView.
                if (item.getChildList() != null && item.getChildList().size() > 0) {
                    if (item.getIsExpand()) {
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
                        View childView = setChildView(childItem, isLast);
                        holder.child_view.addView(childView);
                    }
                    // view_01 is shown only when the row is expanded; it stays INVISIBLE, keeping
                    // its space, when collapsed.
                    if (item.getIsExpand()) {
                        holder.view_01.setVisibility(View.VISIBLE);
                    } else {
                        holder.view_01.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // With no children the container stays hidden even if the expand flag is true.
                    holder.child_view.setVisibility(View.GONE);
                }


                holder.task_name.setText(item.getName());
                // The name colour depends on status and expiry: statuses 2, 4 and 6 are always
                // grey #b4b4b4; any other status is red #ff5b5b when the item is expired and dark
                // grey #323232 otherwise. For example, an expired item with status 1 turns red, an
                // expired one with status 2 stays grey.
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

                // A cycle id of 0 hides the cycle icon; any other value shows it.
                if (item.getCycle_id() == 0) {
                    holder.img_task_right_2.setVisibility(View.GONE);
                } else {
                    holder.img_task_right_2.setVisibility(View.VISIBLE);
                    holder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
                }

                // Task types 6, 16, 8 and 21 each get their own 17x17 icon and type 7 gets a wider
                // 32x17 icon; every other type hides the icon, which then adds nothing to the
                // width calculation below.
                final int taskType = item.getTask_type();
                ViewGroup.LayoutParams params = holder.img_task_right_1.getLayoutParams();
                if (taskType == 6) {
                    holder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 17);
                    holder.img_task_right_1.setLayoutParams(params);
                    holder.img_task_right_1.setImageResource(R.drawable.img_1);
                }
                else if (taskType == 16) {
                    holder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 17);
                    holder.img_task_right_1.setLayoutParams(params);
                    holder.img_task_right_1.setImageResource(R.drawable.img_2);
                }
                else if (taskType == 8) {
                    holder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 17);
                    holder.img_task_right_1.setLayoutParams(params);
                    holder.img_task_right_1.setImageResource(R.drawable.img_3);
                }
                else if (taskType == 21) {
                    holder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 17);
                    holder.img_task_right_1.setLayoutParams(params);
                    holder.img_task_right_1.setImageResource(R.drawable.img_4);
                }
                else if (taskType == 7) {
                    holder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 32);
                    holder.img_task_right_1.setLayoutParams(params);
                    holder.img_task_right_1.setImageResource(R.drawable.img_5);
                } else {
                    holder.img_task_right_1.setVisibility(View.GONE);
                }

                // The name's width can only be measured after layout, so the clamp is deferred to
                // the first global layout pass of this row.
                ViewTreeObserver vto = holder.rl_base.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first callback, so the clamp runs
                        // once per inflated row.
                        holder.rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Space left for the name is the container width minus a fixed reserve (65
                        // for type 7, 50 otherwise, converted by dip2px) minus the trailing icons
                        // that are visible: type icon 17, child icon 11 plus the counter's
                        // measured width, and cycle icon 13. For example, with a container of
                        // 600px, a reserve of 100px, 34px for the type icon and nothing else
                        // visible, max_width is 466px.
                        int base_width = holder.ll_task_name.getWidth();
                        int pic_width = 0;
                        if (taskType == 7) {
                            pic_width = ResourceUtils.dip2px(context, 65);
                        } else {
                            pic_width = ResourceUtils.dip2px(context, 50);
                        }
                        int wid_1 = 0, wid_2 = 0, wid_3 = 0, wid_4 = 0;

                        //类型
                        if (holder.img_task_right_1.getVisibility() == View.VISIBLE) {
                            wid_1 = ResourceUtils.dip2px(context, 17);
                        }
                        //子任务
                        if (holder.img_task_child.getVisibility() == View.VISIBLE) {
                            wid_2 = ResourceUtils.dip2px(context, 11);
                            wid_4 = holder.tv_tasknum.getWidth();
                        }
                        //周期
                        if (holder.img_task_right_2.getVisibility() == View.VISIBLE) {
                            wid_3 = ResourceUtils.dip2px(context, 13);
                        }
                        int all_Wid = 0;
                        all_Wid = wid_1 + wid_2 + wid_3 + wid_4;
                        holder.total_base.getWidth();
                        int name_width = holder.task_name.getWidth();
                        int max_width = base_width - pic_width - all_Wid;
                        // A name measured wider than max_width is shrunk to it and the text set
                        // again; a narrower name keeps its own width, so short names never
                        // stretch.
                        if (name_width > max_width) {
                            holder.task_name.setWidth(max_width);
                            holder.task_name.setText(item.getName());
                        } else {
                            holder.task_name.setWidth(name_width);
                            holder.task_name.setText(item.getName());
                        }

                    }
                });

                // Stored into the shared field just before the status switch reads it.
                owner = item.isIs_edit_taskstatus();
                // Items awaiting approval show the sp marker and hide the status icon while
                // keeping its space; otherwise unaccepted items show the unaccepted icon and
                // accepted ones pick an icon by status.
                if (item.isIs_apply()) {
                    holder.sp.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    holder.sp.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    if (!item.isIs_accept()) {
                        holder.imageView.setImageResource(R.drawable.plan_unaccept_1);
                    } else {
                        // Each handled status has two icon variants chosen by owner; statuses
                        // other than 0 to 4 and 6 leave whatever image the inflated layout
                        // provides.
                        switch (item.getStatus()) {
                            case 0:
                                if (owner) {
                                    holder.imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                                } else {
                                    holder.imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                                }
                                break;
                            case 1:
                                if (owner) {
                                    holder.imageView.setImageResource(R.drawable.plan_doing_b_1);
                                } else {
                                    holder.imageView.setImageResource(R.drawable.plan_doing_g_1);
                                }
                                break;
                            case 2:
                                if (owner) {
                                    holder.imageView.setImageResource(R.drawable.plan_finish_b_1);
                                } else {
                                    holder.imageView.setImageResource(R.drawable.plan_finish_g_1);
                                }
                                break;
                            case 3:
                                if (owner) {
                                    holder.imageView.setImageResource(R.drawable.plan_delay_b_1);
                                } else {
                                    holder.imageView.setImageResource(R.drawable.plan_delay_g_1);
                                }
                                break;
                            case 4:
                                if (owner) {
                                    holder.imageView.setImageResource(R.drawable.plan_cancel_b_1);
                                } else {
                                    holder.imageView.setImageResource(R.drawable.plan_cancel_g_1);
                                }
                                break;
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
                // This local shadows the users field, so the footer listener captures only this
                // row's group.
                final F_PlanUsers users = getGroup(groupPosition);
                holder.bottmom_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the whole group to F_DailyTeamPlan.getOldData when the footer is
                        // tapped.
                        F_DailyTeamPlan.getOldData(users);
                    }
                });
                break;
            }
            // Same inflation and binding as TYPE_0 except for the sub-task counter rules and the
            // footer's F_DailyTeamPlan call.
            case TYPE_1: {
                final NowViewHolder nowViewHolder;
                nowViewHolder = new NowViewHolder();
                convertView = inflater.inflate(R.layout.myplantable_item_layout, parent, false);

                //基础
                nowViewHolder.rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);

                //顶部状态
                nowViewHolder.rl_top_status = (RelativeLayout) convertView.findViewById(R.id.rl_top_status);
                nowViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

                //照片即审批
                nowViewHolder.imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
                nowViewHolder.sp = (ImageView) convertView.findViewById(R.id.sp);

                //头像
                nowViewHolder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
                nowViewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                nowViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                //名字
                nowViewHolder.task_name = (TextView) convertView.findViewById(R.id.task_name);
                //计划类型图标
                nowViewHolder.img_task_right_1 = (ImageView) convertView.findViewById(R.id.img_task_right_1);
                //子计划总数
                nowViewHolder.img_task_child = (ImageView) convertView.findViewById(R.id.img_task_child);
                nowViewHolder.tv_tasknum = (TextView) convertView.findViewById(R.id.tv_child_task_num);
                //周期计划图标
                nowViewHolder.img_task_right_2 = (ImageView) convertView.findViewById(R.id.img_task_right_2);

                //父计划展开需要
                nowViewHolder.img_openclose = (ImageView) convertView.findViewById(R.id.img_openclose);
                nowViewHolder.view_head = convertView.findViewById(R.id.view_head);
                nowViewHolder.view_line = convertView.findViewById(R.id.view_line);
                nowViewHolder.view_01 = convertView.findViewById(R.id.view_01);
                nowViewHolder.view_left_click = convertView.findViewById(R.id.view_left_click);

                nowViewHolder.bottmom_more = (RelativeLayout) convertView.findViewById(R.id.bottmom_more);
                nowViewHolder.child_view = (LinearLayout) convertView.findViewById(R.id.child_view);
                nowViewHolder.ll_task_name = (RelativeLayout) convertView.findViewById(R.id.ll_task_name);
                nowViewHolder.total_base = (LinearLayout) convertView.findViewById(R.id.total_base);

                //base
                nowViewHolder.plan_plandetaillist = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
                convertView.setTag(nowViewHolder);

                nowViewHolder.rl_top_status.setVisibility(View.GONE);
                if (item.getIsShowMore()) {
                    nowViewHolder.bottmom_more.setVisibility(View.VISIBLE);
                } else {
                    nowViewHolder.bottmom_more.setVisibility(View.GONE);
                }

                nowViewHolder.fl_head.setVisibility(View.GONE);


                // Unlike TYPE_0, the counter here follows has_task: an item with has_task true and
                // task_total 0 shows "0", while has_task false hides the counter whatever
                // task_total holds.
                if (item.isHas_task()) {
                    nowViewHolder.img_openclose.setVisibility(View.VISIBLE);
                    nowViewHolder.img_task_child.setVisibility(View.VISIBLE);
                    nowViewHolder.tv_tasknum.setVisibility(View.VISIBLE);
                    nowViewHolder.tv_tasknum.setText("" + item.getTask_total());
                    if (item.getIsExpand()) {
                        nowViewHolder.img_openclose.setImageResource(R.drawable.img_open);
                        nowViewHolder.view_line.setVisibility(View.VISIBLE);
                    } else {
                        nowViewHolder.view_01.setVisibility(View.INVISIBLE);
                        nowViewHolder.img_openclose.setImageResource(R.drawable.img_close);
                        nowViewHolder.view_line.setVisibility(View.VISIBLE);
                    }
                    // Same toggle as in TYPE_0: it flips the expand flag, asks getChildTask for
                    // children when opening, and relies on notifyDataSetChanged to redraw.
                    nowViewHolder.view_left_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!item.getIsExpand()) {
                                item.setIsExpand(item.getIsExpand() ? false : true);
                                nowViewHolder.child_view.setVisibility(View.VISIBLE);
                                F_DailyTeamPlan.getChildTask(item);
                            } else {
                                item.setIsExpand(item.getIsExpand() ? false : true);
                                nowViewHolder.child_view.setVisibility(View.GONE);
                            }
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // Without sub-tasks the arrow, child icon and counter are all hidden, so the
                    // width calculation below reserves no space for them.
                    nowViewHolder.img_openclose.setVisibility(View.GONE);
                    nowViewHolder.img_task_child.setVisibility(View.GONE);
                    nowViewHolder.tv_tasknum.setVisibility(View.GONE);
                    nowViewHolder.view_line.setVisibility(View.VISIBLE);
                    nowViewHolder.view_01.setVisibility(View.INVISIBLE);
                }

                if (item.isHas_task()) {
                    nowViewHolder.img_openclose.setVisibility(View.VISIBLE);
                    if (item.getIsExpand()) {//判断展开状态
                        nowViewHolder.img_openclose.setImageResource(R.drawable.img_open);
                    } else {
                        nowViewHolder.img_openclose.setImageResource(R.drawable.img_close);
                    }
                } else {
                    nowViewHolder.img_openclose.setVisibility(View.GONE);
                }
                // Inline children are rebuilt here exactly as in TYPE_0, with the last child
                // marked by isLast.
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
                        View childView = setChildView(childItem, isLast);
                        nowViewHolder.child_view.addView(childView);
                    }
                    if (item.getIsExpand()) {
                        nowViewHolder.view_01.setVisibility(View.VISIBLE);
                    } else {
                        nowViewHolder.view_01.setVisibility(View.INVISIBLE);
                    }
                } else {
                    nowViewHolder.child_view.setVisibility(View.GONE);
                }


                nowViewHolder.task_name.setText(item.getName());
                // Same colour rule as TYPE_0: statuses 2, 4 and 6 grey, otherwise red when expired
                // and dark grey when not.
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
                    nowViewHolder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
                }

                final int taskType = item.getTask_type();
                ViewGroup.LayoutParams params = nowViewHolder.img_task_right_1.getLayoutParams();
                // Same type-to-icon mapping as TYPE_0, with type 7 getting the wider icon.
                if (taskType == 6) {
                    nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 17);
                    nowViewHolder.img_task_right_1.setLayoutParams(params);
                    nowViewHolder.img_task_right_1.setImageResource(R.drawable.img_1);
                }
                else if (taskType == 16) {
                    nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 17);
                    nowViewHolder.img_task_right_1.setLayoutParams(params);
                    nowViewHolder.img_task_right_1.setImageResource(R.drawable.img_2);
                }
                else if (taskType == 8) {
                    nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 17);
                    nowViewHolder.img_task_right_1.setLayoutParams(params);
                    nowViewHolder.img_task_right_1.setImageResource(R.drawable.img_3);
                }
                else if (taskType == 21) {
                    nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 17);
                    nowViewHolder.img_task_right_1.setLayoutParams(params);
                    nowViewHolder.img_task_right_1.setImageResource(R.drawable.img_4);
                }
                else if (taskType == 7) {
                    nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
                    params.height = ResourceUtils.dip2px(context, 17);
                    params.width = ResourceUtils.dip2px(context, 32);
                    nowViewHolder.img_task_right_1.setLayoutParams(params);
                    nowViewHolder.img_task_right_1.setImageResource(R.drawable.img_5);
                } else {
                    nowViewHolder.img_task_right_1.setVisibility(View.GONE);
                }

                ViewTreeObserver vto = nowViewHolder.rl_base.getViewTreeObserver();
                // Same one-shot width clamp as TYPE_0, measured against ll_task_name after the
                // first layout.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        nowViewHolder.rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int base_width = nowViewHolder.ll_task_name.getWidth();
                        int pic_width = 0;
                        if (taskType == 7) {
                            pic_width = ResourceUtils.dip2px(context, 65);
                        } else {
                            pic_width = ResourceUtils.dip2px(context, 50);
                        }
                        int wid_1 = 0, wid_2 = 0, wid_3 = 0, wid_4 = 0;

                        //类型
                        if (nowViewHolder.img_task_right_1.getVisibility() == View.VISIBLE) {
                            wid_1 = ResourceUtils.dip2px(context, 17);
                        }
                        //子任务
                        if (nowViewHolder.img_task_child.getVisibility() == View.VISIBLE) {
                            wid_2 = ResourceUtils.dip2px(context, 11);
                            wid_4 = nowViewHolder.tv_tasknum.getWidth();
                        }
                        //周期
                        if (nowViewHolder.img_task_right_2.getVisibility() == View.VISIBLE) {
                            wid_3 = ResourceUtils.dip2px(context, 13);
                        }
                        int all_Wid = 0;
                        all_Wid = wid_1 + wid_2 + wid_3 + wid_4;
                        nowViewHolder.total_base.getWidth();
                        int name_width = nowViewHolder.task_name.getWidth();
                        int max_width = base_width - pic_width - all_Wid;
                        if (name_width > max_width) {
                            nowViewHolder.task_name.setWidth(max_width);
                            nowViewHolder.task_name.setText(item.getName());
                        } else {
                            nowViewHolder.task_name.setWidth(name_width);
                            nowViewHolder.task_name.setText(item.getName());

                        }

                    }

                });

                owner = item.isIs_edit_taskstatus();
                // Same approval and status icon logic as TYPE_0.
                if (item.isIs_apply()) {
                    nowViewHolder.sp.setVisibility(View.VISIBLE);
                    nowViewHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    nowViewHolder.sp.setVisibility(View.GONE);
                    nowViewHolder.imageView.setVisibility(View.VISIBLE);
                    if (!item.isIs_accept()) {
                        nowViewHolder.imageView.setImageResource(R.drawable.plan_unaccept_1);
                    } else {
                        switch (item.getStatus()) {
                            case 0:
                                if (owner) {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                                } else {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                                }
                                break;
                            case 1:
                                if (owner) {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_doing_b_1);
                                } else {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_doing_g_1);
                                }
                                break;
                            case 2:
                                if (owner) {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_finish_b_1);
                                } else {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_finish_g_1);
                                }
                                break;
                            case 3:
                                if (owner) {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_delay_b_1);
                                } else {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_delay_g_1);
                                }
                                break;
                            case 4:
                                if (owner) {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_cancel_b_1);
                                } else {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_cancel_g_1);
                                }
                                break;
                            case 6:
                                if (owner) {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_pause_b_1);
                                } else {
                                    nowViewHolder.imageView.setImageResource(R.drawable.plan_pause_g_1);
                                }
                                break;
                        }
                    }
                }

                // Shadows the field as in TYPE_0, so the footer passes only this group.
                final F_PlanUsers users = getGroup(groupPosition);
                nowViewHolder.bottmom_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TYPE_1 footers call getNowData, the only call that differs from the
                        // TYPE_0 footer.
                        F_DailyTeamPlan.getNowData(users);
                    }
                });
                break;
            }
        }
        // The returned view is whichever branch inflated; both branches assign convertView, so it
        // is never the recycled view passed in.
        return convertView;
    }


    /**
     * Builds one inline sub-task row for a parent row's child_view; it is inflated fresh each
     * time, binds status, principal avatar, name colour, cycle and type icons, and uses isLast
     * only to decide the connector views.
     */
    private View setChildView(final PlanItem item, boolean isLast) {
        // Inflated without a parent, so the row's layout params come from the LinearLayout it is
        // later added to.
        View convertView = inflater.inflate(R.layout.plantable_list_child_item, null);
        //base
        RelativeLayout rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);
        final RelativeLayout base = (RelativeLayout) convertView.findViewById(R.id.plan_plandetaillist);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
        final ImageView sp = (ImageView) convertView.findViewById(R.id.sp);
        ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
        LinearLayout ll_task_name = (LinearLayout) convertView.findViewById(R.id.ll_task_name);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        final TextView task_name = (TextView) convertView.findViewById(R.id.task_name);

        ImageView img_task_right_1 = (ImageView) convertView.findViewById(R.id.img_task_right_1);
        ImageView img_task_child = (ImageView) convertView.findViewById(R.id.img_task_child);
        TextView tv_tasknum = (TextView) convertView.findViewById(R.id.tv_child_task_num);
        ImageView img_task_right_2 = (ImageView) convertView.findViewById(R.id.img_task_right_2);

        //展开图标
        ImageView img_openclose = (ImageView) convertView.findViewById(R.id.img_openclose);
        View view_head = convertView.findViewById(R.id.view_head);
        View view_1 = convertView.findViewById(R.id.view_1);
        View view_2 = convertView.findViewById(R.id.view_2);
        View view_3 = convertView.findViewById(R.id.view_3);
        convertView.findViewById(R.id.view_line_top);
        convertView.findViewById(R.id.view_line);

        // Tapping a sub-task opens its detail screen with its feed id and parent id;
        // startActivityForResult with request code 17 returns the outcome to the hosting Activity,
        // which must be the Context given to the adapter.
        base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlanActivity_New_Info.class);
                intent.putExtra("planItem_id", item.getFeed_id());
                intent.putExtra("gototaskdetail", true);
                intent.putExtra(F_DailyTeamPlan.isFromDailyTeam, true);
                intent.putExtra("child_task", true);
                intent.putExtra("parent_id", item.getParentTaskId());
                ((Activity) context).startActivityForResult(intent, 17);
            }
        });

        //状态
        boolean owner = item.isIs_edit_taskstatus();
        // Uses a local owner flag rather than the shared field, so building inline rows does not
        // change the field the list rows set.
        if (item.isIs_apply()) {
            sp.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            sp.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (!item.isIs_accept()) {
                imageView.setImageResource(R.drawable.plan_unaccept_1);
            } else {
                // Same status-to-icon mapping as the list rows; statuses outside 0 to 4 and 6 keep
                // the layout's default image.
                int status = item.getStatus();
                switch (status) {
                    case 0:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                        }
                        break;
                    case 1:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_doing_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_doing_g_1);
                        }
                        break;
                    case 2:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_finish_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_finish_g_1);
                        }
                        break;
                    case 3:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_delay_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_delay_g_1);
                        }
                        break;
                    case 4:
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_cancel_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_cancel_g_1);
                        }
                        break;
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


        // The avatar comes from the item's principal, so getPrincipal() and its getAvatars() must
        // be non-null for every sub-task shown.
        ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(),tv_name,item.getPrincipal().getName(),item.getPrincipal().getUser_id(),img_head);
        // Tapping the avatar area opens the principal's profile with the id in a Bundle under
        // "data", then applies the slide transition, which needs the Context to be an Activity.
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
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });


        // The colour rule below matches the list rows: statuses 2, 4 and 6 grey, otherwise red
        // when expired and dark grey when not.
        task_name.setText(item.getName());

        //过期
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

        //周期
        if (item.getCycle_id() == 0) {
            img_task_right_2.setVisibility(View.GONE);
        } else {
            img_task_right_2.setVisibility(View.VISIBLE);
            img_task_right_2.setImageResource(R.drawable.img_task_cycle);
        }

        //父任务包含子任务显示数量，若无子任务把图标和数字都隐藏
        if (item.isHas_task()) {
            // The expand arrow is hidden in both cases, so inline sub-tasks cannot be expanded
            // further; has_task only controls the child icon and the counter.
            img_openclose.setVisibility(View.GONE);
            img_task_child.setVisibility(View.VISIBLE);
            tv_tasknum.setVisibility(View.VISIBLE);
            tv_tasknum.setText("" + item.getTask_total());
        } else {
            img_openclose.setVisibility(View.GONE);
            img_task_child.setVisibility(View.GONE);
            tv_tasknum.setVisibility(View.GONE);
        }
        //竖线
        if (isLast) {
            // The last child keeps view_3 INVISIBLE rather than GONE, so its space is kept while
            // the connector below it is not drawn; other children show all three views.
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.INVISIBLE);
        } else {
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.VISIBLE);
        }


        // Same type-to-icon mapping as the list rows: four types get a 17x17 icon and type 7 a
        // 32x17 one.
        final int taskType = item.getTask_type();
        ViewGroup.LayoutParams params = img_task_right_1.getLayoutParams();
        if (taskType == 6) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_1);
        }
        else if (taskType == 16) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_2);
        }
        else if (taskType == 8) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_3);
        }
        else if (taskType == 21) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_4);
        }
        else if (taskType == 7) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 32);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            img_task_right_1.setVisibility(View.GONE);
        }
        // Defers the name width clamp until this inline row has been laid out inside its parent
        // row.
        ViewTreeObserver vto = rl_base.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on first call, so the clamp runs once for this inflated view.
                rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int base_width = ll_task_name.getWidth();
                int pic_width = 0;
                if (taskType == 7) {
                    pic_width = ResourceUtils.dip2px(context, 65);
                } else {
                    pic_width = ResourceUtils.dip2px(context, 50);
                }
                int wid_1 = 0, wid_2 = 0, wid_3 = 0, wid_4 = 0;

                //类型
                if (img_task_right_1.getVisibility() == View.VISIBLE) {
                    wid_1 = ResourceUtils.dip2px(context, 17);
                }
                //子任务
                if (img_task_child.getVisibility() == View.VISIBLE) {
                    wid_2 = ResourceUtils.dip2px(context, 11);
                    wid_4 = tv_tasknum.getWidth();
                }
                //周期
                if (img_task_right_2.getVisibility() == View.VISIBLE) {
                    wid_3 = ResourceUtils.dip2px(context, 13);
                }
                int all_Wid = 0;
                all_Wid = wid_1 + wid_2 + wid_3 + wid_4;

                int name_width = task_name.getWidth();
                // Same budget as the list rows. For example, a 500px container with a 100px
                // reserve, a visible type icon of 34px and a cycle icon of 26px leaves max_width
                // 340px, so a 420px name is shrunk to 340px and a 300px name keeps its width.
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
     * Caches the group row's views on the row's tag so a recycled group row skips findViewById.
     */
    final class GroupHolder {
        private ImageView img_head;
        private RelativeLayout fl_head;
        private TextView tv_name;
        private TextView name, taskname;
        private ImageView pic;
        private TextView total;

    }

    /**
     * Views of a TYPE_0 child row; a new instance is made for every bind, and otherWrap and
     * otherWrap2 are not assigned by the bindings here.
     */
    final class ViewHolder {
        public ImageView imageView;
        private ImageView img_head;
        private RelativeLayout fl_head;
        private TextView tv_name;
        TextView task_name;
        ImageView img_task_right_1, img_task_child;
        LinearLayout otherWrap2;
        RelativeLayout otherWrap;
        private ImageView img_task_right_2;
        ImageView sp;
        private TextView tv_status, tv_tasknum;
        private RelativeLayout rl_base;
        private RelativeLayout rl_top_status;

        private ImageView img_openclose;
        private View view_head, view_line, view_01, view_left_click;
        private LinearLayout total_base;
        private RelativeLayout ll_task_name, bottmom_more;
        private LinearLayout child_view;
        private RelativeLayout plan_plandetaillist;
    }


    /**
     * Same field set as ViewHolder, used by the TYPE_1 binding.
     */
    final class NowViewHolder {
        public ImageView imageView;
        private ImageView img_head;
        private RelativeLayout fl_head;
        private TextView tv_name;
        TextView task_name;
        ImageView img_task_right_1, img_task_child;
        LinearLayout otherWrap2;
        RelativeLayout otherWrap;
        private ImageView img_task_right_2;
        ImageView sp;
        private TextView tv_status, tv_tasknum;
        private RelativeLayout rl_base;
        private RelativeLayout rl_top_status;

        private ImageView img_openclose;
        private View view_head, view_line, view_01, view_left_click;
        private LinearLayout total_base;
        private RelativeLayout ll_task_name, bottmom_more;
        private LinearLayout child_view;
        private RelativeLayout plan_plandetaillist;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, although taps on their inner areas are handled by the
        // listeners set during binding.
        return true;
    }

}

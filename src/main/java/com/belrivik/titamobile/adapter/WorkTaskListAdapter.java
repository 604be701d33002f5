/*
 * Binds a list of Task rows for F_WorkInfoActivity as a two-level tree: each top-level row shows
 * the principal's avatar and name, the task name, a status icon and type/cycle badges, and an open
 * row stacks child rows that setChildView inflates inline. The activity fills the adapter through
 * refresh, setTasks or addTasks and later patches single tasks by feed id through refreshAll,
 * refreshListStatus, refreshTaskName, setChildTask and the two remove methods, which call
 * notifyDataSetChanged so that getView rebinds. refreshAll reads child lists from the shared
 * TitaApplication.lvl_tasks map, keyed by feed id, and copies its Task objects into rows. Opening
 * a collapsed row calls getChildTask on the activity. After layout, a one-shot listener limits the
 * name's width so the badges beside it keep their room.
 */
package com.belrivik.titamobile.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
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

import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.MissionTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.GetIsApply;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class WorkTaskListAdapter extends BaseAdapter {

    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * Typed as F_WorkInfoActivity rather than a plain Context because the adapter calls
     * getChildTask, startActivityForResult with that activity's GOTOTASKDETAIL code, and
     * overridePendingTransition on it.
     */
    F_WorkInfoActivity context;
    LayoutInflater inflater;
    /**
     * Backing list for the top-level rows. refresh and setTasks store the caller's list itself, so
     * the adapter and the caller change the same object.
     */
    ArrayList<Task> tasks;
    public WorkTaskListAdapter(F_WorkInfoActivity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        tasks = new ArrayList<Task>();
    }

    /**
     * Stores the reference without copying and redraws. A null argument makes the next getCount
     * throw, because getCount calls size() on it.
     */
    public void refresh(ArrayList<Task> tasks){
        this.tasks = tasks;
        notifyDataSetChanged();
    }
	public ArrayList<Task> getTasks() {
		return tasks;
	}

    /**
     * Updates the row for one edited task. It first normalises info through CreatePlanItem and
     * GetIsApply, then looks up the task's cached children in lvl_tasks. When parentID is given,
     * the edited task is treated as a child: the top-level row with that id has its child list
     * rebuilt from the parent's cache, and the matching child gets its has_task flag and total
     * from the edited task's own cache. Without parentID, it searches top-level rows and then
     * their direct children. It copies name, apply, expire and status into the first match and
     * returns.
     */
    public void refreshAll(TaskInfo info,String parentID){
        CreatePlanItem.createNewPlanItem(info);
		// The if/else stores the same boolean that GetIsApply returned.
		boolean is_apply = GetIsApply.getIsApply(info);
		if (is_apply) {
			info.setIs_apply(true);
		} else {
			info.setIs_apply(false);
		}
        String feedid=info.getFeed_id();
        // Null or empty when nothing is cached for this id, which the branches below treat as
        // having no children.
        ArrayList<Task> result=TitaApplication.lvl_tasks.get(feedid);

        if(!TextUtils.isEmpty(parentID))
        {
            // The parent's cached children, which are the edited task and its siblings.
            ArrayList<Task> result_1=TitaApplication.lvl_tasks.get(parentID);
            if(tasks!=null&&tasks.size()>0) {
                for (int i = 0; i < tasks.size(); i++) {
                    Task task = tasks.get(i);
                    String task_id = task.getFeed_id();

                    // Every row needs a non-null feed id, because equals is called on the row's id
                    // rather than on parentID.
                    if (task_id.equals(parentID)) {
                        if(result_1!=null&&result_1.size()>0){
                            // A fresh list so that the row does not hold the cache's list itself.
                            // The Task objects inside it are still the same instances as in
                            // lvl_tasks.
                            ArrayList<Task> list_item=new ArrayList<Task>();
                            for(int k=0;k<result_1.size();k++)
                            {
                                Task task_1=result_1.get(k);
                                list_item.add(task_1);
                            }
                            task.setChildList(list_item);
                            task.setHas_task(true);
                            // The badge count equals the cached sibling count. For example, 3
                            // cached children make getView show "3".
                            int totalSize = result_1.size();
                            task.setTask_total(totalSize);
                            if(task.getChildList()!=null&&task.getChildList().size()>0)
                            {
                                for(int n=0;n<task.getChildList().size();n++)
                                {
                                    Task childTask=task.getChildList().get(n);
                                    String childTaskId=childTask.getFeed_id();
                                    // childTask is an object shared with lvl_tasks, so the flag
                                    // and total set here are also visible through the cache.
                                    if(childTaskId.equals(feedid)){
                                        if(result!=null&&result.size()>0){
                                            childTask.setHas_task(true);
                                            childTask.setTask_total(result.size());
                                        }
                                        else {
                                            childTask.setHas_task(false);
                                            childTask.setTask_total(0);
                                        }
                                    }
                                }
                            }
                        }
                        // Runs inside the loop without a break, so every top-level row whose id
                        // equals parentID is rebuilt and redrawn.
                        notifyDataSetChanged();
                    }
                }
            }
        }
        else {
            // No parent id: the edited task may be a top-level row or a direct child of one.
            if (tasks != null && tasks.size() > 0) {
                for (int i = 0; i < tasks.size(); i++) {
                    Task task = tasks.get(i);
                    String task_id = task.getFeed_id();
                    // A top-level match takes the edited fields and, when children are cached, a
                    // copied child list and its count.
                    if (task_id.equals(feedid)) {
                        task.setTask_name(info.getTask_name());
                        task.setIsApply(info.isIs_apply());
                        task.setIs_expire(info.isIs_expire());
                        task.setStatus(info.getStatus());
                        if (result != null && result.size() > 0) {
                            ArrayList<Task> list_item = new ArrayList<Task>();
                            for (int k = 0; k < result.size(); k++) {
                                Task task_1 = result.get(k);
                                list_item.add(task_1);
                            }
                            task.setChildList(list_item);
                            task.setHas_task(true);
                            int totalSize = result.size();
                            task.setTask_total(totalSize);
                        } else {
                            // With no cached children, the row is collapsed and emptied, so
                            // getView hides both the toggle and child_view. task_total keeps its
                            // old value but is not shown, because has_task is false.
                            task.setHas_task(false);
                            task.setChildList(new ArrayList<Task>());
                            task.setIs_open(false);
                        }
                        notifyDataSetChanged();
                        // Stops at the first match, so a later row with the same id is left
                        // unchanged.
                        return;
                    } else {
                        // Only one level down is searched. A grandchild with this feed id is not
                        // found and nothing is redrawn.
                        if (task.getChildList() != null && task.getChildList().size() > 0) {
                            for (int j = 0; j < task.getChildList().size(); j++) {
                                Task childTask = task.getChildList().get(j);
                                String childTaskId = childTask.getFeed_id();
                                if (childTaskId.equals(feedid)) {
                                    childTask.setTask_name(info.getTask_name());
                                    childTask.setIsApply(info.isIs_apply());
                                    childTask.setIs_expire(info.isIs_expire());
                                    childTask.setStatus(info.getStatus());
                                    if (result != null && result.size() > 0) {
                                        childTask.setHas_task(true);
                                        int totalSize = result.size();
                                        childTask.setTask_total(totalSize);
                                    } else {
                                        // Only the flag is cleared. setChildView hides the count
                                        // whenever has_task is false, so the stale total does not
                                        // appear.
                                        childTask.setHas_task(false);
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
     * Sets status and apply state on the first top-level row with this id. Child rows are not
     * searched.
     */
    public void refreshListStatus(String taskid,int status,boolean isApply){
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                Task item = tasks.get(i);
                String task_id = item.getFeed_id();
                if (task_id.equals(taskid)) {
                    item.setStatus(status);
                    item.setIsApply(isApply);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Removes the first top-level row with this id through the iterator. Removing through the list
     * inside this loop would make the iterator throw ConcurrentModificationException.
     */
    public void removeTask(String feedid) {
        for (Iterator<Task> sListIterator = tasks.iterator(); sListIterator.hasNext(); ) {
            Task item = sListIterator.next();
            String feed_id = item.getFeed_id();
            if (feed_id.equals(feedid)) {
                sListIterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Renames the first top-level row with this id. A child with that id keeps its old name.
     */
    public void refreshTaskName(String feedid,String name){
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                Task item = tasks.get(i);
                String task_id = item.getFeed_id();
                if (task_id.equals(feedid)) {
                    item.setTask_name(name);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Sets the child flag to the given value and always adds one to the total. For example, a
     * total of 2 becomes 3 even when flag is false.
     */
    public void setChildTask(String feedid ,boolean flag){
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                Task item = tasks.get(i);
                String task_id = item.getFeed_id();
                if (task_id.equals(feedid)) {
                    item.setHas_task(flag);
                    item.setTask_total(item.getTask_total()+1);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Breaking right after remove(i) avoids reading the index that now holds the next element.
     * Unlike removeTask, it redraws even when no id matched.
     */
    public void RemoveOneTask(String feed_id)
    {
        for(int i=0;i<tasks.size();i++)
        {
            if(tasks.get(i).getFeed_id().equals(feed_id))
            {
                tasks.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Behaves the same as refresh: stores the reference and redraws.
     */
    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }
    
    /**
     * Appends into the current list, which may be the caller's own list from refresh. It does not
     * notify, so the new rows appear after the next notifyDataSetChanged.
     */
    public void addTasks(ArrayList<Task> tasks){
    	this.tasks.addAll(tasks);
    }

    /**
     * Holds the row's child views, found once per inflated row, so that recycled rows skip the
     * findViewById calls.
     */
    private final class ViewHolder {
        private RelativeLayout rl_base;
        private RelativeLayout ll_task_name;
        public ImageView imageView;
        ImageView sp;
        private ImageView img_head;
        private TextView tv_name;
        TextView task_name;
        ImageView img_task_right_1;
        ImageView img_task_child;
        private TextView tv_tasknum;
        private ImageView img_task_right_2;
        private ImageView img_openclose;
        private View view_head,view_line; //头像点击区域
        private View view_01;
        private View view_left_click;
        private LinearLayout child_view;
    }
    
    @Override
    public int getCount() {
        // Counts top-level rows only. Children are drawn inside their parent row, not as list
        // items.
        int count = tasks.size();
        return count;
    }
    
    @Override
    public Task getItem(int position) {
        return tasks.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when a row is removed.
        return position;
    }
    
    /**
     * Shared across all rows and overwritten on each getView. It is true when the current user is
     * the task's principal or its publisher, and it chooses the _b icons over the _g icons.
     */
    private boolean owner = false;
    
    private MissionTask.CloseMissionTask closeMissionTask;

    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
        @Override
        public void refresh(String url, Bitmap bitmap, ImageView imageView) {
            imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30));
        }
    };
    
    /**
     * Binds one top-level row. Because rows are recycled, each view state is set in both branches
     * of every test, so nothing carries over from the task the row showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and caches the views only when the list offers no row to reuse. Otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.plantable_list_item_new, parent, false);
            holder.rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);
            holder.ll_task_name = (RelativeLayout) convertView.findViewById(R.id.ll_task_name);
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
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Looked up by position. The caller must not change the list between getCount and binding.
        final Task item=tasks.get(position);

        if (item.isHas_task()) {
            holder.img_openclose.setVisibility(View.VISIBLE);
            holder.img_task_child.setVisibility(View.VISIBLE);
            holder.tv_tasknum.setVisibility(View.VISIBLE);
            // Concatenating with "" passes a String. setText(int) would read the number as a
            // resource id.
            holder.tv_tasknum.setText(""+item.getTask_total());
            if(item.isIs_open()){
                holder.view_line.setVisibility(View.VISIBLE);
            }else {
                holder.view_01.setVisibility(View.INVISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind, so a recycled row toggles the task it now shows
            // and not the previous one.
            holder.view_left_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening sets is_open and asks the activity to load the children. Closing
                    // only hides them, and the child list stays on the task. Each ternary stores
                    // the negation of is_open.
                    if(!item.isIs_open())
                    {
                        item.setIs_open(!item.isIs_open()?true:false);
                        context.getChildTask(item);
                        holder.child_view.setVisibility(View.VISIBLE);
                    }else {
                        item.setIs_open(!item.isIs_open()?true:false);
                        holder.child_view.setVisibility(View.GONE);
                    }
                    // Redraws every row, so the toggle icon and child_view are reset from is_open
                    // by the code below.
                    notifyDataSetChanged();
                }
            });
        }
        else {
            holder.img_openclose.setVisibility(View.GONE);
            holder.img_task_child.setVisibility(View.GONE);
            holder.tv_tasknum.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
            holder.view_01.setVisibility(View.INVISIBLE);
            // setOnClickListener marks a view clickable even when the listener is null, so
            // clickability is switched off after it. Without this, a recycled row would take taps.
            holder.view_left_click.setOnClickListener(null);
            holder.view_left_click.setClickable(false);
        }

        // Runs after the block above and sets view_01 again, so this open/closed result is the one
        // that holds for rows with children.
        if(item.isHas_task()){
            holder.img_openclose.setVisibility(View.VISIBLE);
            if(item.isIs_open()){
                holder.img_openclose.setImageResource(R.drawable.img_open);
                holder.view_01.setVisibility(View.VISIBLE);
            }
            else {
                holder.img_openclose.setImageResource(R.drawable.img_close);
                holder.view_01.setVisibility(View.GONE);
            }
        }
        else {
            holder.img_openclose.setVisibility(View.GONE);
        }

        // The child rows are rebuilt on every bind, even when the row is closed, so they are ready
        // when it opens.
        if (item.getChildList() != null && item.getChildList().size() > 0){

            if(item.isIs_open()){
                holder.child_view.setVisibility(View.VISIBLE);
            }else {
                holder.child_view.setVisibility(View.GONE);
            }

            // Clears the children from the previous bind. Without this, a recycled row would stack
            // old and new child views.
            holder.child_view.removeAllViews();

            for(int i=0;i<item.getChildList().size();i++)
            {
                Task task=item.getChildList().get(i);
                boolean isLast=false;
                // Marks the final child. For example, with 3 children, index 2 gets isLast true,
                // which changes its connector lines.
                if(i==item.getChildList().size()-1)
                {
                    isLast=true;
                }
                View view= setChildView(task, isLast);
                holder.child_view.addView(view);
            }
            // Restates view_01 for rows that have children, keeping it in step with child_view.
            if(item.isIs_open()){
                holder.view_01.setVisibility(View.VISIBLE);
            }else {
                holder.view_01.setVisibility(View.GONE);
            }
        }
        else {
            holder.child_view.setVisibility(View.GONE);
        }

        // Loads the principal's avatar and name into the row. getPrincipal and its avatars must be
        // non-null here.
        ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars()
                        .getMedium(),
                holder.tv_name,
                item.getPrincipal()
                        .getName(), item.getPrincipal()
                        .getUser_id(),
                holder.img_head);

        // A tap on the avatar opens UserInfoActivity with the principal's id in a Bundle under
        // "data", with a push-left transition.
        holder.view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User PrincipalUser = item.getPrincipal();
                Bundle b_user = new Bundle();
                b_user.putSerializable("userId", PrincipalUser.getUser_id());
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("data", b_user);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        // Removes any width cap a recycled row kept from an earlier measure, so the layout
        // listener reads the name's natural width.
        holder.task_name.setMaxWidth(Integer.MAX_VALUE);
        holder.task_name.setText(item.getTask_name());
        // In top-level rows the expired colour wins over status. In child rows, setChildView lets
        // the grey of statuses 2, 4 and 6 win instead.
        if (item.isIs_expire()) {
            holder.task_name.setTextColor(Color.parseColor("#ff5b5b"));
        } else {
            // 判断任务是否已经完成、暂停或者取消
            if (item.getStatus() == 2 || item.getStatus() == 6 || item.getStatus() == 4) {
                // 置灰颜色
                holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
            } else {
                holder.task_name.setTextColor(Color.parseColor("#323232"));
            }
        }

        //周期任务标识
        if (item.getCycle_id() == 0) {
            // A cycle id of 0 hides the badge. Any other value shows it.
            holder.img_task_right_2.setVisibility(View.GONE);
        } else {
            holder.img_task_right_2.setVisibility(View.VISIBLE);
            holder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
        }
        // Declared final so the layout listener below can read it.
        final int taskType = item.getTask_type();
        //单目标任务、流程任务、里程碑任务、关联任务
        final ViewGroup.LayoutParams params = holder.img_task_right_1.getLayoutParams();
        // Types 6, 16, 8 and 21 get a 17x17 dp badge, each with its own image. Type 7 gets a 32 dp
        // wide badge. Any other type hides it. The size is reset on every bind because recycled
        // rows share their LayoutParams.
        if (taskType == 6)//单目标任务
        {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_1);
        } else if (taskType == 16)//流程任务
        {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_2);
        } else if (taskType == 8)//里程碑任务
        {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_3);
        } else if (taskType == 21)//关联任务
        {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_4);
        } else if (taskType == 7) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 32);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            holder.img_task_right_1.setVisibility(View.GONE);
        }

        // One listener is added per bind. It removes itself on its first callback, so it measures
        // once, after the row has been laid out with the visibilities set above.
        ViewTreeObserver vto = holder.rl_base.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                holder.rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int base_width = holder.ll_task_name.getWidth();
                // Reserves room for the fixed parts of the row. Type 7 reserves 15 dp more, which
                // is the difference between its 32 dp badge and the 17 dp badge counted in wid_1.
                int pic_width  = (taskType == 7) ? ResourceUtils.dip2px(context, 65) : ResourceUtils.dip2px(context, 50);
                int wid_1=0;//任务类型图标
                int wid_2=0;//child图标
                int wid_3=0;//周期任务
                int wid_4=0;//child数量
                if(holder.img_task_right_1.getVisibility()==View.VISIBLE)
                {
                    // Counts 17 dp for every visible type badge. The extra width of type 7 is
                    // already in pic_width.
                    wid_1= ResourceUtils.dip2px(context, 17);
                }
                if(holder.img_task_child.getVisibility()==View.VISIBLE){
                    wid_2=ResourceUtils.dip2px(context, 11);
                    // Uses the count's measured width, since it depends on how many digits are
                    // shown.
                    wid_4=holder.tv_tasknum.getWidth();
                }
                if(holder.img_task_right_2.getVisibility()==View.VISIBLE){
                    wid_3=ResourceUtils.dip2px(context, 13);
                }

                // Worked example in pixels: base 600, reserve 100, badges 34+22+26 plus a count 20
                // wide give 102, so the limit is 398. A name measured at 450 is capped at 398, and
                // one at 300 keeps 300.
                int all_Wid=wid_1+wid_2+wid_3+wid_4;
                int name_width=holder.task_name.getWidth();
                int max_width=base_width-pic_width-all_Wid;
                if(name_width>max_width){
                    holder.task_name.setMaxWidth(max_width);
                    holder.task_name.setText(item.getTask_name());
                }else {
                    // A name that fits is capped at its own measured width, so it cannot grow past
                    // what was measured.
                    holder.task_name.setMaxWidth(name_width);
                    holder.task_name.setText(item.getTask_name());
                }
            }
        });

        // Writes the shared field that the status switch below reads. Principal and publisher must
        // both be non-null.
        owner = item.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId() || item.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId();

        // Rows in the apply state show the sp marker. The status icon becomes INVISIBLE rather
        // than GONE, so it keeps its space.
        if (item.getIsApply()) {
            holder.sp.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.sp.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // A task that is not accepted shows the unaccept icon whatever its status.
            if (!item.getIsAccept()) {
                holder.imageView.setImageResource(R.drawable.plan_unaccept_1);
            } else {
                // Each listed status has an owner (_b) icon and an other-user (_g) icon. A status
                // not listed, such as 5, keeps whatever image the recycled ImageView already held.
                switch (item.getStatus()) {
                    case 0://未完成
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                        }
                        break;
                    case 1://完成中
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_doing_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_doing_g_1);
                        }
                        break;
                    case 2://完成
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_finish_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_finish_g_1);
                        }
                        break;
                    case 3://延迟
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_delay_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_delay_g_1);
                        }
                        break;
                    case 4://取消
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_cancel_b_1);
                        } else {
                            holder.imageView.setImageResource(R.drawable.plan_cancel_g_1);
                        }
                        break;
                    case 6://暂停
                        if (owner) {
                            holder.imageView.setImageResource(R.drawable.plan_pause_b_1);
                        } else {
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
     * Builds one child row by inflating a fresh view on every call, with no recycling. With a null
     * parent, the layout's root parameters are not applied. It uses the same status, badge and
     * width logic as getView, but child rows have no expand toggle, and tapping one opens the task
     * detail.
     */
    private View setChildView(final Task item,boolean isLast){

        View convertView = inflater.inflate(R.layout.plantable_list_child_item,null);

        final RelativeLayout rl_base=(RelativeLayout)convertView.findViewById(R.id.rl_base) ;
        RelativeLayout base=(RelativeLayout)convertView.findViewById(R.id.plan_plandetaillist) ;
        ImageView imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
        ImageView sp = (ImageView) convertView.findViewById(R.id.sp);
        ImageView img_head=(ImageView)convertView.findViewById(R.id.img_head);
        final LinearLayout ll_task_name=(LinearLayout)convertView.findViewById(R.id.ll_task_name);
        TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
        final TextView task_name=(TextView)convertView.findViewById(R.id.task_name);
        final ImageView img_task_right_1=(ImageView)convertView.findViewById(R.id.img_task_right_1);
        final ImageView img_task_child=(ImageView)convertView.findViewById(R.id.img_task_child);
        final TextView tv_tasknum=(TextView)convertView.findViewById(R.id.tv_child_task_num);
        final ImageView img_task_right_2=(ImageView)convertView.findViewById(R.id.img_task_right_2);
        ImageView img_openclose=(ImageView)convertView.findViewById(R.id.img_openclose);
        View view_head=convertView.findViewById(R.id.view_head);
        View view_1=convertView.findViewById(R.id.view_1);
        View view_2=convertView.findViewById(R.id.view_2);
        View view_3=convertView.findViewById(R.id.view_3);
        convertView.findViewById(R.id.view_line_top);
        convertView.findViewById(R.id.view_line);
        // Opens the task detail for a result, so F_WorkInfoActivity receives it under
        // GOTOTASKDETAIL. The intent carries the child's feed id, its parent id and a child flag.
        base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlanActivity_New_Info.class);
                intent.putExtra("planItem_id", item.getFeed_id());
                intent.putExtra("gototaskdetail", true);
                intent.putExtra("child_task", true);
                intent.putExtra("parent_id", item.getParent_id());
                context.startActivityForResult(intent, F_WorkInfoActivity.GOTOTASKDETAIL);
            }
        });

        // A local value, so binding a child does not change the shared owner field.
        boolean owner= item.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId() || item.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId();

        // Same apply/accept/status icon rules as the top-level row, using this child's own owner
        // value.
        if (item.getIsApply()) {
            sp.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            sp.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (!item.getIsAccept()) {
                imageView.setImageResource(R.drawable.plan_unaccept_1);
            } else {
                switch (item.getStatus()) {
                    case 0://未完成
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_unfinish_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_unfinish_g_1);
                        }
                        break;
                    case 1://完成中
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_doing_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_doing_g_1);
                        }
                        break;
                    case 2://完成
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_finish_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_finish_g_1);
                        }
                        break;
                    case 3://延迟
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_delay_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_delay_g_1);
                        }
                        break;
                    case 4://取消
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_cancel_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_cancel_g_1);
                        }
                        break;
                    case 6://暂停
                        if (owner) {
                            imageView.setImageResource(R.drawable.plan_pause_b_1);
                        } else {
                            imageView.setImageResource(R.drawable.plan_pause_g_1);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Same avatar binding as the top-level row. The principal and its avatars must be present.
        ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars()
                        .getMedium(),
                tv_name,
                item.getPrincipal()
                        .getName(), item.getPrincipal()
                        .getUser_id(),
                img_head);

        // A tap on a child's avatar opens that child's principal in UserInfoActivity, in the same
        // way as the top-level row.
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User PrincipalUser = item.getPrincipal();
                Bundle b_user = new Bundle();
                b_user.putSerializable("userId", PrincipalUser.getUser_id());
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("data", b_user);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        // For a child row, statuses 2, 4 and 6 are greyed even when the task is expired. Only
        // other statuses show the expired colour.
        task_name.setText(item.getTask_name());
        //判断任务是否逾期
        if (item.isIs_expire()) {
            // 判断任务是否已经完成、暂停或者取消
            if (item.getStatus() == 2 || item.getStatus() == 6 || item.getStatus() == 4) {
                // 置灰颜色
                task_name.setTextColor(Color.parseColor("#b4b4b4"));
            } else {
                task_name.setTextColor(Color.parseColor("#ff5b5b"));
            }
        } else {
            // 判断任务是否已经完成、暂停或者取消
            if (item.getStatus() == 2 || item.getStatus() == 6 || item.getStatus() == 4) {
                task_name.setTextColor(Color.parseColor("#b4b4b4"));
            } else {
                task_name.setTextColor(Color.parseColor("#323232"));
            }
        }

        //判断任务是否为循环任务
        if (item.getCycle_id() == 0) {
            // A cycle id of 0 hides the cycle badge. Any other value shows it.
            img_task_right_2.setVisibility(View.GONE);
        } else {
            img_task_right_2.setVisibility(View.VISIBLE);
            img_task_right_2.setImageResource(R.drawable.img_task_cycle);
        }

        //判断任务的子任务
        if (item.isHas_task()) {
            // The toggle is always hidden here, so children cannot be opened inline. A child that
            // has its own children still shows their count.
            img_openclose.setVisibility(View.GONE);
            img_task_child.setVisibility(View.VISIBLE);
            tv_tasknum.setVisibility(View.VISIBLE);
            tv_tasknum.setText(""+item.getTask_total());
        }
        else {
            img_openclose.setVisibility(View.GONE);
            img_task_child.setVisibility(View.GONE);
            tv_tasknum.setVisibility(View.GONE);
        }

        // The last child hides view_3 (INVISIBLE, so its space is kept). The others show it.
        // view_1 and view_2 are shown in both cases.
        if(isLast){
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.INVISIBLE);
        }
        else {
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.VISIBLE);
        }

        final int taskType = item.getTask_type();
        //单目标任务、流程任务、里程碑任务、关联任务
        final ViewGroup.LayoutParams params = img_task_right_1.getLayoutParams();
        // Same badge table as getView: 17x17 dp for types 6, 16, 8 and 21, 32 dp wide for type 7,
        // and hidden for all others.
        if (taskType == 6)//单目标任务
        {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_1);
        } else if (taskType == 16)//流程任务
        {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_2);
        } else if (taskType == 8)//里程碑任务
        {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_3);
        } else if (taskType == 21)//关联任务
        {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_4);
        } else if (taskType == 7) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 32);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            img_task_right_1.setVisibility(View.GONE);
        }

        // The same one-shot measuring as in getView. It fires once the child row has been laid out
        // inside its parent.
        ViewTreeObserver vto = rl_base.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rl_base.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int base_width = ll_task_name.getWidth();
                // Reserves 15 dp more for type 7, to match its wider badge, as in the top-level
                // row.
                int pic_width = (taskType == 7) ? ResourceUtils.dip2px(context, 65) : ResourceUtils.dip2px(context, 50);
                int wid_1=0;//任务类型图标
                int wid_2=0;//child图标
                int wid_3=0;//周期任务
                int wid_4=0;//child数量
                if(img_task_right_1.getVisibility()==View.VISIBLE)
                {
                    wid_1= ResourceUtils.dip2px(context, 17);
                }
                if(img_task_child.getVisibility()==View.VISIBLE){
                    wid_2=ResourceUtils.dip2px(context, 11);
                    wid_4=tv_tasknum.getWidth();
                }
                if(img_task_right_2.getVisibility()==View.VISIBLE){
                    wid_3=ResourceUtils.dip2px(context, 13);
                }

                int all_Wid=wid_1+wid_2+wid_3+wid_4;
                int name_width=task_name.getWidth();
                // Same arithmetic as the top-level row. For example, 600 - 100 - 102 gives a limit
                // of 398 pixels.
                int max_width=base_width-pic_width-all_Wid;
                if(name_width>max_width){
                    // A child row fixes the exact width with setWidth, where the top-level row
                    // only sets a maximum.
                    task_name.setWidth(max_width);
                    task_name.setText(item.getTask_name());
                }else {
                    task_name.setWidth(name_width);
                    task_name.setText(item.getTask_name());
                }
            }
        });
        return convertView;
    }
}

/*
 * Feeds an expandable reminder list that has one fixed header group; the group's children come
 * from the TopRemindListModel passed to refresh. Each child row shows the linked object's type and
 * name, a recurrence label and an HH:mm time. Tapping the row's left part opens a screen chosen by
 * object type. Its delete button runs RemindTask.DelRemindTask, then drops the row from listBodys
 * and closes the swiped row on the SwipExpendListView. A second store, filled from a Cursor by
 * setData and emptied by clearData, groups raw rows by year; getGroup and getChild read that
 * store, while child counts and child views read only the model.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.widget.swipListviewNew.SwipExpendListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class TopRemindAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by four-digit year string; each value holds that year's rows, one map per row from
     * column name to string value.
     */
    HashMap<String,ArrayList<HashMap<String,String>>> remindMaps = new HashMap<String,ArrayList<HashMap<String,String>>>();
    /**
     * Year keys of remindMaps, sorted ascending by setData; four-digit strings sort the same as
     * the numbers they spell.
     */
    ArrayList<String> years = new ArrayList<String>();
    private HashMap<String, Object> map = new HashMap<String, Object>();
    private Context context;
    private LayoutInflater mInflater;
    private TopRemindListModel model;
    private ArrayList<TopRemindListModel.TopRemindBodys> listBodys = new ArrayList<>();
    private SwipExpendListView listView;

    public TopRemindAdapter(Context context, SwipExpendListView listView) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * Both parsers use this pattern; text that does not match throws ParseException, which is
     * caught, leaving the date at the current time.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Appends rather than replaces, so clearData must run first to reload without duplicate rows;
     * an empty cursor adds nothing.
     */
    public void setData(Cursor cursor) {
        if (cursor.getCount() <= 0) {
        } else {
            if (cursor.moveToFirst()) {

                do {
                    // Starts at the current time, so a row whose date can't be parsed is filed
                    // under the current year.
                    Date date = new Date();
                    try {
                        date = format.parse(cursor.getString(cursor
                                .getColumnIndex("ActivateDate")));
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // getYear counts years from 1900, so adding 1900 restores the full year before
                    // it becomes the key.
                    String year = date.getYear() + 1900 + "";
                    HashMap<String, String> object = new HashMap<String, String>();
                    for (int x = 0; x < cursor.getColumnCount(); x++) {
                        object.put(cursor.getColumnName(x), cursor.getString(x));
                    }
                    if (years.contains(year)) {
                        remindMaps.get(year).add(object);
                    } else {
                        years.add(year);
                        ArrayList<HashMap<String, String>> objects = new ArrayList<HashMap<String, String>>();
                        objects.add(object);
                        remindMaps.put(year, objects);
                    }
                } while (cursor.moveToNext());

            }
        }

        // Sorted once after all rows are added, so the year keys end up in ascending order.
        Collections.sort(this.years);
    }

    public void clearData() {

        remindMaps.clear();

        years.clear();
    }


    public void setListBodys() {
        this.listBodys = model.getBodys();
    }

    /**
     * notifyDataSetChanged runs before listBodys is updated; the child views read the model
     * directly, so they already see the new bodies.
     */
    public void refresh(TopRemindListModel model) {
        this.model = model;
        notifyDataSetChanged();
        setListBodys();
    }


    @Override
    public HashMap<String, String> getChild(int groupPosition, int childPosition) {
        return remindMaps.get(years.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child shares id 0; hasStableIds below returns false.
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        // Returns zero when no model has been set or it has no bodies, so the header shows no
        // children before the first refresh.
        if (model != null && model.getBodys() != null && model.getBodys().size() > 0) {
            size = model.getBodys().size();
        }
        return size;
    }

    @Override
    public String getGroup(int groupPosition) {
        return years.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Fixed at one group: all of the model's bodies sit under the single header built in
        // getGroupView.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    class ViewHolder {
        ImageView remindState;
        TextView remindContent;
        TextView remindDay;
        TextView remindHour;
        TextView remindName;
        TextView remindDel;
        RelativeLayout remindLeft;
    }

    public
    @Override
    View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                      final ViewGroup parent) {
        ViewHolder holder = null;
        // Kept for the left-click listener, which looks the body up again by this index when the
        // row is tapped.
        final int id=childPosition;
        Date date = new Date();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.remind_item_top, null);
            holder = new ViewHolder();
            holder.remindState = (ImageView) convertView.findViewById(R.id.remind_state);
            holder.remindContent = (TextView) convertView.findViewById(R.id.remind_content);
            holder.remindDay = (TextView) convertView.findViewById(R.id.remind_day);
            holder.remindHour = (TextView) convertView.findViewById(R.id.remind_hour);
            holder.remindName = (TextView) convertView.findViewById(R.id.remind_name);
            holder.remindDel = (TextView) convertView.findViewById(R.id.remind_del);
            holder.remindLeft = (RelativeLayout) convertView.findViewById(R.id.remind_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final View view = convertView;

        try {

            // If parsing fails, the date stays at the current time, so the time and the one-off
            // day label show the current moment.
            date = format.parse(model.getBodys().get(childPosition).getActivateDate().trim());

        } catch (ParseException e) {

            e.printStackTrace();
        }
        holder.remindDel.setTag(childPosition);
        holder.remindContent.setText(model.getBodys().get(childPosition).getContent());

        //设置日期
        holder.remindHour.setText(model.getBodys().get(childPosition).getActivateDate());
        StringBuffer timeString = new StringBuffer("");

        // Builds the recurrence label from the cycle type. 0 shows month and day (getMonth starts
        // at zero, hence the +1). 1 and 2 use the daily and workday labels. 3 puts the week array
        // entry at cycTypeDate minus one into $var, so cycTypeDate 1 picks the first entry. 4 puts
        // cycTypeDate in as the day of the month. Any other value leaves the label empty.
        if (!TextUtils.isEmpty(model.getBodys().get(childPosition).getCycType())) {
            switch (Integer.valueOf(model.getBodys().get(childPosition).getCycType())) {
                case 0:
                    timeString.append((date.getMonth() + 1) + "月" + date.getDate() + "日");
                    break;
                case 1:
                    timeString.append(context.getString(R.string.remind_everyday));
                    break;
                case 2:
                    timeString.append(context.getString(R.string.remind_workday));
                    break;
                case 3:
                    timeString.append(context.getString(R.string.remind_every_week).replace("$var", context.getResources().getStringArray(R.array.week)[Integer.valueOf(model.getBodys().get(childPosition).getCycTypeDate().trim()) - 1]));
                    break;
                case 4:
                    timeString.append(context.getString(R.string.remind_every_month).replace("$var", model.getBodys().get(childPosition).getCycTypeDate().trim()));
                    break;
            }

        }
        holder.remindDay.setText(timeString);
        // Replaces the raw date text set above with zero-padded hours and minutes: hour 9, minute
        // 5 gives "09:05"; hour 14, minute 30 gives "14:30".
        holder.remindHour.setText((date.getHours() < 10 ? "0" + date.getHours() : date.getHours()) + ":" + (date.getMinutes() > 9 ? date.getMinutes() : "0" + date.getMinutes()));
        holder.remindName.setText(model.getBodys().get(childPosition).getContent());
        StringBuffer sbName = new StringBuffer();
        // objectType must be numeric, since Integer.valueOf throws otherwise. Types 1 to 5 prefix
        // the name with the task, discussion, project, feed or plan label; other types get no
        // prefix.
        switch (Integer.valueOf(model.getBodys().get(childPosition).getObjectType())) {
            case 1:
                sbName.append("任务：");
                break;
            case 2:
                sbName.append("讨论：");
                break;
            case 3:
                sbName.append("项目：");
                break;
            case 4:
                sbName.append("动态：");
                break;
            case 5:
                sbName.append("计划：");
                break;
        }
        sbName.append(model.getBodys().get(childPosition).getObjectName());
        // Replaces the content text set earlier, so this view shows the prefixed object name while
        // remindName shows the reminder's own content.
        holder.remindContent.setText(sbName.toString());
        holder.remindDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int position;
                // The position comes from the button's tag, which is written on every bind, so a
                // reused view reports the row it currently shows.
                position = Integer.parseInt(v.getTag().toString());
                RemindTask.DelRemindTask delRemindTask = new RemindTask.DelRemindTask(context, new RemindTask.OnDelRemindsListener() {
                    @Override
                    public void onDelReminds(String result) {
                        // Runs only when the task reports back; it removes that same index from
                        // listBodys, closes this row's swipe pane and redraws.
                        listBodys.remove(position);
                        listView.hiddenRight(view);
                        notifyDataSetChanged();
                    }
                }, model.getBodys().get(childPosition).getId() + "");
                delRemindTask.execute(null, null);
            }
        });
        holder.remindLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types other than 4, 7, 10 and 11 leave this bare Intent with no target, so nothing is started.
                Intent i = new Intent();
                // Types 7 and 11 both open the plan screen with the object id as a string; type 4
                // passes the id as an Integer under workId, so its object id must be numeric.
                switch (Integer.valueOf(model.getBodys().get(id).getObjectType())) {
                    case 4:
                        i = new Intent(context, F_WorkInfoActivity.class);
                        i.putExtra("workId", Integer.valueOf(model.getBodys().get(id).getObjectId()));
                        break;
                    case 7:
                        i = new Intent(context, PlanActivity_New_Info.class);
                        i.putExtra("planItem_id", model.getBodys().get(id).getObjectId());
                        break;
                    case 10:
                        i = new Intent(context, FeedDetail_New.class);
                        i.putExtra("feed_id", model.getBodys().get(id).getObjectId());
                        i.putExtra("feedType", model.getBodys().get(id).getObjectType());
                        break;
                    case 11:
                        i = new Intent(context, PlanActivity_New_Info.class);
                        i.putExtra("planItem_id", model.getBodys().get(id).getObjectId());
                        break;
                }

                if (i.getComponent() != null) {
                    context.startActivity(i);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored; it forms a 40dp
        // grey-on-light header with a fixed label and 20dp of left padding.
        TextView textView = new TextView(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtils.dip2px(context, 40));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setPadding(ResourceUtils.dip2px(context, 20), 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundColor(Color.parseColor("#fffafafa"));
        textView.setTextColor(Color.parseColor("#ffbebebe"));
        textView.setText("正在通知");
        textView.setFocusable(false);
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}

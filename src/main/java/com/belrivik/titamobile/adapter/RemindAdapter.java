/*
 * Groups reminder rows read from a Cursor by the year of their ActivateDate and shows them in an
 * expandable list, with one year header per group and one reminder row per child. setData fills
 * the shared `years` list and `remindMaps` map, and every getter reads them by group position.
 * Call clearData before reloading, because setData adds to what is already there. Each child row
 * lets the user switch its ring flag (saved through `TitaApplication.dbInstance`), delete the
 * reminder through `RemindTask`, or open `RemindEditActivity` for the reminder's object.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.Toast;

import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.RemindEditActivity;
import com.belrivik.titamobile.utils.AlarmUtil;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.widget.swipListviewNew.SwipExpendListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * The lint check is turned off because the date pattern below is built without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class RemindAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    /**
     * Maps a year string to that year's reminder rows; each row maps cursor column names to string
     * values. Every key here also appears in `years`.
     */
    HashMap<String, ArrayList<HashMap<String, String>>> remindMaps = new HashMap<String, ArrayList<HashMap<String, String>>>();
    /**
     * Year strings in sorted order; a group position indexes this list, and the year at that index
     * is then looked up in `remindMaps`.
     */
    ArrayList<String> years = new ArrayList<String>();
    private Context context;
    /**
     * Shared by setData and getChildView, so both read ActivateDate with the same pattern.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Kept so a swiped row's right-hand panel can be hidden after its reminder is deleted.
     */
    private SwipExpendListView listView;

    public RemindAdapter(Context context, SwipExpendListView listView) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * Copies each cursor row into a column-name-to-value map and files it under its year, keeping
     * the cursor's order within each year.
     */
    public void setData(Cursor cursor) {
        // Skips an empty cursor, but the years are still sorted afterwards.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Date date = new Date();
                try {
                    // If the text can't be parsed, the exception is printed and `date` keeps the
                    // current time, so the row is filed under the current year.
                    date = format.parse(cursor.getString(cursor.getColumnIndex("ActivateDate")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Date.getYear counts from 1900, so a stored year of 116 becomes "116" + 1900 =
                // "2016".
                String year = "" + (date.getYear() + 1900);
                HashMap<String, String> object = new HashMap<String, String>();
                // Every column is read as a string, so later code has to convert types itself, for
                // example with Integer.valueOf or Boolean.valueOf.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    object.put(cursor.getColumnName(i), cursor.getString(i));
                }
                // The first row for a year adds that year to both structures, so `years` never
                // holds the same year twice.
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
        // Sorts as strings; for four-digit years this gives the same order as sorting the numbers.
        Collections.sort(years);
    }

    /**
     * Empties both structures together so that no group position points at a year that has no map
     * entry.
     */
    public void clearData() {
        remindMaps.clear();
        years.clear();
    }

    @Override
    public HashMap<String, String> getChild(int groupPosition, int childPosition) {
        return remindMaps.get(years.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child gets id 0; hasStableIds returns false, so the list does not rely on these
        // ids.
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return remindMaps.get(years.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return years.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return years.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, so they change whenever years are added or removed.
        return groupPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Date date = new Date();
        // A recycled row already has its holder as its tag, so the findViewById lookups only run
        // when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.remind_item, null);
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

        // The same map object is captured by every listener below, so changes to "Ring" made in a
        // click stay in memory for later binds.
        final HashMap<String, String> object = getChild(groupPosition, childPosition);
        try {
            date = format.parse(object.get("ActivateDate").trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 过期设置为不可用
        if (object.get("CycType").equalsIgnoreCase("0") && !date.after(new Date())) {
            // A one-off reminder (CycType "0") whose time is now or already past is switched off
            // both in memory and in the database, and its toggle only shows a message.
            object.put("Ring", "false");
            TitaApplication.dbInstance.updataRemindRing(object.get("_id"), "false");
            holder.remindState.setImageResource(R.drawable.remind_off);
            holder.remindState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(RemindAdapter.this.context, context.getString(R.string.remind_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Boolean.valueOf returns true only for "true" in any letter case; any other value,
            // null included, shows the reminder as off.
            if (Boolean.valueOf(object.get("Ring"))) {
                holder.remindState.setImageResource(R.drawable.remind_on);
            } else {
                holder.remindState.setImageResource(R.drawable.remind_off);
            }


            final ViewHolder clickHolder = holder;
            // Listeners are set again on every bind, because a recycled view would otherwise keep
            // the listener of the row it showed before.
            holder.remindState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Boolean.valueOf(object.get("Ring"))) { // 单击前为可用
                        object.put("Ring", "false");
                        TitaApplication.dbInstance.updataRemindRing(object.get("_id"), "false");

                        clickHolder.remindState.setImageResource(R.drawable.remind_off);
                    } else {
                        object.put("Ring", "true");
                        TitaApplication.dbInstance.updataRemindRing(object.get("_id"), "true");

                        clickHolder.remindState.setImageResource(R.drawable.remind_on);
                    }
                }
            });
        }

        StringBuffer timeString = new StringBuffer("");
        // "-" and "(" are skipped because Integer.valueOf would throw on them; any other value
        // must be a number.
        if (!object.get("CycType").equals("-") && !object.get("CycType").equals("(")) {
            String cyctype = object.get("CycType");
            switch (Integer.valueOf(cyctype)) {
                case 0:
                    // Case 0 shows month and day; getMonth counts from 0, hence the + 1.
                    timeString.append(date.getMonth() + 1 + "月" + date.getDate() + "日");
                    break;
                case 1:
                    timeString.append(context.getString(R.string.remind_everyday));
                    break;
                case 2:
                    timeString.append(context.getString(R.string.remind_workday));
                    break;
                case 3:
                    // CycTypeDate counts weekdays from 1, so "3" picks index 2 of the week array,
                    // which is put in place of $var.
                    timeString.append(context.getString(R.string.remind_every_week).replace("$var", context.getResources().getStringArray(R.array.week)[Integer.valueOf(object.get("CycTypeDate").trim()) - 1]));
                    break;
                case 4:
                    // The day of the month from CycTypeDate is put in place of $var.
                    timeString.append(context.getString(R.string.remind_every_month).replace("$var", object.get("CycTypeDate").trim()));
                    break;
            }
        }

        holder.remindDay.setText(timeString);
        // Hours and minutes are padded to two digits, so 8 hours and 7 minutes show as "08:07",
        // while 15 stays "15".
        holder.remindHour.setText(new StringBuilder().append(date.getHours() < 10 ? "0" + date.getHours() : date.getHours()).append(":").append(date.getMinutes() > 9 ? date.getMinutes() : "0" + date.getMinutes()));
        holder.remindName.setText(object.get("Content"));

        StringBuffer sbName = new StringBuffer();
        // ObjectType 1 to 5 picks a label prefix; any other number adds no prefix, and the object
        // name is still appended.
        switch (Integer.valueOf(object.get("ObjectType"))) {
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

        sbName.append(object.get("ObjectName"));

        holder.remindContent.setText(sbName.toString());


        holder.remindDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RemindTask.DelRemindTask delRemindTask = new RemindTask.DelRemindTask(RemindAdapter.this.context, new RemindTask.OnDelRemindsListener() {
                    @Override
                    public void onDelReminds(String result) {
                        // Runs only once the delete task reports back, so local data changes only
                        // after the server request has been made. It removes the row from the
                        // group captured when this row was bound.
                        remindMaps.get(years.get(groupPosition)).remove(object);
                        TitaApplication.dbInstance.delRemind(object.get("_id"));
                        // The local row and its alarm are both keyed by "_id", while the server
                        // request uses "Id".
                        AlarmUtil.cancelAlarm(context, object.get("_id"));
                        // Hides the swipe panel on the row that held the delete button, then
                        // refreshes the list so the row disappears.
                        listView.hiddenRight(view);
                        notifyDataSetChanged();
                    }
                }, "" + object.get("Id"));
                delRemindTask.execute(null, null);
            }

        });

        holder.remindLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the editor for the reminder's object, identified by ObjectId and
                // ObjectType, and not for the reminder row itself.
                Intent intent = new Intent(context, RemindEditActivity.class);
                intent.putExtra("objectid", object.get("ObjectId"));
                intent.putExtra("ObjectType", object.get("ObjectType"));
                context.startActivity(intent);
            }

        });

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh header TextView is built on each call, 30dp high with 20dp of left padding,
        // showing the year followed by a suffix.
        TextView yearView = new TextView(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtils.dip2px(context, 30));
        yearView.setGravity(Gravity.CENTER_VERTICAL);
        yearView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        yearView.setPadding(ResourceUtils.dip2px(context, 20), 0, 0, 0);
        yearView.setLayoutParams(layoutParams);
        yearView.setBackgroundColor(Color.parseColor("#fffafafa"));
        yearView.setTextColor(Color.parseColor("#ffbebebe"));
        yearView.setText(years.get(groupPosition) + "年");
        // Not focusable, so the header does not take focus away from the list.
        yearView.setFocusable(false);

        return yearView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so that a recycled row can reuse
     * the lookups.
     */
    class ViewHolder {
        ImageView remindState;
        TextView remindContent;
        TextView remindDay;
        TextView remindHour;
        TextView remindName;
        TextView remindDel;
        RelativeLayout remindLeft;
    }

}

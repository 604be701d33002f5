/*
 * Groups reminder records by the calendar year of their activation date and shows them in an
 * expandable list, with one header per year and one swipeable row per reminder. setDate parses
 * each record's date with a slash or dash pattern, flattens the record into a string map and files
 * it under its year. listBodys keeps the raw records, so removeRemind and editRemind can change
 * them and then rebuild the year groups through refresh. newYears, sorted ascending, gives the
 * group order and newRemindMaps maps each year to its rows, so the two must always change
 * together. Row views show the date or cycle, the time and the linked object, and offer delete and
 * open-detail actions.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.belrivik.titamobile.ui.RemindDetailActivity;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.widget.swipListviewNew.SwipExpendListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

public class RemindAdapterNew extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Intent extra key under which a row's string map is passed to RemindDetailActivity.
     */
    public static final String REMINDOBJECT = "object";

    /**
     * Year strings naming the groups, kept sorted ascending; a group position is an index into
     * this list.
     */
    private ArrayList<String> newYears = new ArrayList<String>();
    /**
     * Maps each year in newYears to its rows; each row maps field names such as Id, CycType and
     * ActivateDate to string values.
     */
    private HashMap<String, ArrayList<HashMap<String, String>>> newRemindMaps;
    private LayoutInflater inflater;
    private SwipExpendListView listView;

    /**
     * Raw records behind the groups; removeRemind and editRemind change this list, and refresh
     * regroups from it.
     */
    private ArrayList<TopRemindListModel.TopRemindBodys> listBodys;
    /**
     * Pattern for dates written with slashes, while format2 handles dashes; each parse picks one
     * by the separator the date string contains.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    /**
     * The list view is kept so the delete callback can close the swiped-open pane of a row.
     */
    public RemindAdapterNew(Context c, SwipExpendListView list) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.listView = list;
        newRemindMaps = new HashMap<String, ArrayList<HashMap<String, String>>>();
        format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }


    /**
     * Appends to whatever groups already exist and never clears them, so call clearData first when
     * replacing the data. bodys must not be null because it is copied into listBodys before the
     * null check.
     */
    public void setDate(ArrayList<TopRemindListModel.TopRemindBodys> bodys) {
        // An empty newYears means there are no groups yet, so listBodys starts over as a copy of
        // bodys; otherwise the new records are appended to it.
        if (newYears.isEmpty()) {
            setListBodys(bodys);
        } else {
            listBodys.addAll(bodys);
        }
        if (bodys != null && bodys.size() > 0) {
            Date myDate = new Date();
            for (int i = 0; i < bodys.size(); i++) {
                try {
                    // Records with an empty date are left out of the groups but stay in listBodys.
                    if (!TextUtils.isEmpty(bodys.get(i).getActivateDate())) {
                        if (bodys.get(i).getActivateDate().contains("/")) {

                            // A ParseException from either pattern skips only this record, through
                            // the catch below.
                            myDate = format.parse(bodys.get(i).getActivateDate().trim());
                        } else if (bodys.get(i).getActivateDate().contains("-")) {
                            myDate = format2.parse(bodys.get(i).getActivateDate().trim());
                        }

                        // Date.getYear counts years from 1900, so adding 1900 gives the calendar
                        // year used as the group key.
                        String year = (myDate.getYear() + 1900) + "";
                        // Flattens the record into strings, which is the form getChildView reads
                        // and the detail screen receives.
                        HashMap<String, String> object = new HashMap<String, String>();
                        object.put("Id", String.valueOf(bodys.get(i).getId()));
                        object.put("TenantId", String.valueOf(bodys.get(i).getTenantId()));
                        object.put("UserId", String.valueOf(bodys.get(i).getUserId()));
                        object.put("Type", String.valueOf(bodys.get(i).getType()));
                        object.put("Content", bodys.get(i).getContent());
                        object.put("ObjectId", bodys.get(i).getObjectId());
                        object.put("ObjectType", String.valueOf(bodys.get(i).getObjectType()));
                        object.put("ObjectName", bodys.get(i).getObjectName());
                        object.put("ActivateDate", bodys.get(i).getActivateDate());
                        object.put("Status", String.valueOf(bodys.get(i).getStatus()));
                        object.put("CycType", bodys.get(i).getCycType());
                        object.put("CycTypeDate", bodys.get(i).getCycTypeDate());
                        object.put("AppId", bodys.get(i).getAppId());
                        object.put("UserIds", bodys.get(i).getUserIds());
                        // An existing year gets the row appended to its list, and a new year gets
                        // its key plus a one-item list; the outer else repeats the new-year case
                        // for an empty newYears.
                        if (newYears != null && newYears.size() > 0) {
                            if (newYears.contains(year)) {
                                newRemindMaps.get(year).add(object);
                            } else {
                                newYears.add(year);
                                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                                list.add(object);
                                newRemindMaps.put(year, list);
                            }
                        } else {
                            newYears.add(year);
                            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                            list.add(object);
                            newRemindMaps.put(year, list);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Year keys are four-digit strings, so string order matches numeric order and the
            // groups run from the oldest year to the newest.
            Collections.sort(newYears);
        }
    }

    /**
     * Replaces listBodys with a new list holding the given records, so later edits change this
     * list and not the caller's.
     */
    public void setListBodys(ArrayList<TopRemindListModel.TopRemindBodys> bodys) {
        listBodys = new ArrayList<TopRemindListModel.TopRemindBodys>();
        listBodys.addAll(bodys);
    }

    /**
     * Clears only the groups and keeps listBodys; because newYears is then empty, the next setDate
     * replaces listBodys instead of appending.
     */
    public void clearData() {
        newRemindMaps.clear();
        newYears.clear();

    }


    /**
     * Removes the first record whose id equals remindid parsed as an int, then regroups and
     * redraws. A non-numeric id throws NumberFormatException, and an unknown id changes nothing.
     */
    public void removeRemind(String remindid) {
        Iterator<TopRemindListModel.TopRemindBodys> iterator = listBodys.iterator();
        while (iterator.hasNext()) {
            TopRemindListModel.TopRemindBodys data = iterator.next();
            if (data.getId() == Integer.parseInt(remindid)) {
                iterator.remove();
                refresh();
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * For example, type "3_2" sets CycType "3" and CycTypeDate "2". A non-empty type that starts
     * with neither 3 nor 4 leaves the record unchanged, while a null or empty type is written to
     * CycType as is. The matched record is then regrouped and redrawn.
     */
    public void editRemind(String remindid, String type) {
        ListIterator<TopRemindListModel.TopRemindBodys> listIterator = listBodys.listIterator();
        while (listIterator.hasNext()) {
            TopRemindListModel.TopRemindBodys data = listIterator.next();
            if (data.getId() == Integer.parseInt(remindid)) {
                if (type != null && type.length() > 0) {
                    // weekly or monthly cycle: "<type>_<day>"
                    if (type.startsWith("3")) {
                        String[] strs = type.split("_");
                        data.setCycType(strs[0]);
                        data.setCycTypeDate(strs[1]);
                    } else if (type.startsWith("4")) {
                        String[] strs = type.split("_");
                        data.setCycType(strs[0]);
                        data.setCycTypeDate(strs[1]);
                    }
                } else {
                    if (type != null && type.endsWith("0")) {
                    }
                    data.setCycType(type);
                }

                refresh();
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Rebuilds newYears and newRemindMaps from listBodys with the same steps as setDate. It
     * assigns new objects instead of clearing the old ones, so any reference still held to the old
     * map is not updated.
     */
    private void refresh() {
        Date myDate = new Date();
        newRemindMaps = new HashMap<String, ArrayList<HashMap<String, String>>>();
        newYears = new ArrayList<String>();
        for (int i = 0; i < listBodys.size(); i++) {
            try {
                if (!TextUtils.isEmpty(listBodys.get(i).getActivateDate())) {
                    if (listBodys.get(i).getActivateDate().trim().contains("/")) {

                        myDate = format.parse(listBodys.get(i).getActivateDate().trim());
                    } else if (listBodys.get(i).getActivateDate().trim().contains("-")) {
                        myDate = format2.parse(listBodys.get(i).getActivateDate().trim());
                    }

                    String year = (myDate.getYear() + 1900) + "";
                    HashMap<String, String> object = new HashMap<String, String>();
                    object.put("Id", String.valueOf(listBodys.get(i).getId()));
                    object.put("TenantId", String.valueOf(listBodys.get(i).getTenantId()));
                    object.put("UserId", String.valueOf(listBodys.get(i).getUserId()));
                    object.put("Type", String.valueOf(listBodys.get(i).getType()));
                    object.put("Content", listBodys.get(i).getContent());
                    object.put("ObjectId", listBodys.get(i).getObjectId());
                    object.put("ObjectType", String.valueOf(listBodys.get(i).getObjectType()));
                    object.put("ObjectName", listBodys.get(i).getObjectName());
                    object.put("ActivateDate", listBodys.get(i).getActivateDate());
                    object.put("Status", String.valueOf(listBodys.get(i).getStatus()));
                    object.put("CycType", listBodys.get(i).getCycType());
                    object.put("CycTypeDate", listBodys.get(i).getCycTypeDate());
                    object.put("AppId", listBodys.get(i).getAppId());
                    object.put("UserIds", listBodys.get(i).getUserIds());
                    if (newYears != null && newYears.size() > 0) {
                        if (newYears.contains(year)) {
                            newRemindMaps.get(year).add(object);
                        } else {
                            newYears.add(year);
                            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                            list.add(object);
                            newRemindMaps.put(year, list);
                        }
                    } else {
                        newYears.add(year);
                        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                        list.add(object);
                        newRemindMaps.put(year, list);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(newYears);

    }

    @Override
    public int getGroupCount() {
        return newYears.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every key in newYears has a list in newRemindMaps, because setDate, refresh and
        // clearData change both together; a groupPosition outside newYears throws.
        return newRemindMaps.get(newYears.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return newYears.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return newRemindMaps.get(newYears.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable and the list view does not
        // rely on them across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new header view is built on each call and convertView is not reused. The header shows
        // the year followed by 年 on a band 30dp high, and dip2px converts the dp sizes to pixels.
        TextView textView = new TextView(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ResourceUtils.dip2px(context, 30));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(15);
        textView.setPadding(ResourceUtils.dip2px(context, 20), 0, 0, 0);
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
        textView.setTextColor(Color.parseColor("#ffb4b4b4"));

        textView.setText(newYears.get(groupPosition) + "年");
        textView.setFocusable(false);
        return textView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Date myDate = new Date();
        // View-holder reuse: a new row inflates the layout and looks up its child views once, then
        // keeps them in the tag for recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.remind_item, null);
            holder.remindState = (ImageView) convertView
                    .findViewById(R.id.remind_state);
            holder.remindContent = (TextView) convertView
                    .findViewById(R.id.remind_content);
            holder.remindDay = (TextView) convertView
                    .findViewById(R.id.remind_day);
            holder.remindHour = (TextView) convertView
                    .findViewById(R.id.remind_hour);
            holder.remindName = (TextView) convertView
                    .findViewById(R.id.remind_name);
            holder.remindCancel = (TextView) convertView
                    .findViewById(R.id.remind_del);
            holder.layoutleft = (RelativeLayout) convertView.findViewById(R.id.remind_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final copies let the click listeners below capture this row's view and data.
        final View itemView = convertView;
        final HashMap<String, String> object = (HashMap<String, String>) getChild(
                groupPosition, childPosition);
        /**
         * remindState: 提醒的状态
         * remindDay：提醒的日期和循环周期
         * remindHour：提醒的时间
         * remindName：提醒的内容
         * remindContent：提醒关联对象的类型和名称
         */
        try {
            // An empty or literal "null" date keeps myDate at the current time. The slash or dash
            // pattern is chosen by the separator; a string that does not match is logged and the
            // current time is shown.
            String s = object.get("ActivateDate").trim();
            if (TextUtils.isEmpty(s) || s.equals("null")) {

            } else {
                myDate = (s.contains("/") ? format : format2).parse(object.get("ActivateDate").trim());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.remindState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        StringBuffer timeString = new StringBuffer("");
        // CycType 0 shows the month and day of activation, 1 and 2 show fixed strings, and 3 and 4
        // fill $var in a template with the day from CycTypeDate. remindDay is set only when
        // CycType is non-empty.
        String cyctype = object.get("CycType");
        if (!TextUtils.isEmpty(cyctype)) {
            switch (Integer.valueOf(cyctype)) {
                case 0:
                    timeString.append((myDate.getMonth() + 1) + "月"
                            + myDate.getDate() + "日");
                    break;
                case 1:
                    timeString.append(context.getString(R.string.remind_everyday));
                    break;
                case 2:
                    timeString.append(context
                            .getString(R.string.remind_workday));
                    break;
                case 3:

                    // CycTypeDate is 1-based here, so "1" picks the first entry of the week array.
                    timeString
                            .append(context.getString(R.string.remind_every_week).replace(
                                    "$var",
                                    context.getResources().getStringArray(
                                            R.array.week)[Integer.valueOf(object
                                            .get("CycTypeDate").trim()) - 1]));
                    break;
                case 4:
                    timeString.append(context.getString(R.string.remind_every_month)
                            .replace("$var", object.get("CycTypeDate").trim()));
                    break;
            }
            holder.remindDay.setText(timeString.toString());
        }

        // Pads the hour and minute to two digits, so 9 hours and 5 minutes shows as "09:05".
        holder.remindHour.setText((myDate.getHours() < 10 ? "0"
                + myDate.getHours() : myDate.getHours())
                + ":"
                + (myDate.getMinutes() > 9 ? myDate.getMinutes() : "0"
                + myDate.getMinutes()));
        holder.remindName.setText(object.get("Content"));
        StringBuffer sbName = new StringBuffer();
        // Prefixes the name of the linked object with a label for its ObjectType; types without a
        // case get no label.
        switch (Integer.valueOf(object.get("ObjectType"))) {
            case 7:
                sbName.append("任务 : ");
                break;
            case 8:
                sbName.append("日报 : ");
                break;
            case 10:
                sbName.append("动态 : ");
                break;
            case 11:
                sbName.append("计划 : ");
                break;
            case 20:
                sbName.append("会议 : ");
                break;
            case 21:
                sbName.append("出差 : ");
                break;
            case 4:
                sbName.append("项目 : ");
                break;
        }
        sbName.append(object.get("ObjectName"));
        holder.remindContent.setText(sbName.toString());

        // Deletion goes through DelRemindTask, and only its callback changes local data. The
        // callback removes the row from its year list, calls removeRemind to drop the record and
        // rebuild all groups, then closes the row's swiped pane with hiddenRight.
        holder.remindCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RemindTask.DelRemindTask delRemindTask = new RemindTask.DelRemindTask(context,
                        new RemindTask.OnDelRemindsListener() {

                            @Override
                            public void onDelReminds(String result) {
                                newRemindMaps.get(newYears.get(groupPosition))
                                        .remove(object);
                                RemindAdapterNew.this.removeRemind(object.get("Id"));
                                listView.hiddenRight(itemView);
                                notifyDataSetChanged();
                            }
                        }, object.get("Id") + "");
                delRemindTask.execute(null, null);
            }
        });

        holder.layoutleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, RemindDetailActivity.class);
                // HashMap is Serializable, so the whole row map travels as a serializable extra.
                intent.putExtra(REMINDOBJECT, object);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a row's child views in its tag, so getChildView skips findViewById for recycled rows.
     */
    final class ViewHolder {
        private ImageView remindState;
        private TextView remindContent;
        private TextView remindDay;
        private TextView remindHour;
        private TextView remindName;
        private TextView remindCancel;
        private RelativeLayout layoutleft;
    }


}

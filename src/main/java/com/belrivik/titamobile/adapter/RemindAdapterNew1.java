/*
 * Shows a flat list of reminder records, each row with a date or cycle line, a time, the content
 * and a label for the linked object. refresh swaps in the record list and redraws. getView parses
 * each record's slash-format date to build the row text. It also wires a delete button, which
 * removes the record by id after DelRemindTask calls back, and a left area that opens a screen
 * chosen by object type.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.model.FeedDetail_New;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RemindAdapterNew1 extends BaseAdapter {

    private Context context;

    /**
     * Starts empty so that getCount works before refresh; refresh then replaces it with the
     * caller's list object itself.
     */
    private ArrayList<TopRemindListModel.TopRemindBodys> list;
    private LayoutInflater mInflater;


    /**
     * Only the slash pattern is used, so a date in another form fails to parse and the row shows
     * the current time.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public RemindAdapterNew1(Context c) {
        this.context = c;
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference, so removals made by the delete callback also appear in
     * the caller's list.
     */
    public void refresh(ArrayList<TopRemindListModel.TopRemindBodys> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TopRemindListModel.TopRemindBodys getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;
        Date myDate = new Date();
        // View-holder reuse: a new row inflates remind_item_top and looks up its views once, while
        // recycled rows read them from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.remind_item_top, null);
            holder = new ViewHolder();
            holder.base = (LinearLayout) convertView.findViewById(R.id.base);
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
            holder.remindDel = (TextView) convertView.findViewById(R.id.remind_del);
            holder.remindLeft = (RelativeLayout) convertView.findViewById(R.id.remind_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /**
         * remindState: 提醒的状态
         * remindDay：提醒的日期和循环周期
         * remindHour：提醒的时间
         * remindName：提醒的内容
         * remindContent：提醒关联对象的类型和名称
         */
        try {
            // A parse failure is logged and myDate keeps the current time set above.
            myDate = format.parse(list.get(position).getActivateDate().trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final TopRemindListModel.TopRemindBodys model = list.get(position);
        // The text set here on remindContent and remindHour is overwritten below by the object
        // label and the formatted time.
        holder.remindContent.setText(model.getContent());
        holder.remindHour.setText(model.getActivateDate());

        StringBuffer timeString = new StringBuffer("");
        if (!TextUtils.isEmpty(model.getCycType())) {
            // Same cycle rules as the grouped adapter: 0 gives month and day, 3 uses CycTypeDate
            // as a 1-based index into the week array, and 4 puts the day into the monthly
            // template.
            switch (Integer.valueOf(model.getCycType())) {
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

                    timeString
                            .append(context.getString(R.string.remind_every_week).replace(
                                    "$var",
                                    context.getResources().getStringArray(
                                            R.array.week)[Integer.valueOf(model
                                            .getCycTypeDate().trim()) - 1]));
                    break;
                case 4:
                    timeString.append(context.getString(R.string.remind_every_month)
                            .replace("$var", model.getCycTypeDate().trim()));
                    break;
            }
        }
        // Set even when CycType is empty, so a recycled row gets an empty line rather than the
        // previous row's text.
        holder.remindDay.setText(timeString);
        // Pads the hour and minute to two digits, so 7 hours and 30 minutes shows as "07:30".
        holder.remindHour.setText((myDate.getHours() < 10 ? "0"
                + myDate.getHours() : myDate.getHours())
                + ":"
                + (myDate.getMinutes() > 9 ? myDate.getMinutes() : "0"
                + myDate.getMinutes()));
        holder.remindName.setText(model.getContent());
        StringBuffer sbName = new StringBuffer();
        // Labels the linked object by ObjectType 1 to 5; other types show the object name alone.
        switch (Integer.valueOf(model.getObjectType())) {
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
        sbName.append(model.getObjectName());
        holder.remindContent.setText(sbName.toString());

        holder.remindDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RemindTask.DelRemindTask delRemindTask = new RemindTask.DelRemindTask(context,
                        new RemindTask.OnDelRemindsListener() {

                            @Override
                            public void onDelReminds(String result) {
                                // Removes the first record with the same id as this row's model,
                                // then redraws.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getId() == model.getId()) {
                                        list.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        }, model.getId() + "");
                delRemindTask.execute(null, null);
            }
        });

        holder.remindLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The default Intent has no component, so object types without a case below open
                // nothing; the getComponent check skips startActivity for them. Type 4 passes
                // ObjectId parsed as an Integer, and types 7 and 11 both open
                // PlanActivity_New_Info.
                Intent intent = new Intent();
                switch (Integer.valueOf(model.getObjectType())) {
                    case 4:
                        intent = new Intent(context, F_WorkInfoActivity.class);
                        intent.putExtra("workId", Integer.valueOf(model.getObjectId()));
                        break;
                    case 7:
                        intent = new Intent(context, PlanActivity_New_Info.class);
                        intent.putExtra("planItem_id", model.getObjectId());
                        break;
                    case 10:
                        intent = new Intent(context, FeedDetail_New.class);
                        intent.putExtra("feed_id", model.getObjectId());
                        intent.putExtra("feedType", model.getObjectType());
                        break;
                    case 11:
                        intent = new Intent(context, PlanActivity_New_Info.class);
                        intent.putExtra("planItem_id", model.getObjectId());
                        break;
                }
                if (intent.getComponent() != null) {
                    context.startActivity(intent);
                }
            }
        });
        return convertView;

    }


    /**
     * Holds a row's child views in its tag, so getView skips findViewById for recycled rows.
     */
    class ViewHolder {
        private ImageView remindState;
        private TextView remindContent;
        private TextView remindDay;
        private TextView remindHour;
        private TextView remindName;
        private TextView remindDel;
        private RelativeLayout remindLeft;
        private LinearLayout base;
    }
}

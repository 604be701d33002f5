/*
 * Groups reminder rows from a database Cursor by the year of their ActivateDate and feeds them to
 * an expandable list, with one group per year and one child per reminder. setData copies each row
 * into a column-name-to-string map and files it under its year. getGroupView and getChildView then
 * read the sorted years list and remindMaps together, so the two must be changed in step. Each
 * child row shows the reminder's schedule, time, content and linked object, and its ring flag can
 * be toggled. Tapping a row opens RemindEditActivity, and the delete button removes the reminder
 * on the server, in the local database and from the alarm service.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

public class RemindAdapterNow extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Maps a year string to its reminder rows; each key also appears once in years, which fixes
	 * the group order.
	 */
	HashMap<String, ArrayList<HashMap<String, String>>> remindMaps = new HashMap<String, ArrayList<HashMap<String, String>>>();
	/**
	 * Group order, sorted by setData; since the keys are four-digit year strings, string order
	 * matches numeric order.
	 */
	ArrayList<String> years = new ArrayList<String>();
	private SwipExpendListView listView;

	/**
	 * Shared parser for ActivateDate values in year-month-day hour:minute:second form, used both
	 * when grouping and when binding rows.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public RemindAdapterNow(Context context, SwipExpendListView listView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	/**
	 * Appends the cursor's rows to the existing groups without clearing them, so callers replace
	 * the data by calling clearData first. A row whose ActivateDate fails to parse reuses the
	 * previous row's date, or the current time for the first row, and is filed under that year.
	 */
	public void setData(Cursor cursor) {

		Date date = new Date();
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				try {
					date = format.parse(cursor.getString(cursor.getColumnIndex("ActivateDate")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Date.getYear counts from 1900, so 1900 is added back to get the calendar year
				// used as the group key.
				String year = date.getYear() + 1900 + "";

				HashMap<String, String> object = new HashMap<String, String>();
				// Copies every column as a string under its column name, so the row views read
				// fields such as "CycType", "Ring" and "_id" by name.
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					object.put(cursor.getColumnName(i), cursor.getString(i));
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
		// Sorting after all rows are filed fixes the group positions that getChild, getGroup and
		// getGroupView index into.
		Collections.sort(years);
	}

	public void clearData() {
		remindMaps.clear();
		years.clear();
	}

	@Override
	public HashMap<String, String> getChild(int groupPosition, int childPosition) {
		// Looks up the year at the group position, then the row at the child position;
		// out-of-range positions throw.
		return remindMaps.get(years.get(groupPosition)).get(childPosition);
	}

	/**
	 * Every child reports id 0, which matches hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public int getChildrenCount(int groupPosition) {
		return remindMaps.get(years.get(groupPosition)).size();
	}

	public String getGroup(int groupPosition) {
		return years.get(groupPosition);
	}

	public int getGroupCount() {
		return years.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds one reminder row and reuses convertView's ViewHolder when the list recycles a row.
	 * Listeners are reattached on every call, so each closure captures the current row's map
	 * rather than the one the view showed before.
	 */
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		Date date = new Date();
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
		// Final copies let the click listeners below reach the recycled view and its holder.
		final View view = convertView;
		final ViewHolder holder1 = holder;

		final HashMap<String, String> object = getChild(groupPosition, childPosition);
		try {
			// If parsing fails, date keeps the time taken above, and that time is already not
			// after now, so a one-off reminder then counts as expired.
			date = format.parse(object.get("ActivateDate").trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 对于一次性提醒时间小于当前时间，设置状态为关闭
		if (object.get("CycType").equalsIgnoreCase("0") && !date.after(new Date())) {
			// The expired state is written back to both the row map and the database, so later
			// binds and the delete flow see Ring as false.
			object.put("Ring", "false");
			TitaApplication.dbInstance.updataRemindRing(object.get("_id"), "false");
			holder.remindState.setImageResource(R.drawable.remind_off);
			holder.remindState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, context.getString(R.string.remind_wrong), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Boolean.valueOf gives true only for "true" in any case; anything else, including
			// null, shows the off icon.
			if (Boolean.valueOf(object.get("Ring"))) {
				holder.remindState.setImageResource(R.drawable.remind_on);
			} else {
				holder.remindState.setImageResource(R.drawable.remind_off);
			}
			holder.remindState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle reads the map at click time, so repeated taps alternate, and the
					// map, the database and the icon are updated together.
					if (Boolean.valueOf(object.get("Ring"))) {
						object.put("Ring", "false");
						TitaApplication.dbInstance.updataRemindRing(object.get("_id"), "false");
						holder1.remindState.setImageResource(R.drawable.remind_off);
					} else {
						object.put("Ring", "true");
						TitaApplication.dbInstance.updataRemindRing(object.get("_id"), "true");
						holder1.remindState.setImageResource(R.drawable.remind_on);
					}
				}
			});
		}

		StringBuffer timeString = new StringBuffer("");
		// CycType values "-" and "(" leave the schedule text empty.
		if (!object.get("CycType").equals("-") && !object.get("CycType").equals("(")) {
			String cyctype = object.get("CycType");
			switch (Integer.valueOf(cyctype)) {
			case 0:
				// One-off reminders show month and day; getMonth is zero-based, hence the + 1.
				timeString.append(date.getMonth() + 1 + "月" + date.getDate() + "日");
				break;
			case 1:
				timeString.append(context.getString(R.string.remind_everyday));
				break;
			case 2:
				timeString.append(context.getString(R.string.remind_workday));
				break;
			case 3:
				// CycTypeDate holds a weekday numbered from 1, and subtracting 1 indexes the week
				// array, so "3" picks its third entry.
				timeString.append(context.getString(R.string.remind_every_week)
						.replace(
								"$var",
								context.getResources().getStringArray(R.array.week)[Integer.valueOf(object
										.get("CycTypeDate").trim()) - 1]));
				break;
			case 4:
				// For monthly reminders CycTypeDate is the day number put in place of $var.
				timeString.append(context.getString(R.string.remind_every_month).replace("$var",
						object.get("CycTypeDate").trim()));
				break;
			}
		}
		holder.remindDay.setText(timeString);
		// Pads hour and minute to two digits, so 7 hours 5 minutes shows as "07:05".
		holder.remindHour.setText((date.getHours() < 10 ? "0" + date.getHours() : date.getHours()) + ":"
				+ (date.getMinutes() > 9 ? date.getMinutes() : "0" + date.getMinutes()));
		holder.remindName.setText(object.get("Content"));

		StringBuffer sbName = new StringBuffer();
		/*
		 * 任务 1
		 * 讨论 2
		 * 项目 3
		 * 动态 4
		 * 计划 5
		 */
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
		default:
			break;
		}
		// Unknown ObjectType values get no prefix, leaving only the object name.
		sbName.append(object.get("ObjectName"));
		holder.remindContent.setText(sbName.toString());

		holder.remindDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server delete is sent with the reminder's "Id", and local removal happens
				// only in the listener once the task reports back.
				RemindTask.DelRemindTask delRemindTask = new RemindTask.DelRemindTask(context, new RemindTask.OnDelRemindsListener() {

					@Override
					public void onDelReminds(String result) {
						// Removes the row by its map object, and an emptied year stays as a group
						// with no children. The database row and the scheduled alarm, both keyed
						// by "_id", are then removed, the swiped view is closed and the list
						// redraws.
						remindMaps.get(years.get(groupPosition)).remove(object);
						TitaApplication.dbInstance.delRemind(object.get("_id"));
						AlarmUtil.cancelAlarm(context, object.get("_id"));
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

				Intent intent = new Intent(context, RemindEditActivity.class);
				// The edit screen receives the linked object's id and type, not the reminder's own
				// id.
				intent.putExtra("objectid", object.get("ObjectId"));
				intent.putExtra("ObjectType", object.get("ObjectType"));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Builds a new TextView for every header and ignores convertView; it shows the year
		// followed by 年 on a 30 dp strip with 20 dp left padding.
		TextView textView = new TextView(context);

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				ResourceUtils.dip2px(context, 30));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(15);
		textView.setPadding(ResourceUtils.dip2px(context, 20), 0, 0, 0);
		textView.setLayoutParams(layoutParams);
		textView.setBackgroundColor(Color.parseColor("#fffafafa"));
		textView.setTextColor(Color.parseColor("#ffbebebe"));
		textView.setText(years.get(groupPosition) + "年");
		textView.setFocusable(false);
		return textView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the row's sub-views in the inflated view's tag, so findViewById runs only when a row
	 * is inflated.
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

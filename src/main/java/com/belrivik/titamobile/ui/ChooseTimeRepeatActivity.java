/*
 * Lets the user pick a reminder repeat rule and a whole-hour time, then returns both to the
 * calling activity. onCreate builds four parallel lists: repeatType holds the group labels and
 * repeatContent holds one list of children per group. The inner adapter renders those lists. A
 * child click opens a dialog with only a time picker, and confirming it puts the group and child
 * positions and a formatted timestamp into the result intent, then finishes.
 */
package com.belrivik.titamobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ChooseTimeRepeatActivity extends Base
{
	ArrayList<String> repeatType = new ArrayList<String>();
	ArrayList<ArrayList<String>> repeatContent = new ArrayList<ArrayList<String>>();
	
	String[] weeks = new String[] {"日", "一", "二", "三", "四", "五", "六"};
	ArrayList<String> everyDay = new ArrayList<String>();
	ArrayList<String> everyWork = new ArrayList<String>();
	ArrayList<String> everyMonth = new ArrayList<String>();
	
	ExpandableListView listView;
	Button leftButton;
	Button rightButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_time);
		// Group positions 0 to 3 (every day, workday, weekly, monthly) must line up with the same
		// positions in repeatContent, because both the adapter and the result code index the two
		// lists together.
		repeatType.add(0, getString(R.string.remind_everyday));
		repeatType.add(1, getString(R.string.remind_workday));
		// Removes the "$var" placeholder so the weekly label can be used as a plain group header.
		repeatType.add(2, getString(R.string.remind_every_week).replace("$var", ""));
		// Keeps only the first two characters of the monthly string, and throws if that resource
		// is shorter than two characters.
		repeatType.add(3, getString(R.string.remind_every_month).substring(0, 2));
		everyDay.add(getString(R.string.remind_everyday));
		everyWork.add(getString(R.string.remind_workday));
		repeatContent.add(0, everyDay);
		repeatContent.add(1, everyWork);
		repeatContent.add(2, new ArrayList<String>(Arrays.asList(weeks)));
		// Adds days 1 to 31 as labels, so child position i stands for day i + 1.
		for (int i = 0; i < 31; i++)
		{
			everyMonth.add("" + (i + 1));
		}
		repeatContent.add(3, everyMonth);
		listView = (ExpandableListView)findViewById(R.id.expandableListView1);
		listView.setAdapter(new ChooseAdapter());
		// Expands every group at start so all children are visible without tapping a header.
		for (int i = 0; i < repeatType.size(); i++)
		{
			listView.expandGroup(i);
		}
		leftButton = (Button)this.findViewById(R.id.btn_left);
		leftButton.setBackgroundResource(R.drawable.user_back);
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id)
			{
				// Reuses the shared time_dialog layout and hides its date widgets so only the time
				// picker shows.
				View view = View.inflate(ChooseTimeRepeatActivity.this, R.layout.time_dialog, null);
				view.findViewById(R.id.date_picker).setVisibility(View.GONE);
				view.findViewById(R.id.choose_date).setVisibility(View.GONE);
				final TimePicker timePicker = (TimePicker)view.findViewById(R.id.time_picker);
				AlertDialog.Builder builder = new AlertDialog.Builder(ChooseTimeRepeatActivity.this);
				builder.setView(view);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				timePicker.setIs24HourView(true);
				 // The picker starts at the current hour with minute 0, matching the whole-hour
				 // rule below.
				 timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));  
		         timePicker.setCurrentMinute(0);  
		         // reminders may only be set on the full hour
		         timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
		            @Override
		            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		               // Any minute change is snapped back to 0. The listener fires again for that
		               // change, but with minute 0 it does nothing, so it cannot loop.
		               if(0 != minute){
		                   toast("提醒时间必须为整点。");
		                  timePicker.setCurrentMinute(0);
		               }
		            }
		         });
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						
					}
				}).setPositiveButton("确  定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Builds today's date at the chosen hour with minutes and seconds cleared,
						// in the default time zone. For example, hour 9 formats as today's date
						// followed by 09:00:00.
						Date date = new Date();
						date.setHours(timePicker.getCurrentHour());
						date.setMinutes(0);
						date.setSeconds(0);
						Intent intent = new Intent();
						// Encodes the choice as one-based "group_child". The 15th of the month
						// (group 3, child 14) becomes "4_15", and the fourth weekday (group 2,
						// child 3) becomes "3_4".
						intent.putExtra("type", (groupPosition + 1) + "_" + (childPosition + 1));
						intent.putExtra("time", format.format(date));
						// The result must be set before finish so the caller receives RESULT_OK
						// with these extras.
						setResult(RESULT_OK, intent);
						dialog.cancel();
						finish();
					}
				});
				Dialog dialog = builder.create();
				dialog.show();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
	Calendar calendar = Calendar.getInstance();
	/**
	 * Field initializers run when the activity is constructed, so this formatter exists before any
	 * dialog's confirm button uses it.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Serves the four groups and their child lists straight from the activity's repeatType and
	 * repeatContent lists.
	 */
	class ChooseAdapter extends BaseExpandableListAdapter
	{

		@Override
		public int getGroupCount()
		{
			return repeatType.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return repeatContent.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return repeatType.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return repeatContent.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Every child reports id 0. hasStableIds returns false, so the list does not rely on
			// these ids.
			return 0;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			TextView textView = new TextView(ChooseTimeRepeatActivity.this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtils.dip2px(ChooseTimeRepeatActivity.this, 50));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(12);
			textView.setPadding(ResourceUtils.dip2px(ChooseTimeRepeatActivity.this, 20), 0, 0, 0);
			textView.setLayoutParams(params);
			textView.setBackgroundColor(Color.parseColor("#edecf2"));
			textView.setTextColor(Color.parseColor("#007aff"));
			textView.setText(repeatType.get(groupPosition));
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			TextView textView = new TextView(ChooseTimeRepeatActivity.this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtils.dip2px(ChooseTimeRepeatActivity.this, 40));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setBackgroundResource(R.drawable.remind_seleter);
			textView.setTextSize(10);
			textView.setPadding(ResourceUtils.dip2px(ChooseTimeRepeatActivity.this, 30), 0, 0, 0);
			textView.setLayoutParams(params);
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setText(repeatContent.get(groupPosition).get(childPosition));
			return textView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Children must be selectable, otherwise the onChildClick listener in onCreate would
			// not be called.
			return true;
		}

    }

}

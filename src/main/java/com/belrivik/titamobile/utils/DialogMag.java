/*
 * Builds the app's confirmation, progress and picker dialogs. Every date or time dialog uses the
 * private Picker: Picker builds the picker layout, builder adds the title and cancel button, and
 * the OK handler reads the chosen time back through date(). Most dialogs are returned unshown for
 * the caller to show; buildOKButtonDialog shows its dialog itself.
 */
package com.belrivik.titamobile.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The app's dialogs: confirmations, progress, and date/time pickers that hand the chosen time to
 * a listener.
 */
public class DialogMag {

	public interface ChangeTimeListener {
		void onChangeTime(Date date);
	}

	/**
	 * Also gets onSetLongTime, with the picked date, when the "长期" button is pressed.
	 */
	public interface ChangeTimeListener1 {
		void onChangeTime(Date date);

		void onSetLongTime(Date date);
	}

	/**
	 * Gets two dates: the chosen time today for display, and the next time it comes round.
	 */
	public interface ChangeHourListener {
		void onChangeHour(Date showDate, Date inputDate);
	}

	public interface OnDateChangeListener {
		void onDateChange(Date date);
	}

	/**
	 * onSetLongTime takes no date, unlike ChangeTimeListener1.
	 */
	public interface OnDateChangeListener1 {
		void onDateChange(Date date);

		void onSetLongTime();
	}

	/**
	 * rule is the picked number, 1 to count.
	 */
	public interface OnWeekORMonthListener {
		void onWeekORMonthChange(int rule);
	}

	/**
	 * Index 0 is the first day shown, so picker value 1 maps to WEEK[0].
	 */
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/**
	 * A null listener on cancel means that button only closes the dialog.
	 */
	public static AlertDialog build2ButtonDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", null).create();
	}

	public static void buildOKButtonDialog(Context context, String title, String msg) {
		buildOKButtonDialog(context, title, msg, null);
	}

	public static void buildOKButtonDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", okListener).show();
	}

	/**
	 * setCancelable(false) stops the back key from closing it; the caller must dismiss it.
	 */
	public static ProgressDialog setProgressDialog(Context context, String title, String msg, int style) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setProgressStyle(style);
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog buildDialog2(Context context, String title, String msg) {
		return setProgressDialog(context, title, msg, ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * Date and time; OK gives the chosen time.
	 */
	public static AlertDialog buildChooseTimeDialog(Context context, Date date, final ChangeTimeListener listener) {
		// A null date opens the picker at the current time.
		final Picker picker = new Picker(context, date, true);
		return picker.builder("选择时间").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onChangeTime(picker.date());
			}
		}).create();
	}

	/**
	 * As buildChooseTimeDialog, with a "长期" button for a task without an end.
	 */
	public static AlertDialog buildChooseNewTaskTime(Context context, Date date, final ChangeTimeListener1 listener) {
		final Picker picker = new Picker(context, date, true);
		return picker.builder("选择时间").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onChangeTime(picker.date());
			}
		}).setNeutralButton("长期", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onSetLongTime(picker.date());
			}
		}).create();
	}

	public static AlertDialog buildDateSelectDialog(Context context, Date date, final OnDateChangeListener listener) {
		final Picker picker = new Picker(context, date, false);
		return picker.builder("选择日期").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onDateChange(picker.date());
			}
		}).create();
	}

	/**
	 * A date for the start (isEnd false) or end (isEnd true) of a range; a null date opens on today.
	 */
	public static AlertDialog buildDateSelectDialog_1(Context context, boolean isEnd, Date date,
			OnDateChangeListener listener) {
		// Builds a plain date dialog and swaps its title for the start or end label.
		AlertDialog dialog = buildDateSelectDialog(context, date, listener);
		dialog.setTitle(isEnd ? "结束日期" : "开始日期");
		return dialog;
	}

	/**
	 * A date, with a "长期" button for work without an end.
	 */
	public static AlertDialog buildDateSelectDialog1(Context context, Date date, final OnDateChangeListener1 listener) {
		final Picker picker = new Picker(context, date, false);
		return picker.builder("选择日期").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onDateChange(picker.date());
			}
		}).setNeutralButton("长期", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onSetLongTime();
			}
		}).create();
	}

	/**
	 * A time of day. The listener gets that time today to show, and its next coming occurrence
	 * (tomorrow when it has passed today) to store.
	 */
	public static AlertDialog buildHourChooseDialog1(Context context, final ChangeHourListener listener) {
		// The date picker is hidden, so date() gives today's date with the chosen hour and minute.
		final Picker picker = new Picker(context, new Date(), true);
		picker.datePicker.setVisibility(android.view.View.GONE);
		return picker.builder("选择时间").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Date show = picker.date();
				Calendar next = Calendar.getInstance();
				next.setTime(show);
				// Seconds are zeroed, so picking the current minute counts as past. E.g. at 14:00,
				// picking 09:00 shows today 09:00 and stores tomorrow 09:00.
				if (!show.after(new Date()))
					next.add(Calendar.DAY_OF_MONTH, 1);
				listener.onChangeHour(show, next.getTime());
			}
		}).create();
	}

	/**
	 * A day of the week (count 7, shown as 周一..周日) or of the month (count 31, shown with format);
	 * the listener gets 1..count.
	 */
	public static AlertDialog buildWeekORMonthDialog(Context context, int count, String format,
			final OnWeekORMonthListener listener) {
		final NumberPicker picker = new NumberPicker(context);
		String[] names = new String[count];
		for (int i = 0; i < count; i++)
			names[i] = format == null ? WEEK[i % 7] : String.format(format, i + 1);
		// Values 1..count line up with names[0..count-1] as displayed values.
		picker.setMinValue(1);
		picker.setMaxValue(count);
		picker.setDisplayedValues(names);
		return new AlertDialog.Builder(context).setView(picker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onWeekORMonthChange(picker.getValue());
					}
				}).setNegativeButton("取消", null).create();
	}

	/**
	 * One dialog body with a date picker and an optional 24-hour time picker, both set from the
	 * same Calendar.
	 */
	private static class Picker {
		final Context context;
		final LinearLayout layout;
		final DatePicker datePicker;
		final TimePicker timePicker;

		Picker(Context context, Date date, boolean withTime) {
			this.context = context;
			Calendar c = Calendar.getInstance();
			if (date != null)
				c.setTime(date);
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			datePicker = new DatePicker(context);
			// DatePicker months start at 0 like Calendar's, so no offset is needed here or in
			// date().
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
			layout.addView(datePicker);
			if (withTime) {
				timePicker = new TimePicker(context);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
				layout.addView(timePicker);
			} else {
				timePicker = null;
			}
		}

		AlertDialog.Builder builder(String title) {
			return new AlertDialog.Builder(context).setTitle(title).setView(layout).setNegativeButton("取消", null);
		}

		/**
		 * Builds the date from the pickers with seconds and milliseconds zeroed. Without a time
		 * picker the hour and minute are 0, i.e. midnight.
		 */
		Date date() {
			Calendar c = Calendar.getInstance();
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker == null ? 0 : timePicker.getCurrentHour(),
					timePicker == null ? 0 : timePicker.getCurrentMinute(), 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		}
	}
}

/*
 * Lets the user pick a repeating schedule (workdays, every day, weekly or monthly) with a start
 * and an end point, and returns it to the caller as a CycleModel in the result Intent. Four option
 * rows set type. The start and end rows open one shared panel of wheels, and date_type decides
 * whether wheel changes go to the start or the end fields. Pressing ok turns those fields into the
 * shown label. On save the fields are checked so the end is not before the start, then setModel
 * packs them with today's date. An incoming "cyctask" extra prefills the screen, and "is_edit"
 * blocks changes and saving.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.CycleModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.widget.time.ArrayWheelAdapter;
import com.belrivik.titamobile.widget.time.OnWheelChangedListener;
import com.belrivik.titamobile.widget.time.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Start and end share one set of wheels, so each current_* pair below is the only record of what
 * that side holds. The wheels are not moved back to those values when a side is reopened.
 */
public class PlanActivity_New_CycActivity extends Base implements View.OnClickListener {
    /**
     * Hour labels run from 00 to 23, so a wheel index equals the hour and Calendar.HOUR_OF_DAY can
     * be used as the index directly.
     */
    String[] hs = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",};
    /**
     * Minutes come in twelve 5-minute steps, so index 3 is "15"; the defaults always start at
     * index 0.
     */
    String[] ms = new String[]{"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55",};
    /**
     * Filled by initDays with one label per day of the current month, before initView hands it to
     * the day wheel.
     */
    String[] days = null;
    /**
     * Sunday comes first, so index equals Calendar.DAY_OF_WEEK - 1. getWeekValue and getWeekString
     * convert between these labels and the numbers 1 (Monday) to 7 (Sunday) stored in the model.
     */
    String[] week = new String[]{"日", "一", "二", "三", "四", "五", "六",};
    private WheelView hour;
    private WheelView mintus;
    private WheelView day, weeks;
    private LinearLayout start_wrap, end_wrap;
    private RelativeLayout time_wrap;
    private View[] views;
    private TextView left, right;
    private TextView title, ok, cancel1, w1, w2, w3, w4;
    private int type;//1：周一至周五；2：每天；3：每周；4：每月
    private RelativeLayout wrap1, wrap2, wrap3, wrap4;
    private ImageView pic1, pic2, pic3, pic4;
    private View[] pics;
    /**
     * Chooses which pair of current_* fields the wheel listeners and setTextContent use; the start
     * and end rows set it.
     */
    private int date_type = 1;//1:开始时间；2：结束时间
    private RelativeLayout cancel;
    private TextView start_content, end_content;

    private String current_startweek, current_endweek;
    /**
     * Set once in initDays. Its day is the date part of both times built in onClick and setModel,
     * so only the HH:mm parts differ.
     */
    private Date date;
    private String current_starthours, current_endhours, current_startmins, current_endmins;
    private String current_startday, current_endday;
    /**
     * format gives that date part; format2 reads the joined "date HH:mm" strings back for
     * comparison.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    SimpleDateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");


    private CycleModel cycModel;
    /**
     * True when a "cyctask" extra arrived; the passed cycle then overrides the defaults for labels
     * and type.
     */
    private boolean is_create = false;
    /**
     * When true, taps on the type rows, start, end and save are ignored.
     */
    private boolean is_edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefill is turned on by the extra's presence, not its content; getSerializableExtra
        // returns the CycleModel the caller put there.
        if (getIntent().hasExtra("cyctask")) {
            is_create = true;
            cycModel = (CycleModel) getIntent().getSerializableExtra("cyctask");
        }
        if (getIntent().hasExtra("is_edit")) {
            is_edit = getIntent().getBooleanExtra("is_edit", false);
        }
        // Order matters. days must exist before initView builds the day wheel's adapter, and views
        // must be found before listeners and defaults touch them. setSelect(1) selects every day
        // before a passed cycle can replace that choice.
        setContentView(R.layout.new_task_cycactivity);
        initDays();
        initView();
        initListener();
        setDefautData();
        setSelect(1);
        if (is_create) {
            setDefaultCycContent(cycModel);
        }
    }

    private void setDefautData() {
        Calendar cal = Calendar.getInstance();
        // Index into days: the 7th of the month gives index 6, label "07".
        int day = cal.get(Calendar.DAY_OF_MONTH) - 1;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;//1是週日
        if (hour == 0 || hour == 24 || hour > hs.length) {
            hour = 0;
        }
        // Start and end both begin at the current hour, e.g. 14 gives "14" for each.
        current_starthours = hs[hour];
        current_endhours = hs[hour];
        this.hour.setCurrentItem(hour);

        // DAY_OF_WEEK is 1..7, so week is 0..6 here and indexes the Sunday-first labels.
        if (week < 0) {
            week = 0;
        }
        current_startweek = this.week[week];
        current_endweek = this.week[week];
        weeks.setCurrentItem(week);

        current_startday = days[day];
        current_endday = days[day];
        this.day.setCurrentItem(day);
        // Minutes are not taken from the clock; both sides start at "00".
        current_startmins = ms[0];
        current_endmins = ms[0];
        mintus.setCurrentItem(0);
        // Clearing the labels means a type change discards earlier confirmed choices, and setModel
        // then reads an empty start label.
        start_content.setText("");
        end_content.setText("");

    }

    private void initListener() {
        // Each listener writes the wheel's new label into the start or end field chosen by
        // date_type. The fields change as the wheel turns, before ok or cancel1 is pressed.
        hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int current_hou = hour.getCurrentItem();
                String current_hours = hs[current_hou];
                if (date_type == 1) {
                    current_starthours = current_hours;
                } else {
                    current_endhours = current_hours;
                }
            }
        });
        mintus.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int current_mins = mintus.getCurrentItem();
                String current_min = ms[current_mins];
                if (date_type == 1) {
                    current_startmins = current_min;
                } else {
                    current_endmins = current_min;
                }
            }
        });
        // The day wheel matters only for the monthly type, the only type that shows it.
        day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int current_day = day.getCurrentItem();
                String current_days = days[current_day];
                if (date_type == 1) {
                    current_startday = current_days;
                } else {
                    current_endday = current_days;
                }
            }
        });
        // The week wheel is shown only for the weekly type. It stores the week labels, which
        // getWeekValue later turns into numbers.
        weeks.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int current_week = weeks.getCurrentItem();
                String current_day = week[current_week];
                if (date_type == 1) {
                    current_startweek = current_day;
                } else {
                    current_endweek = current_day;
                }

            }
        });
    }

    private void initDays() {
        date = new Date();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, while getDay expects 1..12.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int week = cal.get(Calendar.WEEK_OF_MONTH);
        // A 30-day month gives labels "01" to "30".
        days = getDayArray(getDay(year, month));
    }

    /**
     * 返回月份中天数的字符数组（01，02，03。。。）
     */
    public String[] getDayArray(int day) {
        // Indexes below 9 are days 1..9 and get a leading zero: i = 8 gives "09", i = 9 gives
        // "10". A size of 0 returns an empty array.
        String[] dayarr = new String[day];
        for (int i = 0; i < dayarr.length; i++) {
            if (i < 9) {
                dayarr[i] = "0" + (i + 1);
            } else {
                dayarr[i] = i + 1 + "";
            }
        }
        return dayarr;
    }

    /**
     * Builds the result from the current_* fields and the labels. Both times use today's date,
     * e.g. hour "09" and minute "30" give the formatted date followed by " 09:30".
     */
    private CycleModel setModel() {
        CycleModel cycleModel = new CycleModel();

        String default_date = format.format(date);
        String starttime = default_date + " " + current_starthours + ":" + current_startmins;
        String endtime = default_date + " " + current_endhours + ":" + current_endmins;
        cycleModel.setCyc_starttime(starttime);
        cycleModel.setCyc_endtime(endtime);

        String content;
        // Workday and daily labels carry only a start time, so the end time is appended from the
        // fields: a start label ending "09:00" with end 17:30 gives "...09:00-17:30". Weekly and
        // monthly join both labels.
        if (type == 1 || type == 2) {
            content = start_content.getText().toString() + "-" + current_endhours + ":" + current_endmins;
        } else {
            content = start_content.getText().toString() + "-" + end_content.getText().toString();
        }
        cycleModel.setContent(content);
        // Screen types and model codes differ for the first two: screen 1 (workdays) is stored as
        // 2 and screen 2 (every day) as 1. setDefaultCycContent applies the reverse mapping.
        switch (type) {
            case 1:
                cycleModel.setCyc_type(2);
                break;
            case 2:
                cycleModel.setCyc_type(1);
                break;
            case 3:
                // Weekdays become 1 (Monday) to 7 (Sunday), so start and end compare in week
                // order.
                int cyc_startdate = getWeekValue(current_startweek);
                int cyc_enddate = getWeekValue(current_endweek);
                cycleModel.setCyc_startdate(cyc_startdate);
                cycleModel.setCyc_enddate(cyc_enddate);
                cycleModel.setCyc_type(type);
                break;
            // The monthly type's start and end day numbers are parsed from labels such as "07" to
            // 7.
            case 4:
                cyc_startdate = Integer.valueOf(current_startday);
                cyc_enddate = Integer.valueOf(current_endday);

                cycleModel.setCyc_startdate(cyc_startdate);
                cycleModel.setCyc_enddate(cyc_enddate);
                cycleModel.setCyc_type(type);
                break;
        }
        return cycleModel;
    }

    private int getWeekValue(String value) {
        // Linear search over the seven labels. Sunday at index 0 returns 7 and the others return
        // their index, so the label at index 3 gives 3. A value not in the array, null included,
        // returns -1.
        int result = -1;
        for (int i = 0; i < week.length; i++) {
            if (week[i].equals(value)) {
                if (i == 0) {
                    result = 7;
                } else {
                    result = i;
                }
                break;
            }
        }
        return result;
    }

    /**
     * 获取当前月份的天数
     */
    private int getDay(int year, int month) {
        // Returns the day count for a 1-based month: 31 for the seven long months and 30 for the
        // others. February has 29 when year is divisible by 4 and not by 100, otherwise 28. A
        // month outside 1..12 falls to 30.
        int day = 0;
        if ((year % 4 == 0) && (year % 100 != 0)) {
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                day = 31;
            } else if (month == 2) {
                day = 29;
            } else {
                day = 30;
            }
        } else {
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                day = 31;
            } else if (month == 2) {
                day = 28;
            } else {
                day = 30;
            }
        }
        return day;
    }

    private void showTime() {
        // Hour and minute wheels are always visible. Workday and daily hide both the day and week
        // wheels, weekly shows the week wheel, and any other type, 4 included, shows the month-day
        // wheel.
        switch (type) {
            case 1:
            case 2:
                day.setVisibility(View.GONE);
                weeks.setVisibility(View.GONE);
                break;
            case 3:
                day.setVisibility(View.GONE);
                weeks.setVisibility(View.VISIBLE);
                break;
            default:
                day.setVisibility(View.VISIBLE);
                weeks.setVisibility(View.GONE);
                break;
        }
        // The panel stays open until ok or cancel1 hides it.
        time_wrap.setVisibility(View.VISIBLE);
    }


    private void initView() {
        time_wrap = (RelativeLayout) findViewById(R.id.time_wrap);
        weeks = (WheelView) findViewById(R.id.week);
        day = (WheelView) findViewById(R.id.day);
        hour = (WheelView) findViewById(R.id.hour);
        mintus = (WheelView) findViewById(R.id.mintus);
        ok = (TextView) findViewById(R.id.ok);
        cancel1 = (TextView) findViewById(R.id.cancel1);
        w1 = (TextView) findViewById(R.id.w1);
        w2 = (TextView) findViewById(R.id.w2);
        w3 = (TextView) findViewById(R.id.w3);
        w4 = (TextView) findViewById(R.id.w4);

        day.setVisibleItems(5);
        hour.setVisibleItems(5);
        mintus.setVisibleItems(5);
        weeks.setVisibleItems(5);

        day.setCyclic(true);
        hour.setCyclic(true);
        mintus.setCyclic(true);
        weeks.setCyclic(true);

        hour.setLabel("时");

        mintus.setLabel("分");

        day.setLabel("日");

        hour.setAdapter(new ArrayWheelAdapter<String>(hs));

        mintus.setAdapter(new ArrayWheelAdapter<String>(ms));
        weeks.setAdapter(new ArrayWheelAdapter<String>(week, 7));

        // initDays has already filled days in onCreate, so this guard only matters if the call
        // order changes.
        if (days != null) {
            day.setAdapter(new ArrayWheelAdapter<String>(days));
        }
        left = (TextView) findViewById(R.id.left);

        right = (TextView) findViewById(R.id.right);

        title = (TextView) findViewById(R.id.title);
        start_wrap = (LinearLayout) findViewById(R.id.start);
        end_wrap = (LinearLayout) findViewById(R.id.end);
        start_content = (TextView) findViewById(R.id.start_content);
        end_content = (TextView) findViewById(R.id.end_content);
        cancel = (RelativeLayout) findViewById(R.id.cancel);

        wrap1 = (RelativeLayout) findViewById(R.id.wrap1);
        wrap2 = (RelativeLayout) findViewById(R.id.wrap2);
        wrap3 = (RelativeLayout) findViewById(R.id.wrap3);
        wrap4 = (RelativeLayout) findViewById(R.id.wrap4);
        pic1 = (ImageView) findViewById(R.id.pic1);
        pic2 = (ImageView) findViewById(R.id.pic2);
        pic3 = (ImageView) findViewById(R.id.pic3);
        pic4 = (ImageView) findViewById(R.id.pic4);
        pics = new View[]{pic1, pic2, pic3, pic4};
        // Each view in this array sends its taps to onClick. The wheels are not included; they
        // report through their listeners.
        views = new View[]{wrap1, wrap2, wrap3, wrap4, cancel, start_wrap, end_wrap, left, right, ok, cancel1};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }

    }

    private void setSelect(int position) {
        // Takes a 0-based row and stores type as row + 1: setSelect(2) sets type 3 (weekly) and
        // shows only pic3, hiding the other check images.
        type = position + 1;
        for (int i = 0; i < pics.length; i++) {
            if (i == position) {
                pics[i].setVisibility(View.VISIBLE);
            } else {
                pics[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Choosing a row also resets all times and clears both labels through setDefautData,
            // so start and end must be confirmed again for the new type.
            case R.id.wrap1:
                if (!is_edit) {
                    setSelect(0);
                    setDefautData();
                }


                break;
            case R.id.wrap2:
                if (!is_edit) {
                    setSelect(1);
                    setDefautData();
                }

                break;
            case R.id.wrap3:
                if (!is_edit) {
                    setSelect(2);
                    setDefautData();
                }

                break;
            case R.id.wrap4:
                if (!is_edit) {
                    setSelect(3);
                    setDefautData();
                }

                break;
            case R.id.left:
                // Back closes without setResult, so the caller gets no model from this path.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.right:
                // Save runs only outside edit mode. Each rejected case shows the toast and breaks
                // out of the switch, leaving the screen open.
                if (!is_edit) {
                    String default_date = format.format(date);
                    String starttime = default_date + " " + current_starthours + ":" + current_startmins;
                    String endtime = default_date + " " + current_endhours + ":" + current_endmins;
                    // Workday and daily times share today's date, so only clock order matters.
                    // Start 18:00 with end 09:00 is rejected, while equal times pass because
                    // before is strict.
                    if (type == 1 || type == 2) {
                        try {
                            Date st_startDate = format2.parse(starttime);
                            Date st_endDate = format2.parse(endtime);
                            if ((type == 1 || type == 2) && st_endDate.before(st_startDate)) {
                                Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // For weekly, the day numbers decide first, Monday 1 up to Sunday 7: start
                    // Friday (5) with end Monday (1) is rejected. On the same weekday the times
                    // must differ and the end must not be earlier.
                    if (type == 3) {
                        try {
                            Date st_startDate = format2.parse(starttime);
                            Date st_endDate = format2.parse(endtime);
                            int cyc_startdate = getWeekValue(current_startweek);
                            int cyc_enddate = getWeekValue(current_endweek);
                            if (cyc_enddate < cyc_startdate) {
                                Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                                break;
                            } else if (cyc_enddate == cyc_startdate) {
                                if (st_endDate.before(st_startDate) || starttime.equals(endtime)) {
                                    Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (type == 4) {
                        try {
                            Date st_startDate = format2.parse(starttime);
                            Date st_endDate = format2.parse(endtime);
                            // Day labels such as "07" parse to 7. The less-than test unboxes both
                            // values, while equality uses intValue because == on two Integer
                            // objects compares references.
                            Integer cyc_startdate = Integer.valueOf(current_startday);
                            Integer cyc_enddate = Integer.valueOf(current_endday);
                            if (cyc_enddate < cyc_startdate) {
                                Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                                break;
                            } else if (cyc_enddate.intValue() == cyc_startdate.intValue()) {
                                if (st_endDate.before(st_startDate) || starttime.equals(endtime)) {
                                    Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only when no check failed; the caller reads "model" and sees
                    // is_cancel false.
                    CycleModel model = setModel();
                    Intent intent = new Intent();
                    intent.putExtra("model", model);
                    intent.putExtra("is_cancel", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            case R.id.end:
                if (!is_edit) {
                    // setSelect in onCreate has already set type to 1..4, so this test holds.
                    // date_type routes the shared wheels to the end fields before the panel opens.
                    if (type != 0) {
                        date_type = 2;
                        showTime();
                    }
                }

                break;
            case R.id.start:
                if (!is_edit) {
                    if (type != 0) {
                        date_type = 1;
                        showTime();
                    }
                }
                break;
            case R.id.cancel1:
                // Hides the panel without updating the label; values the wheels already wrote into
                // the current fields keep their changes.
                time_wrap.setVisibility(View.GONE);
                break;
            case R.id.ok:
                time_wrap.setVisibility(View.GONE);
                // Writes the label for the side named by date_type, built from the current fields.
                setTextContent();
                break;
            case R.id.cancel:
                // Cancel still returns RESULT_OK, with an empty model, so the caller must check
                // that is_cancel is true to tell it apart from a save.
                Intent intent = new Intent();
                CycleModel model = new CycleModel();
                intent.putExtra("model", model);
                intent.putExtra("is_cancel", true);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_down_out);
                break;

        }
    }

    private void setTextContent() {
        // Formats one label per call: for start when date_type is 1 and for end otherwise. For
        // example, monthly start on day "07" at 09:05 gives "每月 07日 09:05".
        switch (type) {
            case 1:
                if (date_type == 1) {
                    String time = "每个工作日" + " " + current_starthours + ":" + current_startmins;
                    start_content.setText(time);
                } else {
                    String time = "每个工作日" + " " + current_endhours + ":" + current_endmins;
                    end_content.setText(time);
                }
                break;
            case 2:
                if (date_type == 1) {
                    String time = "每天" + " " + current_starthours + ":" + current_startmins;
                    start_content.setText(time);
                } else {
                    String time = "每天" + " " + current_endhours + ":" + current_endmins;
                    end_content.setText(time);
                }
                break;
            case 3:
                if (date_type == 1) {
                    String time = "周" + current_startweek + " " + current_starthours + ":" + current_startmins;
                    start_content.setText(time);
                } else {
                    String time = "周" + current_endweek + " " + current_endhours + ":" + current_endmins;
                    end_content.setText(time);
                }
                break;
            case 4:
                if (date_type == 1) {
                    String time = "每月 " + current_startday + "日" + " " + current_starthours + ":" + current_startmins;
                    start_content.setText(time);
                } else {
                    String time = "每月 " + current_endday + "日" + " " + current_endhours + ":" + current_endmins;
                    end_content.setText(time);
                }
                break;
        }

    }

    private void setDefaultCycContent(CycleModel cycModel) {
        // Labels are built from the model's stored time strings as they are. Weekly day numbers
        // are turned back into labels by getWeekString, and monthly days are written as plain
        // numbers, e.g. 7 without a leading zero.
        String stime = null;
        String etime = null;
        if (cycModel.getCyc_type() == 1) {//每天
            stime = "每天" + " " + cycModel.getCyc_starttime();
            etime = "每天" + " " + cycModel.getCyc_endtime();
        } else if (cycModel.getCyc_type() == 2) {//工作日
            stime = "每个工作日" + " " + cycModel.getCyc_starttime();
            etime = "每个工作日" + " " + cycModel.getCyc_endtime();
        } else if (cycModel.getCyc_type() == 3) {//每周
            String st_w = getWeekString(cycModel.getCyc_startdate());
            String et_w = getWeekString(cycModel.getCyc_enddate());
            stime = "每周" + " " + st_w + " " + cycModel.getCyc_starttime();
            etime = "每周" + " " + et_w + " " + cycModel.getCyc_endtime();
        } else if (cycModel.getCyc_type() == 4) {//每月
            int st_w = cycModel.getCyc_startdate();
            int et_w = cycModel.getCyc_enddate();
            stime = "每月" + " " + st_w + "日" + " " + cycModel.getCyc_starttime();
            etime = "每月" + " " + et_w + "日" + " " + cycModel.getCyc_endtime();
        }
        start_content.setText(stime);
        end_content.setText(etime);

        // Model codes map back to 0-based rows: 1 (every day) to row 1, 2 (workdays) to row 0, and
        // 3 and 4 to rows 2 and 3. Any other code keeps 0 and selects workdays. This local shadows
        // the field, which setSelect then sets.
        int type = 0;
        if (cycModel.getCyc_type() == 1) {//每天
            type = 1;
        } else if (cycModel.getCyc_type() == 2) {//工作日
            type = 0;
        } else if (cycModel.getCyc_type() == 3) {//每周
            type = 2;
        } else if (cycModel.getCyc_type() == 4) {//每月
            type = 3;
        }
        setSelect(type);

        // Edit mode only recolours the labels and option texts; the is_edit checks in onClick
        // block the taps.
        if (is_edit) {
            start_content.setTextColor(Color.parseColor("#c5c5c5"));
            end_content.setTextColor(Color.parseColor("#c5c5c5"));

            w1.setTextColor(Color.parseColor("#c5c5c5"));
            w2.setTextColor(Color.parseColor("#c5c5c5"));
            w3.setTextColor(Color.parseColor("#c5c5c5"));
            w4.setTextColor(Color.parseColor("#c5c5c5"));
        } else {
            // Outside edit mode the passed cycle can be saved again as it is: its times (the
            // "HH:mm" that ends them) and days become the current values that setModel sends.
            String st = cycModel.getCyc_starttime(), et = cycModel.getCyc_endtime();
            // A time ending in "09:30" gives hours "09" (five to three characters from the end)
            // and minutes "30"; both strings need at least five characters.
            current_starthours = st.substring(st.length() - 5, st.length() - 3);
            current_startmins = st.substring(st.length() - 2);
            current_endhours = et.substring(et.length() - 5, et.length() - 3);
            current_endmins = et.substring(et.length() - 2);
            current_startweek = getWeekString(cycModel.getCyc_startdate());
            current_endweek = getWeekString(cycModel.getCyc_enddate());
            // Monthly days come back without padding, e.g. "7"; Integer.valueOf in onClick and
            // setModel still reads them as 7.
            current_startday = String.valueOf(cycModel.getCyc_startdate());
            current_endday = String.valueOf(cycModel.getCyc_enddate());
        }
    }

    // Inverse of getWeekValue: 7 is Sunday (index 0), 1..6 map to their own index
    private String getWeekString(int value) {
        // Values outside 1..7, such as 0 or the -1 from getWeekValue, leave reuslt at 0 and so
        // also return Sunday's label.
        int reuslt = 0;
        if (value == 7) {
            reuslt = 0;
        } else if (value > 0 && value < week.length) {
            reuslt = value;
        }
        return week[reuslt];
    }
}

/*
 * The two pickers store their choices in hour, minute and work_date and write them into the time
 * and date rows. addWorkTime checks the name and the time, builds a WorkTimeModel from the fields
 * and the date row text, and runs PlanTask.AddWorkTime. The screen stays open until that task's
 * callback sets the result and finishes.
 */
package com.belrivik.titamobile.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrivik.sdk.tita.model.WorkTimeModel;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Screen with a name field, time and date rows, a description and an attachment row, built from
 * planinfo_new_worktime_add. It logs work hours on the task whose id comes in "object_id" and
 * returns the added entry under "model".
 */
public class WorkTimeActivity_ADD extends Base implements View.OnClickListener {

    private TextView left;
    private TextView title;
    private TextView right;
    private EditText name;
    private TextView time;
    private TextView date;
    private TextView desc;
    private LinearLayout time_wrap;
    private LinearLayout date_wrap;
    private LinearLayout att_wrap;
    private RelativeLayout att;
    private String object_id;
    /**
     * Both start at 0, and 0 hours with 0 minutes counts as "no time picked". They also seed the
     * time picker, so it first opens at 0:00.
     */
    private int hour, minute;
    /**
     * Starts at the current moment, so the date row shows today until the date picker changes it.
     */
    private Calendar work_date = Calendar.getInstance();
    /**
     * The date row shows this pattern: a four-digit year, then a two-digit month and a two-digit
     * day, joined by hyphens.
     */
    private SimpleDateFormat format_1 = new SimpleDateFormat("yyyy-MM-dd");
    private PlanTask.AddWorkTime addWorkTimeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planinfo_new_worktime_add);
        // Read once and copied unchanged into the model's obj_id.
        object_id = getIntent().getStringExtra("object_id");
        initView();
    }

    public void initView() {
        left = (TextView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.right);
        name = (EditText) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        time_wrap = (LinearLayout) findViewById(R.id.time_wrap);
        date = (TextView) findViewById(R.id.date);
        date_wrap = (LinearLayout) findViewById(R.id.date_wrap);
        desc = (TextView) findViewById(R.id.desc);
        att = (RelativeLayout) findViewById(R.id.att);
        att_wrap = (LinearLayout) findViewById(R.id.atts_wrap);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        time_wrap.setOnClickListener(this);
        date_wrap.setOnClickListener(this);
        att_wrap.setOnClickListener(this);
        // The date row is filled at start, so a date is sent even if the date picker is never
        // opened.
        date.setText(format_1.format(work_date.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                addWorkTime();
                break;
            case R.id.time_wrap:
                // Opens a 24-hour picker on the last chosen hour and minute. The result goes
                // through setWorkTime.
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                        setWorkTime(hourOfDay, min);
                    }
                }, hour, minute, true).show();
                break;
            case R.id.date_wrap:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, the same as Calendar.set, so the month
                        // goes straight through.
                        work_date.set(year, month, day);
                        date.setText(format_1.format(work_date.getTime()));
                    }
                }, work_date.get(Calendar.YEAR), work_date.get(Calendar.MONTH),
                        work_date.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /**
     * The hours worked, as picked: 1 and 30 show "1小时30分钟".
     */
    private void setWorkTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        time.setText(hour + "小时" + minute + "分钟");
    }

    /**
     * Refuses an entry without a name or without time; otherwise sends it and, once the request
     * is done, closes with RESULT_OK.
     */
    private void addWorkTime() {
        String work_name = name.getText().toString().trim();
        if (TextUtils.isEmpty(work_name)) {
            toast("工时名称不能为空！");
            return;
        }
        // Only 0 hours and 0 minutes together are refused. For example, 0 and 15 passes.
        if (hour == 0 && minute == 0) {
            toast("请选择工时！");
            return;
        }
        WorkTimeModel model = new WorkTimeModel();
        model.setObj_id(object_id);
        model.setName(work_name);
        model.setHour(hour);
        model.setMinute(minute);
        // The date sent is the text of the date row, in the format_1 pattern, not work_date
        // itself.
        model.setTime(date.getText().toString());
        model.setDescription(desc.getText().toString().trim());
        // finish is called only in the callback, with the result from the task rather than the
        // local model.
        addWorkTimeTask = new PlanTask.AddWorkTime(this, new PlanTask.OnAddWorkTimeListener() {
            @Override
            public void OnAddWorkTime(WorkTimeModel result) {
                Intent intent = new Intent();
                intent.putExtra("model", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, model);
        addWorkTimeTask.execute();
    }


}

package com.belrivik.titamobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;

/**
 * Screen with a name field, time and date rows, a description and an attachment row, built from
 * planinfo_new_worktime_add.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planinfo_new_worktime_add);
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
        // The attachment wrapper uses the view id atts_wrap. att is found but gets no click
        // listener.
        att_wrap = (LinearLayout) findViewById(R.id.atts_wrap);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        time_wrap.setOnClickListener(this);
        date_wrap.setOnClickListener(this);
        att_wrap.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left and right ids have cases, and both leave the screen unchanged.
        switch (v.getId()) {
            case R.id.left:

                break;
            case R.id.right:

                break;
        }
    }


}

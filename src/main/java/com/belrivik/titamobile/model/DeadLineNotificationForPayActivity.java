package com.belrivik.titamobile.model;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;

/**
 * Notice that the paid version has expired. Login and MenuActivity open it, with the deadline in
 * the "date" extra, when the licence check reports no days left, and finish themselves; the notice
 * leads nowhere else, its button only closes it.
 */
public class DeadLineNotificationForPayActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deadline_notice);
		String date = getIntent().getStringExtra("date");
		((TextView) findViewById(R.id.deadline_title)).setText(R.string.start_deadline_pay_title);
		((TextView) findViewById(R.id.deadline_text)).setText(getString(
				R.string.start_deadline_pay_text, date == null ? "" : date));
		findViewById(R.id.deadline_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

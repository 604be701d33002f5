package com.belrivik.titamobile.model;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;

/**
 * Notice that the paid version ends soon. Login and MenuActivity open it with the days left in
 * "days" and the deadline in "day" when 7 days or fewer are left and reminders are on.
 */
public class DeadLineNotificationActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deadline_notice);
		int days = getIntent().getIntExtra("days", 0);
		String day = getIntent().getStringExtra("day");
		((TextView) findViewById(R.id.deadline_title)).setText(R.string.start_deadline_title);
		((TextView) findViewById(R.id.deadline_text)).setText(getString(
				R.string.start_deadline_text, days, day == null ? "" : day));
		findViewById(R.id.deadline_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

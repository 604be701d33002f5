/* Stand-in for the Umeng feedback screen, built in code in the app's bar colours: the user writes feedback and sends
 * it (an empty send is refused with a toast); what is sent is kept in this stand-in's own SharedPreferences
 * ("umeng_fb": "n" items, "0".."n-1") and listed here in the order sent. */
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	private SharedPreferences prefs;
	private ArrayAdapter<String> sent;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float dp = getResources().getDisplayMetrics().density;
		int h = (int) (48 * dp), pad = (int) (4 * dp);
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF1E88E5);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextSize(15);
		back.setTextColor(Color.WHITE);
		back.setGravity(Gravity.CENTER);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back, h, h);
		TextView title = new TextView(this);
		title.setText("意见反馈");
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, h, 1));
		bar.addView(new View(this), h, h);
		screen.addView(bar);

		prefs = getSharedPreferences("umeng_fb", MODE_PRIVATE);
		sent = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int i = 0; i < prefs.getInt("n", 0); i++) {
			sent.add(prefs.getString(String.valueOf(i), ""));
		}
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		list.setAdapter(sent);
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		screen.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		bottom.setBackgroundColor(0xFFF5F5F5);
		bottom.setPadding(2 * pad, pad, pad, pad);
		input = new EditText(this);
		input.setId(android.R.id.edit);
		input.setHint("请输入反馈内容");
		bottom.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(this);
		bottom.addView(send);
		screen.addView(bottom);
		setContentView(screen);
	}

	public void onClick(View v) {
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		int n = prefs.getInt("n", 0);
		prefs.edit().putString(String.valueOf(n), text).putInt("n", n + 1).commit();
		// The list shows only what this device has sent, unlike Umeng's feedback screen, which
		// also shows the replies that come back through the feedback service.
		sent.add(text);
		input.setText("");
	}
}

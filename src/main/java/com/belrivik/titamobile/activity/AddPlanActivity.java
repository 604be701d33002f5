/*
 * Edits the plan item passed in as the "planItem" extra: it fills the name, start, deadline and
 * description, lets the user pick dates through time dialogs, and on save writes the fields back
 * and runs PlanTask.EditPlanItem. Dates are stored in the sdf_date pattern and shown in the sdf
 * pattern, so loading converts sdf_date to sdf and saving converts back. A successful edit returns
 * the item id with RESULT_OK. The composer layout is shown only when the ball setting is on; its
 * four buttons jump to MenuActivity.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddPlanActivity extends Base implements View.OnClickListener {
	private TextView left, right, start, end;
	private EditText name, desc;
	private ImageView desc_pic;
	private String time, time1;
	private Intent intent;
	private ComposerLayout clayout;
	/**
	 * This default is replaced in onCreate by the intent extra, so the caller must supply
	 * "planItem"; initData reads from it at once.
	 */
	private PlanItem planItem = new PlanItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_addplan_activity);
		clayout = (ComposerLayout) findViewById(R.id.test);
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);
		} else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(false);
		setListener();
		intent = this.getIntent();
		planItem = (PlanItem) intent.getSerializableExtra("planItem");
		left = (TextView) findViewById(R.id.left);
		right = (TextView) findViewById(R.id.right);
		name = (EditText) findViewById(R.id.addtext);
		desc = (EditText) findViewById(R.id.desc);
		desc_pic = (ImageView) findViewById(R.id.desc_pic);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		// Only the two title texts and the two date labels go through onClick; the name and
		// description are edited in place.
		View views[] = { left, right, start, end };
		for (int i = 0; i < views.length; i++)
			views[i].setOnClickListener(this);
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The keyboard is hidden before finishing; the key event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService("input_method"))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		name.setText(planItem.getName());
		// A null or empty start leaves the "not set" label, which the save path turns back into
		// null; a value that fails to parse leaves the layout text.
		if (planItem.getStart_date() != null
				&& !planItem.getStart_date().equals("")) {

			try {
				Date date = sdf_date.parse(planItem.getStart_date());
				String time = sdf.format(date);
				start.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			start.setText("未设置");
		}
		if (planItem.getDeadline() != null
				&& !planItem.getDeadline().equals("")) {
			try {
				Date date;

				date = sdf_date.parse(planItem.getDeadline());

				String time = sdf.format(date);
				end.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			end.setText("未设置");
		}

		// The icon shows whether a description exists, and the watcher below keeps it in step with
		// every text change.
		if (planItem.getDescription() != null
				&& !planItem.getDescription().equals("")) {
			desc_pic.setImageResource(R.drawable.f_planadd_desc_s);
			desc.setText(planItem.getDescription());
		} else {
			desc_pic.setImageResource(R.drawable.f_planadd_desc_d);

		}
		desc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					desc_pic.setImageResource(R.drawable.f_planadd_desc_s);
				} else {
					desc_pic.setImageResource(R.drawable.f_planadd_desc_d);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * These hold only dates picked in this session and stay null until a dialog is used, so the
	 * end dialog can check only against a start picked here.
	 */
	protected Date startDate;
	protected Date endDate;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService("input_method"))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.right:
			// A name that is empty or only whitespace stops the save with a toast and sends
			// nothing.
			if (name.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "计划项名称不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}

			planItem.setName(name.getText().toString().trim());
			// The labels are stored back in the sdf_date pattern they were loaded from. A label that
			// does not parse keeps its date at the loaded value; the other date is still stored.
			try {
				planItem.setStart_date(start.getText().toString().trim()
						.equals("未设置") ? null : sdf_date.format(sdf.parse(start.getText().toString().trim())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				planItem.setDeadline(end.getText().toString().trim().equals("未设置") ? null
						: sdf_date.format(sdf.parse(end.getText().toString().trim())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The order check compares the shown labels, not startDate/endDate. If either label
			// fails to parse, its date stays null and the check is skipped. When the end is before
			// the start, the save stops here, but planItem already holds the new name and dates.
			if (!end.getText().toString().trim().equals("未设置")
					&& !end.getText().toString().trim().equals("未设置")) {
				Date d1 = null;
				Date d2 = null;
				try {
					d1 = sdf.parse(start.getText().toString().trim());
					d2 = sdf.parse(end.getText().toString().trim());

				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (d1 != null && d2 != null && d2.before(d1)) {
					Toast.makeText(AddPlanActivity.this, "结束时间不能小于起始时间",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			// The "not set" text maps to null; any other description is stored trimmed, so an
			// empty string stays empty.
			planItem.setDescription(desc.getText().toString().trim()
					.equals("未设置") ? null : desc.getText().toString().trim());
			// Both outcomes hide the keyboard, show a toast and finish; only success sets
			// RESULT_OK with the item id for the caller.
			PlanTask.EditPlanItem editPlan = new PlanTask.EditPlanItem(this,
					new PlanTask.OnEditPlanItemListener() {
						@Override
						public void onEditPlanItem(Boolean result) {
							if (getCurrentFocus() != null) {
								((InputMethodManager) getSystemService("input_method"))
										.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
							}
							if (result) {
								Toast.makeText(AddPlanActivity.this, "编辑计划项成功！",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.putExtra("planItem_id", planItem.getId());
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(AddPlanActivity.this, "编辑计划项失败！",
										Toast.LENGTH_SHORT).show();
								finish();
							}
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}
					});
			// The activity is finished in the listener above, not here, so it stays open until the
			// edit reports back.
			editPlan.execute(planItem);

			break;
		case R.id.end:// 结束
			// The dialog always opens at the current time, not at the shown deadline. A pick
			// earlier than the session's start is rejected with a toast and the label is left
			// unchanged, though endDate still keeps the rejected value.
			DialogMag.buildChooseTimeDialog(this, new Date(),
					new DialogMag.ChangeTimeListener() {
						@Override
						public void onChangeTime(Date chooseDate) {
							endDate = chooseDate;
							if (startDate != null
									&& endDate != null
									&& endDate.before(startDate)) {
								Toast.makeText(AddPlanActivity.this,
										"结束时间不能小于起始时间", Toast.LENGTH_LONG)
										.show();
							} else {
								end.setText(sdf.format(chooseDate));
							}

						}
					}).show();
			break;
		case R.id.start:// 开始
			// A start pick is not compared with the deadline here; a later end pick or the save
			// catches a wrong order.
			DialogMag.buildChooseTimeDialog(this, new Date(),
					new DialogMag.ChangeTimeListener() {
						@Override
						public void onChangeTime(Date chooseDate) {
							startDate = chooseDate;
							start.setText(sdf.format(chooseDate));
						}
					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * sdf is the on-screen pattern and sdf_date the stored one; loading and saving convert between
	 * them.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
	SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void setListener() {
		// Button ids 100 to 103 map to menu indices 0 to 3. Each opens MenuActivity, finishes this
		// screen and plays the right-slide transition; any other id does nothing.
		View.OnClickListener clickit = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPlanActivity.this,
						MenuActivity.class);
				if (v.getId() == 100) {
					intent.putExtra(MenuActivity.MENU, 0);
					AddPlanActivity.this.startActivity(intent);
					AddPlanActivity.this.finish();
					AddPlanActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				} else if (v.getId() == 101) {
					intent.putExtra(MenuActivity.MENU, 1);

					AddPlanActivity.this.startActivity(intent);
					AddPlanActivity.this.finish();
					AddPlanActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				} else if (v.getId() == 102) {
					intent.putExtra(MenuActivity.MENU, 2);

					AddPlanActivity.this.startActivity(intent);
					AddPlanActivity.this.finish();
					AddPlanActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				} else if (v.getId() == 103) {
					intent.putExtra(MenuActivity.MENU, 3);

					AddPlanActivity.this.startActivity(intent);
					AddPlanActivity.this.finish();
					AddPlanActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		};
		// This uses clayout, so onCreate must find the layout before calling setListener.
		clayout.setButtonsOnClickListener(clickit);
	}
}

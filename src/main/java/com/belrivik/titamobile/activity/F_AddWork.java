/*
 * Lets the user create a new work item or edit an existing one passed in as the serializable
 * "work" extra. onCreate picks the mode: a model with a positive work id fills the form from that
 * model, and anything else gets defaults of the current user as principal, private visibility and
 * a 30-day date range. onClick drives the toolbar, the pickers and the visibility popup. The
 * submit button checks the name and date order, then sends a Work through WorInfoTask.AddWork in
 * add mode or a string map through WorkFragmentTask.EditWorkTask in edit mode. Dates are shown in
 * format3 and turned back into format2 before sending.
 */
package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.WorInfoTask;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("ServiceCast")
public class F_AddWork extends Base implements View.OnClickListener {
	private TextView end, title, p_username, private_name;
	private EditText work_name, desc;

	private LinearLayout more_wrap, end_wrap, start_wrap, visible_wrap, puser_wrap, default_wrap, more_base, apply_wrap;

	/**
	 * Visibility chooser; it is built anew on each open, and closeWindow dismisses it and clears
	 * this reference.
	 */
	private PopupWindow popup;
	private Intent intent;
	private TextView left, right, start, more_content, tv_username, tv_username_app;

	private ImageView top, user_pic, add_puserpic, add_apply, delete_apply;
	private TextView apply_name;
	/**
	 * Ids of the chosen principal and approver. Zero means none was chosen; in edit mode puser_id
	 * stays 0 until the principal picker returns.
	 */
	private int puser_id, apply_user_id;
	private View user_pic1;
	/**
	 * Selects the submit path: true sends through AddWork (new or recreated work), false sends
	 * through EditWorkTask.
	 */
	private boolean is_add = false;
	/**
	 * Blocks double submission. It is cleared when submit is pressed and set back only on a
	 * validation failure, because a successful request finishes the activity.
	 */
	private boolean submit = true;
	/**
	 * Sent as visibility code 2 when true and 1 when false.
	 */
	private boolean is_private = true;

	private WorInfoTask.AddWork addWork_Task, addWork_TASK;
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * Wire format for dates exchanged with the Work model and the edit map.
	 */
	SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Display format used in the start and end fields; every date typed or picked passes through
	 * this pattern before being converted back with format2.
	 */
	SimpleDateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日");
	private Work work_model;
	private int work_id;
	/**
	 * Flipped on every tap of the approver row in add mode: false opens the picker, true clears
	 * the approver.
	 */
	private boolean has_apply = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_addwork);

		// The extra may be absent; a null model or a non-positive id sends onCreate down the
		// new-work branch.
		work_model = (Work) getIntent().getSerializableExtra("work");
		lastSetTime = System.currentTimeMillis();
		left = (TextView) findViewById(R.id.left);
		right = (TextView) findViewById(R.id.right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		work_name = (EditText) findViewById(R.id.work_name);
		p_username = (TextView) findViewById(R.id.user_name);
		user_pic = (ImageView) findViewById(R.id.user_pic);
		private_name = (TextView) findViewById(R.id.p_name);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		desc = (EditText) findViewById(R.id.desc);
		more_base = (LinearLayout) findViewById(R.id.more);
		more_content = (TextView) findViewById(R.id.more_content);
		top = (ImageView) findViewById(R.id.top111);
		add_apply = (ImageView) findViewById(R.id.add);
		delete_apply = (ImageView) findViewById(R.id.delete);
		apply_name = (TextView) findViewById(R.id.apply_name);

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_username_app = (TextView) findViewById(R.id.tv_username_app);
		puser_wrap = (LinearLayout) findViewById(R.id.puser_wrap);
		visible_wrap = (LinearLayout) findViewById(R.id.visible_wrap);
		more_wrap = (LinearLayout) findViewById(R.id.more_wrap);
		default_wrap = (LinearLayout) findViewById(R.id.default_wrap);
		start_wrap = (LinearLayout) findViewById(R.id.start_wrap);
		end_wrap = (LinearLayout) findViewById(R.id.end_wrap);
		apply_wrap = (LinearLayout) findViewById(R.id.applyer);
		add_puserpic = (ImageView) findViewById(R.id.add_puserpic);
		user_pic1 = findViewById(R.id.user_pic1);
		more_base = (LinearLayout) findViewById(R.id.more);
		// All seven rows route their clicks to onClick, which switches on the view id.
		LinearLayout[] views = new LinearLayout[] { puser_wrap, visible_wrap, more_wrap, default_wrap, start_wrap,
				end_wrap, apply_wrap };

		for (int i = 0; i < views.length; i++)
			views[i].setOnClickListener(this);

		// Existing work: edit it, or recreate it when the model's recreate flag is set.
		if (work_model != null && work_model.getWork_id() > 0) {

			// The approver row stays hidden here; its click handler only acts when is_add is true.
			apply_wrap.setVisibility(View.GONE);

			// When the current user is the principal and the apply state is 2, the name becomes
			// read-only; the same condition also blocks the visibility, start and end rows in
			// onClick.
			if (work_model.getPrincipar().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()
					&& work_model.getApply_state() == 2) {
				work_name.clearFocus();
				work_name.setFocusable(false);
				user_pic1.setVisibility(View.VISIBLE);
			}
			if (work_model.getApply_userid() == TitaApplication.getUserContext().getCurrentUserId()
					&& work_model.getApply_state() == 2) {
				add_puserpic.setVisibility(View.VISIBLE);
			}
			if (work_model.getPrincipar().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()
					&& work_model.getApply_userid() == 0) {
				user_pic1.setVisibility(View.VISIBLE);
			}
			is_add = false;
			// Recreate sets is_add, so submit builds a new Work linked to this work id instead of
			// editing it.
			if (work_model.isIs_recreate()) {
				title.setText("创建项目");
				is_add = true;
			} else {
				title.setText("编辑项目");
			}

			// Avatars under the common default-images location are drawn by
			// ViewUtils.setHeadPicSmall together with the name text. Any other avatar is loaded
			// through the profile image cache and rounded by callback.
			if (work_model.getPrincipar().getAvatars().getMedium()
					.contains("http://static.example/common/images")) {
				tv_username.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(work_model.getPrincipar().getAvatars().getMedium(), tv_username, work_model
						.getPrincipar().getName(), work_model.getPrincipar().getUser_id(), user_pic);

			} else {
				tv_username.setVisibility(View.INVISIBLE);
				TitaApplication.profileImageCacheManager.get(
						work_model.getPrincipar().getAvatars().getMedium(), callback, user_pic, 30);
			}

			p_username.setText(work_model.getPrincipar().getName());
			work_name.setText(work_model.getWork_name());
			// Visibility code 2 means private; any other value shows as public.
			is_private = work_model.getIs_visible() == 2;
			private_name.setText(is_private ? "私密" : "公开");
			// A stored format2 date is redisplayed in format3. A null or empty date shows the "not
			// set" placeholder, which the edit submit turns back into an empty string.
			if (work_model.getStart_date() != null && !work_model.getStart_date().equals("")) {
				try {
					String start_date = format3.format(format2.parse(work_model.getStart_date()));
					start.setText(start_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				start.setText("未设置");
			}
			if (work_model.getEnd_date() != null && !work_model.getEnd_date().equals("")) {
				try {
					String end_date = format3.format(format2.parse(work_model.getEnd_date()));
					end.setText(end_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				end.setText("未设置");
			}

			if (work_model.getDescription() != null && !work_model.getDescription().equals("")) {
				desc.setText(work_model.getDescription());
			}
			default_wrap.setVisibility(View.VISIBLE);
			more_base.setVisibility(View.VISIBLE);
			top.setImageResource(R.drawable.top1);
			more_content.setText("收起属性");

		} else {
			// New work: the extra-properties section starts collapsed.
			more_base.setVisibility(View.GONE);
			top.setImageResource(R.drawable.bottom1);
			more_content.setText("更多属性");
			is_add = true;
			add_puserpic.setVisibility(View.VISIBLE);
			Date date = new Date();
			title.setText("新建项目");
			// The default end date is today plus 30 days, with Calendar rolling over month and
			// year boundaries.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, 30);
			Date d = c.getTime();
			User plan_user = new User();
			plan_user = TitaApplication.getCurrentUser();
			// If there is no current user object, the avatar and name keep their layout defaults,
			// but puser_id is still set from the user context below.
			if (plan_user != null) {
				if (plan_user.getAvatars().getMedium().contains("http://static.example/common/images")) {
					tv_username.setVisibility(View.VISIBLE);
					ViewUtils.setHeadPicSmall(plan_user.getAvatars().getMedium(), tv_username, plan_user.getName(),
							plan_user.getUser_id(), user_pic);

				} else {
					tv_username.setVisibility(View.INVISIBLE);
					TitaApplication.profileImageCacheManager.get(plan_user.getAvatars().getMedium(), callback, user_pic,
							30);
				}
				p_username.setText(plan_user.getName());
			}

			private_name.setText("私密");
			String st1 = format3.format(date);
			String st2 = format3.format(d);
			start.setText(st1);
			end.setText(st2);
			// The principal is preset to the current user so the approver picker can reject
			// choosing the same person.
			puser_id = TitaApplication.getUserContext().getCurrentUserId();
			default_wrap.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left:
			// The keyboard is hidden only when some view holds focus, since the window token comes
			// from that view.
			if (getCurrentFocus() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			this.overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
			break;
		case R.id.right:
			DeviceUtils.closeSoftKeyBoard(this, work_name);
			if (submit) {
				submit = false;
				// Names of more than 50 trimmed characters are rejected here, before the empty check
				// further down.
				if (work_name.getText().toString().trim().length() > 50) {

					Toast.makeText(this, "项目名称最多50个字", Toast.LENGTH_LONG).show();
					submit = true;
					break;
				}
				// Both fields are parsed with format3. A placeholder such as "not set" or LONGWORK
				// fails to parse, the ParseException is caught, and the order check is skipped, so
				// submission continues.
				try {
					if (start.getText().toString().trim().length() != 0
							&& end.getText().toString().trim().length() != 0) {

						if (format3.parse(start.getText().toString().trim()).after(
								format3.parse(end.getText().toString().trim()))) {
							Toast.makeText(F_AddWork.this, "项目开始时间不能晚于结束时间！", Toast.LENGTH_SHORT).show();
							submit = true;
							break;
						}
					}
				} catch (ParseException e1) {
				}

				if (is_add) {
					apply_wrap.setVisibility(View.VISIBLE);
					String workName = work_name.getText().toString().trim();
					if (workName == null || workName.equals("")) {
						Toast.makeText(this, "项目名称不能为空", Toast.LENGTH_LONG).show();
						submit = true;
						break;
					}

					Work work = new Work();

					work.setWork_name(workName);
					// If the start text does not parse, the Work is sent without a start date.
					try {
						work.setStart_date(format2.format(format3.parse(start.getText().toString().trim())));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}

					try {
						// A long-term marker in the end field is sent as an empty end date.
						if (end.getText().toString().trim().equals(LONGWORK)) {
							work.setEnd_date("");
						} else {
							work.setEnd_date(format2.format(format3.parse(end.getText().toString().trim())));
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					work.setDescription(desc.getText().toString().toString());
					work.setIs_visible(is_private ? 2 : 1);
					work.setUser_id(TitaApplication.getUserContext().getCurrentUserId());
					// The principal falls back to the current user when none was picked.
					work.setPrincipal_id(puser_id > 0 ? puser_id : TitaApplication.getUserContext()
							.getCurrentUserId());
					if (apply_user_id > 0)
						work.setApply_userid(apply_user_id);

					// Recreating links the new work to the old work id and copies the old
					// approver, replacing any approver set just above.
					if (work_model != null && work_model.isIs_recreate()) {
						work.setIs_recreate(true);
						work.setRecreate_workid(work_model.getWork_id());
						work.setApply_userid(work_model.getApply_userid());
						addWork_Task = new WorInfoTask.AddWork(new WorInfoTask.AddWorkListener() {

							@Override
							public void addWork(Work work) {
								// Success means a non-null result with a positive id. The toast
								// then tells apart a started approval (approver id above 0) from a
								// plain creation. This recreate path finishes without setting a
								// result.
								if (work != null && work.getWork_id() > 0) {
									if (work.getApply_userid() > 0) {
										Toast.makeText(F_AddWork.this, "已发起审核", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(F_AddWork.this, "新建项目成功", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(F_AddWork.this, "添加项目失败", Toast.LENGTH_LONG).show();
								}
								finish();
								F_AddWork.this.overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
							}
						}, work);
						addWork_Task.execute(new Void[] { null, null });
					} else {
						addWork_Task = new WorInfoTask.AddWork(new WorInfoTask.AddWorkListener() {

							@Override
							public void addWork(Work work) {
								if (work != null && work.getWork_id() > 0) {
									if (work.getApply_userid() > 0) {
										Toast.makeText(F_AddWork.this, "已发起审核", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(F_AddWork.this, "新建项目成功", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(F_AddWork.this, "添加项目失败", Toast.LENGTH_LONG).show();
								}
								intent = new Intent();
								// The ADD result is 1 when the new work's principal is the current
								// user or the result is null, and 2 otherwise. For example,
								// principal 42 with current user 7 gives 2.
								int type = 1;
								if (work != null
										&& work.getPrincipal_id() != TitaApplication.getUserContext().getCurrentUserId()) {
									type = 2;
								}
								intent.putExtra(F_WorkInfoActivity.ADD, type);
								setResult(RESULT_OK, intent);
								finish();
								F_AddWork.this.overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
							}
						}, work);
						addWork_Task.execute(new Void[] { null, null });
					}
				} else {
					apply_wrap.setVisibility(View.GONE);
					String workName = work_name.getText().toString().trim();
					if (workName == null || workName.equals("")) {
						Toast.makeText(this, "项目名称不能为空！", Toast.LENGTH_SHORT).show();
						submit = true;
						break;
					}
					// Edit mode sends string fields only, with visibility as "2" or "1".
					HashMap<String, String> workMap = new HashMap<String, String>();
					String start_date1 = null;
					String end_date1 = null;
					workMap.put("workName", workName);
					workMap.put("description", desc.getText().toString());
					workMap.put("visibility", is_private ? "2" : "1");
					workMap.put("work_id", String.valueOf(work_model.getWork_id()));
					String start_date = start.getText().toString().trim();
					String end_date = end.getText().toString().trim();

					// Empty text or the "not set" placeholder becomes an empty start date. The end
					// date also maps LONGWORK to empty.
					if (start_date == null || start_date.equals("") || start_date.equals("未设置")) {
						start_date1 = "";
					} else {
						try {
							start_date1 = format2.format(format3.parse(start_date));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}
					if (end_date == null || end_date.equals("") || end_date.equals("未设置")
							|| end_date.equals(LONGWORK)) {
						end_date1 = "";
					} else {
						try {
							end_date1 = format2.format(format3.parse(end_date));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}
					workMap.put("start_date", start_date1);
					workMap.put("end_date", end_date1);
					workMap.put("user_id", TitaApplication.getUserContext().getCurrentUserId().toString());

					WorkFragmentTask.EditWorkTask editWorkTask = new WorkFragmentTask.EditWorkTask(this,
							new WorkFragmentTask.EditWorkListener() {

								@Override
								public void onEditWork(Boolean result) {
									if (result) {
										Toast.makeText(F_AddWork.this, "修改成功！", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(F_AddWork.this, "修改失败！", Toast.LENGTH_SHORT).show();
									}
									// Whatever the edit result, a changed principal is sent
									// separately through ChangeWorkPuser. This happens only when a
									// new principal was picked (non-zero and different from the
									// model's) and the current user is the work's approver.
									if (puser_id != work_model.getPrincipar().getUser_id()
											&& TitaApplication.getUserContext().getCurrentUserId() == work_model
													.getApply_userid() && puser_id > 0) {
										new WorInfoTask.ChangeWorkPuser(puser_id, work_model.getWork_id()).execute(new Void[] {
												null, null });
									}
									finish();
									F_AddWork.this.overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);

								}
							});
					editWorkTask.execute(workMap);
				}
			}
			break;
		// Toggles the extra-properties section together with its arrow icon and label.
		case R.id.more_wrap:
			if (more_base.getVisibility() == View.GONE) {
				more_base.setVisibility(View.VISIBLE);
				top.setImageResource(R.drawable.top1);
				more_content.setText("收起属性");
			} else {
				more_base.setVisibility(View.GONE);
				top.setImageResource(R.drawable.bottom1);
				more_content.setText("更多属性");
			}
			break;
		case R.id.puser_wrap:
			// the principal can be chosen when adding, otherwise only while none of the locking states applies
			if (is_add || !(work_model != null && work_model.getWork_id() > 0
					&& TitaApplication.getUserContext().currentUserId != work_model.getApply_userid()
					|| work_model != null && work_model.getApply_state() == 1
					|| work_model.getApply_state() == 3 || work_model != null
					&& work_model.getApply_state() == 2
					&& (TitaApplication.getUserContext().currentUserId != work_model.getApply_userid()
							|| work_model.getStatus() == 2))) {
				// Single-choice staff picker; onActivityResult handles request code 1000 as the
				// principal.
				Intent intent = new Intent(this, ChooseStaffActivity.class);
				intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, true);
				intent.putExtra("ISMORESELECT", false);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.visible_wrap:
			if (getCurrentFocus() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The empty branch leaves visibility locked under the same principal and apply-state-2
			// condition used in onCreate.
			if (work_model != null && work_model.getPrincipar().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()
					&& work_model.getApply_state() == 2) {
			} else {
				// The popup's three options are handled by this same onClick through ids p, open
				// and c.
				View view = View.inflate(this, R.layout.f_work_add_pop, null);
				TextView p = (TextView) view.findViewById(R.id.p);
				TextView o = (TextView) view.findViewById(R.id.open);
				TextView c = (TextView) view.findViewById(R.id.c);
				p.setOnClickListener(this);
				o.setOnClickListener(this);
				c.setOnClickListener(this);

				// Full-screen and focusable, so touches go to the popup until closeWindow
				// dismisses it.
				popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.applyer:
			// Only new work can set an approver. The first tap opens picker 2000, and the next tap
			// clears the approver and resets the row. has_apply flips even when the picker is
			// cancelled, so the next tap then clears an empty approver.
			if (is_add) {
				if (!has_apply) {
					Intent intent = new Intent(this, ChooseStaffActivity.class);
					intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, true);
					intent.putExtra("ISMORESELECT", false);
					startActivityForResult(intent, 2000);
				} else {
					tv_username_app.setVisibility(View.INVISIBLE);
					add_apply.setImageResource(R.drawable.add_appler);
					add_apply.setBackgroundDrawable(null);
					apply_name.setText("添加后负责人只能是自己");
					apply_name.setTextColor(Color.parseColor("#c8c8c8"));
					((View) delete_apply.getParent()).setVisibility(View.GONE);
					// Zero makes submit leave the approver unset.
					apply_user_id = 0;
				}
				has_apply = !has_apply;

			}

			break;
		case R.id.start_wrap:
			if (work_model != null && work_model.getPrincipar().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()
					&& work_model.getApply_state() == 2) {
			} else {
				// The dialog opens at today. Its long-term option writes LONGWORK into the end
				// field even from the start picker. A picked date goes through date2 into the
				// start field without any check against the end date.
				DialogMag.buildDateSelectDialog1(this, new Date(), new DialogMag.OnDateChangeListener1() {
					private Date date;

					@Override
					public void onSetLongTime() {
						end.setText(LONGWORK);
					}

					@Override
					public void onDateChange(Date date) {
						date2 = format3.format(date);
						start.setText(date2);
					}

				}).show();
			}
			break;
		case R.id.end_wrap:
			if (work_model != null && work_model.getPrincipar().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()
					&& work_model.getApply_state() == 2) {
			} else {
				DialogMag.buildDateSelectDialog1(this, new Date(), new DialogMag.OnDateChangeListener1() {

					@Override
					public void onSetLongTime() {
						end.setText(LONGWORK);
					}

					@Override
					public void onDateChange(Date date) {
						try {
							// The end date is rejected if it falls before the parsed start. If the
							// start text does not parse, as with the "not set" placeholder, the
							// check is skipped and the date is accepted.
							Date date1 = format3.parse(start.getText().toString());
							if (date1 != null && date.before(date1)) {

								Toast.makeText(F_AddWork.this, "结束时间不能早于起始时间", Toast.LENGTH_LONG).show();
								return;
							}

						} catch (ParseException e) {
							e.printStackTrace();
						}
						date2 = format3.format(date);
						end.setText(date2);
					}

				}).show();
			}
			break;
		// Cancel closes the popup without changing visibility.
		case R.id.c:
			closeWindow();
			break;
		case R.id.p:
			is_private = true;
			private_name.setText("私密");
			closeWindow();
			break;
		case R.id.open:
			is_private = false;
			private_name.setText("公开");
			closeWindow();
			break;
		}
	}

	/**
	 * Cache callback that rounds the loaded bitmap with corner radius 30 into the ImageView that
	 * asked for it.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30));

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Principal pick (1000) is refused when it equals the current approver. For example, with
		// approver 8, picking user 8 only shows a toast, while picking 5 sets puser_id to 5 and
		// redraws the avatar.
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			User user = (User) data.getSerializableExtra(ChooseStaffActivity.SINGALCHOOSE);
			if (user.getUser_id() == apply_user_id) {
				Toast.makeText(this, "项目负责人和项目审批人不能是同一个人", Toast.LENGTH_LONG).show();
			} else {
				puser_id = user.getUser_id();
				ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), tv_username, user.getName(),
						user.getUser_id(), user_pic);
				p_username.setText(user.getName());
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
			User user = (User) data.getSerializableExtra(ChooseStaffActivity.SINGALCHOOSE);
			// Approver pick (2000) is refused when it equals the principal. Once accepted, the
			// principal is forced back to the current user and the delete control is shown.
			if (user.getUser_id() == puser_id) {
				Toast.makeText(this, "审批人不能是负责人", Toast.LENGTH_LONG).show();
			} else {
				apply_user_id = user.getUser_id();

				ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), tv_username_app, user.getName(),
						user.getUser_id(), add_apply);

				apply_name.setText(user.getName());
				apply_name.setTextColor(Color.parseColor("#505050"));
				User puser = TitaApplication.getCurrentUser();
				puser_id = TitaApplication.getCurrentUser().getUser_id();
				ViewUtils.setHeadPicSmall(puser.getAvatars().getMedium(), tv_username, puser.getName(),
						puser.getUser_id(), user_pic);
				p_username.setText(puser.getName());
				((View) delete_apply.getParent()).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing when no popup is showing, so each option can call it unconditionally.
	 */
	private void closeWindow() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			popup = null;
		}
	}

	private static final int ONEDAY = 1000 * 60 * 60 * 24;
	/**
	 * Marker text shown in the end field for a long-term item; both submit paths send it as an
	 * empty end date.
	 */
	private static String LONGWORK = "长期项目";
	private long lastSetTime;
	/**
	 * Holds the last formatted date from either date dialog before it is written into a field.
	 */
	private String date2;

}

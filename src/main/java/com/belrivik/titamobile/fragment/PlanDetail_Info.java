/*
 * Shows one plan item's name, description, dates, remind flag and status icon, and lets the user
 * edit it, change its status or delete it. onCreateView binds the views, fills them from the
 * inherited planItem through initData and sets the status icon, so planItem must be set first, as
 * newInstace does. changeStatus switches between a read-only state (status 1) and an editable one
 * (status 2), and the date pickers open only in status 2. UpdatePlan copies the fields back into
 * planItem, sends them through PlanTask and then returns the fields to read-only. Status changes
 * and deletes run off the UI thread and, on success, send a local "menuIndex" broadcast.
 */
package com.belrivik.titamobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.RemindEditActivity;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlanDetail_Info extends PlanDetail_BaseFragment implements
		View.OnClickListener {
	private ImageView remind;
	private TextView superior;
	private EditText description;
	private EditText name;
	private ImageView deleteBtn;
	private ImageView finishBtn;
	private View view;
	private TextView plan_start_date;
	private TextView plan_end_date;
	/**
	 * Holds 1 while name and description are disabled and 2 after changeStatus(true); the start
	 * and end date pickers in onClick open only at 2. It is public and also writable through
	 * setStatus, so a caller can change it without touching the views.
	 */
	public int status = 1;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Sets planItem directly on the new fragment; it must be non-null before onCreateView runs,
	 * because that method reads it at once.
	 */
	public static PlanDetail_Info newInstace(Bundle bundle, PlanItem planItem) {
		PlanDetail_Info planDetail_Info = new PlanDetail_Info();
		planDetail_Info.planItem = planItem;
		return planDetail_Info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.plandetail_info, null);
		name = (EditText) view.findViewById(R.id.plan_plandetail_name1);
		finishBtn = (ImageView) view.findViewById(R.id.plan_plandetail_finish);
		deleteBtn = (ImageView) view.findViewById(R.id.plan_plandetail_delete);
		remind = (ImageView) view.findViewById(R.id.plan_remind);
		superior = (TextView) view.findViewById(R.id.plan_superior);
		description = (EditText) view.findViewById(R.id.plan_description);
		plan_start_date = (TextView) view.findViewById(R.id.plan_start_date);
		plan_end_date = (TextView) view.findViewById(R.id.plan_end_date);
		// Each of these views reports to onClick below; taps on name and description reach it but
		// match no case in its switch.
		View[] views = { name, finishBtn, deleteBtn, remind, description,
				plan_start_date, plan_end_date };
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
		// initData runs before the status icon is set, and both read planItem, so a null planItem
		// fails here.
		initData();
		setPlanStatePic(planItem.getStatus());
		return view;
	}

	/**
	 * A blank or whitespace-only name only shows a toast and sends nothing. Otherwise the trimmed
	 * fields are written into planItem before the request, so planItem holds the edits even if the
	 * server call then fails.
	 */
	public void UpdatePlan() {
		if (name.getText().toString().trim().length() == 0) {
			Toast.makeText(getActivity(),
					"\u8ba1\u5212\u9879\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01",
					Toast.LENGTH_SHORT).show();
		} else {

			planItem.setName(name.getText().toString().trim());
			// A field still showing the placeholder string from initData is saved as null, so an
			// unset date or description stays unset instead of becoming that text; any other text,
			// such as a picked value in the "yyyy-MM-dd HH:mm:ss" pattern, is stored as shown.
			planItem.setStart_date((!plan_start_date.getText().toString()
					.trim().equals("\u672a\u8bbe\u7f6e")) ? plan_start_date
					.getText().toString().trim() : null);
			planItem.setDeadline((!plan_end_date.getText().toString().trim()
					.equals("\u672a\u8bbe\u7f6e")) ? plan_end_date
					.getText().toString().trim() : null);
			planItem.setDescription((!description.getText().toString().trim()
					.equals("\u672a\u8bbe\u7f6e")) ? description
					.getText().toString().trim() : null);
			PlanTask.EditPlanItem editPlanItem = new PlanTask.EditPlanItem(
					getActivity(),
					new PlanTask.OnEditPlanItemListener() {

						@Override
						public void onEditPlanItem(Boolean result) {
							// The fields return to read-only (status 1) whether or not the edit
							// succeeded; only the toast differs.
							changeStatus(false);
							if (result) {
								Toast.makeText(
										getActivity(),
										"\u7f16\u8f91\u8ba1\u5212\u9879\u6210\u529f\uff01",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										getActivity(),
										"\u7f16\u8f91\u8ba1\u5212\u9879\u5931\u8d25\uff01",
										Toast.LENGTH_SHORT).show();

							}
						}
					});
			editPlanItem.execute(planItem);
		}
	}

	// 设置状态图片
	private void setPlanStatePic(int statusId) {

		// Statuses 1 to 5 each pick their own drawable; any other value, including 6, which the
		// status dialog never sends, leaves the current icon unchanged.
		if (statusId == 1) {
			finishBtn.setImageResource(R.drawable.plan_doing_b);
		} else if (statusId == 2) {
			finishBtn.setImageResource(R.drawable.plan_finish_b);
		} else if (statusId == 3) {
			finishBtn.setImageResource(R.drawable.plan_delay_b);
		} else if (statusId == 4) {
			finishBtn.setImageResource(R.drawable.plan_cancel_b);
		} else if (statusId == 5) {
			finishBtn.setImageResource(R.drawable.plan_unfinish_b);
		}
	}

	// 改变状态
	public void changeStatus(boolean flag) {
		// Only name and description are enabled or disabled here; the two date fields stay
		// clickable either way and check status in onClick instead. The tinted background marks
		// the editable state and white the read-only one.
		if (flag) {
			plan_start_date.setBackgroundColor(Color.parseColor("#f2eada"));
			plan_end_date.setBackgroundColor(Color.parseColor("#f2eada"));
			description.setBackgroundColor(Color.parseColor("#f2eada"));
			name.setBackgroundColor(Color.parseColor("#f2eada"));
			setStatus(2);

		} else {
			plan_start_date.setBackgroundColor(Color.parseColor("#ffffff"));
			plan_end_date.setBackgroundColor(Color.parseColor("#ffffff"));
			description.setBackgroundColor(Color.parseColor("#ffffff"));
			name.setBackgroundColor(Color.parseColor("#ffffff"));
			setStatus(1);
		}
		name.setEnabled(flag);
		description.setEnabled(flag);
	}

	private void updatePlanItermStatus() {
		// Sends the same action and extra as the delete path, through the app-wide
		// LocalBroadcastManager.
		Intent intent = new Intent("menuIndex");
		intent.putExtra("plan", 4);
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.sendBroadcast(intent);

	}

	private void initData() {
		// A null or empty description, start date or deadline shows the placeholder string, which
		// UpdatePlan later maps back to null. The remind icon is the selected one for every remind
		// value except 2.
		name.setText(planItem.getName());
		description
				.setText((planItem.getDescription() != null && !planItem
						.getDescription().equals("")) ? planItem
						.getDescription() : "\u672a\u8bbe\u7f6e");
		plan_start_date
				.setText((planItem.getStart_date() != null && !planItem
						.getStart_date().equals("")) ? planItem.getStart_date()
						: "\u672a\u8bbe\u7f6e");
		plan_end_date.setText((planItem.getDeadline() != null && !planItem
				.getDeadline().equals("")) ? planItem.getDeadline()
				: "\u672a\u8bbe\u7f6e");
		if (planItem.getRemind() != 2) {
			remind.setImageResource(R.drawable.remind_select);
		} else {
			remind.setImageResource(R.drawable.remind_default);
		}

	}

	/**
	 * Sends the current tenant id, current user id and plan id to the API. It is called from the
	 * delete dialog's doInBackground, so it runs off the UI thread.
	 */
	public boolean deletePlanIterm() {
		// An API error is logged and false is returned.
		try {
			TitaApplication.titaApi.deletePlanIterm(TitaApplication
					.getUserContext().currentTenantId,
					TitaApplication.userContext.currentUserId, planItem.getId());
		} catch (BelrivikException e) {
			Log.e("deletePlanIterm : error----",
					e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Picked dates are written in the pattern the plan item's dates are loaded and read back in.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_plandetail_finish:
			// Each row of R.array.plan_status_selector maps to status which+1: the first row
			// (which 0) sends 1, and the fifth (which 4) sends 5 and, on success, shows the
			// plan_unfinish_b icon.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Declared final so the status callback below can capture it.
					final int statusId=which+1;
					// Row index 5 (status 6) sends no request. The update runs off the UI thread.
					if (which != 5) {
						new PlanTask.UpdatePlanStatus(planItem.getId(), statusId, new PlanTask.OnUpdatePlanStatusListener() {
							@Override
							public void onUpdatePlanStatus(boolean done) {
								// The icon and the broadcast follow only a call that did not throw. On
								// BelrivikException the icon stays as it was.
								if (done) {
									planItem.setStatus(statusId);
									setPlanStatePic(statusId);
									updatePlanItermStatus();
								}
							}
						}).execute();
					}

				}
			};
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle("\u64cd\u4f5c")
					.setItems(R.array.plan_status_selector, listener).create();
			dialog.show();
			break;
		case R.id.plan_plandetail_delete:
			// Asks for confirmation first; only the positive button starts the delete.
			AlertDialog dialog_del = new AlertDialog.Builder(getActivity())
					.setTitle("\u63d0\u793a")
					.setMessage("\u662f\u5426\u5220\u9664\u8be5\u8ba1\u5212?")
					.setPositiveButton("\u786e\u5b9a",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The delete runs off the UI thread; the broadcast and the finish
									// follow it once it has returned.
									new AsyncTask<Void, Void, Boolean>() {
										@Override
										protected Boolean doInBackground(Void... params) {
											return deletePlanIterm();
										}

										@Override
										protected void onPostExecute(Boolean deleted) {
											if (!deleted)
												return;
											Intent intent = new Intent("menuIndex");
											intent.putExtra("plan", 4);
											LocalBroadcastManager.getInstance(
													TitaApplication.context)
													.sendBroadcast(intent);
											// The activity finishes only once the delete succeeded.
											getActivity().finish();
										}
									}.execute();
								}
							})
					.setNegativeButton("\u53d6\u6d88",
							new DialogInterface.OnClickListener() {
								// Cancel needs no code, because an AlertDialog closes itself after
								// any button click.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			dialog_del.show();
			break;
		case R.id.plan_remind:
			// Opens RemindEditActivity for this plan, passing the id as a string and the object
			// type as the string "11".
			Intent intent = new Intent(getActivity(), RemindEditActivity.class);
			intent.putExtra("fromfeeddetail", true);
			intent.putExtra("objectid", String.valueOf(planItem.getId()));
			intent.putExtra("ObjectType", "11");
			getActivity().startActivity(intent);
			break;
		case R.id.plan_start_date:
			// The picker opens only at status 2, that is, after changeStatus(true); at status 1 a
			// tap does nothing. It starts at the current time, not at the date already shown.
			if (status == 2) {
				DialogMag.buildChooseTimeDialog(getActivity(), new Date(),
						new DialogMag.ChangeTimeListener() {
							
							@Override
							public void onChangeTime(Date chooseDate) {
								// Writes the same pattern that UpdatePlan stores and replaces the
								// placeholder, so the start date is no longer saved as null.
								plan_start_date.setText(format.format(chooseDate));
							}
						}).show();
			}
			break;
		case R.id.plan_end_date:
			// Uses the same status gate and format as the start date, here for the deadline.
			if (status == 2) {
				DialogMag.buildChooseTimeDialog(getActivity(), new Date(),
						new DialogMag.ChangeTimeListener() {
							
							@Override
							public void onChangeTime(Date chooseDate) {
								plan_end_date.setText(format.format(chooseDate));
							}
						}).show();
			}
			break;
		}
	}
}

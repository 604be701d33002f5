/*
 * Shows a plan item's description, start date and deadline, and lets the user pick new dates while
 * editing. getData loads the item through PlanTask.GetOnePlanTask and fills the three views, using
 * placeholders when a value is missing. A click on either date opens a time picker only when
 * editState is EDITING, and a pick updates the view and planDate under "start_date" or "end_date".
 * Outside callers toggle editing with setEditState and setDescriber, tint the fields with
 * changeBack, and read back getDescriber and planDate.
 */
package com.belrivik.titamobile.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.utils.DialogMag;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PlanDetailRightFragment extends Fragment implements View.OnClickListener {
	
	private View view;
	private TextView plan_start_date,plan_end_date;
	private Integer planItem_id;
	
	public static final int NORMAL = 1;
	public static final int EDITING = 2;
	
	/**
	 * Holds NORMAL or EDITING; only EDITING lets the date views open the picker.
	 */
	public int editState = NORMAL; //正常或者编辑
	public EditText descriptionView;
	
	
	
	/**
	 * Empty strings mean no date has been picked; the loaded dates are shown in the views but
	 * never written here.
	 */
	public HashMap<String, String> planDate = new HashMap<String, String>();
	
	public static PlanDetailRightFragment newInstance(Bundle data,
			Integer planItem_id) {
		// The id goes both to the field and to the arguments, so a recreated instance, whose field
		// starts null, can read it back in onCreateView.
		PlanDetailRightFragment fragment = new PlanDetailRightFragment();
		fragment.planItem_id = planItem_id;
		Bundle args = new Bundle();
		args.putSerializable("planItem_id", planItem_id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.plandetail_right_fragment, null);
		descriptionView = (EditText) view.findViewById(R.id.plan_description);
		plan_start_date = (TextView) view.findViewById(R.id.plan_start_date);
		plan_end_date = (TextView) view.findViewById(R.id.plan_end_date);
		descriptionView.setOnClickListener(this);
		plan_start_date.setOnClickListener(this);
		plan_end_date.setOnClickListener(this);
		if (planItem_id == null && getArguments() != null) {
			planItem_id = (Integer) getArguments().getSerializable("planItem_id");
		}
		// initPlanDate runs after the load starts and on every view creation, so any dates picked
		// earlier are reset to empty strings.
		getData();
		initPlanDate();
		return view;
	}
	
	public void initPlanDate(){
		planDate.put("start_date", "");
		planDate.put("end_date", "");
	}

	private void getData() {
		PlanTask.GetOnePlanTask task = new PlanTask.GetOnePlanTask(getActivity(),
				new PlanTask.OnGetPlanItemListener() {

					@Override
					public void onGetPlanItem(PlanItem item) {
						if (item != null && item.getDescription() != null) {
							descriptionView.setText(item.getDescription());
						}else{
							descriptionView.setText("暂无");
						}
						if (item != null && item.getStart_date() != null && !item.getStart_date().equals("")) {
							plan_start_date
									.setText(item.getStart_date());
						}else{
							plan_start_date
							.setText("未设置");
						}
						plan_end_date
								.setText((item != null && item.getDeadline() != null && !item.getDeadline().equals("")) ? item
										 .getDeadline() : "未设置");
					}
				});
		// planItem_id must be non-null by now, since toString is called on it; the task receives
		// the id as a string.
		task.execute(planItem_id.toString());
	}
	
	/**
	 * backColor goes to Color.parseColor, which accepts forms such as "#RRGGBB" and throws
	 * IllegalArgumentException on a value it does not recognise.
	 */
	public void changeBack(String backColor){
		plan_start_date.setBackgroundColor(Color.parseColor(backColor));
		plan_end_date.setBackgroundColor(Color.parseColor(backColor));
		descriptionView.setBackgroundColor(Color.parseColor(backColor));
	}

	public int getEditState() {
		return editState;
	}

	public void setEditState(int editState) {
		this.editState = editState;
	}
	
	public void setDescriber(boolean result){
		descriptionView.setEnabled(result);
	}
	public String getDescriber() {
		String describerString = descriptionView.getText().toString()
				.trim();
		return describerString;
	}
	
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	@Override
	public void onClick(View v) {
		// descriptionView also uses this listener but has no case here, so a click on it does
		// nothing in this method.
		switch(v.getId()){
		case R.id.plan_start_date:{
			if (editState == EDITING) {
				// The picker starts at the current time, not at the date shown in the field.
				Dialog dialog = DialogMag.buildChooseTimeDialog(
						getActivity(), new Date(),
						new DialogMag.ChangeTimeListener() {

							@Override
							public void onChangeTime(Date chooseDate) {
								plan_start_date.setText(format
										.format(chooseDate));
								planDate.put("start_date", format.format(chooseDate));
							}
						});
				dialog.show();
			}
			break;
		}
		case R.id.plan_end_date:{
			if (editState == EDITING) {
				Dialog dialog = DialogMag.buildChooseTimeDialog(
						getActivity(), new Date(),
						new DialogMag.ChangeTimeListener() {

							@Override
							public void onChangeTime(Date chooseDate) {
								plan_end_date.setText(format
										.format(chooseDate));
								planDate.put("end_date", format.format(chooseDate));
							}
						});
				dialog.show();
			}
			break;
		}
		}
	}
}

/*
 * Reads a serialized work-time entry and a delete flag from the launching intent, fills the labels
 * from the entry and lists its attachments through a WorkTimeAdapter that reports slides back to
 * onSlide. When deletion is allowed, touches on the list are handed to the SlideView1 row under
 * the finger, and onSlide keeps at most one row open at a time. Confirming the delete dialog
 * starts TaskInfoTask.DeleteTaskWorkTime for the entry's id and closes the screen.
 */
package com.belrivik.titamobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.WorkTimeModelInfo;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.WorkTimeAdapter;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.component.SlideView1;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One work-time entry of a task, opened from its row in the task detail with the entry under
 * "model". With "is_showdelete" the entry and its attachments can be deleted; a deleted entry
 * closes the screen with RESULT_OK so the detail reloads its work times.
 */
public class WorkTimeActivity_Info extends Base implements View.OnClickListener,
		SlideView1.OnSlideListener {

	private TextView left;
	private TextView name;
	private TextView time;
	private TextView date;
	private TextView desc;
	private TextView delete;
	private ListView atts;
	private WorkTimeAdapter adapter;
	private WorkTimeModelInfo model;
	/**
	 * Decides both the delete button's visibility and whether attachment rows can slide open.
	 */
	private boolean is_showdelete;
	/**
	 * The row last reported fully open, so that opening another one can shrink it.
	 */
	private SlideView1 lastOpened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planinfo_new_worktime_info);
		// The entry must be present in the intent, because initView reads every label from it.
		model = (WorkTimeModelInfo) getIntent().getSerializableExtra("model");
		is_showdelete = getIntent().getBooleanExtra("is_showdelete", false);
		initView();
	}

	private void initView() {
		left = (TextView) findViewById(R.id.left);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		desc = (TextView) findViewById(R.id.desc);
		delete = (TextView) findViewById(R.id.worktime_delete);
		atts = (ListView) findViewById(R.id.worktime_atts);
		left.setOnClickListener(this);
		delete.setOnClickListener(this);
		delete.setVisibility(is_showdelete ? View.VISIBLE : View.GONE);

		name.setText(model.getName());
		// The hours get an "h" suffix, so a worktime of 2 shows as "2h".
		time.setText(model.getWorktime() + "h");
		date.setText(model.getTime());
		desc.setText(model.getDescription());

		adapter = new WorkTimeAdapter(this, this);
		ArrayList<Attachment> docs = new ArrayList<Attachment>();
		// A null attachment array leaves an empty list rather than passing null to Arrays.asList.
		if (model.getAttachment() != null) {
			docs.addAll(Arrays.asList(model.getAttachment()));
		}
		adapter.refresh(docs);
		atts.setAdapter(adapter);
		// A row slides open to its delete button only for whoever may delete the entry.
		if (is_showdelete) {
			// The adapter receives the entry id only in the deletable case.
			adapter.setWorkTimeID(model.getWorktime_id());
			atts.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// pointToPosition gives the adapter position; subtracting the first visible
					// position turns it into a child index, e.g. position 7 with position 5 first
					// visible is child 2.
					int position = atts.pointToPosition((int) event.getX(), (int) event.getY());
					if (position != ListView.INVALID_POSITION) {
						View row = atts.getChildAt(position - atts.getFirstVisiblePosition());
						if (row instanceof SlideView1) {
							((SlideView1) row).onRequireTouchEvent(event);
						}
					}
					// Returning false leaves the touch to the ListView as well, so scrolling and
					// item clicks still work.
					return false;
				}
			});
		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Any other open row is shrunk first; a row reporting on itself again is left as it is.
		if (lastOpened != null && lastOpened != view) {
			lastOpened.shrink();
		}
		// Only a row that reports fully open is remembered.
		if (status == SLIDE_STATUS_ON) {
			lastOpened = (SlideView1) view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.worktime_delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("工时删除后不可恢复，是否删除?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					new TaskInfoTask.DeleteTaskWorkTime(model.getWorktime_id()).execute();
					// setResult runs before finish so the calling screen receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			builder.show();
			break;
		}
	}
}

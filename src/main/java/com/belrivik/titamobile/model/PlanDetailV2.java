/*
 * Shows a read-only plan detail screen whose only content is the plan name taken from the "name"
 * intent extra. onCreate sets the header title and makes the back button finish the activity. It
 * also hides the right header button and the finish, delete and communicate controls. The comment
 * area is left visible, but nothing is added to it here.
 */
package com.belrivik.titamobile.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;

public class PlanDetailV2 extends Base {
	private TextView headText;
	private Button btnLeft;
	private Button btnRight;
	private Intent intent;
	private TextView textView;
	private ImageView finishPlan;
	private ImageView deletePlan;
	private ImageView goutong;
	private LinearLayout content;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plandetail_v2);
		intent=getIntent();
		// Null when the extra is missing; the name view then shows empty text.
		name = intent.getStringExtra("name");
		headText = (TextView)findViewById(R.id.title);
		headText.setText("计划详情");
		btnLeft = (Button)findViewById(R.id.btn_left);
		btnLeft.setBackgroundResource(R.drawable.user_back);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		btnRight = (Button)findViewById(R.id.btn_right);
		// INVISIBLE rather than GONE keeps the button's layout space.
		btnRight.setVisibility(View.INVISIBLE);
		textView = (TextView) findViewById(R.id.plan_plandetail_name1);
		textView.setText(name);
		finishPlan = (ImageView) findViewById(R.id.plan_plandetail_finish);
		// Unlike PlanDetail, the controls themselves are hidden here, not their parent wrappers.
		finishPlan.setVisibility(View.GONE);
		deletePlan = (ImageView) findViewById(R.id.plan_plandetail_delete);
		deletePlan.setVisibility(View.GONE);
		goutong = (ImageView) findViewById(R.id.plan_plandetail_goutong);
		goutong.setVisibility(View.GONE);
		content = (LinearLayout) findViewById(R.id.plan_plandetail_comment);
		content.setVisibility(View.VISIBLE);
	}

}

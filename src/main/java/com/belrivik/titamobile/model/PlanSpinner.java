/*
 * Inflates the plan_spinner1_listview layout into this LinearLayout from either constructor and
 * finds its plan_spninner1_datalist ListView, keeping it only in a local variable.
 */
package com.belrivik.titamobile.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrivik.titamobile.R;

public class PlanSpinner extends LinearLayout {

	public Context context;
	private LayoutInflater inflater;
	
	public PlanSpinner(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PlanSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Inflating with attachToRoot true adds the layout as a child, so each further call to this
	 * public method adds another copy.
	 */
	public void init(){
		inflater = LayoutInflater.from(context);
		View spinner1ViewView = inflater.inflate(R.layout.plan_spinner1_listview, this, true);
		ListView listView = (ListView) spinner1ViewView.findViewById(R.id.plan_spninner1_datalist);
	}
}

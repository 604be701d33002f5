package com.belrivik.titamobile.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of plan names on the plan feeds screen. */
public class PlanIndexListView extends ListView {

	public PlanIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

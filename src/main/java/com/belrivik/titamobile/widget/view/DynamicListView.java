/*
 * A ListView subclass with only the two-argument constructor that layout inflation calls, plus a
 * callback type that reports dismissed list positions.
 */
package com.belrivik.titamobile.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class DynamicListView extends ListView {

	/** Told which positions were dismissed (animated out), highest first. */
	public interface OnDismissCallback {
		void onDismiss(AbsListView listView, int[] reverseSortedPositions);
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

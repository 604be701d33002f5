package com.belrivik.titamobile.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView inside a scrolling parent: it measures all its rows, so it never scrolls itself. */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

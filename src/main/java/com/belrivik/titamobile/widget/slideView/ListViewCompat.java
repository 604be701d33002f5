package com.belrivik.titamobile.widget.slideView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The home screen's message list. */
public class ListViewCompat extends ListView {

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.belrivik.titamobile.widget.collapsibletextview;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text cut to MAX_LINES lines; a tap expands it and a second tap folds it again. Links in the text
 * can be tapped. It is a TextView, since the feed rows that share its layouts use it as one.
 */
public class CollapsibleTextView extends TextView implements View.OnClickListener {
	private static final int MAX_LINES = 6;
	private boolean mExpanded;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.parseColor("#333333"));
		setMovementMethod(LinkMovementMethod.getInstance());
		setOnClickListener(this);
	}

	public final void setDesc(CharSequence desc, TextView.BufferType type, Context context) {
		mExpanded = false;
		setMaxLines(MAX_LINES);
		setText(desc, type);
	}

	@Override
	public void onClick(View v) {
		mExpanded = !mExpanded;
		setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
	}
}

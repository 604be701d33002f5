/*
 * Passes every size change of the layout to a single listener. A later setOnResizeListener call
 * replaces the earlier listener, and passing null stops the reports.
 */
package com.belrivik.titamobile.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Reports its size changes, e.g. when the soft keyboard shows or hides.
 */
public class ResizeLayout extends LinearLayout {
	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Changes that happen before any listener is set are not reported.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}

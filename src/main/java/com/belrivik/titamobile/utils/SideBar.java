/*
 * Draws 27 index letters spaced evenly down the view's height and turns touches into letter picks.
 * onTouchEvent maps the touch's y to a slot, stores it in mChoose and calls the listener only when
 * the slot changes; onDraw paints that slot blue and bold. Lifting or cancelling the touch clears
 * the choice without calling the listener.
 */
package com.belrivik.titamobile.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z and # index down the side of a staff list; touching or sliding over a letter reports it.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is chosen.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal slot, e.g. 540px / 27 = 20px.
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3F9AE6") : Color.GRAY);
			mPaint.setTypeface(i == mChoose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// Subtracting half of ascent plus descent puts the text's vertical centre on the
			// slot's middle.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (mPaint.ascent() + mPaint.descent()) / 2,
					mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// e.g. y = 250 on a 540px view gives 250 / 540 * 27 = 12.5, truncated to 12, "M"; indexes
		// outside 0..26 are ignored below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
		} else if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
		// Returning true keeps the gesture's move and up events coming to this view.
		return true;
	}
}

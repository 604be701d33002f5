/*
 * Draws a vertical picker over an ArrayWheelAdapter and turns finger drags into index changes.
 * Moves add up into a pixel offset. Past half a row, the offset steps the current index through
 * step and setCurrentItem, which notifies the listeners. The remainder shifts the painted rows
 * until the finger lifts and the offset returns to zero. Cyclic wheels wrap indexes modulo the
 * item count; other wheels stop at either end.
 */
package com.belrivik.titamobile.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows visibleItems entries around the current one, dragged up or down to
 * change it. A cyclic wheel wraps from the last entry to the first.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrent;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private String mLabel;
	private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height in pixels, 36 dp; drawing and drag stepping both use it, e.g. 108 px at density
	 * 3.
	 */
	private final int mItemHeight;
	/**
	 * mOffset is the drag distance not yet turned into steps; it is cleared when a non-cyclic end
	 * is hit or the finger lifts.
	 */
	private float mLastY, mOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mItemHeight = (int) (36 * density);
		mPaint.setTextSize(18 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public void setCurrentItem(int index) {
		// With no items nothing changes; an out-of-range index is ignored unless cyclic, where -1
		// with 10 items becomes (-1 % 10 + 10) % 10 = 9.
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		// Listeners hear only real changes, and only after mCurrent already holds the new index.
		if (index != mCurrent) {
			int old = mCurrent;
			mCurrent = index;
			for (OnWheelChangedListener listener : mListeners) {
				listener.onChanged(this, old, mCurrent);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = mAdapter == null ? 2 : mAdapter.getMaximumLength();
		// Allows two zero widths per character of the widest item, plus the label and one gap;
		// two-character items with label "h" give 2 * (2 + 2) = 8.
		int width = (int) (mPaint.measureText("0") * 2 * (chars + (mLabel == null ? 0 : mLabel.length() + 1)))
				+ getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		// Moves the baseline so the text sits centred on its row's y.
		float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
		// One extra row above and below the visible ones keeps rows sliding in during a drag
		// painted; five visible rows give i from -3 to 3.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrent + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, centerY + i * mItemHeight + mOffset
					+ textOffset, mPaint);
		}
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		if (mLabel != null) {
			mPaint.setColor(Color.BLACK);
			// Alignment goes back to centre afterwards because the item text drawn on the next
			// pass depends on it.
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mLabel, getWidth() - getPaddingRight(), centerY + textOffset, mPaint);
			mPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging down brings the previous entries to the centre.
			while (mOffset > mItemHeight / 2f && step(-1)) {
				mOffset -= mItemHeight;
			}
			while (mOffset < -mItemHeight / 2f && step(1)) {
				mOffset += mItemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	private boolean step(int delta) {
		int next = mCurrent + delta;
		if (!mCyclic && (next < 0 || next >= mAdapter.getItemsCount())) {
			mOffset = 0;
			return false;
		}
		setCurrentItem(next);
		return true;
	}
}

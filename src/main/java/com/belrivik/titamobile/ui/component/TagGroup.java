/*
 * Measures and places visible children in rows with a 6dp gap between tags and between rows.
 * onMeasure and onLayout apply the same wrap rule, so the positions match the measured size. GONE
 * children take no space.
 */
package com.belrivik.titamobile.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out left to right, wrapping to a new row when one no longer fits.
 */
public class TagGroup extends ViewGroup {
	private final int mSpacing;

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Rounds 6dp to the nearest pixel, e.g. a density of 1.5 gives 9.5, which becomes 9.
		mSpacing = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so everything stays on one row.
		int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 test keeps a child wider than the row on its own row instead of leaving an
			// empty row before it. With max 100, spacing 6 and widths 40, 40, 40, x becomes 46,
			// then 92, and the third child wraps because 92 + 40 > 100.
			if (x > 0 && x + w > max) {
				x = 0;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			x += w + mSpacing;
			// Removes the spacing after the last tag so the row width ends at that tag's edge.
			width = Math.max(width, x - mSpacing);
			rowHeight = Math.max(rowHeight, h);
		}
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		width += getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The limit is the right edge inside the padding, while x starts at the left padding, so
		// the rule matches onMeasure's content width.
		int max = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > max) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}

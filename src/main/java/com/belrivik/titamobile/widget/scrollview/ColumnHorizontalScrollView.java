package com.belrivik.titamobile.widget.scrollview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Horizontal tab strip that shows the left and right shades only while there are tabs hidden on
 * that side.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout mContent;
	private ImageView mLeftShade, mRightShade;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView leftShade,
			ImageView rightShade, RelativeLayout column) {
		mContent = content;
		mLeftShade = leftShade;
		mRightShade = rightShade;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContent == null) {
			return;
		}
		boolean more = mContent.getWidth() > getWidth();
		mLeftShade.setVisibility(more && l > 0 ? View.VISIBLE : View.GONE);
		mRightShade.setVisibility(more && l + getWidth() < mContent.getWidth() ? View.VISIBLE : View.GONE);
	}
}

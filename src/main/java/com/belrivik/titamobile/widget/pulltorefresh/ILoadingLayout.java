/*
 * Declares the setters for a pull-to-refresh loading indicator: its text typeface, the loading
 * drawable, and the labels for pulling, releasing, refreshing and the last update.
 */
package com.belrivik.titamobile.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable drawable);

	public void setLastUpdatedLabel(CharSequence label);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
}

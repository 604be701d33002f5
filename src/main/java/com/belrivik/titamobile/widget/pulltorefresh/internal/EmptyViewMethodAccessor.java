/*
 * Declares two methods that each take a View to use as an empty view.
 */
package com.belrivik.titamobile.widget.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}

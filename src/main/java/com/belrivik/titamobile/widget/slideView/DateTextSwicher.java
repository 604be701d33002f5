/*
 * Supplies makeView, the callback a ViewSwitcher uses to create each of its child views.
 */
package com.belrivik.titamobile.widget.slideView;

import android.view.View;
import android.widget.ViewSwitcher;

public class DateTextSwicher implements ViewSwitcher.ViewFactory {

	@Override
	public View makeView() {

		return null;
	}
}

/*
 * Receives a wheel and its old and new current index each time that index changes.
 */
package com.belrivik.titamobile.widget.time;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

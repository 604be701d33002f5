/*
 * Three hooks; onRun returns a boolean and onAfter takes one.
 */
package com.belrivik.titamobile.utils.image;

public interface Callback {
    public void onBefore();

    public boolean onRun();

    public void onAfter(boolean result);
}

/*
 * Callbacks receiving a zoom scale with its center, and then a completion signal.
 */
package com.belrivik.titamobile.polites;

public interface ZoomAnimationListener {
    public void onZoom(float scale, float centerX, float centerY);

    public void onComplete();
}

/*
 * Callbacks reporting image position, scale and touch coordinates.
 */
package com.belrivik.titamobile.polites;

public interface GestureImageViewListener {
    public void onPosition(float xImage, float yImage);

    public void onScale(float scale);

    public void onTouch(float xView, float yView);
}

/*
 * Single callback receiving the dx and dy movement of each animation step.
 */
package com.belrivik.titamobile.polites;

public interface MoveAnimationListener {
    public void onMove(float dx, float dy);
}

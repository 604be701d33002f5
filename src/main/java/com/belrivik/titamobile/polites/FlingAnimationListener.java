package com.belrivik.titamobile.polites;

/**
 * Allows paged animations to call back to the view during animations
 */
public interface FlingAnimationListener {

    /**
     * Move the dx and dy
     *
     * @param dx
     * @param dy
     */
    public void onMove(float dx, float dy);

    /**
     * Indicates the animation has completed
     */
    public void onComplete();

}

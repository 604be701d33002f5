package com.belrivik.titamobile.polites;

/**
 * Allows the image to continue to animate, i.e. after a fling
 */
public interface Animation {

    /**
     * Update the image
     *
     * @param view      The view being animated
     * @param timeDelta Time passed since last update
     * @return A boolean to indicate whether or not this animation should continue
     */
    public boolean update(GestureImageView view, long timeDelta);
}

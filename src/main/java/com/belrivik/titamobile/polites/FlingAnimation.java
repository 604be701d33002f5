/*
 * Fling animation that moves the image by velocity times elapsed time on each update and then
 * decays both velocities by a constant factor. It reports each step to the listener and stops once
 * either velocity drops to the threshold.
 */
package com.belrivik.titamobile.polites;

public class FlingAnimation implements Animation {

    private float factor = 0.95f;

    private float velocityX;
    private float velocityY;

    private float threshold = 10.0f;

    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long timeDelta) {
        // Converts milliseconds to seconds; at 1000 px/s, a 16 ms update gives dx = 1000 × 0.016 =
        // 16 px.
        float dt = timeDelta / 1000f;

        float dx = velocityX * dt;
        float dy = velocityY * dt;

        // The decay happens after dx and dy are computed, so each step uses the speed from before
        // that step's decay.
        velocityX *= factor;
        velocityY *= factor;

        // The animation continues only while both speeds exceed 10; a purely horizontal fling with
        // velocityY 0 completes after its first step.
        boolean complete = !(Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);

        // Without a listener no movement is applied, but the velocities still decay and the return
        // value is the same.
        if (listener != null) {
            listener.onMove(dx, dy);
            if (complete) {
                listener.onComplete();
            }
        }

        return !complete;
    }

    /**
     * Setter for velocity
     *
     * @param velocityX
     */
    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    /**
     * Setter for velocity
     *
     * @param velocityY
     */
    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    /**
     * Decay factor
     *
     * @param factor
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * Listener, called with movement delta's
     *
     * @param listener
     */
    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}

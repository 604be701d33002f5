/*
 * GridView that, once a listener is set, reports touches released over blank space, where no item
 * lies under the pointer. It also tells short taps from longer movements. Every ACTION_DOWN stores
 * its raw screen point, and an ACTION_UP over a blank spot is measured against it. The listener
 * gets false for travel under 15 pixels and true otherwise, and that release is not passed on. All
 * other events get the normal GridView handling.
 */
package com.belrivik.titamobile.widget.customgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CustomGridView extends GridView {
    /**
     * Null keeps plain GridView behaviour; set through setOnTouchBlankPositionListener.
     */
    private OnTouchBlankPositionListener mTouchBlankPosListener;

    /**
     * View-relative point of a blank-area ACTION_DOWN, replaced by the raw point of each later
     * blank-area move.
     */
    private float mTouchX;

    private float mTouchY;

    /**
     * x1/y1 hold the raw ACTION_DOWN point and x2/y2 the raw ACTION_UP point used for the tap
     * distance.
     */
    private float x1;

    private float y1;

    private float x2;

    private float y2;


    public interface OnTouchBlankPositionListener {

        public void onTouchBlank(MotionEvent event, Boolean isBlank);

    }


    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchBlankPosListener == null) {
            return super.onTouchEvent(event);
        }

        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        final int action = event.getActionMasked();

        final float x = event.getX();
        final float y = event.getY();

        // pointToPosition gives INVALID_POSITION when no item lies under the point, which is how a
        // blank area is detected.
        int startPosition = pointToPosition((int) x, (int) y);

        if (action == MotionEvent.ACTION_DOWN) {
            // Record the press point for every gesture, whether it starts on an item or not.
            x1 = (int) event.getRawX();
            y1 = event.getRawY();
        }

        if (startPosition == INVALID_POSITION) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Stash xy position
                    mTouchX = x;
                    mTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:

                    int distanceX = (int) ((int) event.getRawX() - mTouchX);
                    int distanceY = (int) ((int) event.getRawY() - mTouchY);
                    mTouchX = (int) event.getRawX();
                    mTouchY = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = event.getRawX();
                    y2 = event.getRawY();

                        // Straight-line travel in pixels from press to release: down (100,200) and
                        // up (109,212) differ by 9 and 12, a distance of 15, so it is not a tap.
                        double distance = Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
                        if (distance < 15) {
                            // Neither branch calls the GridView handler, so the grid never sees
                            // this release.
                            mTouchBlankPosListener.onTouchBlank(event, false);

                            return false;
                        } else {
                            mTouchBlankPosListener.onTouchBlank(event, true);
                            return true;
                        }

            }
        }
        // Touches over items, and blank-area down, move and cancel events, keep the default
        // GridView handling.
        return super.onTouchEvent(event);

    }

    /**
     * Passing null restores plain GridView handling, since onTouchEvent checks the listener first.
     */
    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }
}

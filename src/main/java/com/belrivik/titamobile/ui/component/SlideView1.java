/*
 * Horizontal row that holds caller content and swipes left to reveal a fixed-width strip with two
 * text actions. The owner must forward touch events to onRequireTouchEvent. A drag follows the
 * finger between closed and fully open, and a release snaps to the nearer end, animated by a
 * Scroller that computeScroll advances each frame. The open flag on the view, and on the
 * Attachment when one was given, is updated at those limits and on release. An optional listener
 * hears when a drag starts and where it settled.
 */
package com.belrivik.titamobile.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.R;

public class SlideView1 extends LinearLayout {
    private static final int TAN = 2;
    private static final String TAG = "SlideView";
    /**
     * Width of the revealed strip, in dp until initView converts it to pixels; it is also the
     * largest scroll offset allowed.
     */
    private int mHolderWidth = 75;
    private int mLastX = 0;
    private int mLastY = 0;
    private TextView top;
    private TextView delete;

    private Scroller mScroller;
    private OnSlideListener mOnSlideListener;

    private Context mContext;

    private LinearLayout mViewContent;
    private RelativeLayout mHolder;
    /**
     * Public flag read by getOpenStatus and isIs_open; touch handling updates it at the drag
     * limits and on release.
     */
    public boolean is_open = false;
    public Attachment model;

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public SlideView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideView1(Context context) {
        super(context);
        initView();
    }

    public SlideView1(Context context, Attachment model) {
        super(context);
        this.model = model;
        initView();
    }

    public interface OnSlideListener {
        public static final int SLIDE_STATUS_OFF = 0;
        public static final int SLIDE_STATUS_START_SCROLL = 1;
        public static final int SLIDE_STATUS_ON = 2;

        // call this method when the slidng status is changed.
        /**
         * @param view       current SlideView
         * @param status     SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL or SLIDE_STATUS_ON
         */
        public void onSlide(View view, int status);
    }

    private void initView() {
        mContext = getContext();
        mScroller = new Scroller(mContext);
        setOrientation(LinearLayout.HORIZONTAL);

        View.inflate(mContext, R.layout.f_activity_listview_delete_slide_view_merge, this);
        mViewContent = (LinearLayout) findViewById(R.id.view_content);
        top = (TextView) findViewById(R.id.top);
        delete = (TextView) findViewById(R.id.delete);
        // From here on mHolderWidth is in pixels, so 75 dp at density 2.0 becomes 150.
        mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHolderWidth,
                getResources().getDisplayMetrics()));

    }

    public boolean getOpenStatus() {
        return is_open;
    }

    public void setButtonText(CharSequence text) {
        top.setText(text);
    }

    /**
     * Content is added to the view_content container of the inflated layout, not to this row
     * directly.
     */
    public void setContentView(View view) {
        mViewContent.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    // 自动回到初始位置
    public void shrink() {
        // Animates only when the row is scrolled away from 0; the listener is not called and the
        // model's flag is left as it was.
        int delta = getScrollX();
        if (delta != 0) {
            smoothScrollTo(0, 0);
            is_open = false;
        }
    }

    /**
     * Expects the whole gesture from the owner, starting with ACTION_DOWN. mLastX and mLastY are
     * updated at the end of every call, so each move is measured against the previous event.
     */
    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scrollX = getScrollX();
        Log.d(TAG, "x=" + x + "  y=" + y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running snap so the drag starts from the current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                // Only mostly horizontal moves scroll: the x change must be at least twice the y
                // change, so dx 10 with dy 5 scrolls but dy 6 does not. Dragging left gives a
                // negative deltaX and raises the offset, which opens the row.
                if (Math.abs(deltaX) >= Math.abs(deltaY) * 2) {
                    int newScrollX = scrollX - deltaX;
                    System.out.println("deltaX 的 值是 =========>" + deltaX);
                    System.out.println("newScrollX 的 值是 =========>" + newScrollX);

                    if (deltaX != 0) {
                        // Clamped to 0 to mHolderWidth. The open flags change only when a limit is
                        // hit; only the Attachment constructor sets model.
                        if (newScrollX < 0) {
                            newScrollX = 0;
                            is_open = false;
                            if (model != null) {
                                model.setIs_open(false);
                            }
                        } else if (newScrollX > mHolderWidth) {
                            newScrollX = mHolderWidth;
                            is_open = true;
                            if (model != null) {
                                model.setIs_open(true);
                            }
                        }
                        scrollTo(newScrollX, 0);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                int newScrollX = 0;
                // Snaps open only past half the strip: with a 150 px strip, releasing at 76 opens
                // and at 75 closes.
                if ((double) scrollX - (double) mHolderWidth * 0.5 > 0) {
                    newScrollX = mHolderWidth;
                    is_open = true;
                    if (model != null) {
                        model.setIs_open(true);
                    }
                } else {
                    newScrollX = 0;
                    is_open = false;
                    if (model != null) {
                        model.setIs_open(false);
                    }
                }
                smoothScrollTo(newScrollX, 0);
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, newScrollX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
                            : OnSlideListener.SLIDE_STATUS_ON);
                }
                break;

            default:
                break;
        }

        mLastX = x;
        mLastY = y;
    }

    private void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // Duration is 3 ms per pixel, so a 150 px snap takes 450 ms and a zero distance ends at
        // once.
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    /**
     * Called by the framework while drawing. While the scroller is running, each frame applies its
     * current position and asks for another redraw, which drives the animation started in
     * smoothScrollTo.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}

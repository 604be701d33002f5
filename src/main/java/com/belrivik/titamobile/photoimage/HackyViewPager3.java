/*
 * ViewPager whose touch interception swallows IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the base class, logs them and returns false. Returning false
 * means the pager does not take over that event, so the child view keeps receiving the gesture.
 */
package com.belrivik.titamobile.photoimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager3 extends ViewPager {

    private static final String TAG = "HackyViewPager";

    public HackyViewPager3(Context context) {
        super(context);
    }

    public HackyViewPager3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch(IllegalArgumentException e) {
            Log.e(TAG, "hacky viewpager error1");
        } catch(ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "hacky viewpager error2");
        }
        return result;
    }
}

/*
 * Indicator contract that is itself a page-change listener. It binds to a HackyViewPager3,
 * optionally at a start position, selects items, accepts another listener and refreshes on data
 * changes.
 */
package com.belrivik.titamobile.viewpagerindicator;

import android.support.v4.view.ViewPager;

import com.belrivik.titamobile.photoimage.HackyViewPager3;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(HackyViewPager3 view);

    public void setViewPager(HackyViewPager3 view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}

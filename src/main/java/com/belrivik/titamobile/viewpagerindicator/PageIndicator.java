package com.belrivik.titamobile.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Because it extends OnPageChangeListener, an implementation can itself be registered to follow
 * the pager's page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(HackyViewPager view);

    public void setViewPager(HackyViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}

/*
 * Pages hold fragments' root views rather than fragments: instantiateItem adds a fragment to the
 * FragmentManager without a container the first time, runs the transaction at once and then moves
 * the fragment's view into the pager. The constructor sets this object as both adapter and page
 * listener of the given pager, replacing any listener set there before. refresh swaps the list,
 * and because every page reports POSITION_NONE, all pages are rebuilt.
 */
package com.belrivik.titamobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager of fragments whose list can be swapped by refresh(). It sets itself on the ViewPager it
 * is given and reports page changes to an OnExtraPageChangeListener.
 */
public class MyFragmentPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private List<? extends Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public MyFragmentPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			List<? extends Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.fragments = fragments;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	/** Shows another list of fragments. */
	public void refresh(List<? extends Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the fragment's view itself, so a page key and a view match only
		// when they are the same object.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
		// which is what lets refresh show a different list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Joining the class name with the hash code gives two fragments of one class different
			// tags.
			ft.add(fragment, fragment.getClass().getSimpleName() + fragment.hashCode());
			ft.commit();
			// The transaction runs now so the fragment's view can be read below; a fragment still
			// without a view makes view.getParent() throw.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// A view kept from an earlier page may still sit in another parent, and a view can have
		// only one parent, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view leaves the pager; the fragment stays added and its view is reused when the
		// page returns.
		container.removeView((View) object);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selections are passed on only once a listener has been set.
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	/** Told which page the user moved to. */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);
	}
}

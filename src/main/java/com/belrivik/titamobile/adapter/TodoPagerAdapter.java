package com.belrivik.titamobile.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.belrivik.titamobile.fragment.TodoFragment;

import java.util.ArrayList;

/**
 * The to-do screen's pager: one TodoFragment a page, shown by the shared fragment pager.
 */
public class TodoPagerAdapter extends MyFragmentPagerAdapter {

	public TodoPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			ArrayList<TodoFragment> fragments) {
		super(fragmentManager, viewPager, fragments);
	}
}

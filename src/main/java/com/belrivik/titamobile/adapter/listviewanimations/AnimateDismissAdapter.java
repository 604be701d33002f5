/*
 * Lets chosen rows collapse before removal: animateDismiss sorts the positions in descending
 * order, finds their visible row views and shrinks their heights over 300 ms. When the animation
 * ends, the original layout heights are put back and the OnDismissCallback gets the list view and
 * the sorted positions; if no row is visible, the callback runs at once with no animation.
 * setAbsListView must be called first, or no row can be found.
 */
package com.belrivik.titamobile.adapter.listviewanimations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrivik.titamobile.widget.view.DynamicListView.OnDismissCallback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Collapses the rows at the given positions, then hands the positions (highest first) to the
 * callback, which removes them from the wrapped adapter.
 */
public class AnimateDismissAdapter extends BaseAdapterDecorator {

	private static final long DURATION = 300;
	private final OnDismissCallback mCallback;

	public AnimateDismissAdapter(BaseAdapter baseAdapter, OnDismissCallback callback) {
		super(baseAdapter);
		mCallback = callback;
	}

	public void animateDismiss(Collection<Integer> positions) {
		List<Integer> sorted = new ArrayList<Integer>(positions);
		// Highest first, so removing entries one by one never shifts a position not yet removed,
		// e.g. removing 5 before 2 leaves 2 in place.
		Collections.sort(sorted, Collections.reverseOrder());
		final int[] reverseSorted = new int[sorted.size()];
		final List<View> views = new ArrayList<View>();
		for (int i = 0; i < reverseSorted.length; i++) {
			reverseSorted[i] = sorted.get(i);
			if (mListView != null) {
				// Subtracting the first visible position turns positions into child indexes;
				// off-screen positions give null and are removed without animating.
				View v = mListView.getChildAt(reverseSorted[i] - mListView.getFirstVisiblePosition());
				if (v != null) {
					views.add(v);
				}
			}
		}
		// With nothing to animate, the callback still receives every position.
		if (views.isEmpty()) {
			mCallback.onDismiss(mListView, reverseSorted);
			return;
		}
		final int[] heights = new int[views.size()];
		final int[] lpHeights = new int[views.size()];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = views.get(i).getHeight();
			// The measured height drives the animation, while the layout height, which may be a
			// constant such as WRAP_CONTENT, is what gets restored.
			lpHeights[i] = views.get(i).getLayoutParams().height;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				for (int i = 0; i < heights.length; i++) {
					// Height scales from full down to a floor of 1 px, e.g. a 120 px row at f =
					// 0.5 is 60 px.
					setHeight(views.get(i), Math.max(1, (int) (heights[i] * f)));
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Recycled rows get their height back before the rows are removed.
				for (int i = 0; i < heights.length; i++) {
					setHeight(views.get(i), lpHeights[i]);
				}
				// Both paths hand the callback the same descending array.
				mCallback.onDismiss(mListView, reverseSorted);
			}
		});
		animator.start();
	}

	/**
	 * Writing back through setLayoutParams makes the view request a new layout with the new
	 * height.
	 */
	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}
}

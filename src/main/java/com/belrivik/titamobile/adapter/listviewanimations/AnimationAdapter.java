package com.belrivik.titamobile.adapter.listviewanimations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Animates each row the first time its position is shown (fade in plus the subclass's animators).
 * A recycled row still animating simply ends in its normal state.
 */
public abstract class AnimationAdapter extends BaseAdapterDecorator {

	private static final long DURATION = 300;
	private int mLastAnimatedPosition = -1;

	public AnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (position > mLastAnimatedPosition) {
			mLastAnimatedPosition = position;
			Animator[] animators = getAnimators(parent, view);
			Animator[] all = new Animator[animators.length + 1];
			System.arraycopy(animators, 0, all, 0, animators.length);
			all[animators.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(all);
			set.setDuration(DURATION);
			set.start();
		}
		return view;
	}

	public abstract Animator[] getAnimators(ViewGroup parent, View view);
}

/*
 * Gives AnimationAdapter two animators that scale a row's width and height together from
 * SCALE_FROM to full size, played alongside the base fade-in.
 */
package com.belrivik.titamobile.adapter.listviewanimations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Rows grow from 80% to full size as they first appear.
 */
public class ScaleInAnimationAdapter extends AnimationAdapter {

	private static final float SCALE_FROM = 0.8f;

	public ScaleInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		// Scaling changes only the drawing, not the layout: a 200 px wide row starts drawn at 160
		// px and grows to 200 px.
		return new Animator[] { ObjectAnimator.ofFloat(view, "scaleX", SCALE_FROM, 1),
				ObjectAnimator.ofFloat(view, "scaleY", SCALE_FROM, 1) };
	}
}

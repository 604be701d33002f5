/*
 * Builds a short press animation that shrinks the view to 85% around its centre while fading it to
 * 60% alpha, then plays both in reverse. The caller starts the returned set on a view.
 */
package com.belrivik.titamobile.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {

	/**
	 * A short press effect: the view shrinks a little and fades, then comes back.
	 */
	public static AnimationSet SetAnimation() {
		// true makes the scale and the alpha animation share one interpolator, so they move in
		// step.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.85f, 1.0f, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setRepeatCount(1);
		scale.setRepeatMode(Animation.REVERSE);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.6f);
		alpha.setRepeatCount(1);
		alpha.setRepeatMode(Animation.REVERSE);
		set.addAnimation(scale);
		set.addAnimation(alpha);
		// The duration set on the AnimationSet applies to both children: 100 ms down, then one
		// reversed repeat of 100 ms back, about 200 ms in all.
		set.setDuration(100);
		return set;
	}
}

package com.belrivik.titamobile.custom_view.waterdrop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the one DropCover laid over the current activity's window, on which a dragged WaterDrop
 * is drawn, and the drag settings.
 */
public class CoverManager {

	private static CoverManager sInstance;
	private DropCover mDropCover;
	private int mMaxDragDistance = 100;
	private int mExplosionTime = 300;

	public static synchronized CoverManager getInstance() {
		if (sInstance == null) {
			sInstance = new CoverManager();
		}
		return sInstance;
	}

	/**
	 * Lays a new cover over activity's window; a cover of an earlier activity is taken down.
	 */
	public void init(Activity activity) {
		if (mDropCover != null && mDropCover.getParent() != null) {
			((ViewGroup) mDropCover.getParent()).removeView(mDropCover);
		}
		mDropCover = new DropCover(activity);
		((ViewGroup) activity.getWindow().getDecorView()).addView(mDropCover,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Past this distance (px) from its place, a released drop explodes; within it, it springs back.
	 */
	public void setMaxDragDistance(int maxDragDistance) {
		mMaxDragDistance = maxDragDistance;
	}

	public void setExplosionTime(int explosionTime) {
		mExplosionTime = explosionTime;
	}

	boolean start(View target, float rawX, float rawY, DropCover.OnDragCompeteListener listener) {
		if (mDropCover == null || mDropCover.getParent() == null) {
			return false;
		}
		mDropCover.start(target, rawX, rawY, mMaxDragDistance, mExplosionTime, listener);
		return true;
	}

	void update(float rawX, float rawY) {
		mDropCover.update(rawX, rawY);
	}

	void finish() {
		mDropCover.finish();
	}
}

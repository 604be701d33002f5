package com.belrivik.titamobile.custom_view.waterdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.View;

/**
 * Window-wide layer that draws a WaterDrop while it is dragged: the drop under the finger, tied
 * to its place by a shrinking band until the drag passes the max distance. Released beyond it,
 * the drop bursts and the listener is told; released within it, the drop goes back.
 */
public class DropCover extends View {

	public interface OnDragCompeteListener {
		void onDrag();
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private View mTarget;
	private Bitmap mDrop;
	private OnDragCompeteListener mListener;
	private float mStartX, mStartY, mX, mY, mRadius;
	private int mMaxDistance, mExplosionTime;
	private boolean mBroken;
	private long mExplodeStart;

	public DropCover(Context context) {
		super(context);
		mPaint.setColor(Color.RED);
	}

	void start(View target, float rawX, float rawY, int maxDistance, int explosionTime,
			OnDragCompeteListener listener) {
		if (mDrop != null && mExplodeStart > 0 && mListener != null) {
			mListener.onDrag();
		}
		mTarget = target;
		mListener = listener;
		mMaxDistance = maxDistance;
		mExplosionTime = explosionTime;
		mBroken = false;
		mExplodeStart = 0;
		mDrop = Bitmap.createBitmap(Math.max(1, target.getWidth()), Math.max(1, target.getHeight()),
				Bitmap.Config.ARGB_8888);
		target.draw(new Canvas(mDrop));
		int[] t = new int[2];
		int[] c = new int[2];
		target.getLocationOnScreen(t);
		getLocationOnScreen(c);
		mStartX = t[0] - c[0] + target.getWidth() / 2f;
		mStartY = t[1] - c[1] + target.getHeight() / 2f;
		mRadius = Math.min(target.getWidth(), target.getHeight()) / 2f;
		target.setVisibility(View.INVISIBLE);
		update(rawX, rawY);
	}

	void update(float rawX, float rawY) {
		int[] c = new int[2];
		getLocationOnScreen(c);
		mX = rawX - c[0];
		mY = rawY - c[1];
		if (distance() > mMaxDistance) {
			mBroken = true;
		}
		invalidate();
	}

	void finish() {
		if (mDrop == null) {
			return;
		}
		if (distance() > mMaxDistance) {
			mExplodeStart = SystemClock.uptimeMillis();
			invalidate();
		} else {
			mTarget.setVisibility(View.VISIBLE);
			clear();
		}
	}

	private float distance() {
		return (float) Math.hypot(mX - mStartX, mY - mStartY);
	}

	private void clear() {
		mDrop = null;
		mTarget = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrop == null) {
			return;
		}
		if (mExplodeStart > 0) {
			float p = (SystemClock.uptimeMillis() - mExplodeStart) / (float) Math.max(1, mExplosionTime);
			if (p >= 1) {
				OnDragCompeteListener listener = mListener;
				clear();
				if (listener != null) {
					listener.onDrag();
				}
				return;
			}
			mPaint.setAlpha((int) (255 * (1 - p)));
			for (int i = 0; i < 6; i++) {
				double a = Math.PI * i / 3;
				canvas.drawCircle(mX + (float) Math.cos(a) * mRadius * 2 * p,
						mY + (float) Math.sin(a) * mRadius * 2 * p, mRadius / 3, mPaint);
			}
			mPaint.setAlpha(255);
			invalidate();
			return;
		}
		if (!mBroken) {
			float d = distance();
			float r = mRadius * (1 - 0.6f * d / mMaxDistance);
			canvas.drawCircle(mStartX, mStartY, r, mPaint);
			if (d > 0) {
				// The band: a quad from the two sides of the small circle to the two sides of the drop.
				float nx = -(mY - mStartY) / d, ny = (mX - mStartX) / d;
				float mx = (mStartX + mX) / 2, my = (mStartY + mY) / 2;
				mPath.reset();
				mPath.moveTo(mStartX + nx * r, mStartY + ny * r);
				mPath.quadTo(mx, my, mX + nx * mRadius, mY + ny * mRadius);
				mPath.lineTo(mX - nx * mRadius, mY - ny * mRadius);
				mPath.quadTo(mx, my, mStartX - nx * r, mStartY - ny * r);
				mPath.close();
				canvas.drawPath(mPath, mPaint);
			}
		}
		canvas.drawBitmap(mDrop, mX - mDrop.getWidth() / 2f, mY - mDrop.getHeight() / 2f, null);
	}
}

/*
 * Shows a drawable through an image matrix that starts fitted inside the view and is then changed
 * by touch. The state is the current scale and the position of the picture's centre. Pinch, double
 * tap, drag and fling all change that state through zoomTo and move, which clamp it and call
 * redraw, the only place the matrix is built. Timed movement runs frame by frame through the
 * posted animator.
 */
package com.belrivik.titamobile.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted to the view and then pinched (up to 5x the fit), dragged,
 * flung (FlingAnimation) and double-tapped (fit / 2x fit). A single tap is a click. While zoomed
 * in, a parent pager gets the drag only once the picture is at its edge.
 */
public class GestureImageView extends ImageView {

	/**
	 * Highest zoom as a multiple of the fit scale, not of the drawable's own size.
	 */
	private static final float MAX_ZOOM = 5f;
	private final Matrix mMatrix = new Matrix();
	/**
	 * mFitScale and mScale are view pixels per drawable pixel; mX and mY place the picture's
	 * centre in view coordinates.
	 */
	private float mFitScale = 1, mScale = 1, mX, mY;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private Animation mAnimation;
	private long mLastFrame;

	private final Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// Each frame gets the milliseconds since the previous one; a false result, or an
			// animation cleared by a new touch, ends the loop.
			if (mAnimation != null && mAnimation.update(GestureImageView.this, now - mLastFrame)) {
				mLastFrame = now;
				postOnAnimation(this);
			} else {
				mAnimation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without MATRIX scale type the matrix set in redraw would be ignored.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomTo(mScale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mAnimation = null;
				// When zoomed, the parent may not intercept, so a drag pans the picture; at fit
				// scale a swipe goes to the parent.
				getParent().requestDisallowInterceptTouchEvent(isZoomed());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles around the tap point: from zoomed back to fit, otherwise to twice the
				// fit.
				zoomTo(isZoomed() ? mFitScale : mFitScale * 2, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				float oldX = mX;
				// The detector reports distance as previous minus current position, so it is
				// negated to follow the finger.
				move(-dx, -dy);
				if (oldX == mX && !mScaleDetector.isInProgress()) {
					// At the edge: let a parent pager turn the page.
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(vx);
				fling.setVelocityY(vy);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float dx, float dy) {
						move(dx, dy);
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(fling);
				return true;
			}
		});
	}

	private void animationStart(Animation animation) {
		mAnimation = animation;
		mLastFrame = SystemClock.uptimeMillis();
		postOnAnimation(mAnimator);
	}

	private boolean isZoomed() {
		// The 1% slack keeps float rounding at fit scale from counting as zoomed; with fit 0.5 the
		// limit is 0.505.
		return mScale > mFitScale * 1.01f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may call this before this class's fields are set.
		if (mMatrix != null) {
			reset();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	private void reset() {
		Drawable d = getDrawable();
		// With no drawable, size or width there is nothing to fit; onSizeChanged runs this again
		// once the view has a size.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio makes the whole picture show: a 1080x1920 view and a 2000x1000 picture
		// give min(0.54, 1.92) = 0.54.
		mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mScale = mFitScale;
		mX = getWidth() / 2f;
		mY = getHeight() / 2f;
		redraw();
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(mFitScale, Math.min(scale, mFitScale * MAX_ZOOM));
		float f = scale / mScale;
		// Scales the centre's offset from the focus so the point under the fingers stays put:
		// centre 500, focus 700 and factor 2 give 300.
		mX = focusX + (mX - focusX) * f;
		mY = focusY + (mY - focusY) * f;
		mScale = scale;
		// A zero move only clamps the new position and redraws.
		move(0, 0);
	}

	/**
	 * Moves the picture's centre; a picture smaller than the view stays centred on that axis, a
	 * larger one keeps the view covered.
	 */
	private void move(float dx, float dy) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mX = clamp(mX + dx, d.getIntrinsicWidth() * mScale / 2, getWidth());
		mY = clamp(mY + dy, d.getIntrinsicHeight() * mScale / 2, getHeight());
		redraw();
	}

	private static float clamp(float centre, float half, int size) {
		if (half * 2 <= size) {
			return size / 2f;
		}
		// A larger picture's centre stays within [size - half, half]: with size 1080 and half 800
		// that is 280 to 800, so no edge comes inside the view.
		return Math.max(size - half, Math.min(centre, half));
	}

	private void redraw() {
		Drawable d = getDrawable();
		mMatrix.setScale(mScale, mScale);
		// Translates so the scaled picture's top-left lies half its scaled size before the centre.
		mMatrix.postTranslate(mX - d.getIntrinsicWidth() * mScale / 2, mY - d.getIntrinsicHeight() * mScale / 2);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}

package com.belrivik.titamobile.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a picture behind a square frame (20dp from the sides); the picture is moved and pinched
 * under the frame, and clip() returns the framed square.
 */
public class ClipImageLayout extends RelativeLayout {

	private final ImageView mImageView;
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private final int mPadding;
	private Bitmap mBitmap;
	private float mLastX, mLastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPadding = (int) (20 * getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				mMatrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				apply();
				return true;
			}
		});
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		fit();
	}

	/**
	 * The part of the picture inside the frame, at screen size.
	 */
	public Bitmap clip() {
		Bitmap all = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mImageView.draw(new Canvas(all));
		RectF f = frame();
		return Bitmap.createBitmap(all, (int) f.left, (int) f.top, (int) f.width(), (int) f.height());
	}

	private RectF frame() {
		float side = getWidth() - 2 * mPadding;
		float top = (getHeight() - side) / 2;
		return new RectF(mPadding, top, mPadding + side, top + side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * Scales the picture to just cover the frame, centred.
	 */
	private void fit() {
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		RectF f = frame();
		float s = Math.max(f.width() / mBitmap.getWidth(), f.height() / mBitmap.getHeight());
		mMatrix.setScale(s, s);
		mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * s) / 2, (getHeight() - mBitmap.getHeight() * s) / 2);
		apply();
	}

	/**
	 * Keeps the frame covered: no smaller than the frame, no edge inside it.
	 */
	private void apply() {
		RectF f = frame();
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(r);
		if (r.width() < f.width() || r.height() < f.height()) {
			float s = Math.max(f.width() / r.width(), f.height() / r.height());
			mMatrix.postScale(s, s, f.centerX(), f.centerY());
			r.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(r);
		}
		float dx = r.left > f.left ? f.left - r.left : r.right < f.right ? f.right - r.right : 0;
		float dy = r.top > f.top ? f.top - r.top : r.bottom < f.bottom ? f.bottom - r.bottom : 0;
		mMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			apply();
		}
		// Every event resets the anchor, so a lifted second finger causes no jump.
		int i = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		mLastX = event.getX(i);
		mLastY = event.getY(i);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		RectF f = frame();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xAA000000);
		canvas.drawRect(0, 0, getWidth(), f.top, mPaint);
		canvas.drawRect(0, f.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, f.top, f.left, f.bottom, mPaint);
		canvas.drawRect(f.right, f.top, getWidth(), f.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawRect(f, mPaint);
	}
}

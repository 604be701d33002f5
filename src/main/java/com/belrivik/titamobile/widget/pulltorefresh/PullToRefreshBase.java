package com.belrivik.titamobile.widget.pulltorefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belrivik.titamobile.widget.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.belrivik.titamobile.widget.pulltorefresh.internal.LoadingLayout;

/**
 * A vertical layout holding a hidden header, the list and a hidden footer. Pulling the list down
 * at its top shows the header; pulling it up at its bottom shows the footer (only with an
 * OnRefreshListener2). Released past the header height, it refreshes until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener<V extends AbsListView> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private final FrameLayout mWrapper;
	private final LoadingLayout mHeader, mFooter;
	private final int mLoadingHeight, mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private float mDownY;
	private boolean mDragging, mRefreshing;
	// 1 while pulling down (header), -1 while pulling up (footer).
	private int mPull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		mWrapper = new FrameLayout(context);
		mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		addView(mWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Both loading layouts sit outside the visible area until the view is scrolled.
		setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/** Puts the empty view over the list, taking it out of any parent it had. */
	public final void setEmptyView(View emptyView) {
		ViewParent parent = emptyView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(emptyView);
		}
		mWrapper.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
		} else {
			mRefreshableView.setEmptyView(emptyView);
		}
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.reset();
			mFooter.reset();
			smoothScrollTo(0);
		}
	}

	private boolean isReadyForPull(boolean start) {
		int count = mRefreshableView.getChildCount();
		if (count == 0) {
			return true;
		}
		if (start) {
			return mRefreshableView.getFirstVisiblePosition() == 0
					&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
		}
		return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& mRefreshableView.getChildAt(count - 1).getBottom()
						<= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}

	private boolean startDrag(float y) {
		if (mRefreshing || (mOnRefreshListener == null && mOnRefreshListener2 == null)) {
			return false;
		}
		float dy = y - mDownY;
		if (dy > mTouchSlop && isReadyForPull(true)) {
			mPull = 1;
		} else if (dy < -mTouchSlop && mOnRefreshListener2 != null && isReadyForPull(false)) {
			mPull = -1;
		} else {
			return false;
		}
		mDownY = y;
		mDragging = true;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDrag(event.getY());
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return !mRefreshing;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !startDrag(event.getY())) {
				return true;
			}
			int scroll = Math.round((mDownY - event.getY()) / FRICTION);
			scroll = mPull > 0 ? Math.max(-2 * mLoadingHeight, Math.min(scroll, 0))
					: Math.min(2 * mLoadingHeight, Math.max(scroll, 0));
			scrollTo(0, scroll);
			LoadingLayout layout = mPull > 0 ? mHeader : mFooter;
			if (Math.abs(scroll) >= mLoadingHeight) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (Math.abs(getScrollY()) >= mLoadingHeight) {
					setRefreshing();
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void setRefreshing() {
		mRefreshing = true;
		(mPull > 0 ? mHeader : mFooter).refreshing();
		smoothScrollTo(mPull * -mLoadingHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mPull > 0) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	private void smoothScrollTo(int y) {
		ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(200).start();
	}
}

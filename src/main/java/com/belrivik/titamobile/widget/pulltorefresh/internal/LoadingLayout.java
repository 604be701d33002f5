package com.belrivik.titamobile.widget.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrivik.titamobile.widget.pulltorefresh.ILoadingLayout;

/**
 * Header or footer of a pull-to-refresh view: an icon, a spinner while refreshing, the state
 * label and the last-updated label.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
	private final ImageView mIcon;
	private final ProgressBar mProgress;
	private final TextView mLabel, mSubLabel;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		setGravity(Gravity.CENTER);
		mIcon = new ImageView(context);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(View.GONE);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		addView(mIcon);
		addView(mProgress);
		addView(texts);
		mPullLabel = header ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = header ? "松开刷新" : "松开加载更多";
		mRefreshingLabel = "正在加载...";
		reset();
	}

	public final void reset() {
		mLabel.setText(mPullLabel);
		mProgress.setVisibility(View.GONE);
		mIcon.setVisibility(View.VISIBLE);
	}

	public final void pullToRefresh() {
		mLabel.setText(mPullLabel);
	}

	public final void releaseToRefresh() {
		mLabel.setText(mReleaseLabel);
	}

	public final void refreshing() {
		mLabel.setText(mRefreshingLabel);
		mIcon.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mIcon.setImageDrawable(drawable);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}
}

/*
 * Clickable list footer that shows either a message or a loading indicator and records one of
 * three load-more states. setState2Ready shows the load-more prompt and enables clicks.
 * setState2Loading disables clicks and swaps the text for the indicator. setState2NoMore shows an
 * end message and disables clicks. getState reports whichever state was set last.
 */
package com.belrivik.titamobile.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;

public class FooterView extends LinearLayout {
	public static final int STATE_NO_MORE = 2;

	public static final int STATE_LOADING = 1;

	public static final int STATE_READY = 0;

	private View mLoading;

	private TextView mText;

	private int mState = STATE_READY;
	private Context context;

	public FooterView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		View layout = LayoutInflater.from(context).inflate(R.layout.list_footer, this, true);
		setBackgroundResource(R.drawable.listfooter_selector);
		setClickable(true);
		mText = (TextView) layout.findViewById(R.id.tv_msg);
		mLoading = findViewById(R.id.loading);
	}

	public int getState() {
		return mState;
	}

	public void setMsg(int resid) {
		mText.setText(resid);
		this.showMsg();
	}

	/**
	 * Does not go through showMsg, so it is the one path in this class that makes the loading view
	 * visible.
	 */
	public void setState2Loading() {
		mState = STATE_LOADING;
		setEnabled(false);
		mText.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
	}

	public void setState2NoMore() {
		this.setState2NoMore(R.string.no_more);
	}

	/**
	 * Disabling the footer stops its click listener from firing until setState2Ready enables it
	 * again.
	 */
	public void setState2NoMore(int resId) {
		mState = STATE_NO_MORE;
		setMsg(resId);
		setEnabled(false);
	}

	public void setState2Ready() {
		mState = STATE_READY;
		setMsg(R.string.click_to_load_more);
		setEnabled(true);
	}

	public void showMsg() {
		mText.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);
	}
}

package com.belrivik.titamobile.widget.path;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The floating "ball" in the bottom right corner. Tapping it fans out the shortcut buttons
 * (ids 100 home, 101 apps, 102 colleagues, 103 me, and 104 add record when init(true)) and
 * tapping it again gathers them back.
 */
public class ComposerLayout extends RelativeLayout {
	private static final String[] LABELS = { "首页", "应用", "同事", "我", "记录" };
	private Animations mAnimations;
	private TextView mBall;
	private Animation.AnimationListener mAnimListener;
	private boolean mOpen;

	public ComposerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(boolean withRecord) {
		removeAllViews();
		mOpen = false;
		int size = dp(48);
		int count = withRecord ? 5 : 4;
		for (int i = 0; i < count; i++) {
			LinearLayout item = new LinearLayout(getContext());
			item.setId(100 + i);
			item.setGravity(Gravity.CENTER);
			item.setBackgroundDrawable(oval(Color.parseColor("#3F9AE6")));
			item.setVisibility(View.INVISIBLE);
			TextView label = new TextView(getContext());
			label.setText(LABELS[i]);
			label.setTextColor(Color.WHITE);
			label.setTextSize(12);
			item.addView(label);
			addView(item, cornerParams(size));
		}
		// The ball is the last child: Animations never moves it.
		mBall = new TextView(getContext());
		mBall.setText("+");
		mBall.setTextSize(26);
		mBall.setTextColor(Color.WHITE);
		mBall.setGravity(Gravity.CENTER);
		mBall.setBackgroundDrawable(oval(Color.parseColor("#F08A24")));
		mBall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOpen) {
					closePOP();
				} else {
					openPOP();
				}
			}
		});
		addView(mBall, cornerParams(size));
		mAnimations = new Animations(this, Animations.RIGHTBOTTOM, dp(150));
	}

	public void setButtonsOnClickListener(View.OnClickListener listener) {
		for (int i = 0; i < getChildCount() - 1; i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	public void setlistener(Animation.AnimationListener listener) {
		mAnimListener = listener;
	}

	private void openPOP() {
		mOpen = true;
		mAnimations.startAnimationsIn(300, mBall.getLeft(), mBall.getTop());
		rotateBall(0, 45);
	}

	public void closePOP() {
		if (mOpen) {
			mOpen = false;
			mAnimations.startAnimationsOut(300, mBall.getLeft(), mBall.getTop());
			rotateBall(45, 0);
		}
	}

	private void rotateBall(float from, float to) {
		Animation rotate = Animations.getRotateAnimation(from, to, 300);
		rotate.setAnimationListener(mAnimListener);
		mBall.startAnimation(rotate);
	}

	private LayoutParams cornerParams(int size) {
		LayoutParams lp = new LayoutParams(size, size);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.rightMargin = lp.bottomMargin = dp(16);
		return lp;
	}

	private GradientDrawable oval(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		return d;
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}

/*
 * Title bar that inflates a header layout with a title, left and right text buttons, and left and
 * right image buttons, and wires up their text, colours, icons and click listeners. The header
 * type decides which side controls show. inflate applies the default left-only type once, and
 * later setHeaderType calls apply a new one. Icon setters scale a drawable and convert dp padding
 * to pixels using the display density read at inflation. A rotate animation is loaded at
 * inflation; hideProgress clears any animation on the left button and resets its background.
 */
package com.belrivik.titamobile.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;

public class HeaderView extends RelativeLayout {
	public static final int SHOWLEFTRIGHT = 3;
	public static final int ONLYSHOWLEFT = 1;
	public static final int ONLYSHOWRIGHT = 2;
	public static final int SHOWNONE = 0;
	private static final String TAG = "HeaderView";
	private Animation animation = null;
	public Button mBtnLeft;
	private Button mBtnRight;
	private RelativeLayout mHeader;
	private int mLeftResId = R.drawable.btn_selector;
	private CharSequence mLeftText;
	private int mRightResId = R.drawable.btn_selector;
	private CharSequence mRightText;
	private TextView mTitle;
	private int mType = ONLYSHOWLEFT;
	private int mLeftDraId = R.drawable.menu_v2;
	private int mRightDraId = R.drawable.menu_v2;
	// 密度
	private float scale = 1.0f;

	private int imgLeftResId = R.drawable.btn_back;

	/**
	 * Has no default, so setImgRightBtnRes must be called before setHeaderType(SHOWLEFTRIGHT) for
	 * the right image to be applied.
	 */
	private int imgRightResId;
	private ImageView img_left_btn;
	private ImageView img_right_btn;
	private View rl_right_btn;
	private View rl_left_btn;

	private Context context;

	public HeaderView(Context context) {
		super(context);
		this.context = context;
		inflate();
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate();
	}

	/**
	 * Alpha 120 out of 255 dims the icon to a little under half opacity.
	 */
	public void setLeftAlpha() {
		img_left_btn.setAlpha(120);
	}

	public void setRightAlpha() {
		img_right_btn.setAlpha(120);
	}

	private void inflate() {
		// Density is read first because the icon setters and height() multiply dp values by it.
		scale = getContext().getResources().getDisplayMetrics().density;
		View layout = LayoutInflater.from(context).inflate(R.layout.head, this,
				true);
		mBtnLeft = (Button) layout.findViewById(R.id.btn_left);
		mBtnRight = (Button) layout.findViewById(R.id.btn_right);
		mTitle = (TextView) layout.findViewById(R.id.title);
		img_left_btn = (ImageView) layout.findViewById(R.id.img_back);
		img_right_btn = (ImageView) layout.findViewById(R.id.title_right);
		rl_left_btn = layout.findViewById(R.id.rl_left_btn);
		rl_right_btn = layout.findViewById(R.id.rl_right_btn);
		// The container is taken as the left button's parent, so setHeaderBackgroundResource
		// styles that view, not this layout itself.
		mHeader = (RelativeLayout) mBtnLeft.getParent();
		// 设置默认 容器效果
		setHeaderType(mType);
		// The linear interpolator keeps the rotation speed constant.
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);

	}

	public void setImgRightBtnRes(int imgRightResId) {
		this.imgRightResId = imgRightResId;
	}

	public int getLeftButtonWidth() {
		return mBtnLeft.getMeasuredWidth();
	}

	/**
	 * 得到 title TextView
	 */
	public TextView getTitle() {
		return mTitle;
	}

	public Button getLeftButton() {
		return mBtnLeft;
	}

	public Button getRightButton() {
		return mBtnRight;
	}

	/**
	 * Zeroing the duration and clearing the animation stops any rotation on the left button. Its
	 * background is then reset to mLeftResId, which setLeftButtonImageBackgroundResource changes
	 * only for later calls here.
	 */
	public void hideProgress() {
		animation.setDuration(0);
		mBtnLeft.clearAnimation();
		mBtnLeft.setBackgroundResource(mLeftResId);
	}

	/*
	 * 设置Header 容器 背景图
	 */
	public void setHeaderBackgroundResource(int backRes) {
		mHeader.setBackgroundResource(backRes);
	}

	/*
	 * 设置 header 类型
	 */
	public void setHeaderType(int type) {
		// SHOWNONE blanks and hides the text buttons but keeps their space. The left-only and
		// both-sides types act on the image buttons instead; the right one is hidden or shown
		// through its parent, so its container goes with it.
		mType = type;

		switch (type) {
		case HeaderView.SHOWNONE:
			mBtnLeft.setText("");
			mBtnLeft.setBackgroundResource(0);
			mBtnLeft.setVisibility(View.INVISIBLE);

			mBtnRight.setText("");
			mBtnRight.setBackgroundResource(0);
			mBtnRight.setVisibility(View.INVISIBLE);
			break;
		case HeaderView.ONLYSHOWLEFT:
			img_left_btn.setVisibility(View.VISIBLE);
			((View) img_right_btn.getParent()).setVisibility(View.GONE);
			break;
		case HeaderView.ONLYSHOWRIGHT:
			break;
		case HeaderView.SHOWLEFTRIGHT:
			img_right_btn.setImageResource(imgRightResId);
			img_left_btn.setVisibility(View.VISIBLE);
			((View) img_right_btn.getParent()).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	public void setLeftButtonImageBackgroundResource(int id) {
		mLeftResId = id;
	}

	/*
	 * 设置left按钮 背景图
	 */
	public void setLeftButtonDrawableImageResource(int id) {
		mLeftDraId = id;
	}

	/*
	 * 设置left按钮 点击事件
	 */
	public void setLeftButtonOnClickListener(android.view.View.OnClickListener listener) {
		mBtnLeft.setOnClickListener(listener);
	}

	public void setImgLeftBtnOnClickListener(android.view.View.OnClickListener listener) {
		img_left_btn.setOnClickListener(listener);
	}

	public void setImgRightBtnOnClickListener(android.view.View.OnClickListener listener) {
		img_right_btn.setOnClickListener(listener);
	}

	/*
	 * 设置left按钮 文字
	 */
	public void setLeftButtonText(CharSequence text) {
		mLeftText = text;
		mBtnLeft.setText(text);
	}

	public void setLeftButtonTextColor(int color) {
		mBtnLeft.setTextColor(color);
	}

	public void setLeftButtonTextColor(ColorStateList colors) {
		mBtnLeft.setTextColor(colors);
	}

	/*
	 * 设置 left 按钮图标
	 */
	public void setLeftButtonSrc(int drawable, float width, float height, float paddingLeft, float paddingTop) {
		// A drawable id of 0 selects the default menu icon. An id of -1 removes all compound
		// drawables and returns without touching gravity or padding. Any other id is used as
		// given.
		int _drawable = 0;
		if (drawable == 0) {
			_drawable = R.drawable.menu_v2;
		} else if (drawable == -1) {
			mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			return;
		} else {
			_drawable = drawable;
		}
		// 需要引入scale 适应密度
		Drawable d = getResources().getDrawable(_drawable);
		// Level must be nonzero or a ScaleDrawable draws nothing; at level 1 the icon is drawn at
		// roughly (1 - fraction) of its size, so a width of 0.5 gives about half its width.
		ScaleDrawable sd = new ScaleDrawable(d, 0, width, height);
		sd.setLevel(1);

		mBtnLeft.setGravity(Gravity.CENTER_HORIZONTAL);
		// Padding arguments are in dp; adding 0.5 before truncating rounds to the nearest pixel,
		// so 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5.
		mBtnLeft.setPadding((int) (scale * paddingLeft + 0.5f), (int) (scale * paddingTop + 0.5f), 0, 0);
		mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(null, sd, null, null);
	}

	/*
	 * 设置right按钮 背景图
	 */
	public void setRightButtonImageBackgroundResource(int id) {
		// Unlike the left-side setter, this stores the background and also applies it at once.
		mRightResId = id;
		mBtnRight.setBackgroundResource(id);
	}

	/*
	 * 设置right按钮 事件
	 */
	public void setRightButtonOnClickListener(android.view.View.OnClickListener listener) {
		mBtnRight.setOnClickListener(listener);
	}

	/*
	 * 设置right按钮 文字
	 */
	public void setRightButtonText(CharSequence text) {
		// Setting text also fixes the size at 14 scaled pixels and centres it, replacing the
		// horizontal-only gravity set by setRightButtonSrc.
		mBtnRight.setTextSize(14);
		mBtnRight.setGravity(Gravity.CENTER);
		mRightText = text;
		mBtnRight.setText(text);
	}

	public void setRightButtonTextColor(int color) {
		mBtnRight.setTextColor(color);
	}

	public void setRightButtonTextColor(ColorStateList colors) {
		mBtnRight.setTextColor(colors);
	}

	public void setRightButtonVisibility(int visibility) {
		mBtnRight.setVisibility(visibility);
	}

	/*
	 * 设置 right 按钮图标
	 */
	public void setRightButtonSrc(int drawable, float width, float height, float paddingLeft, float paddingTop) {
		// Same id rules, scaling and padding conversion as setLeftButtonSrc, applied to the right
		// button.
		int _drawable = 0;
		if (drawable == 0) {
			_drawable = R.drawable.menu_v2;
		} else if (drawable == -1) {
			mBtnRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			return;
		} else {
			_drawable = drawable;
		}

		Drawable d = getResources().getDrawable(_drawable);
		ScaleDrawable sd = new ScaleDrawable(d, 0, width, height);
		sd.setLevel(1);

		mBtnRight.setGravity(Gravity.CENTER_HORIZONTAL);
		mBtnRight.setPadding((int) (scale * paddingLeft + 0.5f), (int) (scale * paddingTop + 0.5f), 0, 0);
		mBtnRight.setCompoundDrawablesWithIntrinsicBounds(null, sd, null, null);
	}

	/*
	 * 设置 title 点击事件
	 */
	public void setTitleOnClickListener(android.view.View.OnClickListener listener) {
		mTitle.setOnClickListener(listener);
	}

	public void setTitleText(CharSequence text) {
		mTitle.setText(text);
	}

	public void setTitleTextColor(int color) {
		mTitle.setTextColor(color);
	}

	public void showProgress() {
	}

	/**
	 * Returns 44 dp in pixels, rounded; at density 2.0 it is 88 and at 1.5 it is (int)(66.5) = 66.
	 */
	public Integer height() {

		return (int) (scale * 44 + 0.5f);
	}
}

/*
 * TextView that shows a copy popup after a press held longer than 500 ms. onTouchEvent stores the
 * press position and time on ACTION_DOWN. On ACTION_UP it calls onLongClick if the hold was long
 * enough, and every event still goes on to the TextView's own handling. onLongClick builds a new
 * PopupWindow near the touch point whose copy button puts the whole text on the clipboard, shows a
 * toast and dismisses the popup.
 */
package com.belrivik.titamobile.custom_view;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.titamobile.R;

public class TitaSelectionTextView extends TextView {

	private AttributeSet attrs = null;

	private int defStyleAttr = 0;

	private int defStyleRes = 0;

	private PopupWindow cpPop;
	
	private Context context;

	/**
	 * Touch position relative to this view, from the last ACTION_DOWN; used to place the popup.
	 */
	private float eventX;

	private float eventY;

	private LayoutInflater mInflater;
	
	public TitaSelectionTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		this.attrs = attrs;
		this.defStyleAttr = defStyleAttr;
		mInflater = LayoutInflater.from(context);
	}

	public TitaSelectionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		mInflater = LayoutInflater.from(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TitaSelectionTextView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		this.attrs = attrs;
		this.defStyleAttr = defStyleAttr;
		this.defStyleRes = defStyleRes;
		mInflater = LayoutInflater.from(context);
	}
	public TitaSelectionTextView(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Times in ms of the last ACTION_DOWN and ACTION_UP; only their difference is used.
	 */
	long startTime = 0;
	long endTime = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			eventX = event.getX();
			eventY = event.getY();
			System.out.println("eventX = " +eventX + " | eventY = " + eventY);
			startTime = System.currentTimeMillis();
		}
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			endTime = System.currentTimeMillis();
			long l = endTime - startTime;
			System.out.println("endTime - startTime = " + l);
			// The popup opens when the finger is lifted, not while it is held: a 600 ms press
			// triggers it, but a 500 ms press does not.
			if ( l > 500 ){
				System.out.println("eventX = " +eventX + " | eventY = " + eventY);
				onLongClick();
			}
		}
		return super.onTouchEvent(event);
	}

	public boolean onLongClick() {
		
		View rootView = mInflater.inflate(R.layout.pop_copy_selection_text, null);
		TextView tvCopy = (TextView) rootView.findViewById(R.id.tv_pop_copy);
		
		// A new PopupWindow is built on each long press and cpPop is pointed at it, so the copy
		// handler dismisses only the latest one.
		cpPop = new PopupWindow(context);
		cpPop.setContentView(rootView);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		cpPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		cpPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		cpPop.setFocusable(true);
		cpPop.setOutsideTouchable(true);
		cpPop.setBackgroundDrawable(new BitmapDrawable());
		cpPop.setAnimationStyle(R.style.pop_taskdetail_title_more_action_anim1);
		
		int[] location = new int[2];
		TitaSelectionTextView.this.getLocationOnScreen(location);
		// Measuring with UNSPECIFIED gives the popup content's natural height before it is shown.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); //指定控件的测量模式
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rootView.measure(w, h);
		int height1 = rootView.getMeasuredHeight(); //获取控件的测量高度
		
		// The position is the view's screen origin plus the touch offset, raised by twice the
		// popup height. A view at (100, 400), a touch at (30, 20) and a 40 px popup give (130,
		// 340).
		cpPop.showAtLocation(TitaSelectionTextView.this, Gravity.NO_GRAVITY, location[0] + (int)eventX, location[1] + (int) eventY - (height1 * 2));
		cpPop.update();
		
		tvCopy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies all of the text, not a selected part.
				clipboard.setText(TitaSelectionTextView.this.getText().toString());
				Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
				if ( cpPop != null && cpPop.isShowing())
				{
					cpPop.dismiss();
				}
			}
		});
		return true;
	}
}

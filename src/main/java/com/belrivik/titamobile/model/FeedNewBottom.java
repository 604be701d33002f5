/*
 * A LinearLayout that inflates R.layout.feed_newbottom into itself and gives access to four icon
 * buttons, each held inside its own wrapper layout. Both constructors call init, which reads the
 * screen density and looks up all the views, so the setters below work only after construction.
 * Callers set images on the ImageViews but click listeners on the wrappers, so a tap anywhere in a
 * wrapper triggers the action. height() reports the bar's fixed height in pixels, derived from the
 * density init stores.
 */
package com.belrivik.titamobile.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;

public class FeedNewBottom extends LinearLayout {
    private LayoutInflater inflater;
    /**
     * Stays 1 until init replaces it with the display density.
     */
    private float scale = 1f;
    private View view;
    private Context context;
    private ImageView atmeBtn;
    private TextView atmeBtnText;
    private ImageView commentmeBtn;
    private ImageView focusmeBtn;
    private ImageView ifollowBtn;
    private LinearLayout ifollowWrap;
    private LinearLayout atmeBtnWrap;
    private LinearLayout commentmeBtnWrap;
    private LinearLayout focusmeBtnWrap;

    public FeedNewBottom(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FeedNewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        scale = getContext().getResources().getDisplayMetrics().density;
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate adds the layout to this view and returns this view, so
        // lookups through view search the inflated children.
        view = inflater.inflate(R.layout.feed_newbottom, this, true);
        atmeBtn = (ImageView) view.findViewById(R.id.feed_newbottombtn1);
        this.atmeBtnText = (TextView) view.findViewById(R.id.feed_newbottombtn1_text);
        // The first button's label is set in code with a trailing space, which replaces any label
        // the layout gives it.
        this.atmeBtnText.setText("@我 ");
        commentmeBtn = (ImageView) view.findViewById(R.id.feed_newbottombtn2);
        focusmeBtn = (ImageView) view.findViewById(R.id.feed_newbottombtn3);
        ifollowBtn = (ImageView) view.findViewById(R.id.feed_newbottombtn4);
        ifollowWrap = (LinearLayout) view.findViewById(R.id.feed_newbottombtn4_wrap);
        atmeBtnWrap = (LinearLayout) view.findViewById(R.id.feed_newbottombtn1_wrap);
        commentmeBtnWrap = (LinearLayout) view.findViewById(R.id.feed_newbottombtn2_wrap);
        focusmeBtnWrap = (LinearLayout) view.findViewById(R.id.feed_newbottombtn3_wrap);
    }

    /**
     * Only three of the four icons have getters. The fourth can only have its image and listener
     * set.
     */
    public ImageView getAtmeBtn() {
        return atmeBtn;
    }

    public ImageView getcommentmeBtn() {
        return commentmeBtn;
    }

    public ImageView getfocusmeBtn() {
        return focusmeBtn;
    }

    public void setAtmeBtnImage(int resId) {
        atmeBtn.setImageResource(resId);
    }

    public void setIfollowImage(int resId) {
        this.ifollowBtn.setImageResource(resId);
    }


    public void setcommentmeBtnImage(int resId) {
        commentmeBtn.setImageResource(resId);
    }

    public void setfocusmeBtnImage(int resId) {
        focusmeBtn.setImageResource(resId);
    }

    /**
     * Each listener goes on the wrapper, not the icon, so the whole wrapper area is clickable.
     */
    public void setAtmeBtnOnclickListener(OnClickListener onClickListener) {
        atmeBtnWrap.setOnClickListener(onClickListener);
    }

    public void setcommentmeBtnOnclickListener(OnClickListener onClickListener) {
        commentmeBtnWrap.setOnClickListener(onClickListener);
    }

    public void setfocusmeBtnOnclickListener(OnClickListener onClickListener) {
        focusmeBtnWrap.setOnClickListener(onClickListener);
    }

    public void setIfollowOnclickListener(OnClickListener onClickListener) {
        this.ifollowWrap.setOnClickListener(onClickListener);
    }

    /**
     * Converts 44dp to pixels, rounding half up. With density 3.0 this gives 44*3+0.5 = 132.5,
     * cast to 132.
     */
    public Integer height() {
        return (int) (44 * scale + 0.5f);
    }

}

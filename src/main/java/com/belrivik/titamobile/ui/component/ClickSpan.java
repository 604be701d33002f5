/*
 * Clickable text span that draws its text without an underline and, on a tap, forwards to the
 * no-argument OnClickListener given to its constructor.
 */
package com.belrivik.titamobile.ui.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {
    String text;

    public ClickSpan(OnClickListener mListener) {
        this.mListener = mListener;
    }

    private OnClickListener mListener;

    public ClickSpan(String text) {
        this.text = text;
    }

    public ClickSpan() {
    }

    /**
     * 重写父类方法，把该字段下划线去掉
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    public interface OnClickListener {
        public void onClick();
    }

    @Override
    public void onClick(View widget) {
        // Spans built with the String or no-argument constructor have no listener, so taps on them
        // do nothing.
        if (mListener != null) {
            mListener.onClick();
        }

    }
}

/*
 * Compound list row that inflates one item layout holding an icon, title, message, time, a count
 * badge, a red marker and a pin icon, and exposes a setter for each. Callers fill text and images
 * through the setters and pick one of four row styles with setType, which toggles the pin, count
 * and marker visibility and sets the background. A style is applied only when setType is called;
 * the constructors leave the inflated layout's own defaults in place.
 */
package com.belrivik.titamobile.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;

public class F_ItemView extends RelativeLayout {

    public static final int f_top = 1;
    public static final int f_default = 2;
    //message
    public static final int f_message = 3;
    public static final int f_data = 4;
    private ImageView pic;
    private TextView title;
    private TextView msg;
    private TextView time;
    private TextView total;
    private ImageView top_feed;
    private ImageView red;
    private View view;
    private int type = f_default;
    private LayoutInflater inflate;

    public F_ItemView(Context context) {
        super(context);
        inflate = LayoutInflater.from(context);
        init();
    }

    public F_ItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate = LayoutInflater.from(context);
        init();
    }

    public F_ItemView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        inflate = LayoutInflater.from(context);
        init();
    }

    private void init() {
        // Inflated with no parent and then added, so the child views are found inside view.
        view = inflate.inflate(R.layout.f_item, null);
        addView(view);
        pic = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
        msg = (TextView) view.findViewById(R.id.msg);
        time = (TextView) view.findViewById(R.id.time);
        total = (TextView) view.findViewById(R.id.total);
        red = (ImageView) view.findViewById(R.id.red);
        top_feed = (ImageView) view.findViewById(R.id.top_feed);
    }

    public void setPicImage(int resId) {
        pic.setImageResource(resId);
    }

    public void setTitle(String t) {
        title.setText(t);
    }

    public void setMsg(String m) {
        msg.setText(m);
    }

    public void setTime(String t) {
        time.setText(t);
    }

    /**
     * Text is set before visibility, so the badge shows the new value as soon as it appears;
     * passing View.GONE hides it but still stores the text.
     */
    public void setTotalVisibility(int visibility, String t) {
        total.setText(t);
        total.setVisibility(visibility);
    }

    public void setRedVisibility(int visibility) {
        red.setVisibility(visibility);
    }

    /**
     * Each case changes only the views it names, so settings from earlier calls persist; for
     * example f_message leaves the count badge and red marker as they were and replaces the icon,
     * so a setPicImage call must come after it to take effect. Values other than 1 to 4 are stored
     * but change nothing.
     */
    public void setType(int t) {
        type = t;
        switch (type) {
            case f_top:
                top_feed.setVisibility(View.VISIBLE);
                total.setVisibility(View.GONE);
                view.setBackgroundResource(R.color.f_top);
                break;
            case f_default:
                top_feed.setVisibility(View.GONE);
                total.setVisibility(View.GONE);
                view.setBackgroundResource(R.color.f_default);
                break;
            case f_message:
                top_feed.setVisibility(View.GONE);
                view.setBackgroundResource(R.color.f_data);
                pic.setImageResource(R.drawable.f_message);
                break;
            case f_data:
                top_feed.setVisibility(View.GONE);
                total.setVisibility(View.GONE);
                red.setVisibility(View.GONE);
                // The data style uses a literal white colour rather than a colour resource like
                // the other styles.
                view.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
        }

    }

}

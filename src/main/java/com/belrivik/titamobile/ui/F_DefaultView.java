/*
 * A LinearLayout that inflates f_default into itself and fills its rows. Two rows are built in
 * code: a top feed row and a message row, each wrapped in a shrunk SlideView1 inside its own
 * wrapper. Four shortcut rows come from the layout and get a fixed icon, title and message from
 * resources. Each of the three constructors stores the context and inflater and then calls init,
 * so by the time a caller can reach the view, every row field is set. Callers update it afterwards
 * through setTopFeed, setMessageTotal and the two wrapper visibility setters.
 */
package com.belrivik.titamobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.component.F_ItemView;
import com.belrivik.titamobile.ui.component.SlideView1;
import com.belrivik.titamobile.utils.Constants;

public class F_DefaultView extends LinearLayout {
	private LinearLayout message_wrap;
	private LinearLayout top_wrap;
	private LayoutInflater inflate;
	private F_ItemView top;
	private F_ItemView message;
	private F_ItemView top_myfeed;
	private F_ItemView top_myplan;
	private F_ItemView top_mydaily;
	private F_ItemView top_remind;
	private Context context;
	private SlideView1 slideView;
	private SlideView1 slideView1;

	public F_DefaultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// context and inflate must be assigned before init, which uses both to inflate the layout
		// and build the code-made rows.
		this.context = context;
		inflate = LayoutInflater.from(context);
		init();
	}

	public F_DefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate = LayoutInflater.from(context);
		init();
	}

	public F_DefaultView(Context context) {
		super(context);
		this.context = context;
		inflate = LayoutInflater.from(context);
		init();
	}

	public void init() {
		// With this view passed as the root, inflation attaches the layout's children to this
		// LinearLayout and returns this view, so the lookups that follow search those children.
		View layout = inflate.inflate(R.layout.f_default, this);
		top_wrap = (LinearLayout) layout.findViewById(R.id.top);
		message_wrap = (LinearLayout) layout.findViewById(R.id.message);
		top_myfeed = (F_ItemView) layout.findViewById(R.id.top1);
		top_myplan = (F_ItemView) layout.findViewById(R.id.top2);
		top_mydaily = (F_ItemView) layout.findViewById(R.id.top3);
		top_remind = (F_ItemView) layout.findViewById(R.id.top4);
		
		// The top and message rows are built in code and wrapped in SlideView1. The four shortcut
		// rows come from the layout.
		top = new F_ItemView(context);
		top.setType(F_ItemView.f_top);
		slideView = new SlideView1(context);
		slideView.setContentView(top);
		slideView.shrink();
		top_wrap.addView(slideView);

		message = new F_ItemView(context);
		message.setType(F_ItemView.f_message);
		slideView1 = new SlideView1(context);
		slideView1.setContentView(message);
		slideView1.shrink();
		message_wrap.addView(slideView1);
		
		top_myfeed.setType(F_ItemView.f_default);
		top_myfeed.setPicImage(R.drawable.f_feed);
		top_myfeed.setTitle(context.getResources().getString(R.string.top1_title));
		top_myfeed.setMsg(context.getResources().getString(R.string.top1_content));
		
		top_myplan.setType(F_ItemView.f_default);
		top_myplan.setPicImage(R.drawable.f_plan_today);
		top_myplan.setTitle(context.getResources().getString(R.string.top2_title));
		top_myplan.setMsg(context.getResources().getString(R.string.top2_content));
		
		top_mydaily.setType(F_ItemView.f_default);
		top_mydaily.setPicImage(R.drawable.f_daily_today);
		top_mydaily.setTitle(context.getResources().getString(R.string.top3_title));
		top_mydaily.setMsg(context.getResources().getString(R.string.top3_content));
		
		top_remind.setType(F_ItemView.f_default);
		top_remind.setPicImage(R.drawable.f_remind);
		top_remind.setTitle(context.getResources().getString(R.string.top4_title));
		top_remind.setMsg(context.getResources().getString(R.string.top4_content));
	}

	/**
	 * Passes VISIBLE each time. Nothing in this class hides the total again once it has been
	 * shown.
	 */
	public void setMessageTotal(String total) {
		message.setTotalVisibility(View.VISIBLE, total);
	}

	/**
	 * Shows or hides the whole top wrapper together with its slide view. It takes a View
	 * visibility constant such as View.GONE.
	 */
	public void setTopFeedVisibility(int visibility) {
		top_wrap.setVisibility(visibility);
	}

	public void setTopMessageVisibility(int visibility) {

		message_wrap.setVisibility(visibility);
	}

	/**
	 * data.getType() is used as an index into Constants.imagerName, so a type outside that array's
	 * bounds throws ArrayIndexOutOfBoundsException before any field is updated.
	 */
	public void setTopFeed(RecordModel data) {
		top.setPicImage(Constants.imagerName[data.getType()]);
		top.setTitle(data.getTitle());
		top.setMsg(data.getDesc());
		top.setTime(data.getCreateTime());
	}
}

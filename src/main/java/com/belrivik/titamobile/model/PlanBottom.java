/*
 * A compound view that inflates R.layout.plan_bottom into itself and lets its owner set the
 * images, text, visibility and click handlers of four bottom sections. Click listeners go on the
 * wrapping layouts rather than the image views, so a tap anywhere in a section triggers them.
 * height() converts 44dp to pixels using the density read in init.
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

public class PlanBottom  extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	private ImageView fankuibtn,tongzhibtn,shuaxinbtn;
	private TextView tongzhiText;
	private View view;
	private LinearLayout fankuiWrap,tongzhiWrap,shuaxinWrap,dailyWrap;
	/**
	 * Starts at 1.0 and is replaced by the display density in init, before height() can be called.
	 */
	private float scale = 1.0f;
	public PlanBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PlanBottom(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init(){
		scale = getContext().getResources().getDisplayMetrics().density;
		inflater = LayoutInflater.from(context);
		// With attachToRoot true the layout's children are added to this LinearLayout and view is
		// this view, so view.findViewById and findViewById return the same children.
		view = inflater.inflate(R.layout.plan_bottom, this,true);
		fankuibtn = (ImageView)view.findViewById(R.id.plan_fankuibtn);
		tongzhibtn = (ImageView)view.findViewById(R.id.plan_tongzhibtn);
		tongzhiText = (TextView)view.findViewById(R.id.plan_tongzhitext);
		shuaxinbtn = (ImageView)view.findViewById(R.id.plan_shuaxinbtn);
		fankuiWrap = (LinearLayout)findViewById(R.id.plan_bottom1);
		tongzhiWrap = (LinearLayout)findViewById(R.id.plan_bottom2);
		shuaxinWrap = (LinearLayout)findViewById(R.id.plan_bottom3);
		dailyWrap = (LinearLayout)findViewById(R.id.plan_bottom4);
	}
	
	public void setFankuiWrapVisibility(int i)
	{
		fankuiWrap.setVisibility(i);
	}
	
	
	public void setDailyWrapVisibility(int i)
	{
		dailyWrap.setVisibility(i);
	}
	
	
	public void setTongzhiWrapVisibility(int i)
	{
		tongzhiWrap.setVisibility(i);
	}
	public void setTongzhibtnImage(int i)
	{
		tongzhibtn.setImageResource(i);
	}
	public void setTongzhiText(String s)
	{
		tongzhiText.setText(s);
	}
	
	public void setTongzhiBtnOnclickListener(View.OnClickListener l)
	{
		// The listener goes on the whole section rather than on the tongzhibtn image alone.
		tongzhiWrap.setOnClickListener(l);
	}
	public void setFankuibtnImage(int i)
	{
		fankuibtn.setImageResource(i);
	}
	public void setShuaxinbtnImage(int i)
	{
		shuaxinbtn.setImageResource(i);
	}
	public void setFankuibtnOnclickListener(View.OnClickListener l)
	{
		fankuiWrap.setOnClickListener(l);
	}
	
	public void setShuaxinbtnOnclickListener(View.OnClickListener l)
	{
		shuaxinWrap.setOnClickListener(l);
	}
	

	public void setDailyOnclickListener(View.OnClickListener l)
	{
		dailyWrap.setOnClickListener(l);
	}
	
	// 44dp in pixels
	public Integer height() {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 1.5 gives 66.5
		// and so 66, and density 2.0 gives 88.5 and so 88.
		return (int) (44 * scale + 0.5f);
	}

}

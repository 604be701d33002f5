/*
 * Spreads the child views of a container along an arc around a point and animates them out and
 * back in with per-child property animators. The constructor keeps one animator per child except
 * the last, and picks an arc span and x/y signs from a position code. startAnimationsIn fans
 * children out along the arc, and startAnimationsOut pulls them to one point and hides them once
 * closed. A static helper builds a rotate animation.
 */
package com.belrivik.titamobile.widget.path;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class Animations {
	
	public static byte RIGHTBOTTOM=0x01;
	public static byte CENTERBOTTOM=0x02;
	public static byte LEFTBOTTOM=0x03;
	public static byte LEFTCENTER=0x04;
	public static byte LEFTTOP=0x05;
	public static byte CENTERTOP=0x06;
	public static byte RIGHTTOP=0x07;
	public static byte RIGHTCENTER=0x08;
	private double fullangle=180;
	private byte xOri=1;
	private byte yOri=1;
	private final int amount;
	public final int R;//Radius

	private List<ViewPropertyAnimator> viewAnimators;
	private int posCode;
	private ViewGroup clayout;
	private boolean isOpen=false;
	
	public Animations(ViewGroup comlayout,int position,int radius){
		this.viewAnimators = new ArrayList<ViewPropertyAnimator>();
		this.posCode=position;
		this.clayout=comlayout;
		// amount counts every child, the last one included, so the fan-out spacing divides by
		// amount-1, the number of animated children.
		amount = clayout.getChildCount();
		R=radius;
		for(int i=0;i<amount;i++){
			// The last child gets no animator, so list index i matches child index i for every
			// other child.
			if(i!=amount-1){
				View child = clayout.getChildAt(i);
				ViewPropertyAnimator animator = ViewPropertyAnimator.animate(child);
				viewAnimators.add(animator);
			}
		}
		// Corner codes get a 90 degree span and edge-centre codes 180; xOri and yOri give the
		// direction the arc opens on each axis. Any other code keeps the defaults 180, 1 and 1.
		if(position==RIGHTBOTTOM){
			fullangle=90;
			xOri=-1;
			yOri=-1;
		}else if(position==CENTERBOTTOM){
			fullangle=180;
			xOri=-1;
			yOri=-1;
		}else if(position==LEFTBOTTOM){
			fullangle=90;
			xOri=1;
			yOri=-1;
		}else if(position==LEFTCENTER){
			fullangle=180;
			xOri=1;
			yOri=-1;
		}else if(position==LEFTTOP){
			fullangle=90;
			xOri=1;
			yOri=1;
		}else if(position==CENTERTOP){
			fullangle=180;
			xOri=-1;
			yOri=1;
		}else if(position==RIGHTTOP){
			fullangle=90;
			xOri=-1;
			yOri=1;
		}else if(position==RIGHTCENTER){
			fullangle=180;
			xOri=-1;
			yOri=-1;
		}
	}
	/**
	 * Changes only the span and signs; posCode stays as given to the constructor, so the sin/cos
	 * choice below still follows the original position.
	 */
	public void SetPcode(int position){
		if(position==RIGHTBOTTOM){
			fullangle=90;
			xOri=-1;
			yOri=-1;
		}else if(position==CENTERBOTTOM){
			fullangle=180;
			xOri=-1;
			yOri=-1;
		}else if(position==LEFTBOTTOM){
			fullangle=90;
			xOri=1;
			yOri=-1;
		}else if(position==LEFTCENTER){
			fullangle=180;
			xOri=1;
			yOri=-1;
		}else if(position==LEFTTOP){
			fullangle=90;
			xOri=1;
			yOri=1;
		}else if(position==CENTERTOP){
			fullangle=180;
			xOri=-1;
			yOri=1;
		}else if(position==RIGHTTOP){
			fullangle=90;
			xOri=-1;
			yOri=1;
		}else if(position==RIGHTCENTER){
			fullangle=180;
			xOri=-1;
			yOri=-1;
		}
	}
	
	public void startAnimationsIn(int durationMillis,int toX,int toY) {
		isOpen=true;

		for(int i=0;i<clayout.getChildCount();i++){
			
			if(i!=clayout.getChildCount()-1){
				// Every child except the last must be a LinearLayout, otherwise this cast throws
				// ClassCastException.
				LinearLayout inoutimagebutton = (LinearLayout)clayout.getChildAt(i);

				// With 4 children and a 90 degree span, each step is 90/3*1.2 = 36 degrees, so
				// items sit at 0, 36 and 72 degrees. For R=100 and i=1, the offsets are
				// cos36*100≈80.9 and sin36*100≈58.8. At RIGHTBOTTOM these land at toX-80.9 and
				// toY-58.8.
				double offangle=fullangle/(amount-1)*1.2;
				double movingxl;
				double movingyl;
				// At the edge-centre codes sin and cos swap, so the first item (angle 0) is placed
				// straight along the y axis at distance R.
				if(posCode==LEFTCENTER||posCode==RIGHTCENTER){
					movingxl=Math.sin(offangle*i*Math.PI/180)*R;
					movingyl=Math.cos(offangle*i*Math.PI/180)*R;
				}else{
					movingxl=Math.cos(offangle*i*Math.PI/180)*R;
					movingyl=Math.sin(offangle*i*Math.PI/180)*R;
				}
				ViewPropertyAnimator viewPropertyAnimator = viewAnimators.get(i);
				// Clearing the listener stops a pending collapse listener from firing when this
				// expanding animation ends.
				viewPropertyAnimator.setListener(null);
				viewPropertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				viewPropertyAnimator.setDuration(durationMillis);
				// Integer division staggers starts; with 4 children the delays are 0, 26 and 53
				// ms.
				viewPropertyAnimator.setStartDelay(i*80/(clayout.getChildCount()-1));
				viewPropertyAnimator.x((float) (toX+xOri*movingxl));
				viewPropertyAnimator.y((float) (toY+yOri*movingyl));
				inoutimagebutton.setVisibility(View.VISIBLE);
			}
		}	
	}
	public void startAnimationsOut(int durationMillis,int toX,int toY) {
		isOpen=false;
		for(int i=0;i<clayout.getChildCount();i++){
			
			if(i!=clayout.getChildCount()-1){
				LinearLayout inoutimagebutton = (LinearLayout) clayout.getChildAt(i);
				ViewPropertyAnimator viewPropertyAnimator = viewAnimators.get(i);
				viewPropertyAnimator.setListener(null);
				viewPropertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				viewPropertyAnimator.setDuration(durationMillis);
				viewPropertyAnimator.x(toX);
				viewPropertyAnimator.y(toY);
				// The listener reads isOpen when the animation ends, so reopening mid-collapse
				// leaves the child visible.
				viewPropertyAnimator.setListener(new AnimListener(inoutimagebutton));
			}

			
		}	
	}
	
	private class AnimListener implements Animator.AnimatorListener {

		private View target;
		
		public AnimListener(View _target) {
			this.target = _target;
		}
		
		@Override
		public void onAnimationCancel(Animator arg0) {
			
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			if(!isOpen) {
				target.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
			
		}

		@Override
		public void onAnimationStart(Animator arg0) {
			
		}
	}
	public int getPosCode(){
		return posCode;
	}
	
	/**
	 * Rotates about the view's own centre, and setFillAfter keeps the final angle once the
	 * animation ends.
	 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {

		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;

	}
}

/*
 * A base activity for plan screens that shows a full-width popup grid menu at the bottom of the
 * screen. Subclasses must call initPopuWindows first, which builds the popup and its item
 * listener. They then call setPlanBottomClick, whose handler uses menuGridView and popup. Each tap
 * on R.id.planbottom builds the menu items from the boolean flags with MenuUtils and shows the
 * popup anchored to R.id.plan_fragment.
 */
package com.belrivik.titamobile.model;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.widget.menu.MenuAdapter;
import com.belrivik.titamobile.widget.menu.MenuInfo;
import com.belrivik.titamobile.widget.menu.MenuUtils;

import java.util.List;

public class PlanBaseActivity extends Base {
	PopupWindow popup;
	GridView menuGridView;
	MenuAdapter menuAdapter;
	List<MenuInfo> menulists;

	public PlanBaseActivity() {
		super();
	}

	void initPopuWindows(OnItemClickListener clickListener){
		menuGridView = (GridView) View.inflate(this, R.layout.gridview_menu, null);
        // The popup spans the full width and is as tall as its grid content.
        popup = new PopupWindow(menuGridView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
 
	    popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_repeat));	
		// The background and focusable setting let the popup take focus from the activity while it
		// is shown.
		popup.setFocusable(true);
		popup.setAnimationStyle(com.belrivik.titamobile.R.style.menushow);
		popup.update();
		menuGridView.setFocusableInTouchMode(true);
        menuGridView.setOnItemClickListener(clickListener);
	}

	void setPlanBottomClick(final Activity context, final boolean[] bs)
	{
		findViewById(R.id.planbottom).setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The item list is rebuilt on every tap, so later changes to the contents of bs
				// appear the next time the menu opens.
				menulists = MenuUtils.getMenuList(bs);
				menuAdapter=new MenuAdapter(context, menulists);
				menuGridView.setAdapter(menuAdapter);
				popup.showAtLocation((View) context.findViewById(R.id.plan_fragment), Gravity.BOTTOM, 0, 0);
			}
		});
	}
}

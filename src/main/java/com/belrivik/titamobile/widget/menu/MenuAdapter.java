package com.belrivik.titamobile.widget.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** Shows each MenuInfo as its icon above its title. */
public class MenuAdapter extends BaseAdapter {
	private final Context context;
	private final List<MenuInfo> list;

	public MenuAdapter(Context context, List<MenuInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MenuInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item = (LinearLayout) convertView;
		if (item == null) {
			item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.addView(new ImageView(context));
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			item.addView(title);
		}
		MenuInfo info = list.get(position);
		((ImageView) item.getChildAt(0)).setImageResource(info.imgsrc);
		((TextView) item.getChildAt(1)).setText(info.title);
		return item;
	}
}

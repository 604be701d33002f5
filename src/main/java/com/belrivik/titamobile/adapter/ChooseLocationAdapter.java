/*
 * Lists place search results as rows, each with a title, a snippet and a check image marking the
 * chosen place. refresh replaces the results, addPoiItem appends more, and refreshRightPic records
 * the chosen row. Each of these notifies the list so the rows redraw.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.belrivik.titamobile.R;

import java.util.ArrayList;

/**
 * 选择地点控件
 * 
 */
public class ChooseLocationAdapter extends BaseAdapter {
	/**
	 * -1 means nothing has been picked yet, in which case the first row is shown as chosen.
	 */
	private int selectPosition = -1;

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PoiItem> poiItems;

	public ChooseLocationAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		poiItems = new ArrayList<PoiItem>();
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public PoiItem getItem(int position) {
		// Returns null rather than throwing when the list is empty; a position past the end of a
		// non-empty list still throws.
		if (poiItems != null && poiItems.size() > 0) {
			return poiItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh(ArrayList<PoiItem> poiItems) {
		// Keeps the caller's list itself, so a later addPoiItem appends into that same list.
		this.poiItems = poiItems;
		this.notifyDataSetChanged();
	}

	public void addPoiItem(ArrayList<PoiItem> poiItems) {
		this.poiItems.addAll(poiItems);
		this.notifyDataSetChanged();
	}

	public void refreshRightPic(int position) {
		selectPosition = position;
		this.notifyDataSetChanged();
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PoiItem poiItem = poiItems.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.chooselocation_item_layout, null);
			holder.img_right = (ImageView) convertView
					.findViewById(R.id.img_right);
			holder.tv_place_name = (TextView) convertView
					.findViewById(R.id.tv_place_name);
			holder.tv_place_name_1 = (TextView) convertView
					.findViewById(R.id.tv_place_name_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		poiItem.getDirection();
		holder.tv_place_name.setText(poiItem.getTitle());
		holder.tv_place_name_1.setText(poiItem.getSnippet());
		// Every branch sets the visibility, because a recycled row may still show the mark from
		// its previous position. INVISIBLE hides the image but keeps its space in the layout.
		if (selectPosition == -1 && position == 0) {
			holder.img_right.setVisibility(View.VISIBLE);
		} else if (selectPosition == position) {
			holder.img_right.setVisibility(View.VISIBLE);
		} else {
			holder.img_right.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	final class ViewHolder {
		private ImageView img_right;
		private TextView tv_place_name;
		private TextView tv_place_name_1;
	}

}

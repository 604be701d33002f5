/*
 * Backs a grid in which each cell comes from a map holding an "img" drawable resource id and a
 * "title" string. setRefreshDates swaps in a new list and redraws, while refreshView redraws the
 * same list after its maps change. Cells are recycled through a static Holder kept in the view
 * tag.
 */
package com.belrivik.titamobile.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.titamobile.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The app-centre grid of JobFragmentNew: one cell per entry, its icon from "img" (a drawable id)
 * and its name from "title".
 */
public class JobAdapter_new extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before any data is set.
	 */
	private ArrayList<Map<String, Object>> dates = new ArrayList<Map<String, Object>>();

	public JobAdapter_new(FragmentActivity activity) {
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * The list is stored by reference, not copied.
	 */
	public void setRefreshDates(ArrayList<Map<String, Object>> dates) {
		this.dates = dates;
		notifyDataSetChanged();
	}

	public void refreshView() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the cell's XML layout params
			// and leaves adding it to the grid.
			convertView = inflater.inflate(R.layout.job_grid_item, parent, false);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.job_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.job_item_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Map<String, Object> map = dates.get(position);
		// The casts require "img" to be an Integer and "title" a String; a missing "img" unboxes
		// null and throws.
		holder.img.setImageResource((Integer) map.get("img"));
		holder.title.setText((String) map.get("title"));
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class Holder {
		ImageView img;
		TextView title;
	}
}

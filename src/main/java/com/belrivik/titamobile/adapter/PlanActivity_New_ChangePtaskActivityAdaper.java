/*
 * Lists plan items by name and shows a check icon for each item whose is_select flag is set.
 * Mylistener gives single-selection behaviour: it toggles the clicked item and clears every item
 * with a different plan_table_id, then redraws.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.R;

import java.util.ArrayList;

public class PlanActivity_New_ChangePtaskActivityAdaper extends BaseAdapter {
	/**
	 * Public and returned by getList without copying, so callers and the adapter share one list;
	 * refresh and setData swap the reference.
	 */
	public ArrayList<PlanItem> list = new ArrayList<PlanItem>();

	private LayoutInflater inflater;

	public PlanActivity_New_ChangePtaskActivityAdaper(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void refresh(ArrayList<PlanItem> iterms) {
		list = iterms;
		notifyDataSetChanged();
	}

	public ArrayList<PlanItem> getList() {
		return list;
	}

	public void clear() {
		// Empties the current list in place without notifying the ListView.
		list.removeAll(list);
	}

	public void setData(ArrayList<PlanItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PlanItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanItem iterm = list.get(position);
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.change_ptask_item, null);
			holder.base = (RelativeLayout) convertView.findViewById(R.id.base);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.select = (ImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The check icon is GONE rather than INVISIBLE for unselected items, so it takes no space.
		if (iterm.isIs_select()) {
			holder.select.setVisibility(View.VISIBLE);
		} else {
			holder.select.setVisibility(View.GONE);
		}
		holder.name.setText(iterm.getName());
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout base;
		TextView name;
		ImageView select;
	}

	class Mylistener implements View.OnClickListener {
		View selet;
		PlanItem iterm;

		public Mylistener(PlanItem iterm, View selet) {
			this.iterm = iterm;
			this.selet = selet;
		}

		@Override
		public void onClick(View v) {
			// Flips the clicked item and updates its icon at once, then clears every item with a
			// different plan_table_id. Example: with ids A, B and C, clicking B unselects A and C,
			// so only B can stay checked. Items sharing B's id keep their state.
			iterm.setIs_select(!iterm.isIs_select());
			if (iterm.isIs_select()) {
				selet.setVisibility(View.VISIBLE);
			} else {
				selet.setVisibility(View.GONE);
			}
			getList();
			for (int i = 0; i < list.size(); i++) {
				if (!iterm.getPlan_table_id().equals(
						list.get(i).getPlan_table_id())) {
					list.get(i).setIs_select(false);
				}
			}

			notifyDataSetChanged();
		}

	}

}

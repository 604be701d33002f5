/*
 * Adapter that lists only the evaluation entries of type 4 as name and score rows. initMap
 * separately sorts a full list into three static maps by type, so every instance shares them and
 * they hold whatever the last call loaded.
 */
package com.belrivik.titamobile.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.titamobile.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Eva_MultiDimensionAdaper extends BaseAdapter {
	/**
	 * Cleared and refilled only by initMap; types 2 and 4 are keyed by ctype, type 1 by type, so
	 * the type-1 map keeps just the last type-1 entry.
	 */
	public static HashMap<Integer, EvaluateInfoModel> infoMap1 = new HashMap<Integer, EvaluateInfoModel>();
	public static HashMap<Integer, EvaluateInfoModel> infoMap2 = new HashMap<Integer, EvaluateInfoModel>();
	public static HashMap<Integer, EvaluateInfoModel> infoMap4 = new HashMap<Integer, EvaluateInfoModel>();
	ArrayList<EvaluateInfoModel> array = new ArrayList<EvaluateInfoModel>();
	private LayoutInflater inflater;
	private Context context;

	public Eva_MultiDimensionAdaper(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * 刷新多维度评价
	 * 
	 * @param array
	 */

	public void refresh(ArrayList<EvaluateInfoModel> array) {
		// This replaces the list contents and then notifies the view.
		this.array.clear();
		// Entries of other types are dropped; an argument with no type-4 entries leaves the list
		// empty.
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i).getType() == 4) {
				this.array.add(array.get(i));
			}
		}
		notifyDataSetChanged();
	}

	public void initMap(ArrayList<EvaluateInfoModel> array) {
		infoMap4.clear();
		infoMap1.clear();
		infoMap2.clear();
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i).getType() == 4) {
				infoMap4.put(array.get(i).getCtype(), array.get(i));
			} else if (array.get(i).getType() == 1) {
				infoMap1.put(array.get(i).getType(), array.get(i));
			} else if (array.get(i).getType() == 2) {
				infoMap2.put(array.get(i).getCtype(), array.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public EvaluateInfoModel getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; the holder caches the two text views so recycled rows
			// skip the lookups.
			convertView = inflater.inflate(R.layout.eva_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EvaluateInfoModel model = array.get(position);
		String text;
		// A name of six or more characters shows its first five followed by "...  :", e.g. a
		// seven-character name loses its last two; shorter names show in full followed by " :".
		if (model.getName().length() > 5) {
			String shor_name = model.getName().substring(0, 5);
			text = shor_name + "...  :";
		} else {
			text = model.getName() + " :";
		}
		holder.name.setText(text);
		// The score is shown as the raw value with the 分 suffix.
		String value = model.getValue() + "分";
		holder.value.setText(value);
		return convertView;

	}

	final class ViewHolder {
		private TextView name;
		private TextView value;

	}
}

/*
 * Shows the objects of a JSONArray as label/value rows, each printing field_name followed by " :"
 * and then field_value. setdata swaps the array without calling notifyDataSetChanged, so the
 * caller must notify or set the adapter afterwards for the list to change.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivik.titamobile.R;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * One row per field of a profile group (UserImpInformationActivity): "field_name :" and
 * "field_value", as the profile screens show them.
 */
public class UserImportanceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setdata.
	 */
	private JSONArray data = new JSONArray();

	public UserImportanceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null array would make getCount throw.
	 */
	public void setdata(JSONArray data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_content_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name_value = (TextView) convertView.findViewById(R.id.name_value);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every entry must be a JSON object: optJSONObject returns null otherwise and the next
		// line throws.
		JSONObject item = data.optJSONObject(position);
		// A missing field_name still yields a row ending in " :".
		holder.name.setText(item.optString("field_name") + " :");
		holder.name_value.setText(item.optString("field_value"));
		return convertView;
	}

	class Holder {
		TextView name;
		TextView name_value;
	}
}

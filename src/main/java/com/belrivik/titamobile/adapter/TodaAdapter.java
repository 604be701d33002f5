package com.belrivik.titamobile.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TodoModel;
import com.belrivik.titamobile.R;

import java.util.ArrayList;

/**
 * Rows of one to-do page: the entry's title, and on the page of all apps (app_id -1) what kind
 * of entry it is (1 plan, 2 plan approval, 3 project approval).
 */
public class TodaAdapter extends BaseAdapter {
	private FragmentActivity context;
	private int app_id;
	private ArrayList<TodoModel> list = new ArrayList<TodoModel>();

	public TodaAdapter(FragmentActivity context, int app_id, int status) {
		this.context = context;
		this.app_id = app_id;
	}

	public void refresh(ArrayList<TodoModel> todoModels) {
		// The list is cleared and refilled rather than replaced, and a null argument simply
		// empties it.
		list.clear();
		if (todoModels != null) {
			list.addAll(todoModels);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The view holder is stored in the tag, so recycled rows reuse their two TextViews.
			convertView = LayoutInflater.from(context).inflate(R.layout.todo_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TodoModel model = list.get(position);
		holder.title.setText(model.getTitle());
		// Visibility is set in both branches so a recycled row always matches this adapter's
		// app_id.
		if (app_id == -1) {
			holder.type.setVisibility(View.VISIBLE);
			switch (model.getTodo_type()) {
			case 1:
				holder.type.setText(R.string.todo_type_plan);
				break;
			case 2:
				holder.type.setText(R.string.todo_type_plan_apply);
				break;
			case 3:
				holder.type.setText(R.string.todo_type_work_apply);
				break;
			// Unknown kinds clear the label so a recycled row drops its old text, e.g. type 4
			// shows no label.
			default:
				holder.type.setText("");
				break;
			}
		} else {
			holder.type.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView type;
	}
}

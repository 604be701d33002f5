/*
 * Renders topic strings into webviewitem rows, setting each row's title and a background that
 * depends on where the row sits in the list.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivik.titamobile.R;

import java.util.List;

public class ListItemSimpleAdapter extends BaseAdapter {
	/**
	 * Kept by reference from the constructor; the adapter has no method to replace it.
	 */
	private List<String> listTopic;
	private LayoutInflater inflater; // 视图容器

	public ListItemSimpleAdapter(Context context, List<String> topicList) {
		this.listTopic = topicList;
		this.inflater = LayoutInflater.from(context); // 上下文
	}

	// 获取列表项的个数
	public int getCount() {
		return listTopic.size();
	}

	// 获取某个位置的列表项的值
	public Object getItem(int position) {
		return listTopic.get(position);
	}

	// 获取某个位置的列表项的唯一标示
	public long getItemId(int position) {
		return position;
	}

	// 设置某个位置的列表项的页面渲染和交互功能
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.webviewitem, null); // 实例化列表项

		}
		// Looked up on every call, since no holder is cached on the view.
		TextView web_title = (TextView) convertView.findViewById(R.id.web_title);
		String topic = listTopic.get(position);
		web_title.setText(topic);
		// A single item takes the selector. Otherwise, with three items, position 0 gets the
		// halfround_up background, position 2 the halfround_down one and position 1 the angle one.
		if (getCount() == 1) {
			convertView.setBackgroundResource(R.layout.layout_selector);
		} else if (position == 0) {
			convertView.setBackgroundResource(R.drawable.wb_concern_bar_bg_halfround_up);
		} else if (position == getCount() -1){
			convertView.setBackgroundResource(R.drawable.wb_concern_bar_bg_halfround_down);
		} else {
			convertView.setBackgroundResource(R.drawable.wb_concern_bar_bg_angle);
		}

		return convertView;
	}
}

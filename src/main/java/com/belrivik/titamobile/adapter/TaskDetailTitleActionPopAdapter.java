/*
 * Feeds a pop-up action menu for the task title, pairing each label with a fixed icon at the same
 * index. getView inflates a new row on every call and ignores convertView. The lables array must
 * have no more than four entries, or resId[position] throws ArrayIndexOutOfBoundsException.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.titamobile.R;

/**
 * 任务标题动作弹出菜单标签的Adapter，有icon和Text
 *
 */
public class TaskDetailTitleActionPopAdapter extends BaseAdapter{
	private String[] lables;
	private Context ctx;
	
	LayoutInflater mInflater;
	
	//icon资源
	int[] resId = {R.drawable.ic_taskdetail_resolve,R.drawable.ic_taskdetail_add_time,
				   R.drawable.ic_taskdetail_add_note,R.drawable.ic_taskdetail_attach};
	
	
	
	public TaskDetailTitleActionPopAdapter(String[] lables,Context ctx) {
		super();
		this.lables = lables;
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return lables.length;
	}

	@Override
	public Object getItem(int position){
		return lables[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.item_taskdetail_title_action_pop_lable, null);
		TextView mTextView = (TextView) convertView.findViewById(R.id.tv_taskdetail_action_pop_lable);
		ImageView mImageView = (ImageView) convertView.findViewById(R.id.iv_taskdetail_action_pop_icon);
		
		mImageView.setImageResource(resId[position]);
		mTextView.setText(lables[position]);
		return convertView;
	}

}

/*
 * A list adapter for a work's history. Each row is one group key from key1, shown as a title above
 * the comments that data maps to that key. The owner fills key1 and data directly through the
 * public fields or getHashMap, and must keep every key in key1 present in data. getView clears and
 * rebuilds each row's content from scratch, adding one inflated entry per comment with its time,
 * author name and text, and changing the visibility of connector views by position.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkHistoryAdapter extends BaseAdapter {

	public ArrayList<HashMap<String, ArrayList<Comment>>> keys = new ArrayList<HashMap<String, ArrayList<Comment>>>();
	public HashMap<String, ArrayList<Comment>> data = new HashMap<String, ArrayList<Comment>>();
	/**
	 * Holds the order of the rows; getCount and getItem read only this list, never data.
	 */
	public ArrayList<String> key1 = new ArrayList<String>();
	SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private LayoutInflater mInflater;
	private Context context;
	public WorkHistoryAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);

	}
	 class ViewHolder {
		TextView month;
		LinearLayout contentLayout;
	}
	public HashMap<String, ArrayList<Comment>> getHashMap(){
		return data;
	}
	@Override
	public int getCount() {
		return key1.size();
	}

	@Override
	public String getItem(int position) {
		return key1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ArrayList<Comment> comments = data.get(key1.get(position));
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.work_history_item, null);
			holder.month = (TextView) convertView.findViewById(R.id.title);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Child entries are inflated on each bind, so the container is emptied first to stop a
		// recycled row from keeping the previous group's entries.
		holder.contentLayout.removeAllViews();
		{
			holder.month.setText(key1.get(position));
			if (comments != null && comments.size() > 0) {
				// Walks from the last comment to the first, so the entry for index size-1 is added
				// at the top and index 0 at the bottom.
				for (int i = comments.size() - 1; i >= 0; i--) {
					View view = mInflater
							.inflate(R.layout.workhistory_item1, null);
					TextView time = (TextView) view.findViewById(R.id.time);
					LinearLayout default_view = (LinearLayout) view
							.findViewById(R.id.default_view);
					View t1 = view.findViewById(R.id.t1);
					View t11 = view.findViewById(R.id.t11);
					ImageView t2 = (ImageView) view.findViewById(R.id.t2);
					View t3 = view.findViewById(R.id.t3);
					LinearLayout default_view1 = (LinearLayout) view
							.findViewById(R.id.default_view1);
					ImageView end_view = (ImageView) view
							.findViewById(R.id.end_view);
					TextView apply_content = (TextView) view
							.findViewById(R.id.apply_content);
					String date = null;
					try {
						// Reformats a yyyy/MM/dd HH:mm:ss create date. A parse failure leaves date
						// null, so the entry shows no time.
						date = sdf.format(sdf_date.parse(comments.get(i).getCreate_date()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (date != null) {
						// The first eight characters are the four-digit year, its marker, the
						// two-digit month and its marker, so what is left is the day with its
						// marker and the time.
						date = date.substring(8);
					}
					time.setText(date);
					String content = TextUtil.Html2Text(comments.get(i).getContent());
					String name = comments.get(i).getUser().getName();
					content = name + " " + content;
					apply_content.setText(content);
					// Index 0, the bottom entry, shows default_view1 and hides default_view. t11
					// is hidden only when it is the sole comment, so a single comment is handled
					// here and never by the next branch.
					if (i == 0) {
						if (comments.size() == 1) {
							t11.setVisibility(View.INVISIBLE);
						} else {
							t11.setVisibility(View.VISIBLE);
						}

						default_view1.setVisibility(View.VISIBLE);
						default_view.setVisibility(View.GONE);

					} else if (i == comments.size() - 1) {
						t1.setVisibility(View.INVISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						default_view1.setVisibility(View.GONE);
					} else {
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						default_view1.setVisibility(View.GONE);
					}
					holder.contentLayout.addView(view);
				}
			}
		}
		return convertView;
	}

	

}

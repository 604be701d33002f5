/*
 * Binds PlanItem objects to team-plan rows showing the name, a task marker, an approval marker and
 * a status icon chosen by status and edit permission. refrsh swaps in a new list and redraws,
 * clear empties the list in place, and the public list field can also be read directly. For
 * accepted items, tapping the status icon passes the item's feed id and the row's holder to
 * F_DailyMyplan.ShowStatus.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.F_DailyMyplan;

import java.util.ArrayList;

public class F_PlanItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Overwritten from each item as it binds, so it only holds meaning within one getView call.
	 */
	private boolean owner=false;
	public  ArrayList<PlanItem> list = new ArrayList<PlanItem>();

	public F_PlanItemAdapter(Context c) {
		this.context = c;
		this.inflater = LayoutInflater.from(c);
	}

	/**
	 * Empties the current list object in place, which is the caller's list after refrsh, and only
	 * redraws when there was something to remove.
	 */
	public void clear() {
		if (list != null && list.size() > 0) {
			list.removeAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the caller's list reference without copying; a null value makes getCount throw.
	 */
	public void refrsh(ArrayList<PlanItem> value) {
		list = value;
		this.notifyDataSetChanged();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.f_teamchild, null);
			holder.textView = (TextView) convertView.findViewById(R.id.name);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.status);
			holder.taskView = (ImageView)convertView
					.findViewById(R.id.plantask);
			holder.sp = (ImageView) convertView.findViewById(R.id.sp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		final PlanItem iterm = list.get(position);
		holder.textView.setText(iterm.getName());
		// GONE removes the task marker's space, so the layout closes the gap when an item has no
		// task.
		if(iterm.isHas_task()){
			holder.taskView.setVisibility(View.VISIBLE);	
		}	
		else{
			holder.taskView.setVisibility(View.GONE);
		}
		// Items under approval hide the status icon with INVISIBLE, which keeps its space, and
		// show the approval marker instead.
		if(iterm.isIs_apply()){
			holder.imageView.setVisibility(View.INVISIBLE);
			holder.sp.setVisibility(View.VISIBLE);
		}
		else{
			holder.sp.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
		}
		owner=iterm.isIs_edit_taskstatus();	
		// Unaccepted items get a fixed icon with no click. Accepted rows become clickable again
		// because setOnClickListener turns clickability back on.
		if(!iterm.isIs_accept()){
			holder.imageView.setImageResource(R.drawable.plan_unaccept);
			holder.imageView.setOnClickListener(null);
			holder.imageView.setClickable(false);
		}
		else{
			// Final copy so the click handler can pass this row's holder to ShowStatus.
			final ViewHolder holder1=holder;
			holder.imageView.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					F_DailyMyplan.ShowStatus(iterm.getFeed_id(),holder1);
				}
			});	
			final int value = iterm.getStatus();
			// The status picks the icon: the _b variant when the item allows editing its task
			// status, _g otherwise. Status 5 and values above 6 clear the image.
			switch (value) {
			case 0:
				if (owner)
					holder.imageView
							.setImageResource(R.drawable.plan_unfinish_b);
				else
					holder.imageView
							.setImageResource(R.drawable.plan_unfinish_g);
				break;
			case 1:
				if (owner)
					holder.imageView.setImageResource(R.drawable.plan_doing_b);
				else
					holder.imageView.setImageResource(R.drawable.plan_doing_g);
				break;
			case 2:
				if (owner)
					holder.imageView.setImageResource(R.drawable.plan_finish_b);
				else
					holder.imageView.setImageResource(R.drawable.plan_finish_g);
				break;
			case 3:
				if (owner)
					holder.imageView.setImageResource(R.drawable.plan_delay_b);
				else
					holder.imageView.setImageResource(R.drawable.plan_delay_g);
				break;
			case 4:
				if (owner)
					holder.imageView.setImageResource(R.drawable.plan_cancel_b);
				else
					holder.imageView.setImageResource(R.drawable.plan_cancel_g);
				break;
			case 6:
				if (owner)
					holder.imageView.setImageResource(R.drawable.plan_pause_b);
				else
					holder.imageView.setImageResource(R.drawable.plan_pause_g);
				break;
			default:
				holder.imageView.setImageDrawable(null);
				break;
			}
		}	
		holder.textView.setVisibility(View.VISIBLE);		
		return convertView;
	}

	/**
	 * Public and static so ShowStatus in another package can take it and reach imageView.
	 */
	public static class ViewHolder {
		public ImageView imageView;
		TextView textView;
		ImageView taskView;
		ImageView sp;
	}
}

/*
 * Binds PlanItem rows into the same row layout as the plan detail list, filling in the name, the
 * task marker and a status icon drawn from the _1 drawable set. The _b or _g variant is chosen by
 * comparing the item's user id with the current user's. The bottom block is shown on every row.
 * For rows the current user owns, the sp icon sends a local broadcast with the item id. setData
 * replaces the list without a redraw, and refresh replaces it and notifies the view.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;

public class ListItemPlanDetailAdapter1 extends BaseAdapter {
    /**
     * Holds the caller's list object itself, not a copy.
     */
    public ArrayList<PlanItem> list = new ArrayList<>();
    Context context;
    private LayoutInflater inflater; // 视图容器
    /**
     * Overwritten on each getView call with the ownership of the row being bound.
     */
    private boolean owner = false;

    public ListItemPlanDetailAdapter1(Context context) {
        this.inflater = LayoutInflater.from(context); // 创建视图容器并设置上下文
    }

    /**
     * No notifyDataSetChanged here, so the attached view updates only on its next redraw; use
     * refresh to update at once.
     */
    public void setData(ArrayList<PlanItem> result) {
        this.list = result;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position as id: ids follow places in the list, not items.
        return i;
    }

    public void refresh(ArrayList<PlanItem> result) {
        list = result;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final PlanItem iterm = list.get(position);
        // With no recycled view, the layout is inflated and its children are cached in a
        // ViewHolder tag; otherwise the cached holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.plan_plandetail_list, null);
            holder.textView = (TextView) view.findViewById(R.id.plan_plandetaillist_name);
            holder.imageView = (ImageView) view.findViewById(R.id.plan_plandetaillist_pic);
            holder.task = (ImageView) view.findViewById(R.id.plantask);
            holder.otherWrap3 = (LinearLayout) view.findViewById(R.id.other_wrap3);
            holder.sp = (ImageView) view.findViewById(R.id.sp);
            view.setTag(holder);//视图标签
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set visibility because a recycled row keeps the state from its last item.
        if (iterm.isHas_task()) {
            holder.task.setVisibility(View.VISIBLE);
        } else {
            holder.task.setVisibility(View.GONE);
        }
        // Unlike the plan detail adapter, every row shows otherWrap3, not only the last.
        holder.otherWrap3.setVisibility(View.VISIBLE);
        owner = iterm.getUser_id() == TitaApplication.getUserContext().getCurrentUserId();
        // iterm is final so the sp listener can capture it; a new listener is made on each bind so
        // it always refers to the item now in the row.
        if (owner) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.sp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iterm.isIs_apply()) {
                        // Only items with isIs_apply true broadcast the menuIndex action, carrying
                        // the item id as the toast extra to receivers registered with
                        // LocalBroadcastManager.
                        Intent statusIntent = new Intent("menuIndex");
                        statusIntent.putExtra("toast", iterm.getId());
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(statusIntent);
                    }
                }
            });
        } else {
            // Clears the sp listener a recycled row from an owned item may still carry.
            holder.sp.setOnClickListener(null);
            holder.sp.setClickable(false);
        }

        holder.textView.setText(iterm.getName());
        // sp and imageView swap places: apply items show sp and leave imageView INVISIBLE, holding
        // its space, while others hide sp with GONE.
        if (iterm.isIs_apply()) {
            holder.sp.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.sp.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            // Statuses 0 to 4 and 6 each map to a _1 drawable pair; any other value sets no
            // background, leaving the one already on the view.
            switch (iterm.getStatus()) {
                case 0:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_unfinish_b_1);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_unfinish_g_1);
                    }
                    break;
                case 1:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_doing_b_1);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_doing_g_1);
                    }
                    break;
                case 2:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_finish_b_1);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_finish_g_1);
                    }
                    break;
                case 3:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_delay_b_1);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_delay_g_1);
                    }
                    break;
                case 4:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_cancel_b_1);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_cancel_g_1);
                    }
                    break;
                case 6:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_pause_b_1);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_pause_g_1);
                    }
                    break;
            }
        }
        holder.textView.setVisibility(View.VISIBLE);
        return view;
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView sp;
        RelativeLayout otherWrap;
        LinearLayout otherWrap2;
        LinearLayout otherWrap3;
        ImageView task;
    }
}

/*
 * Binds a list of PlanItem rows for a plan detail screen. Each getView call inflates or recycles a
 * row, then sets the name, a task marker, a bottom block shown only on the last row, and a status
 * icon. The icon's drawable depends on the item's status and on whether the item's user id matches
 * the current user's. For rows the current user owns, it also wires clicks: the status icon posts
 * a Message to the PlanActivity.InputHandler passed in, and the sp icon sends a local broadcast.
 * Callers replace the whole list through setData, which does not redraw, or through refresh, which
 * does.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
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
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;

public class ListItemPlanDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater; // 视图容器
    /**
     * Public and replaced wholesale by setData and refresh; the adapter keeps the caller's list
     * object rather than a copy, so later changes to it show on the next redraw.
     */
    public ArrayList<PlanItem> list = new ArrayList<>();
    /**
     * Receives the status-click Message built in getView; it has to be non-null before an owned
     * row's icon is tapped.
     */
    PlanActivity.InputHandler mHandler;
    Context context;
    /**
     * Reassigned on every getView call, so it only holds the owner flag of the row bound most
     * recently; the click listener reads its own copy instead.
     */
    private boolean owner = false;

    public ListItemPlanDetailAdapter(Context context, PlanActivity.InputHandler mHandler) {
        this.inflater = LayoutInflater.from(context); // 创建视图容器并设置上下文
        this.mHandler = mHandler;
    }

    /**
     * Swaps the list without notifyDataSetChanged, so an attached list view keeps showing the old
     * rows until something else triggers a redraw; refresh does both.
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
        // The position doubles as the id, so ids are not tied to an item and shift when the list
        // changes.
        return i;
    }

    public void refresh(ArrayList<PlanItem> result) {
        list = result;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Read before the holder is set up; a position outside the list throws
        // IndexOutOfBoundsException here.
        final PlanItem iterm = list.get(position);
        // A null view means no recycled row is available, so the layout is inflated once and its
        // child views are cached in a ViewHolder stored as the tag; later calls reuse those
        // lookups.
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
        // Every visibility below is set in both branches because a recycled row still carries the
        // state of the item it showed before.
        if (iterm.isHas_task()) {
            holder.task.setVisibility(View.VISIBLE);
        } else {
            holder.task.setVisibility(View.GONE);
        }
        // Only the last row shows otherWrap3; with five items that is position 4.
        if (position == list.size() - 1) {
            holder.otherWrap3.setVisibility(View.VISIBLE);
        } else {
            holder.otherWrap3.setVisibility(View.GONE);
        }
        owner = iterm.getUser_id() == TitaApplication.getUserContext().getCurrentUserId();
        // Copied to a final local so the listener below keeps this row's value even after the
        // owner field is overwritten by the next getView call.
        final boolean rowOwner = owner;
        // otherWrap and otherWrap2 are never looked up from the layout
        if (holder.otherWrap != null && holder.otherWrap2 != null) {
            if (iterm.isIs_other()) {
                holder.otherWrap2.setVisibility(View.GONE);
                holder.otherWrap.setVisibility(View.GONE);
            } else {
                if (owner) {
                    holder.otherWrap2.setVisibility(View.GONE);
                    holder.otherWrap.setVisibility(View.GONE);
                } else if (position == 0) {
                    holder.otherWrap2.setVisibility(View.GONE);
                    holder.otherWrap.setVisibility(View.GONE);
                } else {
                    holder.otherWrap2.setVisibility(View.GONE);
                    holder.otherWrap.setVisibility(View.GONE);
                }
            }
        }
        // Owned rows get fresh listeners bound to this item; other rows have theirs cleared, since
        // a recycled view could otherwise keep a listener pointing at the item it showed earlier.
        if (owner) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rowOwner) {
                        // what 1, with arg1 set to PlanActivity.STATUS and arg2 set to the item
                        // id, is the message shape the handler receives for a status tap.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = PlanActivity.STATUS;
                        msg.arg2 = iterm.getId();
                        mHandler.sendMessage(msg);
                    }
                }
            });
            holder.sp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iterm.isIs_apply()) {
                        // Sent through LocalBroadcastManager on the application context, so only
                        // receivers registered in this process for the menuIndex action get the
                        // item id under the toast extra.
                        Intent statusIntent = new Intent("menuIndex");
                        statusIntent.putExtra("toast", iterm.getId());
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(statusIntent);
                    }
                }
            });
        } else {
            holder.imageView.setOnClickListener(null);
            holder.imageView.setClickable(false);
            holder.sp.setOnClickListener(null);
            holder.sp.setClickable(false);
        }

        holder.textView.setText(iterm.getName());
        // Items where isIs_apply is true show sp and keep imageView INVISIBLE, which holds its
        // space in the layout; other items hide sp with GONE and show the status icon.
        if (iterm.isIs_apply()) {
            holder.sp.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.sp.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            // Each handled status picks the _b drawable for the current user's items and the _g
            // one otherwise; a status outside 0 to 4 and 6, such as 5, sets nothing and leaves the
            // background the view already had.
            switch (iterm.getStatus()) {
                case 0:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_unfinish_b);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_unfinish_g);
                    }
                    break;
                case 1:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_doing_b);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_doing_g);
                    }
                    break;
                case 2:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_finish_b);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_finish_g);
                    }
                    break;
                case 3:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_delay_b);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_delay_g);
                    }
                    break;
                case 4:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_cancel_b);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_cancel_g);
                    }
                    break;
                case 6:
                    if (owner) {
                        holder.imageView.setBackgroundResource(R.drawable.plan_pause_b);
                    } else {
                        holder.imageView.setBackgroundResource(R.drawable.plan_pause_g);
                    }
                    break;
            }
        }
        holder.textView.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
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

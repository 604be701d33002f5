/*
 * Adapts a list of PlanItemModel into plan_spinner rows that show each item's name. setData
 * replaces the list without a redraw, while refresh replaces it and calls notifyDataSetChanged,
 * keeping the caller's order.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.titamobile.R;

import java.util.ArrayList;

public class ListItemSpinner3Adaper extends BaseAdapter {

    private LayoutInflater inflater; // 视图容器
    /**
     * Holds the caller's list object itself; changes made to it later appear on the next redraw.
     */
    public ArrayList<PlanItemModel> list = new ArrayList<>();
    private ImageView imageView;

    public ListItemSpinner3Adaper(Context context) {
        this.inflater = LayoutInflater.from(context); // 创建视图容器并设置上下文
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void setData(ArrayList<PlanItemModel> result) {
        this.list = result;
    }

    public void refresh(ArrayList<PlanItemModel>result){
        this.list=result;
        this.notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so an id names a slot rather than an item.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row's first use inflates plan_spinner and caches its TextView in a tagged ViewHolder;
        // recycled rows fetch the holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.plan_spinner, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.plan_spinner_iterm);
            view.setTag(holder);//视图标签
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PlanItemModel item = list.get(position);
        holder.textView.setText(item.getName());
        return view;
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;

    }
}

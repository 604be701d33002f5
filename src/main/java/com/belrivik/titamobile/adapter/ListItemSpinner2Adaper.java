/*
 * Adapts a list of PlanTableModels into plan_spinner rows showing each model's tag name. refresh
 * sorts the incoming list by tag id before storing it and redrawing. setData stores the list as
 * given, with no sort and no redraw.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanTableModels;
import com.belrivik.titamobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListItemSpinner2Adaper extends BaseAdapter {

    private LayoutInflater inflater; // 视图容器
    /**
     * Public and swapped wholesale; it is the caller's list object, not a copy.
     */
    public ArrayList<PlanTableModels> list = new ArrayList<>();
    private ImageView imageView;
    public ListItemSpinner2Adaper(Context context) {
        this.inflater = LayoutInflater.from(context); // 创建视图容器并设置上下文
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

    public void setData(ArrayList<PlanTableModels> result) {
        this.list = result;
    }

    public void refresh(ArrayList<PlanTableModels>result){
        // Collections.sort reorders the caller's list in place, ascending by the compareTo of
        // getTag_id; the sort is stable, so models with equal tag ids keep their incoming order.
        Collections.sort(result, new Comparator<PlanTableModels>() {
            @Override
            public int compare(PlanTableModels q1, PlanTableModels q2) {
                return q1.getTag_id().compareTo(q2.getTag_id());
            }
        });
        this.list=result;
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The holder caches the TextView on first inflation so recycled rows skip findViewById.
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.plan_spinner, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.plan_spinner_iterm);

            view.setTag(holder);//视图标签
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position has to be within the list set last; getItemId returns the same position, so
        // ids shift after a re-sort.
        PlanTableModels table = list.get(position);
        holder.textView.setText(table.getTag_name());
        return view;
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;

    }
}

/*
 * Adapts a LinkedList of PlanTag into plan_spinner rows showing each tag's group_name. refresh
 * sorts the list by group id, then stores it and redraws, while setData stores it unsorted and
 * without a redraw. getView borrows the ViewHolder type of ListItemSpinner2Adaper, which binds the
 * same row layout.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.titamobile.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ListItemSpinnerAdaper extends BaseAdapter {

    private LayoutInflater inflater; // 视图容器
    /**
     * LinkedList get(position) walks the nodes, so each lookup by position costs time linear in
     * the position.
     */
    public LinkedList<PlanTag> list = new LinkedList<>();
    private ImageView imageView;
    public ListItemSpinnerAdaper(Context context) {
        this.inflater = LayoutInflater.from(context); // 创建视图容器并设置上下文
    }

    @Override
    public int getCount() {
        int count=list.size();
        return count;

    }

    public void setData(LinkedList<PlanTag> result) {
        this.list = result;
    }
    public void refresh(LinkedList<PlanTag>result){
        // Sorting happens in place on the caller's list, ascending by the compareTo of
        // getGroup_id, and is stable for equal group ids.
        Collections.sort(result, new Comparator<PlanTag>() {
            @Override
            public int compare(PlanTag q1, PlanTag q2) {
                return q1.getGroup_id().compareTo(q2.getGroup_id());
            }
        });
        this.list=result;
        this.notifyDataSetChanged();
    }
    @Override
    public PlanTag getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // This works because ListItemSpinner2Adaper.ViewHolder is a package-private static class
        // in the same package; only its textView is filled.
        ListItemSpinner2Adaper.ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.plan_spinner, null);
            holder = new ListItemSpinner2Adaper.ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.plan_spinner_iterm);
            view.setTag(holder);//视图标签
        } else {
            holder = (ListItemSpinner2Adaper.ViewHolder) view.getTag();
        }
        PlanTag planTag = list.get(position);
        holder.textView.setText(planTag.group_name);
        return view;
    }
}

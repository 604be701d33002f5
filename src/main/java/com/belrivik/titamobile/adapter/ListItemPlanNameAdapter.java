/*
 * Shows plain name strings, one row per string, giving the first, last and middle rows different
 * background shapes. The background is picked when a row is inflated. After that, getView only
 * updates the text and the selection image, which it sets to tab_selected and hides on every call.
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

import java.util.ArrayList;

public class ListItemPlanNameAdapter extends BaseAdapter {

    private ArrayList<String> nameStrings;
    private LayoutInflater mInflater;
    private Context context;

    public ListItemPlanNameAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        nameStrings = new ArrayList<String>();
    }

    /**
     * Replaces the list reference without notifying the view; a null list would make getCount
     * throw a NullPointerException.
     */
    public void setData(ArrayList<String> names) {
        nameStrings = names;
    }

    @Override
    public int getCount() {
        return nameStrings.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.plan_namelist1, null);
            // The shape depends on the position at inflation. With four names, position 0 gets
            // shape1, position 3 gets shape3, and positions 1 and 2 get shape2. With one name,
            // position 0 takes shape1.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.plan_index_shape1);
            } else if (position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.plan_index_shape3);
            } else {
                convertView.setBackgroundResource(R.drawable.plan_index_shape2);
            }
            holder = new ViewHolder();
            holder.selectPic = (ImageView) convertView
                    .findViewById(R.id.plan_selectnamepic);
            holder.selectedText = (TextView) convertView
                    .findViewById(R.id.plan_selectname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = nameStrings.get(position);
        holder.selectedText.setText(name);
        holder.selectPic.setImageResource(R.drawable.tab_selected);
        // The tab_selected image is loaded but kept INVISIBLE, so it holds its space without being
        // drawn.
        holder.selectPic.setVisibility(View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView selectedText;
        ImageView selectPic;
    }

}

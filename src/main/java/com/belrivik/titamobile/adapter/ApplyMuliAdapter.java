/*
 * Backs a list of ApplyModel rows, each with a tap-to-toggle selection icon and a text of creation
 * date plus content. A caller hands a list to refresh and later reads results from getAppids or
 * getApps. Both of those read the is_selected flag stored on the models themselves. That flag is
 * written by the row click listener and by selectAll, so no other selection state is kept per row.
 * Only selectAll and refresh redraw the list.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.titamobile.R;

import java.util.ArrayList;

public class ApplyMuliAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    /**
     * Flips on each selectAll call and is touched by nothing else. Row clicks and refresh leave it
     * as it is, so the next selectAll outcome depends only on how many times selectAll has run.
     */
    private boolean selected = false;

    public ApplyMuliAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    public void refresh(ArrayList<ApplyModel> list) {

        // Keeps the caller's list object itself, so flag changes made here show up in the caller's
        // models.
        applyModels = list;

        notifyDataSetChanged();
    }

    /**
     * Returns the items whose is_selected flag is false, in list order.
     */
    public ArrayList<ApplyModel> getApps() {
        ArrayList<ApplyModel> arrayList = new ArrayList<>();

        for (int i = 0; i < applyModels.size(); i++) {
            if (!applyModels.get(i).isIs_selected())
                arrayList.add(applyModels.get(i));
        }

        return arrayList;
    }

    /**
     * 全选
     */
    public void selectAll() {

        // While selected is false every model becomes selected; on the next call every model is
        // cleared, whatever rows were toggled in between.
        for (ApplyModel model : applyModels) {
            model.setIs_selected(!selected);
        }

        selected = !selected;

        notifyDataSetChanged();
    }

    public String getAppids() {

        StringBuffer stringBuffer = new StringBuffer();
        ArrayList<ApplyModel> selectedList = new ArrayList<>();
        for (int i = 0; i < applyModels.size(); i++) {
            if (applyModels.get(i).isIs_selected()) {
                selectedList.add(applyModels.get(i));
            }
        }

        // With nothing selected the loop is skipped and an empty string is returned. For selected
        // ids 3 and 7 the result is "3,7", with a comma after every entry but the last.
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {

                if (i != selectedList.size() - 1)
                    stringBuffer.append(String.valueOf(selectedList.get(i).getApply_id()) + ",");
                else
                    stringBuffer.append(String.valueOf(selectedList.get(i).getApply_id()));

            }
        }

        String ids = stringBuffer.toString();

        return ids;
    }


    private ArrayList<ApplyModel> applyModels = new ArrayList<>();

    @Override
    public int getCount() {
        return applyModels.size();
    }

    @Override
    public ApplyModel getItem(int position) {
        return applyModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ApplyModel model = applyModels.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.apply_item, null);
            holder.selectBtn = (ImageView) convertView.findViewById(R.id.selected);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        if (model.is_selected) {
            holder.selectBtn.setImageResource(R.drawable.apply_2);
        } else {
            holder.selectBtn.setImageResource(R.drawable.apply_1);
        }

        // The listener is re-attached on every bind so it captures this position's model and
        // holder. It swaps the icon and flips the flag directly, without calling
        // notifyDataSetChanged.
        holder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.is_selected) {
                    holder.selectBtn.setImageResource(R.drawable.apply_1);
                } else {
                    holder.selectBtn.setImageResource(R.drawable.apply_2);
                }

                model.setIs_selected(!model.is_selected);
            }
        });


        String content = model.getCreate_date() + " " + model.getContent();

        holder.content.setText(content);

        return convertView;
    }

    class ViewHolder {

        ImageView selectBtn;
        TextView content;
    }
}

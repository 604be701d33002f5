/*
 * Shows one list of sign records as a vertical timeline, each row showing the record's clock time
 * and site description. The row's icon and background depend on its position in the list. refresh
 * replaces the data and triggers a redraw. getView reads only the current list and the position,
 * so rows carry no state between binds apart from the recycled views in the ViewHolder.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.SignModels.SignModel;
import com.belrivik.titamobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AsignAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<SignModel> arrayList;
    /**
     * Output format that keeps only hours and minutes, so a sign_time ending in 08:05:30 shows as
     * 08:05.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
    /**
     * Pattern every sign_time string must match to be parsed.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the formatted time of the row most recently bound.
     */
    private String sign_time;

    public AsignAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        arrayList = new ArrayList<>();

    }

    public int getCount() {
        return arrayList.size();
    }

    @Override
    public SignModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * the adapter. Null or empty input leaves an empty list.
     */
    public void refresh(List<SignModel> list) {
        if (list != null && list.size() > 0) {
            arrayList = new ArrayList<SignModel>();
            arrayList.addAll(list);
        } else {
            arrayList = new ArrayList<SignModel>();
        }

        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SignModel signModel = arrayList.get(position);

        // A new row is inflated and its views cached in a ViewHolder on the tag; recycled rows
        // read the holder back and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.asign_item_layout, null);
            holder.tv_time_item = (TextView) convertView.findViewById(R.id.tv_time_item);
            holder.view_1 = (LinearLayout) convertView.findViewById(R.id.view_view1);
            holder.sign_start = (ImageView) convertView.findViewById(R.id.sign_start);
            holder.image_1 = (ImageView) convertView.findViewById(R.id.image_1);
            holder.sign_location = (TextView) convertView.findViewById(R.id.sign_location);
            holder.view_0 = convertView.findViewById(R.id.view_0);
            holder.relative = (RelativeLayout) convertView.findViewById(R.id.relative);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Date currentTime = new Date();
        // On a ParseException the stack trace is printed and the time view is not updated for this
        // bind.
        try {
            currentTime = format.parse(signModel.getSign_time());
            sign_time = format1.format(currentTime);
            holder.tv_time_item.setText(sign_time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Position 0 takes the start icon, any row strictly between first and last takes the
        // middle icon, and the last row takes the end icon. A single-row list therefore shows the
        // start icon, because the first test wins.
        if (arrayList != null && arrayList.size() > 0 && position == 0) {
            holder.sign_start.setImageResource(R.drawable.sign_start);

        } else if (arrayList != null && arrayList.size() > 0 && position != arrayList.size() - 1 && position != 0) {

            holder.sign_start.setImageResource(R.drawable.sign_mid);
        } else {
            holder.sign_start.setImageResource(R.drawable.sign_end);
        }


        // Chosen independently of the icon above: every row but the last uses the sign_bg pair of
        // drawables, and the last row uses the end pair.
        if (position != arrayList.size() - 1) {
            holder.image_1.setImageResource(R.drawable.sign_bg_1);
            holder.relative.setBackgroundResource(R.drawable.sign_bg);
        } else {
            holder.image_1.setImageResource(R.drawable.sign_bg_end_1);
            holder.relative.setBackgroundResource(R.drawable.sign_end_bg);
        }

        holder.sign_location.setText(signModel.getSite_desc());
        return convertView;
    }

    final class ViewHolder {
        private TextView tv_time_item;
        private LinearLayout view_1;
        private ImageView sign_start;
        private ImageView image_1;
        private TextView sign_location;
        private View view_0;
        private RelativeLayout relative;
    }
}

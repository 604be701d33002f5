/*
 * Binds the rows of a tree-style ListView for picking a task category. Each Node from the
 * TreeListViewAdapter base becomes a row, with one layout for roots (parent id 0) and another for
 * children. The row shows a type badge, an optional icon, a selection mark and the node's name,
 * all read from the Node on every call. Tapping the left area of a row asks the base adapter to
 * expand or collapse the node at that row's position, so opening and closing branches goes through
 * the superclass while this class only draws.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.treeview.Node;
import com.belrivik.titamobile.treeview.TreeListViewAdapter;

public class AddTaskClassifyAdapter<T> extends TreeListViewAdapter<T> {

    int type;

    public AddTaskClassifyAdapter(Context context, ListView mTree) {
        super(context, mTree);
    }

    /**
     * Called by the base adapter for each visible node. A new view is inflated on every call, so
     * the ViewHolder stored as the tag is never read back, and every visual property must be set
     * below each time.
     */
    @Override
    public View getConvertView(Node node, final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Root and child nodes use different layouts, so a fresh row is inflated every time
        if (node.getpId() == 0) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.classifylist_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_root);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_rootdecr);
            viewHolder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
            viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHolder.click_left = convertView.findViewById(R.id.click_left);
            viewHolder.lab_pic = (ImageView) convertView.findViewById(R.id.lab_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.classifylistchild_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_root);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_rootdecr);
            viewHolder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
            viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHolder.click_left = convertView.findViewById(R.id.click_left);
            viewHolder.lab_pic = (ImageView) convertView.findViewById(R.id.lab_pic);
            convertView.setTag(viewHolder);
        }

        // Badge by object type: 1 gets lab_1, and every other value (0, 2 and so on) gets lab_2.
        if (node.getObj_type() == 1) {
            viewHolder.lab_pic.setImageResource(R.drawable.lab_1);
        } else {
            viewHolder.lab_pic.setImageResource(R.drawable.lab_2);
        }

        if (node.getIsSelect()) {
            viewHolder.img_right.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_right.setVisibility(View.INVISIBLE);
        }

        // An icon id of -1 means no icon. INVISIBLE rather than GONE keeps the icon's space, so
        // labels stay aligned between nodes with and without icons.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        // The listener captures this row's position, so a tap on the left area toggles exactly the
        // node drawn in this row.
        viewHolder.click_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(position);
            }
        });
        viewHolder.label.setText(node.getName());

        return convertView;
    }


    private final class ViewHolder {
        ImageView icon;
        TextView label;
        ImageView img_right;
        RelativeLayout rl_item;
        View click_left;
        ImageView lab_pic;
    }
}

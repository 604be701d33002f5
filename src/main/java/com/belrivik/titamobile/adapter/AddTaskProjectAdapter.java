/*
 * Feeds an ExpandableListView that lets the user pick one project (Work) listed under named
 * groups. Group titles and child lists live in two parallel lists filled by setGroups and
 * setChilds. setChilds must be called once per group, in the same order as the titles, so that
 * index i of both lists matches. setSelectID flags the chosen Work, and getChildView draws a check
 * mark for any Work whose select flag is set. type only switches the left icon of child rows.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.R;

import java.util.ArrayList;

public class AddTaskProjectAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> groups = new ArrayList<String>();
    private ArrayList<ArrayList<Work>> childs = new ArrayList<ArrayList<Work>>();
    private Context mcontext;
    private LayoutInflater inflater;
    private int type;
    /**
     * Stays -1 until setSelectID is called, and is only read inside setSelectID.
     */
    private int selectworkID = -1;


    public AddTaskProjectAdapter(Context context, int type) {
        this.mcontext = context;
        inflater = LayoutInflater.from(mcontext);
        this.type = type;
    }

    /**
     * Appends rather than replaces, so calling it twice doubles the group list.
     */
    public void setGroups(ArrayList<String> groups) {
        this.groups.addAll(groups);

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getGroupTypeCount() {
        return super.getGroupTypeCount();
    }

    /**
     * Scans groups, then children, in order, flags only the first Work whose id matches, then
     * stops. For example, if id 7 sits in groups 0 and 2, only the group 0 entry is flagged.
     * Earlier flags are not cleared and no redraw is requested here, so the list shows the change
     * on its next redraw.
     */
    public void setSelectID(int workId) {
        selectworkID = workId;
        int groupNum = getGroupCount();
        for (int i = 0; i < groupNum; i++) {
            int childNum = getChildrenCount(i);
            for (int j = 0; j < childNum;
                 j++) {
                if (getChild(i, j).getWork_id() == selectworkID) {
                    getChild(i, j).setIsSelect(true);
                    return;
                }
            }
        }
    }

    /**
     * Each call adds one group's children as a new list. The copy is shallow: the Work objects are
     * shared with the caller, so setSelectID changes the caller's objects too.
     */
    public void setChilds(ArrayList<Work> lists) {
        ArrayList<Work> child = new ArrayList<Work>();

        for (int i = 0; i < lists.size(); i++) {
            child.add(lists.get(i));
        }

        this.childs.add(child);

    }

    /**
     * Returns 0 when no child lists exist yet, or when this group's list is null or empty; for
     * example, a group added with an empty list shows no rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int childnum = 0;
        if (childs != null && childs.size() > 0) {
            if (childs.get(groupPosition) != null && childs.get(groupPosition).size() > 0) {
                childnum = childs.get(groupPosition).size();
            }
        }
        return childnum;

    }

    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public Work getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    /**
     * Group and child ids are simply their positions, so the same child id appears in every group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Reuses a recycled row through its tag. The left arrow shows img_root_2 when the group is
     * expanded and img_root_1 when it is collapsed.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder gholder = null;
        if (convertView == null) {
            gholder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.project_group_layout, null);
            gholder.tv_title = (TextView) convertView.findViewById(R.id.tv_group);
            gholder.img_group_left = (ImageView) convertView.findViewById(R.id.img_group_left);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupViewHolder) convertView.getTag();
        }
        gholder.tv_title.setText(groups.get(groupPosition));
        if (isExpanded) {
            gholder.img_group_left.setImageResource(R.drawable.img_root_2);
        } else {
            gholder.img_group_left.setImageResource(R.drawable.img_root_1);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.project_child_item, null);
            holder.img_left = (ImageView) convertView.findViewById(R.id.img_left);
            holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // type 1 puts the p_631 icon on every child row; any other type shows p_619.
        if (type == 1) {
            holder.img_left.setImageResource(R.drawable.p_631);
        } else {
            holder.img_left.setImageResource(R.drawable.p_619);
        }
        holder.tv_name.setText(childs.get(groupPosition).get(childPosition).getWork_name());

        // INVISIBLE keeps the mark's space, so names line up whether or not a row is selected.
        if (childs.get(groupPosition).get(childPosition).getIsSelect()) {
            holder.img_right.setVisibility(View.VISIBLE);
        } else {
            holder.img_right.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    final class GroupViewHolder {
        private TextView tv_title;
        private ImageView img_group_left;
    }

    final class ViewHolder {
        private ImageView img_left;
        private TextView tv_name;
        private ImageView img_right;

    }


}

/*
 * Expandable-list adapter whose groups are the F_PlanUsers in users and whose children are each
 * user's getNodes() list. A subclass builds the row views through the two abstract methods.
 * Separately, the refresh methods turn data lists into mAllNodes through
 * TreeHelper.getSortedNodes, then derive mNodes with TreeHelper.filterVisibleNode and mark any
 * node whose id matches selectId. Child clicks find the node through users but report its index
 * within mNodes, so that index is only meaningful when both structures hold the same Node objects.
 */
package com.belrivik.titamobile.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.belrivik.sdk.tita.model.F_PlanUsers;
import com.belrivik.sdk.tita.model.PlanItem;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewExpandAdapter<T> extends BaseExpandableListAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position, List<Node> nodes);
    }

	private OnTreeNodeClickListener onTreeNodeClickListener;
	protected Context mContext;
	protected List<Node> mAllNodes;
	/**
	 * Group data: it starts empty, refrsh replaces it wholesale and add appends to it.
	 */
	protected List<F_PlanUsers> users = new ArrayList<F_PlanUsers>();
	protected List<T> list_old;
	protected List<T> list_old_present;
	protected List<T> list_now_present;
	protected List<T> list_now;
	/**
	 * Starts as an empty list so that indexOf in the click handler works before any refresh has
	 * run.
	 */
	protected List<Node> mNodes = new ArrayList<Node>();
	protected LayoutInflater mInflater;
	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * Installs the child-click handler on mTree; the caller still has to attach the adapter to the
	 * view.
	 */
	public TreeListViewExpandAdapter(Context context, ExpandableListView mTree) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		list_old = new ArrayList<T>();
		list_now = new ArrayList<T>();
		// Reports the clicked child node with its index in mNodes.
		mTree.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
					// Returning false when no listener is set lets the list run its default
					// child-click handling; indexOf yields -1 if the node is not in mNodes.
					if (onTreeNodeClickListener != null) {
						Node node = (Node) getChild(groupPosition, childPosition);
	                    onTreeNodeClickListener.onClick(node, mNodes.indexOf(node), mNodes);
	                    return true;
	                }
					return false;
				}
			});

	}
	
	/**
	 * -1 means no selection; any other value is compared against each node's getId() during every
	 * refresh.
	 */
	private int selectId = -1;
	
	public void setSelectID(int objID)
	{
		this.selectId = objID;
	}
	
	/**
	 * Single-list refresh, and the only refresh variant that calls notifyDataSetChanged itself.
	 */
	public List<Node> refreshTreeListViewAdapter(
			List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		if(selectId != -1)
		{
			// Marks every matching node, not just the first one.
			for(int i=0;i<mNodes.size();i++){
				if(mNodes.get(i).getId() == selectId)
				{
					mNodes.get(i).setIsSelect(true,selectId);;
				}
			}
		}
		notifyDataSetChanged();
		return mNodes;
	}

	/**
	 * Concatenates the nodes sorted from datas1 and then datas2, and an empty list contributes
	 * nothing. The caller must notify the adapter afterwards.
	 */
	public List<Node> refreshTreeListViewAdapter(F_PlanUsers user,
			List<T> datas1, List<T> datas2, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> list1 = null, list2 = null;

		// Both present lists are rebuilt as fresh ArrayLists, so later changes to the caller's
		// lists don't reach them.
		list_now_present = new ArrayList<T>();
		list_old_present = new ArrayList<T>();
		list_old_present.addAll(datas1);
		list_now_present.addAll(datas2);
		mAllNodes = new ArrayList<Node>();
		if (datas1 != null && datas1.size() > 0)
			list1 = TreeHelper.getSortedNodes(datas1, defaultExpandLevel);
		if (datas2 != null && datas2.size() > 0)
			list2 = TreeHelper.getSortedNodes(datas2, defaultExpandLevel);
		if (list1 != null && list1.size() > 0)
			mAllNodes.addAll(list1);
		if (list2 != null && list2.size() > 0)
			mAllNodes.addAll(list2);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		if(selectId != -1)
		{
			for(int i=0;i<mNodes.size();i++){
				if(mNodes.get(i).getId() == selectId)
				{
					mNodes.get(i).setIsSelect(true,selectId);;
				}
			}
		}
		return mNodes;
	}

	/**
	 * Copies datas1 into list_old_present, yet builds the tree from user's full old and now lists,
	 * old nodes first. list_now_present keeps its previous value, and the adapter is not notified.
	 */
	public List<Node> refreshTreeListOldAdapter(F_PlanUsers user,
			List<T> datas1, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {

		list_old_present = new ArrayList<T>();
		list_old_present.addAll(datas1);
		mAllNodes = new ArrayList<Node>();
		List<Node> nodes1, nodes2 = null;
		nodes1 = TreeHelper.getSortedNodes(user.getOldListAll(),
				defaultExpandLevel);
		nodes2 = TreeHelper.getSortedNodes(user.getNowListAll(),
				defaultExpandLevel);
		if (nodes1 != null && nodes1.size() > 0)
			mAllNodes.addAll(nodes1);
		if (nodes2 != null && nodes2.size() > 0)
			mAllNodes.addAll(nodes2);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		if(selectId != -1)
		{
			for(int i=0;i<mNodes.size();i++){
				if(mNodes.get(i).getId() == selectId)
				{
					mNodes.get(i).setIsSelect(true,selectId);;
				}
			}
		}
		return mNodes;
	}

	/**
	 * Copies datas2 into list_now_present and resets list_old_present to empty. Like the old
	 * variant, it builds the tree from both of user's lists and does not notify the adapter.
	 */
	public List<Node> refreshTreeListNowAdapter(F_PlanUsers user,
			List<T> datas2, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {

		list_now_present = new ArrayList<T>();
		list_old_present = new ArrayList<T>();
		list_now_present.addAll(datas2);
		mAllNodes = new ArrayList<Node>();
		List<Node> nodes1, nodes2 = null;
		nodes1 = TreeHelper.getSortedNodes(user.getOldListAll(),
				defaultExpandLevel);
		nodes2 = TreeHelper.getSortedNodes(user.getNowListAll(),
				defaultExpandLevel);
		if (nodes1 != null && nodes1.size() > 0)
			mAllNodes.addAll(nodes1);
		if (nodes2 != null && nodes2.size() > 0)
			mAllNodes.addAll(nodes2);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		if(selectId != -1)
		{
			for(int i=0;i<mNodes.size();i++){
				if(mNodes.get(i).getId() == selectId)
				{
					mNodes.get(i).setIsSelect(true,selectId);;
				}
			}
		}
		return mNodes;
	}

	/**
	 * position indexes mNodes. The node's flag is flipped, then mNodes is derived again from
	 * mAllNodes and the list is redrawn.
	 */
	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		if (n != null) {
			n.setExpand(!n.isExpand());
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	/**
	 * Finds the node by its group and child position in users rather than in mNodes, then derives
	 * mNodes again in the same way.
	 */
	public void expandOrCollapseExpandList(int groupPosition, int childPosition) {
		Node n = users.get(groupPosition).getNodes().get(childPosition);
		if (n != null) {
			n.setExpand(!n.isExpand());
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		// Empties the list in place, so a list passed in through refrsh is emptied for its owner
		// too. It notifies even when the list was already empty or null.
		if (users != null && users.size() > 0)
			users.removeAll(users);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself rather than a copy and does not notify, so call
	 * notifyDataSetChanged afterwards to redraw.
	 */
	public void refrsh(List<F_PlanUsers> us) {
		this.users = us;
	}

	public void add(List<F_PlanUsers> us) {
		this.users.addAll(us);
		notifyDataSetChanged();
	}

	public void add(F_PlanUsers us) {
		this.users.add(us);
		notifyDataSetChanged();
	}
	
	/**
	 * Casts the child node's getPlanItem() result to PlanItem, using the same group and child
	 * indexing as getChild.
	 */
	public PlanItem GetPlanItem(int groupPosition, int childPosition)
	{
		Node node = (Node) getChild(groupPosition, childPosition);
		PlanItem item = (PlanItem) node.getPlanItem();
		return item;
	}

	@Override
	public int getGroupCount() {
		return users.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return users.get(groupPosition).getNodes().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return users.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return users.get(groupPosition).getNodes().get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds returns false.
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		F_PlanUsers planUsers = users.get(groupPosition);
		return getGroupConvertView(planUsers, groupPosition, isExpanded,
				convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Node node = users.get(groupPosition).getNodes().get(childPosition);
		View convertView1 = getConvertView(node, groupPosition, childPosition,
				isLastChild, convertView, parent);
		// Indents the row by 30 pixels per tree level (level 2 gives 60), keeps 3 on the other
		// sides, and replaces any padding the subclass set.
		convertView1.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView1;
	}

	public abstract View getConvertView(Node node, int groupPosition,
			int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent);

	public abstract View getGroupConvertView(F_PlanUsers user, int groupPosition,
			boolean isExpanded, View convertView, ViewGroup parent);

	/**
	 * Children must be selectable for the list to deliver onChildClick to the handler installed in
	 * the constructor.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

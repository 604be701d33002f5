/*
 * Shows a tree as flat ListView rows and lets a subclass draw each row through getConvertView,
 * while getView adds the indent. refreshTreeListViewAdapter has to run first: it fills mAllNodes,
 * which expandOrCollapse reads. Both methods rebuild mNodes by filtering mAllNodes. A row click
 * hands the listener the clicked node, its position and the current visible list.
 */
package com.belrivik.titamobile.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belrivik.titamobile.treeview.TreeListViewExpandAdapter.OnTreeNodeClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The flat-list counterpart of TreeListViewExpandAdapter: a ListView row per visible node of the
 * tree that TreeHelper builds. mAllNodes holds the whole tree, mNodes the visible rows.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	private OnTreeNodeClickListener onTreeNodeClickListener;
	protected List<Node> mAllNodes;
	protected List<Node> mNodes = new ArrayList<Node>();
	protected LayoutInflater mInflater;
	/**
	 * -1 means no selection. The value is compared with Node.getId, the integer id, so nodes
	 * linked by string ids never match unless their integer id equals it.
	 */
	private int selectId = -1;

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public TreeListViewAdapter(Context context, ListView mTree) {
		mInflater = LayoutInflater.from(context);
		// The listener reads mNodes when the click happens, so position indexes the rows visible
		// after the latest refresh or toggle.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position, mNodes);
				}
			}
		});
	}

	public void setSelectID(int objID) {
		this.selectId = objID;
	}

	/**
	 * Rebuilds the tree from datas, keeps the visible nodes, marks the selected one, then redraws.
	 */
	public List<Node> refreshTreeListViewAdapter(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		// Each refresh builds new Node objects, so a mark from an earlier refresh does not carry
		// over.
		if (selectId != -1) {
			for (Node node : mNodes) {
				if (node.getId() == selectId) {
					node.setIsSelect(true, selectId);
				}
			}
		}
		notifyDataSetChanged();
		return mNodes;
	}

	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		if (n != null) {
			n.setExpand(!n.isExpand());
			// Filtering the whole tree again also refreshes the icons. A collapse hides the full
			// subtree, because setExpand(false) collapses every descendant.
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it shifts whenever rows above it expand or collapse.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// Indents 30 px per level, as the expandable variant does.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}

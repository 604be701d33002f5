package com.belrivik.titamobile.treeview;

import android.text.TextUtils;

import com.belrivik.titamobile.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds Nodes from data objects whose fields carry the TreeNode* annotations (see FileBean). An
 * object without them becomes a root node wrapping itself.
 */
public class TreeHelper {

	/**
	 * Returns the nodes in display order (each parent followed by its subtree); nodes down to
	 * defaultExpandLevel (1 = roots) start expanded.
	 */
	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> result = new ArrayList<Node>();
		for (Node root : convertDatas2Nodes(datas)) {
			if (root.isRoot()) {
				addNode(result, root, defaultExpandLevel, 1);
			}
		}
		return result;
	}

	/**
	 * Keeps roots and the nodes whose parent is expanded, and refreshes their icons.
	 */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot() || node.isParentExpand()) {
				setNodeIcon(node);
				result.add(node);
			}
		}
		return result;
	}

	private static <T> List<Node> convertDatas2Nodes(List<T> datas)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			int id = 0, pId = 0, objType = 0;
			String strId = null, strPid = null, label = null;
			Object obj = t;
			for (Field f : t.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				TreeNodeId idA = f.getAnnotation(TreeNodeId.class);
				TreeNodePid pidA = f.getAnnotation(TreeNodePid.class);
				if (idA != null) {
					if (idA.type() == String.class) {
						strId = (String) f.get(t);
					} else {
						id = f.getInt(t);
					}
				} else if (pidA != null) {
					if (pidA.type() == String.class) {
						strPid = (String) f.get(t);
					} else {
						pId = f.getInt(t);
					}
				} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
					label = (String) f.get(t);
				} else if (f.getAnnotation(TreeNodeObjType.class) != null) {
					objType = f.getInt(t);
				} else if (f.getAnnotation(TreeNodeObj.class) != null) {
					obj = f.get(t);
				}
			}
			nodes.add(new Node(id, pId, strId, strPid, label, objType, obj));
		}
		// A node with parent id 0 and no string parent id is a root and never gets a parent.
		for (Node n : nodes) {
			boolean byStr = !TextUtils.isEmpty(n.getStrParentId());
			if (!byStr && n.getpId() == 0) {
				continue;
			}
			for (Node m : nodes) {
				if (m != n && (byStr ? n.getStrParentId().equals(m.getStrId()) : n.getpId() == m.getId())) {
					n.setParent(m);
					m.getChildren().add(n);
					break;
				}
			}
		}
		return nodes;
	}

	private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
		nodes.add(node);
		if (defaultExpandLevel >= currentLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(nodes, child, defaultExpandLevel, currentLevel + 1);
		}
	}

	private static void setNodeIcon(Node node) {
		if (node.isLeaf()) {
			node.setIcon(-1);
		} else {
			node.setIcon(node.isExpand() ? R.drawable.img_open : R.drawable.img_close);
		}
	}
}

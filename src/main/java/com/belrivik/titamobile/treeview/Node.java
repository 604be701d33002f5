package com.belrivik.titamobile.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tree built by TreeHelper. Integer ids link FileBean(int...) data; string ids
 * link FileBean(String...) data. getPlanItem returns the wrapped data object.
 */
public class Node {
	private int id;
	private int pId;
	private String strId;
	private String strParentId;
	private String name;
	private int obj_type;
	private Object obj;
	private int icon = -1;
	private boolean isExpand = false;
	private boolean isSelect = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String strId, String strParentId, String name, int obj_type, Object obj) {
		this.id = id;
		this.pId = pId;
		this.strId = strId;
		this.strParentId = strParentId;
		this.name = name;
		this.obj_type = obj_type;
		this.obj = obj;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	String getStrId() {
		return strId;
	}

	public String getStrParentId() {
		return strParentId;
	}

	public String getName() {
		return name;
	}

	public int getObj_type() {
		return obj_type;
	}

	public Object getPlanItem() {
		return obj;
	}

	public int getIcon() {
		return icon;
	}

	void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	/**
	 * id is the id of the node being marked; only the flag is kept.
	 */
	public void setIsSelect(boolean isSelect, int id) {
		this.isSelect = isSelect;
	}

	void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	public boolean isParentExpand() {
		return parent != null && parent.isExpand();
	}

	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * Collapsing a node also collapses all of its descendants.
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}
}

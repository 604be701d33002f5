/*
 * Holds one tree row whose fields carry the tree annotations. The first constructor fills the
 * integer id, parent id and object type, and the second fills the string id, parent id and an
 * attached object. Both set the label. Fields that a constructor skips keep their defaults of zero
 * or null.
 */
package com.belrivik.titamobile.treeview;

public class FileBean {
    @TreeNodeId(type = Integer.class)
    private int _id;
    @TreeNodePid(type = Integer.class)
    private int parentId;
    @TreeNodeObjType
    private int obj_type;
    @TreeNodeId(type = String.class)
    private String str_id;
    @TreeNodePid(type = String.class)
    private String str_parentId;

    @TreeNodeObj
    private Object item;

    @TreeNodeLabel
    private String name;
    private String desc;
    private long length;

    public FileBean(int _id, int parentId, String name, int obj_type) {
        this._id = _id;
        this.parentId = parentId;
        this.name = name;
        this.obj_type = obj_type;
    }

    public FileBean(String _id, String parentId, String name,Object obj) {
        this.str_id = _id;
        this.str_parentId = parentId;
        this.name = name;
        this.item = obj;
    }

    public Object getObject()
    {
    	return this.item;
    }
}

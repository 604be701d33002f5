/*
 * Runtime-retained field marker for a node's parent identifier; FileBean sets type to Integer or
 * String to match the marked field.
 */
package com.belrivik.titamobile.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记树形结构中父节点的id
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TreeNodePid {

	Class type();
}

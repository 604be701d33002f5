package com.belrivik.titamobile.model;

import java.io.Serializable;

/**
 * One custom field (自定义栏位) of a feed, held by Feed. Feed is Serializable, so this is too.
 */
public class CustomData implements Serializable {

	private static final long serialVersionUID = 1L;

}

package com.belrivik.titamobile.model;

import java.util.List;

/**
 * A list response read with Gson: the items come under "entites", as the server spells it.
 */
public class BaseJsonResps<T> {

	private List<T> entites;

	public List<T> getEntites() {
		return entites;
	}
}

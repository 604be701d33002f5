/*
 * Page number, total user count and loaded users for paged lists.
 */
package com.belrivik.sdk.tita.model;

import java.util.ArrayList;

public class UsersPage {
	//页数
	public Integer page =1;
	// total记录总数
	public Integer totalUser = 0;
	public ArrayList<User> users = new ArrayList<User>();
}

/*
 * Mutable holder for a list of feeds plus the paging cursor ids, page number and end flag.
 */
package com.belrivik.sdk.tita.model;

import java.util.ArrayList;

public class FeedsPage {
	public ArrayList<Feed> feeds = new ArrayList<Feed>();
	public String endId;
	public int page;
	public String start_id = "";
	public Boolean isEnd = false;
}

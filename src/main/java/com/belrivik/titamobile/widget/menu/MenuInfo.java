package com.belrivik.titamobile.widget.menu;

/** One entry of the plan screen's menu grid. Only entries whose ishide is true are shown. */
public class MenuInfo {
	public int menuId;
	public String title;
	public int imgsrc;
	public boolean ishide;

	public MenuInfo(int menuId, String title, int imgsrc, boolean ishide) {
		this.menuId = menuId;
		this.title = title;
		this.imgsrc = imgsrc;
		this.ishide = ishide;
	}
}

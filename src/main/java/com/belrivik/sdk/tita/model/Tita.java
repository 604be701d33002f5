/*
 * Holds display data for one item: an icon resource id, a title and three info strings, with each
 * string getter returning "" in place of null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

public class Tita implements Serializable{

	private static final long serialVersionUID = 4758844530375945620L;
	
	private int iconRes;
	private String title;
	private String info_1;
	private String info_2;
	private String info_3;

	public Tita(){
		
	}
	
	public void setIconRes(int iconRes){
		this.iconRes = iconRes;
	}
	
	public int getIconRes(){
		return iconRes;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getTitle(){
		// The empty string is written back into the field, so the field stays non-null after the
		// first read.
		if(title == null){
			title = "";
		}
		return title;
	}
	
	public void setInfo_1(String info_1){
		this.info_1 = info_1;
	}
	
	public String getInfo_1(){
		if(info_1 == null){
			info_1 = "";
		}
		return info_1;
	}
	
	public void setInfo_2(String info_2){
		this.info_2 = info_2;
	}
	
	public String getInfo_2(){
		if(info_2 == null){
			info_2 = "";
		}
		return info_2;
	}
	
	public void setInfo_3(String info_3){
		this.info_3 = info_3;
	}
	
	public String getInfo_3(){
		if(info_3 == null){
			info_3 = "";
		}
		return info_3;
	}
	
}

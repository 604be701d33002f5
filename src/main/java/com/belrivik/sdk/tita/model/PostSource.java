/*
 * Lists where a post came from, each constant paired with a fixed integer code returned by
 * getValue; here the codes equal the ordinals, 0 through 9.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

/**
 * 帖子来源
 */
public enum PostSource implements Serializable {
	Web(0),
	AndroidApp(1),
	IosApp(2),
	WPApp(3),
	Mobile(4),
	MobileApp(5),
	Android(6),
	Ios(7),
	WP(8),
	// 空
	None(9);
	
	private final int value;
	PostSource(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}

/*
 * Post states with fixed integer codes 0 to 4, read through getValue; each code equals the
 * constant's declaration position.
 */
package com.belrivik.sdk.tita.model;

/**
 * 表示帖子的状态。
 * 
 * UnPublish:不能进行回复等操作
 * 
 * Activate:活跃(可以参与回复等)
 * 
 * Close:关闭状态
 * 
 * Delete:被删除了
 * 
 * Dated:过期(显示帖子类型状态)
 *
 */
public enum FeedStatus {
	UnPublish(0), Activate(1), Close(2), Delete(3), Dated(4);

	private FeedStatus(int value) {
		this.value = value;
	}

	private final int value;

	public int getValue() {
		return value;
	}

}

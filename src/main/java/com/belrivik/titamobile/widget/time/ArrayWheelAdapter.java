package com.belrivik.titamobile.widget.time;

/**
 * Wheel items from an array. The length, when given, is the widest item in characters.
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;
	private final int length;

	public ArrayWheelAdapter(T[] items) {
		this(items, -1);
	}

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}

	public int getMaximumLength() {
		if (length > 0) {
			return length;
		}
		int max = 0;
		for (T item : items) {
			max = Math.max(max, String.valueOf(item).length());
		}
		return max;
	}
}

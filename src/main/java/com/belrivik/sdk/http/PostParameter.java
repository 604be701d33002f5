/*
 * Holds one name/value pair. Name and value are package-visible, so HttpClient and OAuth read them
 * directly. Ordering, equality and hashing go by name and then by value. A null value compares as
 * the text "null", which keeps the sort OAuth uses for the signature base from failing on it.
 */
package com.belrivik.sdk.http;

import java.io.Serializable;

/**
 * A name/value pair sent as a query or form parameter, or as an OAuth header parameter.
 */
public class PostParameter implements Serializable, Comparable<PostParameter> {

	private static final long serialVersionUID = -8708108746980739212L;

	String name;
	String value;

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public PostParameter(String name, int value) {
		this(name, String.valueOf(value));
	}

	/**
	 * The object is stored through String.valueOf, so a null reference typed as Object becomes the
	 * text "null", not a null value.
	 */
	public PostParameter(String name, Object value) {
		this(name, String.valueOf(value));
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int compareTo(PostParameter that) {
		// The name must not be null; this and equals and hashCode dereference it.
		int c = name.compareTo(that.name);
		if (c == 0) {
			c = String.valueOf(value).compareTo(String.valueOf(that.value));
		}
		return c;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PostParameter))
			return false;
		PostParameter that = (PostParameter) o;
		return name.equals(that.name) && String.valueOf(value).equals(String.valueOf(that.value));
	}

	@Override
	public int hashCode() {
		return 31 * name.hashCode() + String.valueOf(value).hashCode();
	}

	@Override
	public String toString() {
		return "PostParameter{name='" + name + "', value='" + value + "'}";
	}
}

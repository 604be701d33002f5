/*
 * Holds a team total alongside an array of team entries.
 */
package com.belrivik.sdk.tita.model;

public class Teams {
	public int total;
	public Team[] entites;
}

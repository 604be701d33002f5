/*
 * Holds one recurrence setting read from JSON, with the start and end each split into an int date
 * value and a String time value. fillOne sets the type, both dates and both times but does not
 * read content, so content keeps whatever setContent stored and reads as "" otherwise. Missing int
 * keys become 0 and missing string keys become "" through the opt* defaults.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class CycleModel implements Serializable {

	private static final long serialVersionUID = 5434685237414417055L;

	private int cyc_type;

	private String content;

	/**
	 * Kept as an int, unlike the String time fields; optInt turns a missing or non-numeric value
	 * into 0, and the same holds for cyc_enddate.
	 */
	private int cyc_startdate;

	private String cyc_starttime;

	private int cyc_enddate;

	private String cyc_endtime;

	public String getContent() {

		if (content == null) {
			content = "";
		}

		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCyc_type() {
		return cyc_type;
	}

	public void setCyc_type(int cyc_type) {
		this.cyc_type = cyc_type;
	}

	public int getCyc_startdate() {
		return cyc_startdate;
	}

	public void setCyc_startdate(int cyc_startdate) {
		this.cyc_startdate = cyc_startdate;
	}

	public String getCyc_starttime() {
		if (cyc_starttime == null) {
			cyc_starttime = "";
		}
		return cyc_starttime;
	}

	public void setCyc_starttime(String cyc_starttime) {
		this.cyc_starttime = cyc_starttime;
	}

	public int getCyc_enddate() {
		return cyc_enddate;
	}

	public void setCyc_enddate(int cyc_enddate) {
		this.cyc_enddate = cyc_enddate;
	}

	public String getCyc_endtime() {

		if (cyc_endtime == null) {
			cyc_endtime = "";
		}

		return cyc_endtime;
	}

	public void setCyc_endtime(String cyc_endtime) {
		this.cyc_endtime = cyc_endtime;
	}

	/**
	 * Each call overwrites the five parsed fields from jo, so values from an earlier fill are
	 * replaced even when a key is absent.
	 */
	public void fillOne(JSONObject jo) {

		setCyc_type(jo.optInt("cyc_type"));
		setCyc_startdate(jo.optInt("cyc_startdate"));
		setCyc_starttime(jo.optString("cyc_starttime"));
		setCyc_enddate(jo.optInt("cyc_enddate"));
		setCyc_endtime(jo.optString("cyc_endtime"));

	}

}

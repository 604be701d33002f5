/*
 * Holds a team list plus page (starting at 1) and total counters.
 */
package com.belrivik.sdk.tita.model;

import java.util.ArrayList;

public class TeamsPage {
	public TeamsPage(){
		
	}
	
	public ArrayList<Team> teams = new ArrayList<Team>();
	
	public Integer page = 1;
	
	public Integer totalTeam = 0;
}

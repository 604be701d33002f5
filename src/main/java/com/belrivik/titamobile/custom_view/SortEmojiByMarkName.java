/*
 * Orders emojis by the number formed from all digits in each mark name, so a mark ending in 2
 * sorts before one ending in 12.
 */
package com.belrivik.titamobile.custom_view;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortEmojiByMarkName implements Comparator<Emoji> {

	@Override
	public int compare(Emoji first, Emoji second) {
		return (matcherEmojiMarkNameOfNum(first.getMarkName())).compareTo(matcherEmojiMarkNameOfNum(second.getMarkName()));
	}

	/**
	 * Strips every non-digit and parses what remains, so "a1b2" gives 12. A name with no digits,
	 * or with more digits than an int holds, throws NumberFormatException.
	 */
	private Integer matcherEmojiMarkNameOfNum(String markName){
		String regEx="[^0-9]";
	    Pattern p = Pattern.compile(regEx);   
	    Matcher m = p.matcher(markName);  
	    String trim = m.replaceAll("").trim();
	    return Integer.parseInt(trim);
		
	}
}

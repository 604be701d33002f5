package com.belrivik.titamobile.utils;

import com.belrivik.sdk.tita.model.User;

import java.util.Comparator;

/**
 * Orders users by the first pinyin letter of their name (their sort letter when set); "#" last.
 */
public class PinyinComparator implements Comparator<User> {

	@Override
	public int compare(User first, User second) {
		String a = letter(first);
		String b = letter(second);
		if (a.equals(b))
			return 0;
		if (a.equals("#"))
			return 1;
		if (b.equals("#"))
			return -1;
		return a.compareTo(b);
	}

	private static String letter(User user) {
		String sort = user.getSortLetters();
		if (sort != null && sort.length() > 0 && !sort.equals("null"))
			return sort;
		return CharacterParser.getInstance().getFirstLetter(user.getName());
	}
}

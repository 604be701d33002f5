package com.belrivik.titamobile.utils;

/**
 * Drops emoji the server cannot store: characters outside the Basic Multilingual Plane and the
 * symbol blocks of U+2600..U+27BF.
 */
public class EmojiFilter {

	public static String filterEmoji(String source) {
		if (source == null)
			return null;
		StringBuilder sb = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F)
				continue;
			sb.append(c);
		}
		return sb.toString();
	}
}

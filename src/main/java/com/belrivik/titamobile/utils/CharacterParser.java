package com.belrivik.titamobile.utils;

/**
 * First pinyin letter of Chinese text, for sorting names. Level-1 GB2312 characters are ordered
 * by pinyin, so their code ranges give the letter; letters give themselves, the rest "#".
 */
public class CharacterParser {

	private static final int[] STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final CharacterParser INSTANCE = new CharacterParser();

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	public String getFirstLetter(String text) {
		if (text == null || text.trim().length() == 0)
			return "#";
		char c = text.trim().charAt(0);
		if (c < 128)
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		try {
			byte[] gb = String.valueOf(c).getBytes("GBK");
			if (gb.length == 2) {
				int code = ((gb[0] & 0xff) - 160) * 100 + ((gb[1] & 0xff) - 160);
				for (int i = 0; i < LETTERS.length(); i++)
					if (code >= STARTS[i] && code < STARTS[i + 1])
						return String.valueOf(LETTERS.charAt(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "#";
	}
}

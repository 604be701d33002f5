/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a key and IV fixed in
 * the class. encrypt returns raw bytes, which callers turn into text with bytesToHex; decrypt
 * takes that hex text, turns it back into bytes and returns the plain bytes. A new Cipher is made
 * on each call, so no cipher state carries over between calls.
 */
package com.belrivik.titamobile.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the stored password; the stored form is the hex text of the bytes.
 */
public class MCrypt {

	private static final String KEY = "tItAm0bIlEk3y#16";
	private static final String IV = "fEdCbA9876543210";

	/**
	 * The key text has to encode to 16, 24 or 32 bytes and the IV text to 16, or init throws.
	 */
	private final SecretKeySpec keyspec = new SecretKeySpec(KEY.getBytes(), "AES");
	private final IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());

	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	public byte[] decrypt(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(hexToBytes(hex));
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static byte[] hexToBytes(String hex) {
		// An odd last character is dropped by the halving; a character that is not hex makes
		// parseInt throw.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return data;
	}
}

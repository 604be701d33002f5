/*
 * Object serialization to and from Base64 text. encodeObject writes the object with
 * ObjectOutputStream and returns single-line Base64. decodeToObject reverses that and returns the
 * read object, which the caller must cast.
 */
package com.belrivik.titamobile.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores serializable objects as Base64 text (e.g. in SharedPreferences) and reads them back.
 * Failures give null instead of an exception.
 */
public class Base64 {

	public static String encodeObject(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			// NO_WRAP keeps the text on one line, so it stores as a single preference value.
			return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object decodeToObject(String encoded) {
		// Null or empty input returns null without trying to decode.
		if (encoded == null || encoded.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					android.util.Base64.decode(encoded, android.util.Base64.DEFAULT)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

package com.belrivik.titamobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class BaseUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * A new photo file name from the current time, e.g. "IMG_20140305_143000.jpg".
	 */
	public static String getPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
	}

	/**
	 * The last digit of a user id; it picks the colour of the generated head.
	 */
	public static int getPersonIDLast(int userId) {
		return Math.abs(userId % 10);
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static String toURLEncoded(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * Opens a downloaded file with an app that views its type.
	 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf(".") + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		context.startActivity(intent);
	}

	/**
	 * Task text as HTML: line breaks become <br/>.
	 */
	public static String FormatTaskContent(String content) {
		return content == null ? "" : content.replace("\r\n", "<br/>").replace("\n", "<br/>");
	}
}

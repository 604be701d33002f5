package com.belrivik.titamobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decoding and saving of bitmaps. Files saved by name go to the app's photo dir on the SD card.
 */
public class BitmapUtil {

	private static File photoFile(String name) {
		File dir = new File(DeviceUtils.getSDPath() + "/tita/photo");
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * Decodes a file scaled down by a power of two so it is not much larger than width x height.
	 */
	public static Bitmap getBitmapFromBigFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static String getImageAbsolutePathByUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return uri.getPath();
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static Bitmap getBitmapFromFile(String name) {
		return BitmapFactory.decodeFile(photoFile(name).getAbsolutePath());
	}

	public static void saveBitmap2file(Bitmap bitmap, String name) {
		try {
			FileOutputStream out = new FileOutputStream(photoFile(name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.belrivik.titamobile.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * Makes (if needed) a directory under the SD card root and returns it.
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		return dir;
	}
}

/*
 * downloadImage first checks the memory LruCache. On a miss it queues load on a three-thread pool.
 * load reads the file cache when one is set up, otherwise downloads, and when a file is in use it
 * saves the download there and decodes it from disk. The result goes back to the callback through
 * a main-looper Handler.
 */
package com.belrivik.titamobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL off the main thread, from memory, from the file cache or from the network,
 * and hands each to its callback on the main thread (null when it could not be loaded).
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * The limit is 8 MiB counted in bytes by sizeOf, e.g. a 100x100 ARGB_8888 bitmap counts 400 x
	 * 100 = 40000 bytes.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The file cache is used only when this flag is true and a directory has been set.
	 */
	private boolean cache2File;
	private String cachedDir;

	public AsyncImageLoader(Context context) {
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	public void downloadImage(final String url, final boolean cache2Memory, final ImageCallback callback) {
		// On a memory hit the callback runs at once on the caller's thread, not through the
		// handler.
		Bitmap cached = url == null ? null : memory.get(url);
		if (cached != null) {
			callback.onImageLoaded(cached, url);
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				// Failed loads are not cached, so the same URL is tried again on the next request.
				if (bitmap != null && cache2Memory)
					memory.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		if (url == null || url.length() == 0)
			return null;
		// The file name is the hex hash code plus the URL length, e.g. a 20-character URL gives
		// "<hex>_20". The length lowers the chance that two URLs share a name.
		File file = cache2File && cachedDir != null
				? new File(cachedDir, Integer.toHexString(url.hashCode()) + "_" + url.length()) : null;
		if (file != null && file.exists())
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			if (file == null)
				return BitmapFactory.decodeStream(in);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} catch (Exception e) {
				// A part-written file is deleted so a later call does not decode it as a cached
				// hit.
				out.close();
				file.delete();
				throw e;
			} finally {
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}

package com.belrivik.titamobile.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.ImageUtils;

/**
 * Avatars by URL. get returns the avatar at once when it is loaded already, else the default
 * head, and loads it in the background; the callback is then given the loaded avatar and the view.
 */
public class ProfileImageCacheManager {

	private final AsyncImageLoader loader;
	private final LruCache<String, Bitmap> avatars = new LruCache<String, Bitmap>(200);

	public ProfileImageCacheManager(Context context) {
		loader = new AsyncImageLoader(context);
		loader.setCache2File(true);
		loader.setCachedDir(context.getCacheDir().getAbsolutePath());
	}

	public Bitmap get(String url, final ProfileImageCacheCallback callback, final ImageView view) {
		Bitmap avatar = url == null ? null : avatars.get(url);
		if (avatar != null)
			return avatar;
		if (url != null && url.length() > 0) {
			loader.downloadImage(url, false, new AsyncImageLoader.ImageCallback() {
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						avatars.put(imageUrl, bitmap);
						callback.refresh(imageUrl, bitmap, view);
					}
				}
			});
		}
		return TitaApplication.defaultBitmap;
	}

	/**
	 * As get, and shows the current avatar (or default head) in the view with rounded corners.
	 */
	public Bitmap get(String url, ProfileImageCacheCallback callback, ImageView view, float radius) {
		Bitmap avatar = get(url, callback, view);
		if (avatar != null)
			view.setImageBitmap(ImageUtils.getRoundedCornerBitmap(avatar, radius));
		return avatar;
	}
}

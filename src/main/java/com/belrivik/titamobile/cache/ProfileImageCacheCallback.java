package com.belrivik.titamobile.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told when an avatar asked for through ProfileImageCacheManager has been loaded.
 */
public interface ProfileImageCacheCallback {

	void refresh(String url, Bitmap bitmap, ImageView ownerView);
}

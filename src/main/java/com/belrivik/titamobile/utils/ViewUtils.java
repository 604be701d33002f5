package com.belrivik.titamobile.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;

/**
 * Shows a user's head: the avatar when the user has one, otherwise the name over a generated head
 * coloured by the last digit of the user id.
 */
public class ViewUtils {

	public static void setHeadPicSmall(String url, TextView nameView, String name, int userId, ImageView pic) {
		setHead(url, nameView, name, userId, pic, 7.0f, false);
	}

	public static void setHeadPicSmall_1(String url, TextView nameView, String name, int userId, ImageView pic) {
		setHead(url, nameView, name, userId, pic, 30.0f, true);
	}

	public static void setHeadPicBig(String url, TextView nameView, String name, int userId, ImageView pic) {
		setHead(url, nameView, name, userId, pic, 30.0f, true);
	}

	public static void setHeadPicBigCorner(String url, TextView nameView, String name, int userId, ImageView pic) {
		setHead(url, nameView, name, userId, pic, 7.0f, false);
	}

	private static void setHead(String url, TextView nameView, String name, int userId, ImageView pic,
			final float radius, boolean round) {
		if (url == null || url.contains("common/images")) {
			nameView.setVisibility(View.VISIBLE);
			// Chinese names keep 2 characters and others 4, so the text fits on the head.
			int max = TextUtil.isChineseByREG(name) ? 2 : 4;
			nameView.setText(name != null && name.length() > max ? name.substring(0, max) : name);
			if (round)
				ImageUtils.setPersonRoundHead(BaseUtils.getPersonIDLast(userId), pic);
			else
				ImageUtils.setPersonHeadV2(BaseUtils.getPersonIDLast(userId), pic);
		} else {
			nameView.setVisibility(View.INVISIBLE);
			TitaApplication.profileImageCacheManager.get(url, new ProfileImageCacheCallback() {
				@Override
				public void refresh(String url, Bitmap bitmap, ImageView view) {
					view.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, radius));
				}
			}, pic, radius);
		}
	}
}

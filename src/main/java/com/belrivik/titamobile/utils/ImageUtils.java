/*
 * Turns bitmaps into rounded, scaled, Base64 or rendered forms, maps attachment suffixes to a
 * family number, sets fixed attachment icons, and paints a coloured placeholder head for users
 * without an avatar. Every head helper picks its colour the same way, from HEAD_COLORS by the
 * absolute value of the given digit modulo the table size, so one digit always gets one colour. A
 * picked photo goes from getPhotoPickIntent to a getSampleBitmap overload, which turns the result
 * into a file path and decodes it through BitmapUtil with 480 and 800 as the bounds.
 */
package com.belrivik.titamobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.belrivik.titamobile.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Bitmap helpers, attachment icons and the generated heads of users without an avatar.
 */
public class ImageUtils {

	/**
	 * Suffixes are lower-cased before lookup, so entries here must be lower case; a suffix found
	 * in several lists takes the first family checked: documents, then videos, then music.
	 */
	private static final List<String> DOCS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx",
			"pdf", "txt", "rtf", "wps", "csv", "mmap");
	private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "avi", "mov", "wmv", "rm",
			"rmvb", "mkv", "flv", "mpg", "mpeg");
	private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "wma", "amr", "aac", "ogg",
			"m4a", "mid", "ape", "flac");
	/**
	 * Ten ARGB colours; a head uses HEAD_COLORS[|last| % 10], so last 13 gives index 3.
	 */
	private static final int[] HEAD_COLORS = { 0xff6fb3e0, 0xff8bc34a, 0xfff0a04b, 0xffe57373,
			0xff9575cd, 0xff4db6ac, 0xfff06292, 0xff7986cb, 0xffa1887f, 0xff64b5f6 };

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null)
			return null;
		// The output is always ARGB_8888, whatever the source's config, so the cut-off corners can
		// be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Clearing to transparent leaves the area outside the rounded rectangle see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the black rounded mask was drawn, which
		// clips the corners; the mask has to be drawn before this.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Family of a file suffix: 1 document, 2 video, 3 music, 0 anything else.
	 */
	public static int getAttName(String suffix) {
		// Null becomes "", which no list holds, so it gives 0; lower-casing makes "PDF" match as
		// 1.
		String s = suffix == null ? "" : suffix.toLowerCase();
		if (DOCS.contains(s))
			return 1;
		if (VIDEOS.contains(s))
			return 2;
		if (MUSIC.contains(s))
			return 3;
		return 0;
	}

	public static void setImage_1(String suffix, ImageView view) {
		view.setImageResource(R.drawable.att_file);
	}

	public static void setImage_2(String suffix, ImageView view) {
		view.setImageResource(R.drawable.att_video);
	}

	public static void setImage_3(String suffix, ImageView view) {
		view.setImageResource(R.drawable.att_music);
	}

	/**
	 * The plain file icon, shown before the family icon is known.
	 */
	public static void setAttchmentPic(String suffix, ImageView view) {
		view.setImageResource(R.drawable.file);
	}

	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * A new attachment file name, e.g. "1394000000000.jpg".
	 */
	public static String getAttachSingal() {
		// The name rests on the millisecond clock, so two calls within one millisecond give the
		// same name.
		return System.currentTimeMillis() + ".jpg";
	}

	public static Bitmap getSmallBitmap(String path) {
		return BitmapUtil.getBitmapFromBigFile(path, 480, 800);
	}

	public static Bitmap getSampleBitmap(File file) {
		return getSmallBitmap(file.getAbsolutePath());
	}

	public static Bitmap getSampleBitmap(Intent data, Activity activity) {
		// Null when there is no result intent or it carries no Uri.
		if (data == null || data.getData() == null)
			return null;
		return getSmallBitmap(BitmapUtil.getImageAbsolutePathByUri(activity, data.getData()));
	}

	public static Bitmap getSampleBitmap(Intent data, Activity activity, String name) {
		return getSampleBitmap(data, activity);
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100; Base64.DEFAULT wraps the text with line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
	}

	public static Bitmap imageZoom(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap imageScale(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Per-axis factors, e.g. 200x100 to 100x100 gives 0.5 and 1.0, applied through the matrix
		// with filtering.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned as is, so changes to it show in the drawable.
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables without an intrinsic size report -1 (a ColorDrawable does), so the size is
		// raised to at least 1x1, since createBitmap rejects sizes below 1.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The generated head: a colour picked by the last digit of the user id, as the image of an
	 * ImageView or the background of a layout.
	 */
	public static void setPersonHead(int last, View view) {
		int color = HEAD_COLORS[Math.abs(last) % HEAD_COLORS.length];
		// An ImageView gets the colour as its image; any other view gets it as its background.
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(new ColorDrawable(color));
		else
			view.setBackgroundColor(color);
	}

	public static void setPersonHeadV2(int last, ImageView view) {
		GradientDrawable head = new GradientDrawable();
		head.setColor(HEAD_COLORS[Math.abs(last) % HEAD_COLORS.length]);
		// The radius of 7 is in pixels, not dp.
		head.setCornerRadius(7);
		view.setImageDrawable(head);
	}

	public static void setPersonRoundHead(int last, ImageView view) {
		GradientDrawable head = new GradientDrawable();
		// The oval fills the view's bounds, so it is a circle only in a square view.
		head.setShape(GradientDrawable.OVAL);
		head.setColor(HEAD_COLORS[Math.abs(last) % HEAD_COLORS.length]);
		view.setImageDrawable(head);
	}
}

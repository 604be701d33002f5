/*
 * Static helpers for the emoji keyboard: one adds the EmojiView fragment into a layout container,
 * and the other turns emoji tokens in an EditText into inline images.
 */
package com.belrivik.titamobile.custom_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrivik.titamobile.utils.EmojiParser;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHelpper {
	
	/**
	 * 打开EmojiKeybroad，在edittext中输入emoji表情
	 */
	public static void showEmojiKeybroad(FragmentManager fm,EmojiView emojiView,LinearLayout llEmojiFragment){
		
		// The fragment is added rather than replaced, so calling this again puts a second
		// EmojiView in the same container; commit schedules the transaction rather than running it
		// at once.
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add (llEmojiFragment.getId(), emojiView);
		fragmentTransaction.commit();

	}
	
	public static void showEmoji2EditText(Context context,EditText etView){
		
		String text = etView.getText().toString();
		// The builder starts from a plain String copy, so each call rebuilds every span from
		// scratch.
		SpannableStringBuilder style = new SpannableStringBuilder(
				text);
		style.clearSpans();// should clear old spans
		// Matches tokens like [pkg:name]. Group 1 is word characters up to the first colon, and
		// group 2 is the shortest text up to the next closing bracket.
		String temp3 = "\\[(\\w+?):(.+?)]";
		Pattern p3 = Pattern.compile(temp3);
		Matcher m3 = p3.matcher(style);

		while (m3.find()) {
			MatchResult mr = m3.toMatchResult();
			if (mr.groupCount() >= 2) {
				String packageName = mr.group(1);
				String markName = mr.group(2);
				Integer drawableId = EmojiParser.getInstance(context)
						.getEmojiDrawable(packageName, markName);
				// An id of zero or less means the token has no drawable, so its text is left as
				// is.
				if (drawableId > 0) {
					// Integer division runs first: a drawable 50 pixels wide becomes 50/4*3 = 36
					// pixels, not 37.
					Drawable drawable = context.getResources()
							.getDrawable(drawableId);
					// scale the emoji to 3/4 of its intrinsic size
					drawable.setBounds(0, 0,
							drawable.getIntrinsicWidth() / 4 * 3,
							drawable.getIntrinsicHeight() / 4 * 3);
					ImageSpan span = new ImageSpan(drawable,
							ImageSpan.ALIGN_BOTTOM);
					style.setSpan(span,
							m3.start(),
							m3.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// Clearing first and then appending the styled copy replaces the whole content with the
		// spanned version.
		etView.setText("");
		etView.append(style);
	}

}

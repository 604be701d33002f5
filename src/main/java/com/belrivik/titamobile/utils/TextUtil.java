package com.belrivik.titamobile.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.belrivik.titamobile.activity.UserInfoActivityNew;
import com.belrivik.titamobile.model.Work_WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: checks of typed input, and the HTML the feed and comment views show.
 */
public class TextUtil {

	private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");
	private static final Pattern URL = Pattern.compile("(?<![='\"/>])(https?://[\\w\\-.~:/?#\\[\\]@!$&*+,;=%]+)");
	private static final Pattern HIGHLIGHT = Pattern.compile("\\[[^\\]]*\\]|@[^\\s@:：]+|#[^#]+#");

	/**
	 * Server text for display: null as "", Windows line ends and &nbsp; made plain.
	 */
	public static String formatText(String text) {
		if (text == null)
			return "";
		return text.replace("\r\n", "\n").replace("&nbsp;", " ");
	}

	/**
	 * Text to HTML: bare web addresses become links and line breaks <br/>, e.g. "see http://a.b"
	 * gives "see <a href='http://a.b'>http://a.b</a>".
	 */
	public static String formatTextHtml(String text) {
		if (text == null)
			return "";
		return URL.matcher(text).replaceAll("<a href='$1'>$1</a>").replace("\n", "<br/>");
	}

	public static boolean CheckHtmlTag(String text) {
		return text != null && HTML_TAG.matcher(text).find();
	}

	public static String Html2Text(String html) {
		if (html == null)
			return "";
		return Html.fromHtml(html.replace("\n", "<br/>")).toString().trim();
	}

	/**
	 * Paragraph and line-break tags as new lines, the rest as plain text.
	 */
	public static CharSequence pBrString(String text) {
		String s = text.replaceAll("(?i)</p>\\s*<p>", "<br/>").replaceAll("(?i)</?p>", "");
		return Html.fromHtml(s.replace("\n", "<br/>"));
	}

	/**
	 * Reply marks "[...]", mentions "@name" and topics "#...#" in blue.
	 */
	public static CharSequence highLight(String text) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		Matcher m = HIGHLIGHT.matcher(span);
		while (m.find())
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#2a86d6")), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Letters, digits and Chinese only; everything else is dropped.
	 */
	public static String StringFilter(String text) {
		return text.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5]", "").trim();
	}

	public static boolean isChineseByREG(String text) {
		return text != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
	}

	public static boolean CheckQQCount(String text) {
		return text != null && text.matches("[1-9][0-9]{4,10}");
	}

	public static boolean IsNum(String text) {
		return text != null && text.matches("[0-9]+");
	}

	/**
	 * 1 to 20 Chinese characters, letters, digits, spaces, dots or underscores.
	 */
	public static boolean isName(String name) {
		return name.matches("[\u4e00-\u9fa5a-zA-Z0-9 ._]{1,20}");
	}

	/**
	 * 6 to 16 visible characters without spaces.
	 */
	public static boolean isPsw(String psw) {
		return psw.matches("[\\x21-\\x7e]{6,16}");
	}

	/**
	 * A hint shown in a smaller size (14sp) than the text typed.
	 */
	public static SpannableString setEditTextHintSize(String hint) {
		SpannableString span = new SpannableString(hint);
		span.setSpan(new AbsoluteSizeSpan(14, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static void setTitleText(int resId, TextView title) {
		title.setText(resId);
	}

	/**
	 * Shows fragments[position], hides the others and marks its tab selected.
	 */
	public static void showFragment(int position, FragmentTransaction ft, Fragment[] fragments, TextView[] tabs) {
		for (int i = 0; i < fragments.length; i++) {
			if (i == position)
				ft.show(fragments[i]);
			else
				ft.hide(fragments[i]);
			if (i < tabs.length)
				tabs[i].setSelected(i == position);
		}
		ft.commitAllowingStateLoss();
	}

	public static void setTextURLSpan(CharSequence text, TextView view, Context context) {
		setTextURLSpan(text, view, context, false);
	}

	/**
	 * Makes the links of the shown text open in the app: a numeric href is a user id and opens
	 * that user's page, other hrefs open in the in-app browser. With webOnly every href is a page.
	 */
	public static void setTextURLSpan(CharSequence text, TextView view, final Context context, final boolean webOnly) {
		if (!(text instanceof Spannable))
			return;
		Spannable span = (Spannable) text;
		for (URLSpan url : span.getSpans(0, span.length(), URLSpan.class)) {
			final String href = url.getURL();
			int start = span.getSpanStart(url);
			int end = span.getSpanEnd(url);
			span.removeSpan(url);
			span.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent;
					if (!webOnly && TextUtils.isDigitsOnly(href) && href.length() > 0) {
						intent = new Intent(context, UserInfoActivityNew.class);
						intent.putExtra("data", Integer.parseInt(href));
					} else {
						intent = new Intent(context, Work_WebView.class);
						intent.putExtra("url", href);
					}
					context.startActivity(intent);
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(span);
	}
}

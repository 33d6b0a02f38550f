/*
 * getEmoji needs the static emojiutf8, context, Ew and Eh set first; it scans the text with TOKEN
 * and puts an ImageSpan only over tokens found in the map, leaving the others as plain text.
 */
package com.mdx.expression.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the face tokens ("[name]") of a text into images of the face table, Ew by Eh pixels.
 */
public class Expression {
	public static ExpressionLibs emojiutf8;
	public static int Eh;
	public static int Ew;
	public static Context context;

	/**
	 * Matches one bracket pair with no bracket inside it, so in "[[a]" only "[a]" matches.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static CharSequence getEmoji(String text) {
		SpannableString s = new SpannableString(text);
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			Integer id = emojiutf8.getMap().get(m.group());
			if (id == null) continue;
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, Ew, Eh);
			s.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}
}

package com.selvolia.mishu.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoticon codes of a text ("[微笑]") and the emoji characters that the emoticon store
 * holds into their pictures, one text line high.
 */
public class EmojiParser {

	/** The stored emoticons; FaceTextView loads them once. */
	public static ArrayList<com.keyboard.bean.EmoticonBean> emoticons;

	/** Size of an emoticon picture in px: the height of the text it stands in. */
	public static int fontHeight;

	private static final Pattern CODES = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]|[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

	/** Sets an image span over each code of str in spannable (which holds str) and returns it. */
	public static SpannableString parseEmoji(String str, SpannableString spannable, Context context) {
		if (TextUtils.isEmpty(str) || emoticons == null) {
			return spannable;
		}
		Matcher matcher = CODES.matcher(str);
		while (matcher.find()) {
			for (com.keyboard.bean.EmoticonBean item : emoticons) {
				if (matcher.group().equals(item.c())) {
					Drawable d = com.keyboard.utils.imageloader.ImageLoader.a(context).a(item.b());
					if (d != null) {
						d.setBounds(0, 0, fontHeight, fontHeight);
						spannable.setSpan(new com.keyboard.view.VerticalImageSpan(d), matcher.start(), matcher.end(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					break;
				}
			}
		}
		return spannable;
	}
}

package com.selvolia.mishu.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text the user typed, made ready to send.
 */
public class StringUtil {

	/** Null or blank. */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** The text trimmed; null gives "". */
	public static String format(String text) {
		return text == null ? "" : text.trim();
	}

	public static String formatText(String text) {
		return format(text);
	}

	/**
	 * The text without emoji and other characters beyond the basic plane, which the server cannot
	 * store; null gives "".
	 */
	public static String filterText(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			if (Character.isBmpCodePoint(cp)) {
				sb.append((char) cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/** UTF-8 URL encoding; null gives "". */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encodeText(String text) {
		return encode(text);
	}

	/** The text with &, <, >, " and ' as HTML entities; null gives "". */
	public static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}

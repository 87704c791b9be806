package com.calrero.swift.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文本过滤与编码。
 */
public class TextUtil {

	private static final String SPECIAL_CHARACTERS = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]";

	/** A search keyword without special characters and surrounding blanks; null gives "". */
	public static String filter(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll(SPECIAL_CHARACTERS, "").trim();
	}

	/** The text without blanks of any kind (spaces, line breaks, full-width spaces); null gives "". */
	public static String filterText(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[\\s\\u3000\\u00a0]", "");
	}

	/** UTF-8 URL encoding; null gives "". */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}

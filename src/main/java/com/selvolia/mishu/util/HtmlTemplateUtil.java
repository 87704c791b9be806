package com.selvolia.mishu.util;

import android.text.TextUtils;

/**
 * Renders the lines of a resume the server sends (OthersResumeActivity) into HTML: each one a
 * paragraph of its text, escaped, its line breaks kept.
 */
public class HtmlTemplateUtil {

	private static final String PARAGRAPH = "<p>%s</p>";
	private static final HtmlTemplateUtil INSTANCE = new HtmlTemplateUtil();

	public static HtmlTemplateUtil getInstance() {
		return INSTANCE;
	}

	public String render(String value) {
		return String.format(PARAGRAPH, TextUtils.htmlEncode(value).replace("\n", "<br/>"));
	}
}

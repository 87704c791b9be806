// Stand-in for XhsEmoticonsKeyboard's EmoticonBean: an emoticon's picture URI and its text.
package com.keyboard.bean;

public class EmoticonBean {

	private final String iconUri;
	private final String content;

	public EmoticonBean(String iconUri, String content) {
		this.iconUri = iconUri;
		this.content = content;
	}

	/** The picture URI (drawable://, assets://, file:// or a path). */
	public String b() {
		return iconUri;
	}

	/** The text the emoticon stands for, e.g. "[smile]" or an emoji character. */
	public String c() {
		return content;
	}
}

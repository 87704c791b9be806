// Stand-in for XhsEmoticonsKeyboard's EmoticonBean (shrunk name com.keyboard.b.a_2): an emoticon's picture URI and its text.
package com.keyboard.b;

public class a_2 {

	private final String iconUri;
	private final String content;

	public a_2(String iconUri, String content) {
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

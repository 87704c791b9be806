// Stand-in for XhsEmoticonsKeyboard's KeyboardPopup: the emoticon popup of the share page.
package com.keyboard;

import android.content.Context;

public class KeyboardPopup extends EmojiPopupWindow {

	public KeyboardPopup(Context context) {
		super(context);
	}

	public void setEmoticonBuilder(Object builder) {
		setBuilder(builder);
	}
}

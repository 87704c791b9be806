// Stand-in for XhsEmoticonsKeyboard's KeyboardUtil: sizes of the emoticon panel.
package com.keyboard.utils;

import android.content.Context;

public class KeyboardUtil {

	/** Height of the emoticon panel in dp, which takes the soft keyboard's place. */
	public static final int PANEL_HEIGHT_DP = 250;

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getKeyboardHeight(Context context) {
		return PANEL_HEIGHT_DP;
	}
}

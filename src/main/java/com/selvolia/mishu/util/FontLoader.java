package com.selvolia.mishu.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the figures and titles of the share cards.
 */
public class FontLoader {

	public static Typeface getTypeface(Context context) {
		return Typeface.DEFAULT_BOLD;
	}
}

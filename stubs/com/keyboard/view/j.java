// Stand-in for XhsEmoticonsKeyboard's emoticon image span (shrunk name com.keyboard.view.j).
package com.keyboard.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class j extends ImageSpan {

	public j(Drawable drawable) {
		super(drawable);
	}
}

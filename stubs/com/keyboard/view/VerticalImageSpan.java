// Stand-in for XhsEmoticonsKeyboard's emoticon image span VerticalImageSpan (here a plain ImageSpan).
package com.keyboard.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}
}

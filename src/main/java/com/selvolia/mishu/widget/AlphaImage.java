package com.selvolia.mishu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

/**
 * Background image of the guide pages; it shows the first of the page drawables it is given.
 */
public class AlphaImage extends ImageView {

	public AlphaImage(Context context) {
		super(context);
	}

	public AlphaImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmDrawableLists(List<Drawable> drawables) {
		setImageDrawable(drawables == null || drawables.isEmpty() ? null : drawables.get(0));
	}
}

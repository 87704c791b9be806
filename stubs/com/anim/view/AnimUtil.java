// Stand-in for a view-animation helper library's AnimUtil: sets a view's alpha.
package com.anim.view;

import android.view.View;

public class AnimUtil {

	/** alpha on the 0..255 scale. */
	public static void setAlpha(View view, int alpha) {
		setAlpha(view, alpha / 255f);
	}

	/** alpha as a fraction; values outside 0..1 are clamped. */
	public static void setAlpha(View view, float alpha) {
		if (view != null) {
			view.setAlpha(Math.max(0f, Math.min(1f, alpha)));
		}
	}
}

package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout that reports each size change, e.g. when the soft keyboard shrinks or restores
 * the window.
 */
public class HeightChangedLayout extends LinearLayout {

	private OnLayoutSizeChangedListener listener;

	public HeightChangedLayout(Context context) {
		super(context);
	}

	public HeightChangedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutSizeChangedListener(OnLayoutSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onKeyboardToggled(w, h, oldw, oldh);
		}
	}

	public interface OnLayoutSizeChangedListener {
		void onKeyboardToggled(int w, int h, int oldw, int oldh);
	}
}

/*
 * A ScrollView that keeps the latest vertical scroll offset, forwards every scroll change to one
 * optional listener, and can be told to ignore touch so the user cannot scroll it.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CoustomScrollView extends ScrollView {

	private int scrollY = 0;
	private OnScrollChangedListener listener;


	public CoustomScrollView(Context context) {
		this(context, null);
	}

	public CoustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean scrollable = true;

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		// Stored here so getScrY returns the offset from the most recent scroll callback.
		scrollY = y;

		if (listener != null) {
			listener.onScrolled(x, y, oldX, oldY);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	public void setOnscrollViewScrollListener(OnScrollChangedListener listener){
		this.listener = listener;
	}

	public int getScrY() {
		return scrollY;
	}

	public void setScrollable(boolean able){
		this.scrollable = able;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrollable false, both touch methods return false: the view never intercepts or
		// consumes touches, which pass to its children, while scrolling from code still works.
		return scrollable ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable ? super.onTouchEvent(ev) : false;
	}

	public static interface OnScrollChangedListener {
		void onScrolled(int l, int t, int oldl, int oldt);
	}
}

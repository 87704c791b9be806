package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * Scroll view with a header image that stretches while the page is pulled down at its top and
 * springs back to its height on release.
 */
public class PullScrollView extends ScrollView {

	private ImageView header;
	private int headerHeight;
	private float startY = -1;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(ImageView header) {
		this.header = header;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					if (startY < 0) {
						startY = ev.getY();
						headerHeight = header.getHeight();
					}
					int pulled = (int) ((ev.getY() - startY) / 2);
					if (pulled > 0) {
						setHeaderHeight(headerHeight + pulled);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startY >= 0) {
					setHeaderHeight(headerHeight);
					startY = -1;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp != null && height > 0) {
			lp.height = height;
			header.setLayoutParams(lp);
		}
	}
}

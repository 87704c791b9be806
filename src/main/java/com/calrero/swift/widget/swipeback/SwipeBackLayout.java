package com.calrero.swift.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the page's content; a drag from the left edge slides it right, and a release past a
 * third of the width (or a fling to the right) finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

	private final ViewDragHelper dragHelper;
	private Activity activity;
	private View content;
	private boolean enableGesture = true;

	public SwipeBackLayout(Context context) {
		super(context);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	/** Moves the decor view's child into this layout; the window background goes with it. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		if (getParent() != null || decor.getChildCount() == 0) {
			return;
		}
		View child = decor.getChildAt(0);
		if (child.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			child.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		}
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		decor.removeView(child);
		addView(child);
		content = child;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enableGesture || content == null) {
			return false;
		}
		try {
			return dragHelper.shouldInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// pointer index out of range on multi-touch
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableGesture || content == null) {
			return false;
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return false;
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			if (enableGesture && content != null) {
				dragHelper.captureChildView(content, pointerId);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.min(getWidth(), Math.max(0, left));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			boolean close = xvel > 0 && (xvel > dragHelper.getMinVelocity() * 8 || releasedChild.getLeft() > getWidth() / 3)
					|| xvel == 0 && releasedChild.getLeft() > getWidth() / 3;
			dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE && content != null && content.getLeft() >= getWidth()
					&& activity != null && !activity.isFinishing()) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}
	}
}

package com.calrero.swift.widget.cycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播用的 ViewPager：手指按住时停止自动翻页，并不让外层的列表抢走横向滑动。
 */
public class CycleSlipViewPager extends ViewPager {

	private boolean touching;

	public CycleSlipViewPager(Context context) {
		super(context);
	}

	public CycleSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether a finger is on the pager; auto-play waits meanwhile. */
	public boolean isTouching() {
		return touching;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

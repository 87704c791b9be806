/*
 * A button that, on each press-down, sends a click event to EventTracker and then lets the parent
 * class handle the touch as usual. The event carries the button's own trace code plus those of the
 * current and previous activities.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.util.ActivityStack;
import com.selvolia.mishu.analytics.EventTracker;

public class BIButton extends LPButton {

	public Context context;

	private String traceCode;

	public BIButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Reported on ACTION_DOWN, so a press that is later cancelled still counts.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			reportClick();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void reportClick() {

		// The current activity must be a BaseActivity, or this cast throws.
		String ownTrace = ((BaseActivity) ActivityStack.getInstance().getCurrentActivity()).getTraceCode();
		BaseActivity parentActivity = (BaseActivity) ActivityStack.getInstance().getPreviousActivity();
		String parentTrace = "";
		if (parentActivity != null) {
			parentTrace = parentActivity.getTraceCode();
		}
		// traceCode is null until setTraceCode is called.
		EventTracker.trackEvent(context, "c", traceCode, parentTrace, ownTrace);

	}

	public String getTraceCode() {
		return traceCode;
	}

	public void setTraceCode(String traceCode) {
		this.traceCode = traceCode;
	}
}

/*
 * Linear layout that runs the caller's click listener itself and then, if a tag is stored under
 * ActionBarHelper.clickLogTagKey, passes that tag's string form with "c" to ListViewUtil.logEvent.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.util.ListViewUtil;

public class LPLinearLayout extends LinearLayout implements View.OnClickListener
{
	private OnClickListener clickListener;
	
	public LPLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public LPLinearLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// A null listener unhooks this view as its own listener, so onClick stops firing and the
		// stored clickListener goes unused.
		if(l != null) {
			clickListener = l;
			super.setOnClickListener(this);
		} else {
			super.setOnClickListener(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(clickListener != null) {
			clickListener.onClick(v);
			// The tag is read after the listener runs, so a tag that the listener changes is
			// reported in its new form.
			Object logTag = getTag(ActionBarHelper.clickLogTagKey);
			if(logTag != null) {
				reportTag(String.valueOf(logTag));
			}
		}
	}
	
	private void reportTag(String logTag) {
		ListViewUtil.logEvent(getContext(), "c", logTag);
	}
}

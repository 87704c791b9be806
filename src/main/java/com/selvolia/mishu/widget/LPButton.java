package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.util.ListViewUtil;

/**
 * Button that logs each click whose view carries a tag under clickLogTagKey, like LPImageView.
 */
public class LPButton extends Button implements View.OnClickListener {
	private OnClickListener clickListener;

	public LPButton(Context context) {
		super(context);
	}

	public LPButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LPButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Wraps the given listener so every click can be logged. A null listener removes the wrapper.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (l != null) {
			clickListener = l;
			super.setOnClickListener(this);
		} else {
			super.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
			Object logTag = getTag(ActionBarHelper.clickLogTagKey);
			if (logTag != null) {
				ListViewUtil.logEvent(getContext(), "c", String.valueOf(logTag));
			}
		}
	}
}

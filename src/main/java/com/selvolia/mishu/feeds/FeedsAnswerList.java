/*
 * Subclasses PullToRefreshListView without adding behaviour: each of the four constructors only
 * forwards its arguments to the matching superclass constructor, and the (Context, AttributeSet)
 * form lets layout XML inflate it.
 */
package com.selvolia.mishu.feeds;

import android.content.Context;
import android.util.AttributeSet;

import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;

public class FeedsAnswerList extends PullToRefreshListView{

	public FeedsAnswerList(Context context) {
		super(context);
	}

	public FeedsAnswerList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedsAnswerList(Context context, Mode mode) {
		super(context, mode);
	}

	public FeedsAnswerList(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}
	
}

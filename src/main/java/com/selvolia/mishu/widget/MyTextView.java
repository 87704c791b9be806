package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tag text view of the choice screens; its selected state marks a chosen tag.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

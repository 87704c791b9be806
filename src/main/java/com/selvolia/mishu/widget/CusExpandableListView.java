/*
 * An ExpandableListView that always measures tall enough to show every row, so its height follows
 * its content rather than the parent's limit; the selection overrides only delegate.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CusExpandableListView extends ExpandableListView {
	public CusExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CusExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode takes the top two bits of a measure spec, so MAX_VALUE >> 2 is the largest size
		// that fits.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}

	@Override
	public void setSelectionFromTop(int position, int y) {
		super.setSelectionFromTop(position, y);
	}

}

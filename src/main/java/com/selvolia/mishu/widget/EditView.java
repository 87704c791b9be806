package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid of the chosen items on the choice screens. It measures every row at full height, like
 * CusGridView, so it sits inside a scrolling page.
 */
public class EditView extends GridView {

	public EditView(Context context) {
		super(context);
	}

	public EditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/** Redraws the grid from its adapter after the chosen list changed. */
	public void refresh() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		requestLayout();
	}
}

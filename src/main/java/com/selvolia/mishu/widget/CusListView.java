/*
 * A ListView measured at the full height of its rows, using an AT_MOST spec with the largest size
 * a measure spec can carry, so it never needs to scroll itself.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 
 * 修改可不滚动的listview
 * 
 *
 */

public class CusListView extends ListView {

	public CusListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		hSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(wSpec, hSpec);

	}

}

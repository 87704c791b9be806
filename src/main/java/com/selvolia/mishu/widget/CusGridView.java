/*
 * A GridView whose height fits all its items rather than the parent's limit.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CusGridView extends GridView {
    public CusGridView(Context context , AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CusGridView(Context context)
    {
        super(context);
    }

    public CusGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int wSpec , int hSpec)
    {
    	// AT_MOST with the largest size a measure spec can hold lifts the height cap.
    	hSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(wSpec , hSpec);
    }
}

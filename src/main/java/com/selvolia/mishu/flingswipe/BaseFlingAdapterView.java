/*
 * Adds to AdapterView a record of the latest width and height measure specs it received, so
 * subclasses can measure children with them during layout. Both specs read as 0 until the first
 * onMeasure. Selecting an item by index is not supported and throws.
 */
package com.selvolia.mishu.flingswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

public abstract class BaseFlingAdapterView extends AdapterView {
    private int heightMeasureSpec;
    private int widthMeasureSpec;

    public BaseFlingAdapterView(Context context) {
        super(context);
    }

    public BaseFlingAdapterView(Context context, AttributeSet set) {
        super(context, set);
    }

    public BaseFlingAdapterView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void setSelection(int index) {
        // Any call to setSelection fails, whatever the index.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The specs are saved after the superclass call, so each measure pass replaces the ones
        // from the previous pass.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }
}

package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends ShaderImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called lazily by ShaderImageView, possibly during construction, so it must not rely on
     * fields of this class.
     */
    @Override
    public PathHelper createPathHelper() {
        return new RoundedPathHelper();
    }

}

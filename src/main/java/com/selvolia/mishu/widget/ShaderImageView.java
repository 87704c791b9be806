package com.selvolia.mishu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose drawing is handed to a PathHelper that each subclass supplies.
 */
public abstract class ShaderImageView extends ImageView {

    private PathHelper pathHelper;

    public ShaderImageView(Context context) {
        super(context);
        initPathHelper(context, null, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPathHelper(context, attrs, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPathHelper(context, attrs, defStyle);
    }

    private void initPathHelper(Context context, AttributeSet attrs,
            int defStyle) {
        getPathHelper().init(context, attrs, defStyle);
    }

    /**
     * Created lazily because the ImageView constructor can call the overridden image setters
     * before this class's constructor body runs.
     */
    protected PathHelper getPathHelper() {
        if (pathHelper == null) {
            pathHelper = createPathHelper();
        }
        return pathHelper;
    }

    protected abstract PathHelper createPathHelper();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square helpers force equal width and height
        if (getPathHelper().isSquare()) {
            // For example, a measured size of 120 by 80 becomes 80 by 80.
            int rect = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(rect, rect);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Passes getDrawable() rather than the bitmap, so the helper sees the drawable ImageView
        // actually holds.
        getPathHelper().onDrawableChanged(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        getPathHelper().onDrawableChanged(getDrawable());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getPathHelper().onDrawableChanged(getDrawable());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPathHelper().onSizeChanged(w, h);
    }

    @SuppressLint("WrongCall")
	@Override
    public void onDraw(Canvas canvas) {
        // Fall back to the plain image when the helper did not draw
        if (!getPathHelper().onDraw(canvas)) {
            super.onDraw(canvas);
        }
    }
}

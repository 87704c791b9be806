/*
 * Image view that hands its drawing to a PathHelper made by the subclass, so the image appears
 * clipped to a shape. Each image setter and each size change is passed on to the helper, which
 * keeps a bitmap shader and a centre-crop matrix in step with the current bitmap and view size.
 * onDraw asks the helper to paint the shape and falls back to ordinary ImageView drawing when the
 * helper declines.
 */
package com.selvolia.mishu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class ShaderImageView extends ImageView {

    /**
     * Created on first use by getPathHelper and never reassigned after that.
     */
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
        // Runs during construction, so createPathHelper is called before any subclass constructor
        // body and must not depend on subclass state.
        getPathHelper().init(context, attrs, defStyle);
    }

    protected PathHelper getPathHelper() {
        // Lazy creation matters because the ImageView constructor can call the overridden
        // setImageDrawable while it reads a src attribute, before this class's constructors reach
        // initPathHelper.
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
            // For example, a view measured at 120 by 80 becomes 80 by 80.
            int rect = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(rect, rect);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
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

    /**
     * Draws the image through a bitmap shader scaled to cover the view (centre crop), clipped to
     * the shape that a subclass draws in drawShape. Without a bitmap image onDraw returns false,
     * so the plain image is drawn.
     */
    public abstract static class PathHelper {
        protected final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        protected final Matrix shaderMatrix = new Matrix();
        protected Bitmap bitmap;
        protected BitmapShader shader;
        /**
         * Stays 1 until init reads the display density; subclasses multiply dp values by it.
         */
        protected float density = 1f;
        protected int viewWidth;
        protected int viewHeight;

        public void init(Context context, AttributeSet attrs, int defStyle) {
            density = context.getResources().getDisplayMetrics().density;
        }

        public boolean isSquare() {
            return false;
        }

        public void onDrawableChanged(Drawable drawable) {
            // Only a BitmapDrawable yields a shader; any other drawable, or null, clears both
            // bitmap and shader, so onDraw returns false and plain ImageView drawing is used.
            bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);
            updateShaderMatrix();
        }

        public void onSizeChanged(int width, int height) {
            viewWidth = width;
            viewHeight = height;
            updateShaderMatrix();
        }

        private void updateShaderMatrix() {
            // Before the first layout the size is 0, so the matrix is built later when
            // onSizeChanged arrives; either order of setting the image and sizing ends with a
            // valid matrix.
            if (shader == null || viewWidth == 0 || viewHeight == 0) {
                return;
            }
            // The larger ratio makes the bitmap cover the whole view: a 200 by 100 bitmap in a 100
            // by 100 view gives max(0.5, 1.0) = 1.0.
            float scale = Math.max(viewWidth / (float) bitmap.getWidth(), viewHeight / (float) bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Centres the scaled bitmap; in that example x shifts by (100 - 200) / 2 = -50 and y
            // by 0, which crops 50 pixels from each side.
            shaderMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f,
                    (viewHeight - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(shaderMatrix);
        }

        public boolean onDraw(Canvas canvas) {
            if (shader == null || viewWidth == 0 || viewHeight == 0) {
                return false;
            }
            drawShape(canvas, bitmapPaint, viewWidth, viewHeight);
            return true;
        }

        protected abstract void drawShape(Canvas canvas, Paint paint, int width, int height);
    }
}

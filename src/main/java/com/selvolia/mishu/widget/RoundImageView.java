/*
 * An ImageView that draws its image through a BitmapShader into a rounded rectangle, scaled to
 * cover the area inside a border and centred, with a stroked border around it. Every image setter
 * turns the drawable into a Bitmap and calls updateShader. Once construction has finished and the
 * view has a size, updateShader rebuilds the paints, the border rect and, through
 * updateDrawMatrix, the shader matrix; onSizeChanged repeats this after layout. onDraw only paints
 * the border and the bitmap rect under that matrix, and it draws nothing while no bitmap is set.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvolia.mishu.AppResources;

public class RoundImageView extends ImageView {

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * ready stays false while ImageView's own constructor runs, which can call the overridden
     * image setters. pendingSetup records such a call so that setup() replays updateShader
     * afterwards. Neither field has an initializer, so the value set during the super constructor
     * survives.
     */
    private boolean ready;
    private boolean pendingSetup;

    private int viewWidth;
    private int viewHeight;

    private Bitmap bitmap;
    private BitmapShader shader;

    // used in onDraw() method
    private final Paint bitmapPaint = new Paint();
    private final RectF bitmapRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    // used to draw round rect border
    private final Paint borderPaint = new Paint();
    private final RectF borderRect = new RectF();

    // used in onDraw() method
    private float scaledRadius;

    @ColorInt
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    /**
     * A fraction from 0 to 1 that updateShader scales to the 0-255 paint alpha.
     */
    protected float borderAlpha = 1f;
    /**
     * user-specified corner radius in view coordinates.
     */
    private float cornerRadius = 0;

    public RoundImageView(Context context) {
        super(context);
        setup();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index into this styleable array, so the indices below must match
        // its order or the wrong attribute is read.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.ShaderImageViewStyleable.ShaderImageView, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(2, 0);
        borderColor = a.getColor(1, Color.BLACK);

        // Read as a pixel size, so the dimension is converted to whole pixels.
        cornerRadius = a.getDimensionPixelSize(5, 0);
        borderAlpha = a.getFloat(3, borderAlpha);

        a.recycle();

        setup();
    }

    private void setup() {
        ready = true;
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // Before layout both sizes are 0, so setup waits; onSizeChanged calls this again once a
        // size is known.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no bitmap it only invalidates, and onDraw then returns early. The paints and the
        // matrix keep their previous state.
        if (bitmap == null) {
            invalidate();
            return;
        }

        viewWidth = getWidth();
        viewHeight = getHeight();

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAlpha(Float.valueOf(255f * borderAlpha).intValue());
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // The border rect is inset by borderWidth on each side, and the stroke is centred on that
        // outline.
        borderRect.set(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
        // This copy is overwritten at once by updateDrawMatrix whenever a usable bitmap is
        // present.
        bitmapRect.set(borderRect);

        updateDrawMatrix();

        invalidate();
    }

    /**
     * Centre-crop: scales the bitmap so it fills the area inside the border and splits the
     * overflow evenly. Example: a 400x200 bitmap in a 100x100 area uses scale 0.5 and tx =
     * round((200 - 400) / 2) = -100. bitmapRect becomes (100, 0, 300, 200), the middle 200x200 of
     * the bitmap, which maps to 0..100 on screen.
     */
    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    public void updateDrawMatrix() {
        if (bitmap == null) {
            bitmapRect.set(0f, 0f, 0f, 0f);
            scaledRadius = 0F;
            return;
        }

        float tx, ty, scale;
        int dwidth = bitmap.getWidth();
        int dheight = bitmap.getHeight();
        if (dwidth <= 0 || dheight <= 0) {
            bitmapRect.set(0f, 0f, 0f, 0f);
            scaledRadius = 0F;
            return;
        }

        tx = ty = 0f;
        scale = 1f;

        float availW = Math.round(getWidth() - 2f * borderWidth);
        float availH = Math.round(getHeight() - 2f * borderWidth);

        // Compares aspect ratios by cross-multiplying, true when the bitmap is relatively wider
        // than the area, so height decides the scale.
        if (dwidth * availH > availW * dheight) {
            scale = availH / (float) dheight;
            tx = Math.round((availW / scale - (float) dwidth) / 2f);
        } else {
            scale = availW / (float) dwidth;
            ty = Math.round((availH / scale - (float) dheight) / 2f);
        }

        // Applied to a bitmap point, these run as: shift by tx/ty in bitmap space, scale, then
        // shift by borderWidth in view space.
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.preTranslate(tx, ty);
        shaderMatrix.postTranslate(borderWidth, borderWidth);

        // The part of the bitmap left visible after the crop, in bitmap coordinates.
        bitmapRect.set(-tx, -ty, tx + dwidth, ty + dheight);

        // cornerRadius used in rect rounding
        scaledRadius = Math.round(cornerRadius / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // draw rect border
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        // draw round bg.
        canvas.save();
        // The canvas matrix moves both the rect and the shader, so the shader's bitmap lines up
        // with bitmapRect without a local shader matrix.
        canvas.concat(shaderMatrix);
        canvas.drawRoundRect(bitmapRect, scaledRadius, scaledRadius, bitmapPaint);
        canvas.restore();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateShader();
    }

    /**
     * @return the color of the border.
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Sets the color of the border.
     *
     * @param color The color of the border.
     */
    public void setBorderColor(@ColorInt int color) {
        // The same colour returns early without a redraw.
        if (color == borderColor) {
            return;
        }

        borderColor = color;
        // Only the paint changes, so no shader or geometry rebuild is needed.
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * @param colorId The color id of the border.
     */
    public void setBorderColorResource(@ColorRes int colorId) {
        setBorderColor(getContext().getResources().getColor(colorId));
    }

    /**
     * @return the width in pixels of the border around this drawable.
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Sets the width of the border around the drawable.
     *
     * @param width The width in pixel of the border around the drawable.
     */
    public void setBorderWidth(int width) {
        if (width == borderWidth) {
            return;
        }

        borderWidth = width;
        // A new width changes the inner area, so the rects and the matrix are rebuilt.
        updateShader();
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears the bitmap, so nothing is drawn.
        bitmap = uri != null ? drawableToBitmap(getDrawable()) : null;
        updateShader();
    }

    /**
     * A BitmapDrawable returns its own bitmap. Other drawables are painted into a new bitmap; any
     * exception on the way, such as a missing intrinsic size, yields null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable reports no intrinsic size, so it is painted into a 2x2 bitmap
                // that the draw matrix stretches across the view.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}

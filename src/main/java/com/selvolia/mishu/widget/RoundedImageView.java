/*
 * Image view whose bitmap is drawn clipped to a rounded rectangle: it gives ShaderImageView a
 * helper that fills the whole view rectangle with the shader paint.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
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

    @Override
    public PathHelper createPathHelper() {
        return new RoundedPathHelper();
    }


    /** Rounded corners of 6 dp. */
    static class RoundedPathHelper extends PathHelper {
        private final RectF rect = new RectF();

        @Override
        protected void drawShape(Canvas canvas, Paint paint, int width, int height) {
            rect.set(0, 0, width, height);
            // density comes from the display metrics read in PathHelper.init, so on a screen of
            // density 2 the corner radius is 12 pixels.
            float radius = 6 * density;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}

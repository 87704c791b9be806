/*
 * Draws a resume-completion bar: an icon with a percentage label and caption above a rounded
 * horizontal bar, with coloured segments painted over it. Sizes are pixel values multiplied by the
 * display density truncated to an integer in the constructor. onMeasure fixes the height from
 * barBottom, and onDraw places everything along the current width split into hundredths.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvolia.mishu.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

public class ResumeView extends View {

    private Paint fillPaint;
    private Paint textPaint;
    private RectF barRect;
    private RectF progressRect;
    private RectF remainRect;
    private RectF arcRect;
    private int barTop = 25;
    private int progressPercent = 20;
    private int percentUnit;
    /**
     * Runs as a field initializer after the View super constructor, so getResources already works.
     * The decoded bitmap is reduced to 80% by scaleBitmap.
     */
    private Bitmap icon = scaleBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.resume_perfect_icon));


    /**
     * Returns a new bitmap at 80% on both sides, for example 100x60 becomes 80x48. A null bitmap
     * throws at getWidth.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return scaledBitmap;
    }

    private int iconWidth;
    private final int density;
    private int barBottom;


    public ResumeView(Context context) {
        this(context, null);
    }

    public ResumeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ResumeView(Context context, AttributeSet attrs , int defStyle) {
        super(context, attrs, defStyle);
        if (icon != null) {
            iconWidth = icon.getWidth();
        } else {
            iconWidth = 70;    // 大致上的图标宽度
        }
        // The density is truncated to an int: 1.5 becomes 1 and 2.75 becomes 2.
        density = (int) context.getResources().getDisplayMetrics().density;
        // At density 2, barTop goes from 25 to 50 and barBottom becomes 70.
        barTop = barTop * density;
        barBottom = barTop + density * 10;

        progressPercent = 40;

        initPaints();

    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(16 * density);
        textPaint.setAntiAlias(true);

        barRect = new RectF();
        progressRect = new RectF();
        remainRect = new RectF();
        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The height is forced to barBottom + 15 whatever the parent asks, for example 85 px at
        // density 2.
        int totalHeight = barBottom + 15;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: a width of 1080 gives 10, so the 65 mark lands at 650 px and any
        // remainder at the right edge is left out.
        percentUnit = getWidth() / 100; // 一个百分比的宽度

        // Centres the icon roughly on the 65 mark; the text baselines below sit at 16 * density.
        canvas.drawBitmap(icon, percentUnit * 65 - (iconWidth / 2 - 5), 0, fillPaint);    // 最右边距离了5

        // This colour is for the bar background drawn next; the two labels use textPaint.
        fillPaint.setColor(getResources().getColor(R.color.color_ffe9da));
        canvas.drawText("65%", percentUnit * 65 - iconWidth - 21 * density + 5, 16 * density, textPaint);

        canvas.drawText("完善简历", percentUnit * 65 + iconWidth / 2 + 5, 16 * density, textPaint);

        barRect.left = 0;
        barRect.top = barTop;
        barRect.right = getWidth();
        barRect.bottom = barBottom;
        // Full-width background with corners of radius 8 * density.
        canvas.drawRoundRect(barRect, 8 * density, 8 * density, fillPaint);  // 背景

        fillPaint.setColor(getResources().getColor(R.color.color_ffd1b2));
        progressRect.left = 5;  // 留出圆角的距离
        progressRect.top = barTop;
        // The light segment runs from 5 px to just past the 65 mark.
        progressRect.right = percentUnit * 65 + 5;
        progressRect.bottom = barBottom;
        canvas.drawRoundRect(progressRect, 0, 0, fillPaint);

        // draw progress border arc
        fillPaint.setColor(getResources().getColor(R.color.color_orange));

        // left arc
        arcRect.left = 0;
        arcRect.top = barTop;
        arcRect.right = 15;
        arcRect.bottom = barBottom;
        // Sweeping 180 degrees from 90 draws the left half of a 15 px wide oval as a stroke-free
        // arc, the rounded left end of the orange segment.
        canvas.drawArc(arcRect, 90, 180, false, fillPaint);

        remainRect.left = 5;
        remainRect.top = barTop;
        // The orange segment ends at progressPercent hundredths of the width, for example 40 × 10
        // = 400 px at a width of 1080.
        remainRect.right = percentUnit * progressPercent;
        remainRect.bottom = barBottom;
        canvas.drawRoundRect(remainRect, 0, 0, fillPaint);
        canvas.save();
    }
}

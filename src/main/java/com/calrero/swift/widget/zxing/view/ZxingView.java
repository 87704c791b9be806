/*
 * Paints the scan screen's backdrop: a translucent grey mask around a square scan frame, with the
 * frame area left open, a centred prompt below the frame, and the frame bitmap drawn over the
 * opening. It uses the same frame size, top and left formulas as ZxingLineView, so the scan line
 * runs inside this frame. The prompt comes from the title set through setZxingTitle, or a default
 * text when the title is empty.
 */
package com.calrero.swift.widget.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calrero.swift.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

@SuppressLint("DrawAllocation")
public class ZxingView extends View {
    // 屏幕宽
    private int screenWidth;
    // 屏幕高
    private int screenHeight;

    /**
     * Drawn with alpha 120 of 255, so the camera image stays partly visible through the mask.
     */
    private int maskColor = Color.rgb(87, 91, 97);

    private int frameSize;//扫描框大小
    private int frameTop;//扫描框顶部到屏幕顶部的距离（单位：px）
    private int frameLeft;//扫描框左侧到屏幕左侧的距离（单位：px）

    private String title;

    private Context context;

    public ZxingView(Context context) {
        super(context);
        this.context = context;
        initMetrics();
    }


    public ZxingView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initMetrics();
        invalidate();
    }

    private void initMetrics() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        frameSize = (int) context.getResources().getDimension(R.dimen.zxing_height);
        frameTop = (screenHeight - frameSize) / 4;
        frameLeft = (screenWidth - frameSize) / 2;

    }

    /**
     * The four mask rectangles do not overlap. The top and bottom bands span the full width, while
     * the left and right bands span only the frame height, so no area gets a double coat of alpha.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(maskColor);
        mPaint.setAlpha(120);
        // 扫描框上部灰色块
        canvas.drawRect(new RectF(0, 0, screenWidth, frameTop), mPaint);
        // 扫描框底部灰色块,并且提示文字
        RectF rectF = new RectF(0, frameSize + frameTop, screenWidth, screenHeight);
        canvas.drawRect(rectF, mPaint);

        Paint mPaintTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTitle.setStrokeWidth(3);
        mPaintTitle.setTextSize(30);
        // A null or empty title falls back to the default prompt.
        String str = TextUtils.isEmpty(title) ? "对准二维码到框内即可自动扫描" : title;
        mPaintTitle.setColor(Color.WHITE);
        Paint.FontMetricsInt metricsInt = mPaintTitle.getFontMetricsInt();
        // The baseline is placed a sixth of the bottom band's leftover height below the band top.
        // With frameTop 330, frameSize 600 and a 1920 px screen, the band runs from 930 to 1920
        // (990 px); for a text height of 36 px this gives 930 + (990-36)/6 = 1089.
        float baseLineY = rectF.top + (rectF.bottom - rectF.top - metricsInt.bottom + metricsInt.top) / 6f;
        int centerY = (int) baseLineY;
        mPaintTitle.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(str, rectF.centerX(), centerY, mPaintTitle);

        // 扫描框左侧灰色块，扫描框右侧灰色块
        canvas.drawRect(new RectF(0, frameTop, frameLeft,
                frameTop + frameSize), mPaint);// 左

        canvas.drawRect(new RectF(frameLeft + frameSize, frameTop, screenWidth,
                +frameTop + frameSize), mPaint);//右
        // The frame bitmap is decoded again on every draw and stretched to a frameSize square at
        // the frame's corner.
        drawBitmapRect(canvas, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.scan_qr_code), frameLeft, frameTop, frameSize, frameSize, frameLeft, frameTop);
    }

    public void drawBitmapRect(Canvas canvas, Bitmap bmp, int scr_x, int scr_y, int src_w, int src_h, int dest_x, int dest_y) {

        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        rect1.left = dest_x;
        rect1.top = dest_y;
        rect1.right = dest_x + src_w;
        rect1.bottom = dest_y + src_h;
        rect2.left = scr_x;
        rect2.top = scr_y;
        rect2.right = scr_x + src_w;
        rect2.bottom = scr_y + src_h;
        // Only rect2 is used: the whole bitmap is scaled into it with default paint settings.
        canvas.drawBitmap(bmp, null, rect2, null);
    }


    public String getZxingTitle() {
        return this.title;
    }

    /**
     * Does not invalidate, so a new title shows only on the next redraw.
     */
    public void setZxingTitle(String title) {
        this.title = title;
    }
}

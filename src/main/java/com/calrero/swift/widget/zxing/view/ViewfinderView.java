/*
 * Keeps the camera framing area redrawing on a fixed delay: each onDraw asks the shared
 * CameraManager for the framing rectangle and, while no result bitmap is held, schedules another
 * redraw of just that rectangle 100 ms later.
 */
package com.calrero.swift.widget.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calrero.swift.widget.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * 二维码扫描区域标识view
 */
public final class ViewfinderView extends View {
    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 100L;
    /**
     * 扫描线透明度的变化序列
     */
    private static final int[] ALPHA_STEPS = {0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * 当前透明度在序列中的位置
     */
    private int alphaIndex = 0;
    /**
     * 可能的二维码点的集合
     */
    private Collection<ResultPoint> possibleResultPoints = new HashSet<ResultPoint>(5);

    /**
     * Stays null in this class, so the delayed redraw in onDraw is rescheduled on every frame.
     */
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // A null rectangle ends the draw without scheduling another, so the redraw loop stops
        // until something else invalidates the view.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        // Only the framing rectangle is invalidated, not the whole view, so each tick repaints
        // just the scan area.
        if (resultBitmap == null) {
            // 请求重绘下个动画帧
            this.postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

}

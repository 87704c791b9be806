/*
 * Draws a horizontal scan-line bitmap that steps down through a square scan frame. A background
 * ScanLineThread advances lineStart every 50 ms and posts an invalidate, and onDraw places the
 * line at frameTop + lineMoveStep * lineStart, so the two threads share lineStart. Only the
 * AttributeSet constructor starts the thread. Detaching stops it, and reattaching restarts it only
 * if a thread was running at detach.
 */
package com.calrero.swift.widget.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calrero.swift.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

/**
 * 二维码覆盖，扫描线
 *
 */
@SuppressLint("DrawAllocation")
public class ZxingLineView extends View {
    // 屏幕宽
    private int screenWidth;
    // 屏幕高
    private int screenHeight;


    /**
     * Read from R.dimen.zxing_height and used as both the width and height of the square frame.
     */
    private int frameSize;//扫描框大小
    private int frameTop;//扫描框顶部到屏幕顶部的距离（单位：px）
    private int frameLeft;//扫描框左侧到屏幕左侧的距离（单位：px）

    private Bitmap lineBitmap;//扫描线

    private ScanLineThread scanThread;

    // 脱离窗口时停止了扫描线程，重新附着时需要恢复
    private boolean scanStoppedOnDetach = false;

    // 扫描线的移动间距
    private int lineMoveStep = 10;
    // 扫描线开始位置
    private int lineStart = 0;
    // 扫描线推移范围
    private int maxTop = 30;

    private Context context;

    public ZxingLineView(Context context) {
        super(context);
        this.context = context;
        initMetrics();
    }


    /**
     * This is the constructor that starts the animation thread; the one-argument constructor does
     * not, so views built in code stay still.
     */
    public ZxingLineView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initMetrics();
        invalidate();
        restartScanThread();
    }

    private void initMetrics() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        frameSize = (int) context.getResources().getDimension(R.dimen.zxing_height);
        // The frame sits a quarter of the free height down, not centred: with a 1920 px tall
        // screen and a 600 px frame, the top is 330; on a 1080 px wide screen the left is
        // (1080-600)/2 = 240.
        frameTop = (screenHeight - frameSize) / 4;
        frameLeft = (screenWidth - frameSize) / 2;
        lineBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.scan_qr_code_line);

        // 设置扫描线范围（移动的步数）
        maxTop = frameSize / lineMoveStep;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is stretched to the full frame width and to one step (lineMoveStep px) in
        // height.
        drawBitmapRect(canvas, lineBitmap, frameLeft, frameTop + lineMoveStep * lineStart, frameSize, lineMoveStep,
                frameLeft, frameTop + lineMoveStep * lineStart);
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
        // The whole bitmap is scaled into rect2, built from the scr_* arguments; a null paint
        // draws with default settings.
        canvas.drawBitmap(bmp, null, rect2, null);
    }

    /**
     * Synchronized with onDetachedFromWindow so the thread reference is not swapped by both at
     * once. The old thread is interrupted first so that only one thread advances lineStart.
     */
    public synchronized void restartScanThread() {
        if (scanThread != null && scanThread.isAlive()) {
            // 之前的线程还在运行时，中断它并丢弃其引用
            scanThread.interrupt();
            scanThread = null;
        }
        scanThread = new ScanLineThread();
        scanThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scanStoppedOnDetach) {
            scanStoppedOnDetach = false;
            restartScanThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (this) {
            if (scanThread != null) {
                scanThread.interrupt();
                scanThread = null;
                scanStoppedOnDetach = true;
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * 扫描线控制线程
     *
     */
    class ScanLineThread extends Thread {
        @Override
        public void run() {
            // Because lineStart wraps back to 0 at maxTop, the first condition stays true and the
            // loop ends only by interruption.
            while (lineStart < maxTop && !isInterrupted()) {
                // postInvalidate is used because this runs off the UI thread; the redraw happens
                // later on the UI thread.
                postInvalidate();
                lineStart++;
                if (lineStart == maxTop) {
                    lineStart = 0;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt that arrives during sleep throws and clears the interrupted
                    // flag, so this break is what ends the thread in that case.
                    break;
                }
            }
        }
    }
}

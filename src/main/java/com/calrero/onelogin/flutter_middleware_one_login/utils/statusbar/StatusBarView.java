/*
 * A view that is as wide as its parent allows and as tall as the status bar height it computes
 * when created. If the SDK level or EMUI check in the constructor skips the height lookup, the
 * height stays 0 and the view takes no vertical space.
 */
package com.calrero.onelogin.flutter_middleware_one_login.utils.statusbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度等于状态栏高度的占位视图
 */
public class StatusBarView extends View {

    private int mStatusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // From M onward the height is always looked up. From LOLLIPOP up to M it is looked up only
        // when StatusBarCompat.isEMUI() is false. Otherwise mStatusBarHeight keeps its default of
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mStatusBarHeight = StatusBarTools.getStatusBarHeight(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !StatusBarCompat.isEMUI()) {
            mStatusBarHeight = StatusBarTools.getStatusBarHeight(context);
        }
    }

    /***
     *
     * @param widthMeasureSpec        widthMeasureSpec
     * @param heightMeasureSpec  heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is ignored, so the layout params cannot change the
        // height, while the width follows the parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mStatusBarHeight);
    }
}

/*
 * Colors the status bar by setting the window's status bar to translucent, so content can draw
 * under it, and laying a colored StatusBarView over the top of the decor view. The view is added
 * only once and found again by its tag on later calls. Each call ends by passing true to
 * StatusBarCompat.internalSetFitsSystemWindows.
 */
package com.calrero.onelogin.flutter_middleware_one_login.utils.statusbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 设置状态栏颜色：半透明状态栏并在顶部叠加一个着色的视图
 */
class StatusBarKitkatImpl implements IStatusBar {

    private static final String STATUS_BAR_VIEW_TAG = "ghStatusBarView";

    /***
     *
     * @param window window
     * @param color 颜色
     */
    @Override
    public void setStatusBarColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // Looking the view up by tag makes repeated calls reuse the same overlay and only change
        // its color. Without it, each call would stack another view on the decor.
        View statusBarView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (statusBarView == null) {
            statusBarView = new StatusBarView(window.getContext());
            statusBarView.setTag(STATUS_BAR_VIEW_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Gravity TOP pins the overlay to the top edge. Its height comes from StatusBarView's
            // own measuring, not from WRAP_CONTENT.
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            decorView.addView(statusBarView);
        }
        statusBarView.setBackgroundColor(color);
        StatusBarCompat.internalSetFitsSystemWindows(window, true);
    }
}

package com.calrero.onelogin.flutter_middleware_one_login.utils.statusbar;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calrero.onelogin.flutter_middleware_one_login.utils.LPDeviceUtils;

/***
 * 状态栏兼容处理：浅色状态栏（深色图标）、内容是否避开状态栏
 */
public class StatusBarCompat {

    /***
     * @param window window
     * @param light  true 时状态栏图标为深色，适合浅色背景；M 以下系统不支持，不做处理
     */
    public static void setLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /***
     * @param window window
     * @param fitSystemWindows 页面内容（content 的第一个子视图）是否为状态栏留出空间
     */
    static void internalSetFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        View child = contentView == null ? null : contentView.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fitSystemWindows);
            child.requestApplyInsets();
        }
    }

    /***
     * @return 是否华为 EMUI 系统
     */
    static boolean isEMUI() {
        return LPDeviceUtils.isHuaweiDevice();
    }
}

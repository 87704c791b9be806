/*
 * Converts sizes between px, dp and sp, and measures the screen width in dp. The four one-way
 * converters scale by the system display metrics and round. toNormal instead uses the metrics of
 * the given context and selects the unit with one of the int codes below. screenWidth picks a
 * window API by SDK level and returns -1 when no WindowManager is available.
 */
package com.calrero.onelogin.flutter_middleware_one_login.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.WindowMetrics;

/***
 * Android 各种尺寸的转换 dp 。sp px 单位
 */
public class LPSizeUtils {
    /**
     * Unit codes accepted by toNormal. Any other int makes toNormal return -1.
     */
    public static final int PX = 0;
    public static final int DIP = 1;
    public static final int SP = 2;

    //获取屏幕的宽度
    public static int screenWidth(Context context) {
        // Callers must treat -1 as "width unknown", because it is returned before any measuring
        // happens.
        WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
        if (wm == null) {
            return -1;
        }
        // On R and later the width comes from the current window bounds in px divided by density.
        // For example, 1080 px at density 3.0 gives 360, and the int cast truncates any fraction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//此分支返回以 dp 为单位的宽度
            float density = context.getResources()
                    .getDisplayMetrics()
                    .density;
            WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();//实例化 WindowMetrics 对象
            Rect bounds = windowMetrics.getBounds();//返回此 WindowMetrics 对象包含的逻辑窗口边界
            return (int) ((bounds.width()) / density);
        } else {
            //获取屏幕分辨率
            Point point = new Point();
            // Below R the size is read from the default display into point, and only point.x is
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay()
                        .getRealSize(point);
            } else {
                wm.getDefaultDisplay()
                        .getSize(point);
            }
            //获取屏幕显示分辨率
            wm.getDefaultDisplay()
                    .getSize(point);
            // In dp as well, like the branch above.
            return (int) (point.x / context.getResources().getDisplayMetrics().density);
        }
    }


    /***
     * @param value 值
     * @return 值dp转化px
     */
    public static int dp2px(float value) {
        // Resources.getSystem() gives the system display metrics, not those of an app context.
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 is 28.0, so the result is 28.
        final float scale = Resources.getSystem()
                .getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }


    /***
     * @param value 值
     * @return 值px转化dp
     */
    public static int px2dp(float value) {
        final float scale = Resources.getSystem()
                .getDisplayMetrics().density;
        return (int) (value / scale + 0.5f);
    }

    /**
     * @param value sp转为px
     */
    public static int sp2px(float value) {
        // scaledDensity includes the user's font-size setting, so the same sp value gives more px
        // when the system font is enlarged.
        final float fontScale = Resources.getSystem()
                .getDisplayMetrics().scaledDensity;
        return (int) (value * fontScale + 0.5f);
    }

    /**
     * @param value px转为sp
     */
    public static int px2sp(float value) {
        final float fontScale = Resources.getSystem()
                .getDisplayMetrics().scaledDensity;
        return (int) (value / fontScale + 0.5f);
    }

    /***
     * @param context 上下文
     * @param unit unit单位
     * @param value 值
     * @return  统一转化为px，未知单位返回-1
     */
    public static int toNormal(Context context, int unit, int value) {
        // applyDimension converts to px with this context's metrics, and Math.round rounds the
        // float. PX returns the value unchanged, DIP scales by density and SP by scaledDensity.
        switch (unit) {
            case PX:
                return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value,
                        context.getResources()
                                .getDisplayMetrics()));
            case DIP:
                return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        value,
                        context.getResources()
                                .getDisplayMetrics()));
            case SP:
                return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        value,
                        context.getResources()
                                .getDisplayMetrics()));
            default:
                break;
        }
        return -1;
    }
}

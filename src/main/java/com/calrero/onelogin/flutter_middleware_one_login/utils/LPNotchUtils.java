package com.calrero.onelogin.flutter_middleware_one_login.utils;

import android.content.Context;

import com.calrero.onelogin.flutter_middleware_one_login.utils.statusbar.StatusBarTools;

/***
 * 刘海屏相关的工具类：状态栏高度（刘海屏上系统给出的状态栏更高）
 */
public class LPNotchUtils {

    /***
     * @param context 上下文
     * @return 状态栏高度，单位 dp（auth page offsets are in dp and subtract it）
     */
    public static int getStatusBarHeight(Context context) {
        return LPSizeUtils.px2dp(StatusBarTools.getStatusBarHeight(context));
    }
}

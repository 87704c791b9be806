package com.calrero.onelogin.flutter_middleware_one_login.utils.statusbar;

import android.content.Context;

/***
 * 状态栏尺寸相关的工具
 */
public class StatusBarTools {

    /***
     * @param context 上下文
     * @return 系统的状态栏高度，单位 px；系统没有给出时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}

package com.calrero.onelogin.flutter_middleware_one_login.utils.statusbar;

import android.view.Window;

/***
 * 设置状态栏相关的接口
 */
interface IStatusBar {


    /***
     *
     * @param window window
     * @param color 颜色
     */
    void setStatusBarColor(Window window, int color);


}

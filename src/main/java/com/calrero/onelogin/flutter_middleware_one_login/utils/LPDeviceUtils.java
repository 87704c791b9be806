/*
 * Reads the device manufacturer from Build.MANUFACTURER and checks it against fixed brand names.
 * Each check lowercases the value and needs an exact match with one name, so a manufacturer string
 * with extra words or a different spelling returns false.
 */
package com.calrero.onelogin.flutter_middleware_one_login.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * 设备信息相关的工具类
 *
 */
public class LPDeviceUtils {
    /**
     *
     * @return 获得手机的厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    /***
     * 主要用于判断是否是小米手机
     */
    public static boolean isXiaomiDevice() {
        // Lowercasing first lets "Xiaomi" and "XIAOMI" both match. TextUtils.equals then requires
        // the whole string to equal the name.
        return TextUtils.equals(LPDeviceUtils.getManufacturer().toLowerCase(), "xiaomi");
    }


    /***
     * 主要用于判断是否是华为手机
     */
    public static boolean isHuaweiDevice() {
        return TextUtils.equals(LPDeviceUtils.getManufacturer().toLowerCase(), "huawei");
    }


    /***
     * 主要用于判断是否是vivo手机
     */
    public static boolean isVivoDevice() {
        return TextUtils.equals(LPDeviceUtils.getManufacturer().toLowerCase(), "vivo");
    }

    /***
     * 主要用于判断是否是oppo手机
     */
    public static boolean isOppoDevice() {
        return TextUtils.equals(LPDeviceUtils.getManufacturer().toLowerCase(), "oppo");
    }
}

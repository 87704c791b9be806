/*
 * Static wrapper that forwards info and error messages, with optional throwables, to
 * android.util.Log under a single fixed tag. It also holds a debug flag through a getter and
 * setter.
 */
package com.ellaria.qcrashcommon.utils;

import android.util.Log;

public final class Logger {

    private static final String TAG = "NativeCrash";

    private static boolean isDebug = false;

    /**
     * The private constructor stops instantiation, so only the static methods are used.
     */
    private  Logger(){}

    public static boolean isIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        Logger.isDebug = isDebug;
    }

    public static void i(String m){
        Log.i(TAG, m);
    }

    public static void i(String m,Throwable t){
        Log.i(TAG, m,t);
    }

    public static void e(String m){
        Log.e(TAG, m);
    }

    public static void e(String m,Throwable t){
        Log.e(TAG,m,t);
    }

}

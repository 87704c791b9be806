// Stand-in for the Ocean Engine BDConvert SDK's BDConvert: keeps the context and activity it was initialised with.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class BDConvert {
    private static Context context;
    private static WeakReference<Activity> activity;

    public static synchronized void init(Context appContext, Activity launchActivity) {
        context = appContext;
        activity = new WeakReference<>(launchActivity);
    }

    public static synchronized boolean isInited() {
        return context != null;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized Activity getActivity() {
        return activity != null ? activity.get() : null;
    }
}

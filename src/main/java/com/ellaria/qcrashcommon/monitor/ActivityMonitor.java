package com.ellaria.qcrashcommon.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Tracks the live activities of the app and how many are started, so a crash report can tell
 * whether the app was in the foreground and the crash path can close every activity.
 */
public class ActivityMonitor {

    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    private final LinkedList<Activity> activities = new LinkedList<>();
    private int startedCount = 0;
    private Application registeredOn;

    private ActivityMonitor() {
    }

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the lifecycle callbacks once per application; QCrashBase.initParams calls this on
     * every init.
     */
    public synchronized void initialize(Application application) {
        if (application == null || application == registeredOn) {
            return;
        }
        registeredOn = application;
        activities.clear();
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityMonitor.this) {
                    activities.addFirst(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (ActivityMonitor.this) {
                    startedCount++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (ActivityMonitor.this) {
                    if (startedCount > 0) {
                        startedCount--;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityMonitor.this) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * Finishes every tracked activity, newest first, and forgets them.
     */
    public synchronized void finishAllActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * True while at least one activity is started (visible).
     */
    public synchronized boolean isApplicationForeground() {
        return startedCount > 0;
    }
}

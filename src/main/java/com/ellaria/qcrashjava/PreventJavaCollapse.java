/*
 * Keeps the app alive after uncaught exceptions by replacing the default uncaught handler.
 * Exceptions on background threads go only to the IExceptionHandler, and that thread then ends; on
 * the main thread the handler re-enters Looper.loop inside safeMode, so the main thread keeps
 * processing messages and every later exception is caught there. UI-looking failures, found by
 * message text or a Choreographer.doFrame frame, go to the IUiExceptionHandler or to a dialog on
 * the last created or resumed activity. uninstall restores the saved handler and posts a
 * QCrashQuitException to end the safe-mode loop. All state is static and shared.
 */
package com.ellaria.qcrashjava;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ellaria.qcrashjava.exception.QCrashQuitException;
import com.ellaria.qcrashjava.interfaces.IExceptionHandler;
import com.ellaria.qcrashjava.interfaces.IUiExceptionHandler;

import java.lang.ref.WeakReference;

/**
 * 避免java崩溃
 */
public final class PreventJavaCollapse {
    /**
     * Makes install run once; only uninstall clears it.
     */
    private static boolean sInstalled = false;
    private static boolean sInSafeMode = false;
    private static IExceptionHandler mIExceptionHandler;
    private static IUiExceptionHandler mIUiExceptionHandler;
    private static Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    /**
     * A weak reference so tracking never keeps a finished activity in memory.
     */
    private static WeakReference<Activity> currActivity;

    private PreventJavaCollapse() {

    }

    public static void install(Application application, IExceptionHandler iExceptionHandler) {
        install(application, iExceptionHandler, null);
    }

    public synchronized static void install(Application application, IExceptionHandler iExceptionHandler, IUiExceptionHandler iUiExceptionHandler) {
        if (sInstalled) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation and resume both update the reference, so it points at the activity most
                // recently shown.
                currActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        sInstalled = true;
        mIExceptionHandler = iExceptionHandler;
        mIUiExceptionHandler = iUiExceptionHandler;

        // Kept only so uninstall can restore it; the new handler never calls it.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // With no handler, a background exception is dropped and the thread simply
                // terminates.
                if (t != Looper.getMainLooper().getThread()) {
                    if (mIExceptionHandler == null) {
                        return;
                    }
                    mIExceptionHandler.uncaughtException(t, e);
                }
                if (t == Looper.getMainLooper().getThread()) {
                    isChoreographerException(t, e);
                    if (mIExceptionHandler != null) {
                        mIExceptionHandler.uncaughtException(t, e);
                    }
                    // safeMode returns only on a QCrashQuitException, so the main thread stays
                    // inside this handler, running its message loop.
                    safeMode(t);
                }
            }
        });

    }

    private static void safeMode(Thread t) {
        sInstalled = true;
        sInSafeMode = true;
        // Looper.loop throws when a message throws; catching and looping again resumes message
        // handling on the same thread.
        for (; ; ) {
            try {
                Looper.loop();
            } catch (Throwable ex) {
                // Only the exception posted by uninstall leaves the loop and clears the safe-mode
                // flag.
                if (ex instanceof QCrashQuitException) {
                    sInSafeMode = false;
                    return;
                }
                isChoreographerException(t, ex);
                IExceptionHandler exceptionHandler = mIExceptionHandler;
                if (exceptionHandler != null) {
                    exceptionHandler.uncaughtException(t, ex);
                }
            }
        }
    }


    /**
     * Passes UI-related crashes (layout inflation, activity start/resume,
     * or thrown from Choreographer.doFrame) to the UI exception handler.
     */
    private static void isChoreographerException(Thread t, Throwable throwable) {
        if (throwable == null) return;
        StackTraceElement[] ste = throwable.getStackTrace();
        if (ste == null) {
            return;
        }
        // These message texts count as UI failures without checking the stack.
        if (throwable.getMessage() != null &&
                (throwable.getMessage().contains("Binary XML file line")
                        || throwable.getMessage().contains("Unable to start activity")
                        || throwable.getMessage().contains("Unable to resume activity"))) {
            initIUiExceptionHandler(t, throwable);
            return;
        }
        // Scans from the outermost frame inward, at most 20 frames: with 50 frames, indices 49
        // down to 30 are checked and the loop stops at 29.
        for (int i = ste.length - 1; i > -1; i--) {
            if (ste.length - i > 20) {
                return;
            }
            StackTraceElement element = ste[i];
            if ("android.view.Choreographer".equals(element.getClassName()) &&
                    "Choreographer.java".equals(element.getFileName()) && "doFrame".equals(element.getMethodName())) {
                initIUiExceptionHandler(t, throwable);
                return;
            }
        }
    }

    /**
     * A supplied UI handler replaces the built-in dialog.
     */
    private static void initIUiExceptionHandler(Thread t, Throwable throwable) {
        if (mIUiExceptionHandler != null) {
            mIUiExceptionHandler.uncaughtException(t, throwable);
        } else {
            initDialog();
        }

    }

    private static void initDialog() {
        // Without a live activity there is nowhere to show the dialog, so the failure goes
        // unshown.
        if (currActivity == null || null == currActivity.get()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(currActivity.get());
        builder.setMessage("你的程序异常了");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != currActivity.get())
                    currActivity.get().finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so only the button closes it, which also finishes the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static synchronized void uninstall() {
        if (!sInstalled) {
            return;
        }

        sInstalled = false;
        mIExceptionHandler = null;
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
        // The quit exception is thrown on the main thread, only while the safeMode loop is
        // running, so that loop sees it and returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Outside safe mode nothing is looping to catch the quit exception, so none is
                // thrown.
                if (!sInSafeMode) {
                    return;
                }
                throw new QCrashQuitException("Quit PreventJavaCollapse.....");
            }
        });
    }
}

/*
 * Records uncaught Java exceptions through a single shared instance, in one of two modes chosen by
 * init. When the crash guard flag is false it registers itself with PreventJavaCollapse, whose
 * handler calls uncaughtException here; otherwise it wraps the current default uncaught handler
 * and chains to it. Both paths go through handleException, which builds a JavaCrashInfo stamped
 * with the init time and crash time and passes it to the callback. init must run before a crash so
 * that startTime, the callback and the user handler are set.
 */
package com.ellaria.qcrashjava;

import android.app.Application;

import com.ellaria.qcrashcommon.monitor.ActivityMonitor;
import com.ellaria.qcrashcommon.utils.Logger;
import com.ellaria.qcrashcommon.utils.TimeUtils;
import com.ellaria.qcrashjava.interfaces.ICrashJavaCallback;
import com.ellaria.qcrashjava.interfaces.IExceptionHandler;
import com.ellaria.qcrashjava.interfaces.IUiExceptionHandler;
import com.ellaria.qcrashjava.model.JavaCrashInfo;

import java.util.Calendar;

public class JavaCrashInstance implements IExceptionHandler {
    private static final JavaCrashInstance INSTANCE;
    private IExceptionHandler mIExceptionHandler;

    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private ICrashJavaCallback callback;
    private boolean javaRethrow;
    private String errorTime;
    private String startTime;

    static {
        INSTANCE = new JavaCrashInstance();
    }

    public static JavaCrashInstance getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean isUseJavaRethrowPolicy,
                     boolean isOpenCrashGuard, ICrashJavaCallback callback
            , IExceptionHandler iExceptionHandler) {
        // Passes a null UI handler, so PreventJavaCollapse shows its own dialog for UI-related
        // crashes.
        this.init(application, isUseJavaRethrowPolicy, isOpenCrashGuard, callback, iExceptionHandler, null);
    }

    public void init(Application application, boolean isUseJavaRethrowPolicy,
                     boolean isOpenCrashGuard, ICrashJavaCallback callback
            , IExceptionHandler iExceptionHandler, IUiExceptionHandler iUiExceptionHandler) {
        startTime = TimeUtils.getTime(Calendar.getInstance());
        javaRethrow = isUseJavaRethrowPolicy;
        mIExceptionHandler = iExceptionHandler;
        this.callback = callback;
        if (!isOpenCrashGuard) {
            if (iUiExceptionHandler != null) {
                PreventJavaCollapse.install(application, this, iUiExceptionHandler);
            } else {
                PreventJavaCollapse.install(application, this);
            }
        } else {
            // Saved before replacement so the wrapper can still call the previous handler after
            // recording the crash.
            mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread t, Throwable e) {

                    // The crash is recorded first, then the user handler runs, then the previous
                    // handler; a failing user handler is swallowed so the previous handler still
                    // runs.
                    handleException(t, e);

                    try {
                        if (mIExceptionHandler != null) {
                            mIExceptionHandler.uncaughtException(t, e);
                        }
                    } catch (Exception ignored) {
                    }

                    if (mUncaughtExceptionHandler != null) {
                        mUncaughtExceptionHandler.uncaughtException(t, e);
                    }
                }
            });
        }
    }


    /**
     * PreventJavaCollapse calls this for crashes and for later exceptions in its safe-mode loop;
     * here the user handler runs before the crash is recorded.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            if (mIExceptionHandler != null) {
                mIExceptionHandler.uncaughtException(t, e);
            }
        } catch (Exception ignored) {
        }
        handleException(t, e);

        // Without the rethrow policy, every tracked activity is closed while the process stays
        // alive.
        if (!javaRethrow) {
            ActivityMonitor.getInstance().finishAllActivities();
        }
    }

    /**
     * Any exception from building the record, the callback or the JSON conversion is only logged,
     * so reporting can never end the handler early.
     */
    private void handleException(final Thread thread, final Throwable e) {
        try {
            // errorTime is overwritten on each crash, so it only holds the latest one.
            errorTime = TimeUtils.getTime(Calendar.getInstance());
            JavaCrashInfo anrInfo = new JavaCrashInfo(thread, e);
            anrInfo.setStartTime(startTime);
            anrInfo.setCrashTime(errorTime);
            if (callback != null) {
                callback.onCrash(anrInfo);
            }
            if (Logger.isIsDebug()) {
                Logger.i("Native anr : " + anrInfo.toJson().toString());
            }
        } catch (Exception exception) {
            Logger.e("java crash callback failed!", exception);
        }
    }
}

/*
 * Entry point that configures crash capture for an Application from an InitParams. init first lets
 * the base class store the parameters in the shared static mParams. If Java crash capture is
 * enabled, it then starts JavaCrashInstance with wrappers around the caller's callbacks. On
 * Android below 5.0 (API 21) with ANR enabled, it also starts AnrInstance. The class has a private
 * constructor and only static members, including default thread-name regex lists.
 */
package com.ellaria.qrash;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ellaria.qcrashcommon.QCrashBase;
import com.ellaria.qcrashcommon.utils.Logger;
import com.ellaria.qcrashjava.JavaCrashInstance;
import com.ellaria.qcrashjava.anr.AnrInstance;
import com.ellaria.qcrashjava.interfaces.ICrashJavaCallback;
import com.ellaria.qcrashjava.interfaces.IExceptionHandler;
import com.ellaria.qcrashjava.model.JavaCrashInfo;

import java.io.File;

public class QCrash extends QCrashBase {


    private QCrash() {
    }

    private static final String JAVA_CRASH_PATH = "java_crash_path.txt";

    /**
     * Synchronized so that concurrent calls cannot interleave parameter setup and start-up;
     * initParams must run first because every later check reads QCrash.mParams.
     */
    public static synchronized void init(final Application ctx, final InitParams params) {
        QCrash.initParams(ctx, params);
        // 异常收集
        if (QCrash.mParams.isEnableJavaCrash()) {
            // The wrapped callback runs the caller's callback first; if that throws, the file
            // write is skipped and the exception leaves onCrash.
            JavaCrashInstance.getInstance().init(ctx, QCrash.mParams.isJavaRethrow(), params.isOpenJavaCrash(), new ICrashJavaCallback() {
                @Override
                public void onCrash(final JavaCrashInfo javaCrashInfo) throws Exception {
                    if (null != params.getCrashJavaCallback()) {
                        params.getCrashJavaCallback().onCrash(javaCrashInfo);
                    }
                    if(params.isOpenJavaFiles()){
                        FilesUtils.writeFileData(ctx,JAVA_CRASH_PATH,javaCrashInfo);
                    }
                }
            }, new IExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // On pre-5.0 devices with ANR capture on, AnrInstance is notified of the Java
                    // crash before the caller's handler runs.
                    if (QCrash.mParams.isEnableAnr() && Build.VERSION.SDK_INT < 21) {
                        AnrInstance.getInstance().notifyJavaCrashed();
                    }
                    if (null != params.getExceptionHandler()) {
                        params.getExceptionHandler().uncaughtException(t, e);
                    }
                }
            }, params.getiUiExceptionHandler());
        }
        // 5.0以下开启anr捕获
        if (QCrash.mParams.isEnableAnr() && Build.VERSION.SDK_INT < 21) {
            // ANR capture is started only below API 21; the pid and process name come from the
            // parameters stored by initParams.
            AnrInstance.getInstance().init(ctx, QCrash.mParams.getPid(),
                    QCrash.mParams.getProcessName(),
                    QCrash.mParams.isAnrRethrow(),
                    QCrash.mParams.isAnrCheckProcessState(),
                    params.getAnrCallback());
        }

    }


    /**
     * Returns the absolute path of a "crash" folder in the app's external cache, creating it and
     * any parent folders when it is absent.
     */
    static String getLogDir(Context ctx) {
        File dir = new File(ctx.getExternalCacheDir(), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }


    public static void setDebug(boolean flag) {
        Logger.setIsDebug(flag);
    }


    // 默认的native信号处理忽略掉的线程
    public final static String[] NATIVE_WHITE_LIST = {
            "^Signal Catcher$",
            "^Jit thread pool$",
            ".*(R|r)ender.*",
            ".*Chrome.*"
    };

    // 默认的java信号处理忽略掉的线程
    public final static String[] JAVA_WHITE_LIST = {
            "^main$",
            "^Binder:.*",
            ".*Finalizer.*"
    };
}

/*
 * Extends the shared InitParam with the Java-side hooks and a file-output flag that QCrash.init
 * reads. The crash callback and the exception handler may stay null because QCrash checks them
 * before calling them. The UI handler and the ANR callback are passed on as they are. Setters for
 * the ANR, crash and exception callbacks return this so they can be chained; the flag and UI
 * handler setters return nothing.
 */
package com.ellaria.qrash;

import com.ellaria.qcrashcommon.InitParam;
import com.ellaria.qcrashcommon.interfaces.IANRCallback;
import com.ellaria.qcrashjava.interfaces.ICrashJavaCallback;
import com.ellaria.qcrashjava.interfaces.IExceptionHandler;
import com.ellaria.qcrashjava.interfaces.IUiExceptionHandler;

public class InitParams extends InitParam {

    /**
     * When true, QCrash passes each crash record to FilesUtils.writeFileData under
     * java_crash_path.txt.
     */
    private boolean isOpenJavaFiles = false;
    private IUiExceptionHandler iUiExceptionHandler;

    public boolean isOpenJavaFiles() {
        return isOpenJavaFiles;
    }

    public void setOpenJavaFiles(boolean openJavaFiles) {
        isOpenJavaFiles = openJavaFiles;
    }

    public IUiExceptionHandler getiUiExceptionHandler() {
        return iUiExceptionHandler;
    }

    public void setiUiExceptionHandler(IUiExceptionHandler iUiExceptionHandler) {
        this.iUiExceptionHandler = iUiExceptionHandler;
    }

    public IANRCallback getAnrCallback() {
        return anrCallback;
    }


    public InitParams setAnrCallback(IANRCallback anrCallback) {
        this.anrCallback = anrCallback;
        return this;
    }

    private IANRCallback anrCallback;

    public ICrashJavaCallback getCrashJavaCallback() {
        return crashJavaCallback;
    }

    public InitParams setCrashJavaCallback(ICrashJavaCallback crashJavaCallback) {
        this.crashJavaCallback = crashJavaCallback;
        return this;
    }

    private ICrashJavaCallback crashJavaCallback;

    public IExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public InitParams setExceptionHandler(IExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    private IExceptionHandler exceptionHandler;


}

/*
 * Handler type that QCrash.init passes to JavaCrashInstance separately from IExceptionHandler.
 */
package com.ellaria.qcrashjava.interfaces;

public interface IUiExceptionHandler {

    /**
     * ui线程的问题
     */
    void uncaughtException(final Thread t, final Throwable e);
}

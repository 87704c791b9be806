/*
 * Hook that receives the thread and the throwable of an uncaught exception.
 */
package com.ellaria.qcrashjava.interfaces;

public interface IExceptionHandler {

    /**
     * 崩溃的接口
     */
    void uncaughtException(final Thread t, final Throwable e);

}

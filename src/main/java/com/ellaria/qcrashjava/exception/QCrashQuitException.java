/*
 * Unchecked exception that carries only a message string, with no cause.
 */
package com.ellaria.qcrashjava.exception;

public final class QCrashQuitException extends RuntimeException {
    public QCrashQuitException(String str) {
        super(str);
    }
}

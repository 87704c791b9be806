/*
 * Unchecked exception that carries only a message string, with no cause.
 */
package com.ellaria.qcrashjava.exception;

public final class QCrashContextException extends RuntimeException {
    public QCrashContextException(String str) {
        super(str);
    }
}

/*
 * Unchecked exception that carries only a message string.
 */
package com.ellaria.qcrashcommon.exception;

public final class QCrashContextException extends RuntimeException {
    public QCrashContextException(String message) {
        super(message);
    }
}

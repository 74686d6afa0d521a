package com.obroren.web.common;

/**
 * Exception class to indicate that the operation has been suspended.
 * Note: that it is not an indication of error, just means thread has been interrupted.
 *
 */
public class InterruptionException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it. It marks a suspended operation, not a failure.
     */
    public InterruptionException(String message) {
        super(message);
    }
}

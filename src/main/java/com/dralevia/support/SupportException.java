/*
 * Unchecked exception that carries a fatal flag, fixed at construction, beside its message or
 * cause.
 */
package com.dralevia.support;

public class SupportException extends RuntimeException {
    private boolean fatal;

    public SupportException (Throwable exception, boolean fatal) {
        super(exception);
        this.fatal = fatal;
    }

    public SupportException (String message, boolean fatal) {
        super(message);
        this.fatal = fatal;
    }
}

package org.jkiss.lm;

/**
 * Stands in for the licence-manager library's exception.
 */
public class LMException extends Exception {
    public LMException(String message) {
        super(message);
    }

    public LMException(String message, Throwable cause) {
        super(message, cause);
    }
}

package org.jkiss.lm;

/**
 * Stands in for the licence-manager library's validation failure: the licence, when there is one,
 * and why it failed.
 */
public class LMValidateException extends LMException {
    public enum Status {
        INVALID,
        EXPIRED,
        CANCELED
    }

    private final LMLicense license;
    private final Status status;

    public LMValidateException(LMLicense license, Status status, String message) {
        super(message);
        this.license = license;
        this.status = status;
    }

    public LMLicense getLicense() {
        return license;
    }

    public Status getStatus() {
        return status;
    }
}

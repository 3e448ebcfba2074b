package org.jkiss.lm;

/**
 * Stands in for the licence-manager library's licence status: a short title and a sentence.
 */
public class LMStatusDetails {
    private final boolean valid;
    private final String message;
    private final String details;

    public LMStatusDetails(boolean valid, String message, String details) {
        this.valid = valid;
        this.message = message;
        this.details = details;
    }

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}

package org.jkiss.lm;

/**
 * Stands in for the licence-manager library's licence types.
 */
public enum LMLicenseType {
    TRIAL("Trial"),
    COMMERCIAL("Commercial"),
    ULTIMATE("Ultimate");

    private final String displayName;

    LMLicenseType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}

package org.jkiss.lm;

/**
 * Stands in for the licence-manager library's licence formats.
 */
public enum LMLicenseFormat {
    STANDARD,
    EXTENDED
}

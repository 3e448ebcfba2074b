package org.jkiss.utils;

/**
 * Stands in for the host application's common utilities.
 */
public class CommonUtils {
    public static boolean isBitSet(long value, long mask) {
        return (value & mask) == mask;
    }

    public static String notEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }
}

package org.jkiss.dbeaver.utils;

/**
 * Stands in for the host application's general utilities.
 */
public class GeneralUtils {
    public static final String UTF8_ENCODING = "UTF-8";
}

package org.jkiss.utils;

/**
 * Stands in for the host application's Base64 helper: hands on to java.util.Base64.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String splitLines(String text, int lineLength) {
        return java.util.Base64.getMimeEncoder(lineLength, new byte[]{'\n'}).encodeToString(java.util.Base64.getDecoder().decode(text));
    }
}

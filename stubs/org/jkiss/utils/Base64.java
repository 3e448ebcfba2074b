package org.jkiss.utils;

/**
 * Stands in for the host application's Base64 helper: hands on to java.util.Base64.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String splitLines(String text, int lineLength) {
        StringBuilder lines = new StringBuilder();
        for (int start = 0; start < text.length(); start += lineLength) {
            if (start > 0) {
                lines.append('\n');
            }
            lines.append(text, start, Math.min(text.length(), start + lineLength));
        }
        return lines.toString();
    }
}

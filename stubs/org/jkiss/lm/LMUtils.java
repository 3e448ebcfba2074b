package org.jkiss.lm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;

/**
 * Stands in for the licence-manager library's utilities. Licence text here is the stand-in's own
 * format: Base64 in any line breaks, where lines that start with "--" are a header or footer.
 */
public class LMUtils {
    public static final DateFormat HR_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns the decoded body of the licence text.
     */
    public static byte[] readEncryptedString(Reader reader) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String line : new BufferedReader(reader).lines().toList()) {
            if (!line.trim().startsWith("--")) {
                body.append(line.trim());
            }
        }
        if (body.length() == 0) {
            throw new IOException("License text has no encoded body");
        }
        try {
            return Base64.getDecoder().decode(body.toString());
        } catch (IllegalArgumentException e) {
            throw new IOException("License text is not Base64: " + e.getMessage(), e);
        }
    }
}

package org.jkiss.utils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Stands in for the host application's I/O utilities.
 */
public class IOUtils {
    public static String toString(File file, String encoding) throws IOException {
        return Files.readString(file.toPath(), Charset.forName(encoding));
    }

    public static void copyText(Reader reader, Writer writer) throws IOException {
        reader.transferTo(writer);
    }
}

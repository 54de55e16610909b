package com.leanplum.customtemplates.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads streams into memory.
 */
public class InputStreamConverter {

    /**
     * Reads the stream to its end and returns all its bytes; the stream stays open.
     */
    public static byte[] toByteArray(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // read() gives -1 only at the end. On a ZipInputStream that is the end of the current
        // entry, not of the archive.
        while ((count = stream.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        // The whole stream is held in memory, so a large entry costs its full size.
        return bytes.toByteArray();
    }
}

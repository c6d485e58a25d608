package com.so.launcher.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtil {

    private IoUtil() {
    }

    /** Closes the stream, ignoring null and any error on close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Close errors are dropped; there is nothing left to do with them.
            closeable.close();
        } catch (Exception e) {
        }
    }

    /** Reads the stream to its end as UTF-8 text, and closes it. */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded once at the end, so a multi-byte character split across two 4096-byte reads
            // still comes out whole.
            return out.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }
}

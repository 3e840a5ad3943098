/*
 * Stream helpers. copy pumps bytes in 8 KB chunks to end of stream, flushes, returns the byte
 * count and leaves both streams open. shutdownStream closes a stream quietly.
 */
package com.rentedex.cmp.common.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtility {

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            // total is a long, so copies past 2 GB don't overflow the count.
            total += len;
        }
        out.flush();
        return total;
    }

    /**
     * 关闭流，忽略关闭时的异常
     */
    public static void shutdownStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}

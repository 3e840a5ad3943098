/*
 * Streams a file as an OkHttp request body while reporting cumulative upload progress to a
 * CMPProgressListener, which can also stop the upload by returning false.
 */
package com.rentedex.cmp.lib_http.entity;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class CountingFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final CMPProgressListener listener;
    private final String contentType;
    private long contentLength;

    public CountingFileRequestBody(File file, String contentType,
                                   CMPProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
        // Length is read once here, and a later change in file size does not update it.
        this.contentLength = file.length();
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            // Each pass moves at most 2048 bytes into the sink's buffer and flushes it, so the
            // reported totals rise in steps: a 5000-byte file reports 2048, 4096 and then 5000.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                // 监听器返回false时中止上传
                if (listener != null && !listener.update(total, contentLength, false)) {
                    // Stopping here skips the final callback with isDone true.
                    return;
                }
            }
            if (listener != null) {
                listener.update(total, contentLength, true);
            }
        } finally {
            // Runs on early return and on exceptions, so the file source is always closed.
            Util.closeQuietly(source);
        }
    }
}

/*
 * Wraps a Glide response body and reports each read to a listener together with the image URL, so
 * many loads can share one listener. The buffered source is built once and handed back on every
 * call. The listener only observes progress: it cannot cancel the read.
 */
package com.rentedex.cmp.lib_http.glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Glide请求的ResponseBody，读取时把图片地址和进度交给CMPOnProgressListener，读取出错时带上异常
 */
public class CMPProgressResponseBody extends ResponseBody {

    private final String url;
    private final ResponseBody responseBody;
    private final CMPOnProgressListener progressListener;
    private BufferedSource bufferedSource;

    public CMPProgressResponseBody(String url, ResponseBody responseBody, CMPOnProgressListener progressListener) {
        this.url = url;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total across all reads of this one source.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = super.read(sink, byteCount);
                } catch (IOException e) {
                    if (progressListener != null) {
                        // A failed read is reported with the bytes read so far and done set to
                        // false, then rethrown so Glide still sees the failure.
                        progressListener.onProgress(url, totalBytesRead, contentLength(), false, e);
                    }
                    throw e;
                }
                // -1 marks end of stream and adds nothing. For example, reads of 8192 bytes, then
                // 1808 bytes, then -1 report totals of 8192, 10000 and 10000, with done true only
                // on the last, and the exception always null.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    progressListener.onProgress(url, totalBytesRead, contentLength(), bytesRead == -1, null);
                }
                return bytesRead;
            }
        };
    }
}

/*
 * Wraps a response body so that every read from its source reports the running byte count to a
 * listener, which can stop the transfer. contentType and contentLength pass straight through to
 * the wrapped body.
 */
package com.rentedex.cmp.lib_http.entity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装ResponseBody，读取时通过CMPProgressListener报告已读字节数
 */
public class CMPProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final CMPProgressListener progressListener;
    private BufferedSource bufferedSource;

    public CMPProgressResponseBody(ResponseBody responseBody, CMPProgressListener progressListener) {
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
        // The counting source is built once and reused, because a second wrapper would restart its
        // count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which is not added to the total. That last read still
                // calls the listener, with done set to true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // contentLength may be -1 when the length is unknown, so the listener gets no
                    // total in that case.
                    if (!progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1)) {
                        // A false answer becomes an IOException, which ends the read in the caller
                        // as a failed download.
                        throw new IOException("Download canceled");
                    }
                }
                return bytesRead;
            }
        };
    }
}

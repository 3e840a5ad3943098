/*
 * Receives progress for each image, keyed by its URL, along with any read failure.
 */
package com.rentedex.cmp.lib_http.glide;

/**
 * Glide加载图片的进度回调
 */
public interface CMPOnProgressListener {

    void onProgress(String url, long bytesRead, long totalBytes, boolean isDone, Exception exception);
}

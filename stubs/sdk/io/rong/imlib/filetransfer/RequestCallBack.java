/*
 * Stand-in for the RongCloud IM SDK's file transfer callback (io.rong.imlib.filetransfer.RequestCallBack).
 */
package io.rong.imlib.filetransfer;

public interface RequestCallBack {
    void onProgress(int progress);

    void onComplete(String result);

    void onError(int code);

    void onCanceled(Object tag);
}

/*
 * Stand-in for the result callback of Baidu's face recognition service (com.baidu.aip.fl).
 */
package com.baidu.aip.fl.utils;

import com.baidu.aip.fl.exception.FaceError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}

package com.rentedex.cmp.speech.baiduunit.listener;

import com.rentedex.cmp.speech.baiduunit.exception.UnitError;

/**
 * Answer of a call to the understanding service, delivered on the main thread.
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(UnitError error);
}

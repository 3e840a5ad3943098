/*
 * Stand-in for the camera barcode scanner view library (com.barcodescanner), which no registry
 * here serves: the frame drawn over the camera picture, inside which a code is looked for.
 */
package com.barcodescanner.core;

import android.graphics.Rect;

public interface IViewFinder {
    Rect getFramingRect();
}

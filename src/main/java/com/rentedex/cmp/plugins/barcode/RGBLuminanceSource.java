/*
 * Decodes an image file into a bitmap, copies its ARGB pixels into ZXing's own RGBLuminanceSource,
 * and forwards every row and matrix read to that source. The public constructor chains path to
 * bitmap to wrapped source, so the size passed to the superclass is always the bitmap's size.
 */
package com.rentedex.cmp.plugins.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

/**
 * 图片文件的亮度数据：识别相册中选中的图片里的二维码
 */
public class RGBLuminanceSource extends LuminanceSource {
    private final com.google.zxing.RGBLuminanceSource source;

    public RGBLuminanceSource(String path) throws FileNotFoundException {
        this(load(path));
    }

    private RGBLuminanceSource(Bitmap bitmap) {
        this(new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels(bitmap)));
    }

    private RGBLuminanceSource(com.google.zxing.RGBLuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    private static Bitmap load(String path) throws FileNotFoundException {
        // A null path and a file that BitmapFactory cannot decode both end in
        // FileNotFoundException carrying the path.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new FileNotFoundException(path);
        }
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        // One int per pixel, row after row. The stride equals the width, so rows are packed; a 4x3
        // bitmap gives 12 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}

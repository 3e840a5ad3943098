/*
 * Decodes an image file at reduced size in two passes. The first decode reads only the bounds,
 * calculateInSampleSize picks a power-of-two sampling factor from those bounds and the requested
 * size, and the second decode loads the downsampled bitmap.
 */
package com.rentedex.cmp.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 用来压缩Bitmap的工具类
 */

public class BitmapCompressUtil {
    /**
     * 根据给定的宽和高进行拉伸,采样率是2的次方值
     *
     * @param options,原始图片的信息
     * @param reqWidth    用户要求的图片宽带
     * @param reqHeight   用户要求的图片高度
     * @return int 采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // 只有当源图片的高度和宽度比用户想要的高比较大的时候才作调整
        if (height > reqHeight || width > reqWidth) {

            // 取源图片高度和宽度的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 2的次方，提高效率
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
            // 最终得到的采样率
        }
        return inSampleSize;
    }

    /**
     * 计算采样率，并讲传入的图片压缩
     *
     * @param filePath  传入的图片所在的缓存地址
     * @param reqWidth  用户想要的图片宽度
     * @param reqHeight 用户想要的图片高度
     * @return
     */
    public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile returns no bitmap and only fills outWidth and outHeight
        // for calculateInSampleSize; the flag must be cleared before the second call, or that call
        // would also return no pixels.
        options.inJustDecodeBounds = true;

        // 只解析文件的边框信息，不返回bitmap
        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片,此时options为调用后解析所到的对象属性信息
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

}

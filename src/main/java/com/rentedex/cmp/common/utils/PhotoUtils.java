/*
 * Saves a bitmap into the system image gallery through MediaStore, and resolves image Uris to
 * paths by delegating to ImageUrlUtil.getPath.
 */
package com.rentedex.cmp.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoUtils {

    /**
     * 把图片存入系统相册，返回其 content Uri 字符串，失败时为 null
     */
    public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        // A null bitmap returns null, the same result as a failed insert, before the resolver is
        // used.
        if (bitmap == null) {
            return null;
        }
        return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
    }

    public static String getPath(Context context, Uri uri) {
        return ImageUrlUtil.getPath(context, uri);
    }
}

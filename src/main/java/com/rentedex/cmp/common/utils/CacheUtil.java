/*
 * Sums the file sizes under a directory tree and formats the total as text. A separate method
 * clears the contents of the app's external cache folder.
 */
package com.rentedex.cmp.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

    /**
     * 目录内所有文件的大小，格式如 12.5KB、3.27MB
     */
    public static String getCacheSize(File dir) {
        return formatSize(folderSize(dir));
    }

    /**
     * 清空外部存储上的应用缓存目录
     */
    public static void cleanExternalCache(Context context) {
        // Runs only when external storage is mounted. getExternalCacheDir can return null, and
        // listFiles returns null for a missing or unreadable folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalCacheDir();
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child is passed to FileUtils.deleteFile by path, while the cache folder
                    // itself is kept.
                    FileUtils.deleteFile(child.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Recursive sum. A null or missing path adds 0, and so does a folder whose listing is null.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            // Totals under 1024 bytes are shown as a whole byte count, for example 512B.
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kb;
        int unit = 0;
        // 5,000,000 bytes is 4882.8 KB, which divides once to 4.77 MB. Division stops at TB, so
        // larger totals stay in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // new BigDecimal(double) keeps the exact binary value, which is then rounded half up to
        // two places.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}

/*
 * Deletes the WebView folder under the app's cache directory with everything in it, children
 * before their parent.
 */
package com.rentedex.cmp.manager.webview.cache;

import com.rentedex.cmp.common.base.BaseApplication;

import java.io.File;

/**
 * 网页缓存的管理
 */
public class CMPCacheManager {

    /**
     * 清理系统WebView在应用缓存目录下的缓存（cache/WebView）
     */
    public static void clear() {
        File cacheDir = BaseApplication.getInstance().getCacheDir();
        if (cacheDir != null) {
            delete(new File(cacheDir, "WebView"));
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because a directory can only be deleted once it is empty, and failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

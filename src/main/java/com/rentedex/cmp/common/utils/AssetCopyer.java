/*
 * Copies one asset into a file, creating the target folder first. An existing file with the same
 * name is overwritten.
 */
package com.rentedex.cmp.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 中的文件拷贝到指定目录
 */
public class AssetCopyer {
    private final Context context;

    public AssetCopyer(Context context) {
        this.context = context;
    }

    public File copy(String assetPath, File targetDir, String targetName) throws IOException {
        // If the folder still can't be made, the FileOutputStream below throws
        // FileNotFoundException, which is an IOException.
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        File target = new File(targetDir, targetName);
        // try-with-resources closes both streams even when the copy throws. The exception still
        // reaches the caller, and a partly written file may remain.
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(target)) {
            IOUtility.copy(in, out);
        }
        return target;
    }
}

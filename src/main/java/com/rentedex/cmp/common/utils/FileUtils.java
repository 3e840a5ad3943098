/*
 * Helpers for external storage state, MIME lookup, and whole-file text read, write, copy and
 * recursive delete. The I/O methods catch IOException, log it through LogUtils.e and report
 * failure as null or false instead of throwing. writeFile and copyFile create missing parent
 * directories first. deleteFile walks a directory depth-first through the private delete.
 */
package com.rentedex.cmp.common.utils;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

public class FileUtils {

    /**
     * 外部存储可用空间（字节）
     */
    public static long FreeMemory() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static boolean isExternalStorageReadableAndWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 按文件扩展名取 MIME 类型，未知时为 *&#47;*
     */
    public static String getMimeType(String path) {
        String name = new File(path).getName();
        // Only the last dot counts, so "a.tar.gz" looks up "gz". The extension is lowercased
        // because MimeTypeMap keys are lowercase.
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return type == null ? "*/*" : type;
    }

    /**
     * 读取文本文件，文件不存在或读取失败时返回 null
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        // A missing path and a directory both return null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with CRLF whatever the file used, and nothing follows the
                // last line, so "a\nb\n" becomes "a\r\nb".
                if (content.length() > 0) {
                    content.append("\r\n");
                }
                content.append(line);
            }
            return content;
        } catch (IOException e) {
            LogUtils.e("readFile " + filePath + ": " + e);
            return null;
        }
    }

    /**
     * 以 UTF-8 写入文本，覆盖原有内容
     */
    public static boolean writeFile(String filePath, String content) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if the directory still doesn't exist, opening the
        // stream throws and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // false means truncate, so any earlier content is replaced.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8")) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            LogUtils.e("writeFile " + filePath + ": " + e);
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams close when the block exits, even if a read or write throws. An existing
        // destination file is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("copyFile " + srcPath + ": " + e);
            return false;
        }
    }

    /**
     * 删除文件或整个目录，不存在时也返回 true
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // A path that is already gone counts as deleted.
        if (!file.exists()) {
            return true;
        }
        // listFiles can return null, for example on an I/O error, and that case is handled like an
        // empty directory.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Results for the children are ignored. If one survives, the final delete of the
                // still non-empty directory fails and false is returned.
                delete(child);
            }
        }
        return file.delete();
    }
}

/*
 * Extracts each entry of a zip file into a target folder, reporting each entry's name and the
 * total entry count to an optional listener before writing it. Each entry's canonical path is
 * checked against the folder's. A name such as "../x" that would land outside aborts the whole
 * extraction with an IOException, and entries already written stay on disk.
 */
package com.rentedex.cmp.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * total is the decimal text of zip.size(), passed unchanged for every entry.
     */
    public interface UnzipListener {
        /**
         * @param currentPath 正在解压的条目
         * @param total       条目总数
         */
        void onUnzipPogress(String currentPath, String total);
    }

    /**
     * 把 zipFile 解压到 folderPath 目录
     */
    public static void unZipFiles(File zipFile, String folderPath, UnzipListener listener) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try (ZipFile zip = new ZipFile(zipFile)) {
            String total = String.valueOf(zip.size());
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (listener != null) {
                    listener.onUnzipPogress(entry.getName(), total);
                }
                File target = new File(folder, entry.getName());
                String folderCanonical = folder.getCanonicalPath();
                String targetCanonical = target.getCanonicalPath();
                // Appending File.separator stops a sibling such as "/out2" from passing as inside
                // "/out".
                if (!targetCanonical.equals(folderCanonical)
                        && !targetCanonical.startsWith(folderCanonical + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Directory entries only create folders. File entries also create their
                    // parents, since a zip need not list directory entries.
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file at the target is overwritten. The inner try closes the entry
                // stream and the file after each entry.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}

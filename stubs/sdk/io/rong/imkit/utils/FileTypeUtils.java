/*
 * Stand-in for the RongCloud IM kit's file type helper (io.rong.imkit.utils.FileTypeUtils): an
 * icon per file kind, a readable size, and a view intent for a file.
 */
package io.rong.imkit.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import io.rong.imkit.R;

import java.io.File;
import java.util.Locale;

public class FileTypeUtils {
    private static String suffix(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static int fileTypeImageId(String fileName) {
        String s = suffix(fileName);
        if (s.matches("png|jpe?g|gif|bmp|webp")) return R.drawable.rc_file_icon_picture;
        if (s.matches("docx?|wps|pdf|txt|xlsx?|pptx?")) return R.drawable.rc_file_icon_file;
        if (s.matches("mp3|amr|wav|aac|m4a")) return R.drawable.rc_file_icon_audio;
        if (s.matches("mp4|3gp|avi|mov|mkv")) return R.drawable.rc_file_icon_video;
        return R.drawable.rc_file_icon_else;
    }

    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    public static Intent getOpenFileIntent(String fileName, String filePath) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix(fileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), type == null ? "*/*" : type);
        return intent;
    }
}

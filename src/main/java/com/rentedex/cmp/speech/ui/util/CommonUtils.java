package com.rentedex.cmp.speech.ui.util;

import android.content.Context;

import com.rentedex.cmp.speech.R;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Helpers for the files that the assistant shows: size text and type icon.
 */
public class CommonUtils {

    /** 512 gives "512B", 2048 gives "2.00KB", and so on up to GB. */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** The icon for a file suffix such as ".docx". */
    public static int fileTypeImageId(Context context, String suffix) {
        String s = suffix == null ? "" : suffix.toLowerCase(Locale.ROOT);
        if (s.endsWith(".doc") || s.endsWith(".docx") || s.endsWith(".wps") || s.endsWith(".txt")) {
            return R.drawable.speech_file_icon_word;
        } else if (s.endsWith(".xls") || s.endsWith(".xlsx") || s.endsWith(".et")) {
            return R.drawable.speech_file_icon_excel;
        } else if (s.endsWith(".ppt") || s.endsWith(".pptx")) {
            return R.drawable.speech_file_icon_ppt;
        } else if (s.endsWith(".pdf")) {
            return R.drawable.speech_file_icon_pdf;
        } else if (s.endsWith(".png") || s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".gif") || s.endsWith(".bmp")) {
            return R.drawable.speech_file_icon_picture;
        }
        return R.drawable.speech_file_icon_else;
    }
}

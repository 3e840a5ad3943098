/*
 * Builds ACTION_VIEW intents that let another app open a local file of a given type. Every public
 * method funnels through viewIntent, which sets the DEFAULT category and lets FileProviderUtil
 * attach the Uri with read-only access. Audio and video also add FLAG_ACTIVITY_CLEAR_TOP. The
 * intents are only built here; callers start them.
 */
package com.rentedex.cmp.common.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * 用系统中其他应用打开各类文件的 Intent
 */
public class IntentUtil {

    private static Intent viewIntent(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // writeAble is false, so from N on the receiver gets read access only. The path must lie
        // under a directory the FileProvider exposes, or getUriForFile throws.
        FileProviderUtil.setIntentDataAndType(context, intent, type, new File(path), false);
        return intent;
    }

    public static Intent getPdfFileIntent(Context context, String path) {
        // The MIME type is fixed per method rather than read from the file, so the caller picks
        // the method that matches the file.
        return viewIntent(context, path, "application/pdf");
    }

    public static Intent getHtmlFileIntent(Context context, String path) {
        return viewIntent(context, path, "text/html");
    }

    public static Intent getTextFileIntent(Context context, String path) {
        return viewIntent(context, path, "text/plain");
    }

    public static Intent getAudioFileIntent(Context context, String path) {
        Intent intent = viewIntent(context, path, "audio/*");
        // CLEAR_TOP only affects an activity already in the target task. The wildcard type lets
        // any player match.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getVideoFileIntent(Context context, String path) {
        Intent intent = viewIntent(context, path, "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getChmFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/x-chm");
    }

    public static Intent getWordFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/msword");
    }

    public static Intent getExcelFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/vnd.ms-excel");
    }

    public static Intent getPptFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/vnd.ms-powerpoint");
    }

    public static Intent getZipFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/zip");
    }
}

/*
 * Static helpers for file lists: readable sizes, relative time labels, icon resource lookup by
 * suffix or file name, and opening a file in another app. No method keeps state; the ones needing
 * strings or arrays read them from the passed context or the SpeechApp instance's resources.
 */
package com.rentedex.cmp.plugins.file.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.downloadManagement.DownloadedFileInfoManager;
import com.rentedex.cmp.downloadManagement.ShowFileCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class CommonUtils {

    /**
     * Uses 1024-based units with integer division, so values are truncated: 1536 gives "1KB" and
     * 1048575 gives "1023KB". k * k * k is 1073741824, still within int range; anything at or
     * above it is shown in GB, and negative sizes fall into the first branch as bytes.
     */
    public static String handleSize(long size) {
        int k = 1024;
        if (size < k) {
            return size + "B";
        } else if (k <= size && size < k * k) {
            return (size / k) + "KB";
        } else if (k * k <= size && size < k * k * k) {
            return (size / k / k) + "MB";
        } else {
            return (size / k / k / k) + "GB";
        }
    }

    /**
     * Both now and the given time are cut to local midnight, so the difference counts calendar
     * days, not 24-hour spans: at 00:00:30, a time of 23:59 the day before gives -1, not 0.
     */
    public static String getDaysBeforeNow(Date rongMsgTime, Context context) {
        if (rongMsgTime == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year0 = cal.get(Calendar.YEAR);
        int month0 = cal.get(Calendar.MONTH);
        int day0 = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(year0, month0, day0, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        final long day0ItemTime = cal.getTimeInMillis();
        // Read after truncation, which does not change the year; year3 below is read the same way.
        int year1 = cal.get(Calendar.YEAR);

        cal.setTimeInMillis(rongMsgTime.getTime());
        int year2 = cal.get(Calendar.YEAR);
        int month2 = cal.get(Calendar.MONTH);
        int day2 = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(year2, month2, day2, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long day2ItemTime = cal.getTimeInMillis();
        int year3 = cal.get(Calendar.YEAR);

        long day = ((day2ItemTime - day0ItemTime) / 86400000L);
        // A different calendar year wins over the day labels, so a time on the last day of last
        // year, viewed on the first day of this year, shows the full date instead of the yesterday
        // label.
        if (Math.abs(year1 - year3) > 0)
            return DateToStr(rongMsgTime, "yyyy-M-d H:mm");
        String today = context.getString(R.string.common_time_today);
        String yesteday = context.getString(R.string.common_time_yesterday);
        String tomorrow = context.getString(R.string.common_time_tomorrow);
        // Only -1, 0 and 1 get labels; any other day in the same year shows month, day and time.
        if (day == 1)
            return tomorrow + " " + DateToStr(rongMsgTime, "H:mm");
        if (day == 0)
            return today + " " + DateToStr(rongMsgTime, "H:mm");
        if (day == -1)
            return yesteday + " " + DateToStr(rongMsgTime, "H:mm");

        return DateToStr(rongMsgTime, "M-d H:mm");
    }

    /**
     * 日期转字符串
     */
    public static String DateToStr(Date date, String formatString) {
        if (date == null)
            return "";
        // A new formatter per call, in the default locale and time zone; an invalid pattern makes
        // the constructor throw IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
        return dateFormat.format(date);
    }

    /**
     * 根据类型显示对应的图片。
     *
     * @param suffix 文件类型
     */
    public static int matchAttIcon(String suffix) {
        // The suffix is lower-cased so "PDF" and "pdf" match; a null or unmatched suffix keeps
        // this default, and the first matching branch decides.
        int resourcesId = R.drawable.common_suffix_unkown_48;// 设置默认资源图片

        String lowerSuffix = suffix == null ? null : suffix.toLowerCase();
        if (lowerSuffix != null) {
            if (lowerSuffix.equals("et")) {
                resourcesId = R.drawable.common_suffix_et_48;
            } else if (lowerSuffix.equals("htm") || lowerSuffix.equals("html")) {
                resourcesId = R.drawable.common_suffix_html_48;
            } else if (lowerSuffix.equals("mp3")) {
                resourcesId = R.drawable.common_suffix_mp3_48;
            } else if (lowerSuffix.equals("mp4")) {
                resourcesId = R.drawable.common_suffix_mp4_48;
            } else if (lowerSuffix.equals("rar")) {
                resourcesId = R.drawable.common_suffix_zip_rar_48;
            } else if (lowerSuffix.equals("tif")) {
                resourcesId = R.drawable.common_suffix_picture_48;//没有对应的图标
            } else if (lowerSuffix.equals("txt")) {
                resourcesId = R.drawable.common_suffix_txt_48;
            } else if (lowerSuffix.equals("wps")) {
                resourcesId = R.drawable.common_suffix_wps_48;
            } else if (lowerSuffix.equals("zip")) {
                resourcesId = R.drawable.common_suffix_zip_rar_48;
            } else if (lowerSuffix.equals("doc") || lowerSuffix.equals("docx")) {
                resourcesId = R.drawable.common_suffix_doc_48;
            } else if (lowerSuffix.equals("et")) {
                resourcesId = R.drawable.common_suffix_et_48;
            } else if (lowerSuffix.equals("pdf")) {
                resourcesId = R.drawable.common_suffix_pdf_48;
            } else if (lowerSuffix.equals("ppt") || lowerSuffix.equals("pptx")) {
                resourcesId = R.drawable.common_suffix_ppt_48;
            } else if (lowerSuffix.equals("amr")) {
                resourcesId = R.drawable.common_suffix_video_48;
            } else if (lowerSuffix.equals("vsd") || lowerSuffix.equals("vsdx")) {
                resourcesId = R.drawable.common_suffix_vsd_48;
            } else if (lowerSuffix.equals("wps")) {
                resourcesId = R.drawable.common_suffix_wps_48;
            } else if (lowerSuffix.equals("xls") || lowerSuffix.equals("xlsx")) {
                resourcesId = R.drawable.common_suffix_xls_48;
            } else if (lowerSuffix.equals("jpg")
                    || lowerSuffix.equals("png")
                    || lowerSuffix.equals("bmp")
                    || lowerSuffix.equals("gif")
                    || lowerSuffix.equals("jpeg")) {
                resourcesId = R.drawable.common_suffix_picture_48;
            }
        }

        return resourcesId;
    }

    /**
     * 根据文件类型匹配不同的图标
     */
    public static int fileTypeImageId(String fileName) {
        // Suffix arrays are read from resources in a fixed order and the first matching group
        // decides, so a name matched by both the image and file arrays gets the picture icon.
        int id;
        if (checkSuffix(fileName, SpeechApp.getInstance().getResources().getStringArray(R.array.rc_image_file_suffix))) {
            id = R.drawable.rc_file_icon_picture;
        } else if (checkSuffix(fileName, SpeechApp.getInstance().getResources().getStringArray(R.array.rc_file_file_suffix))) {
            id = R.drawable.rc_file_icon_file;
        } else if (checkSuffix(fileName, SpeechApp.getInstance().getResources().getStringArray(R.array.rc_video_file_suffix))) {
            id = R.drawable.rc_file_icon_video;
        } else if (checkSuffix(fileName, SpeechApp.getInstance().getResources().getStringArray(R.array.rc_audio_file_suffix))) {
            id = R.drawable.rc_file_icon_audio;
        } else if (checkSuffix(fileName, SpeechApp.getInstance().getResources().getStringArray(R.array.rc_word_file_suffix))) {
            id = R.drawable.rc_file_icon_word;
        } else if (checkSuffix(fileName, SpeechApp.getInstance().getResources().getStringArray(R.array.rc_excel_file_suffix))) {
            id = R.drawable.rc_file_icon_excel;
        } else if (checkSuffix(fileName, SpeechApp.getInstance().getResources().getStringArray(R.array.rc_ppt_file_suffix))) {
            id = R.drawable.rc_file_icon_ppt;
        } else if (checkSuffix(fileName, SpeechApp.getInstance().getResources().getStringArray(R.array.rc_pdf_file_suffix))) {
            id = R.drawable.rc_file_icon_pdf;
        } else {
            id = R.drawable.rc_file_icon_else;
        }

        return id;
    }

    /**
     * Only the file name is lower-cased, so suffix entries must already be lower case to match; a
     * null name never matches.
     */
    private static boolean checkSuffix(String fileName, String[] fileSuffix) {
        for (String suffix : fileSuffix) {
            if (fileName != null && fileName.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty path only shows a toast. For other paths, the results for a missing app, a
     * missing file and a bad URI share one toast, and every other result is left silent.
     */
    @SuppressLint("DefaultLocale")
    public static void displayByThirdPartySoftware(Activity activity, final String fileType, String path) {
        if (path == null || "".equals(path)) {
            Toast.makeText(activity, "未知类型", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadedFileInfoManager.openFile(activity, path, new ShowFileCallBack() {
            @Override
            public void onResult(int result, @Nullable String path) {
                // 1-3: no app could open the file
                switch (result) {
                    case ShowFileCallBack.RESULT_APP_NOT_FOUND:
                    case ShowFileCallBack.RESULT_FILE_NOT_EXIST:
                    case ShowFileCallBack.RESULT_URI_ERROR:
                        Toast.makeText(activity, SpeechApp.getInstance().getString(R.string.app_not_found_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

}

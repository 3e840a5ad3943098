/*
 * Formats and parses dates with SimpleDateFormat in the default locale. It also picks a short
 * display form relative to a reference time and prints the current UTC time. A new formatter is
 * built per call, so no instance is shared between threads.
 */
package com.rentedex.cmp.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getDateYMD(Date date) {
        return getDateFormat(date, "yyyy-MM-dd");
    }

    /**
     * 按格式解析日期，失败时为 null
     */
    public static Date parseDateFormat(String date, String pattern) {
        try {
            // Only ParseException is caught; a null date or an invalid pattern throws.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 相对 now 的简短时间：同一天为 时:分，同一年为 月-日 时:分，否则 年-月-日 时:分
     */
    public static String getDateFotSample(Date now, Date date) {
        if (date == null) {
            return "";
        }
        // Both calendars use the default time zone, so "same day" follows local midnight.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // Year is checked first because DAY_OF_YEAR repeats every year: the 5th of January gives
        // day 5 in any year.
        if (nowCalendar.get(Calendar.YEAR) != dateCalendar.get(Calendar.YEAR)) {
            return getDateFormat(date, "yyyy-MM-dd HH:mm");
        }
        // Same year but a different day gives month, day and time, such as 03-01 23:30. The same
        // day gives only the time, such as 08:15, and this holds even for a later hour.
        if (nowCalendar.get(Calendar.DAY_OF_YEAR) != dateCalendar.get(Calendar.DAY_OF_YEAR)) {
            return getDateFormat(date, "MM-dd HH:mm");
        }
        return getDateFormat(date, "HH:mm");
    }

    /**
     * 当前 UTC 时间，形如 2019-01-02T03:04:05Z
     */
    public static String getUTCDate() {
        // Locale.US keeps the digits ASCII on any device. The Z is a literal and matches the
        // output only because the zone is set to UTC next.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}

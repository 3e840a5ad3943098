/*
 * getFormatDateTime tests the text for day words first, then for week, month and year words, and
 * hands the current time to a helper that moves a Calendar and formats it. The first match wins,
 * so "今天本周" gives today's date alone.
 */
package com.rentedex.cmp.speech.data.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns the spoken relative dates that the understanding service leaves as words (今天, 下周,
 * 上个月, 今年 ...) into dates: a day gives "yyyy-MM-dd", a week, month or year gives its first and
 * last day as "yyyy-MM-dd#yyyy-MM-dd". Words it does not know give null.
 */
public class DateUtils {
    /**
     * Order matters: "大前天" and "大后天" come before "前天" and "后天", which they contain. Otherwise the
     * contains test on "大后天" would stop at "后天" and give two days instead of three.
     */
    private static final String[][] DAYS = {
            {"大前天", "-3"}, {"前天", "-2"}, {"昨天", "-1"}, {"今天", "0"}, {"今日", "0"},
            {"明天", "1"}, {"大后天", "3"}, {"后天", "2"}};

    public static String getFormatDateTime(String text) {
        if (text == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        for (String[] day : DAYS) {
            if (text.contains(day[0])) {
                calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day[1]));
                return format(calendar);
            }
        }
        if (text.contains("上周") || text.contains("上个星期") || text.contains("上星期")) {
            return week(calendar, -1);
        }
        if (text.contains("下周") || text.contains("下个星期") || text.contains("下星期")) {
            return week(calendar, 1);
        }
        if (text.contains("本周") || text.contains("这周") || text.contains("这个星期") || text.contains("本星期")) {
            return week(calendar, 0);
        }
        if (text.contains("上个月") || text.contains("上月")) {
            return month(calendar, -1);
        }
        if (text.contains("下个月") || text.contains("下月")) {
            return month(calendar, 1);
        }
        if (text.contains("本月") || text.contains("这个月") || text.contains("当月")) {
            return month(calendar, 0);
        }
        if (text.contains("去年")) {
            return year(calendar, -1);
        }
        if (text.contains("明年")) {
            return year(calendar, 1);
        }
        if (text.contains("今年") || text.contains("本年")) {
            return year(calendar, 0);
        }
        return null;
    }

    /** Weeks run from Monday to Sunday. */
    private static String week(Calendar calendar, int offset) {
        // Calendar counts Sunday as 1 and Monday as 2, so this gives days since Monday: Monday 0,
        // Wednesday 2, Sunday 6. From a Wednesday with offset 1, the next line adds 7 - 2 = 5
        // days, landing on next Monday.
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, offset * 7 - fromMonday);
        String begin = format(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return begin + "#" + format(calendar);
    }

    private static String month(Calendar calendar, int offset) {
        // Moving to the 1st before adding months keeps the day from being clamped: from 31
        // January, offset 1 gives 1 February, and the end is then set to the 28th or 29th.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        String begin = format(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return begin + "#" + format(calendar);
    }

    private static String year(Calendar calendar, int offset) {
        int year = calendar.get(Calendar.YEAR) + offset;
        return year + "-01-01#" + year + "-12-31";
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}

/*
 * Converts loosely written date strings into concrete "yyyy-MM-dd HH:mm" strings and
 * epoch-millisecond values. In these strings a "-00" month or day is a placeholder, "|" separates
 * date and time, and "~" joins the two ends of a range. Both formatTime overloads go through
 * getHandledUnitFormatTime, which fills placeholders with the first or last day of the year or
 * month, taking the last day from getLastFormatDayByYearMonth. It also puts today's date in front
 * of bare clock times and trims seconds. The getLongTime and getTime methods parse such strings
 * with a China-locale pattern and fall back to the current time when parsing fails.
 */
package com.rentedex.cmp.speech.domain.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 各种时间格式处理
 */
public class TimeFormat {

    /**
     * @param time       时间
     * @param hourSecond 时分秒
     * @return 格式化后的时间
     */
    public static String formatTime(String time, String hourSecond) {
        // With isFrom false, a lone year, month or day is not widened into a range; it becomes its
        // first day with hourSecond appended.
        return formatTime(time, hourSecond, false);
    }

    /**
     * @param time       时间
     * @param hourSecond 时分秒
     * @return 格式化后的时间
     */
    public static String formatTime(String time, String hourSecond, boolean isFrom) {
        // With isFrom true, a lone year, month, day or whole hour expands into a "start~end"
        // range, e.g. "2018-02-00" with " 09:00" gives "2018-02-01 09:00~2018-02-28 09:00".
        return getHandledUnitFormatTime(time, hourSecond, isFrom);
    }

    /**
     * @param time 格式化的时间
     * @return 时间戳
     */
    public static long getLongTime(String time) {
        // The current clock time, e.g. " 14:05" with its leading space, is the suffix, so a
        // date-only or placeholder input gains the present hour and minute before parsing.
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        time = formatTime(time, " " + simpleDateFormat1.format(date));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date d = date;
        try {
            // parse reads only the leading "yyyy-MM-dd HH:mm" text and ignores what follows, so
            // for a range result the start is converted; on failure d keeps the current time.
            d = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long res = d.getTime();

        return res;
    }

    /**
     * @param time    格式化的时间
     * @param isStart 是否为开始日期切分时间
     * @return 时间戳
     */
    public static long getLongTime(String time, boolean isStart) {
        // matches needs the whole string to fit, so only a bare date such as "2019-03-05" is
        // widened, to 00:00 for a start or 23:59 for an end; values that already carry a time pass
        // as they are.
        if (time.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
          time += isStart ? " 00:00" : " 23:59";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Remains the current time if parsing fails.
        Date d = new Date();
        try {
            d = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long res = d.getTime();

        return res;
    }

    //根据传入时间转换为时间戳：
    public static long getTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // Tries date plus minutes first, then a bare date read as midnight; if both fail, or
            // parsing throws NullPointerException, the current time is returned instead.
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                return simpleDateFormat.parse(time).getTime();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    public static String timeFormat(long time, String formate) {
        // The pattern comes from the caller; the value is formatted in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * @param time 格式化的时间
     * @return 获得日期
     */
    public static String getUnitDate(String time) {
        // A "date|time" value yields its date with every "-00" turned into "-01", e.g.
        // "2018-00-00|09:00" gives "2018-01-01"; splitting into any count other than two parts
        // yields an empty string.
        if (time.contains("|")) {
            String[] start = time.split("\\|");
            if (start.length == 2) {
                time = start[0].replace("-00", "-01");
            } else {
                time = "";
            }
            return time;
        } else if (time.contains(":")) {
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);

            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return simpleDateFormat1.format(date);
        }
        return time;
    }

    /**
     * 把时间格式进行处理
     *
     * @param time       时间
     * @param hoursecond 时分秒
     * @param isFrom     是否展开为时间区间
     * @return 处理后的时间
     */
    private static String getHandledUnitFormatTime(String time, String hoursecond, boolean isFrom) {
        // Turns "date|time" into "date time" before any pattern below is checked.
        if (time.contains("|")) {
            time = time.replaceAll("\\|", " ");
        }

        // 处理时间区间问题
        String rangeTime;
        if (time.contains("~")) {
            String[] rangeTimes = time.split("~");
            String startTime = rangeTimes[0];
            // Only the first two pieces of the split are used.
            String endTime = rangeTimes[1];

            //两端都为某年则加上范围时间 2017-00-00~2018-00-00
            if (startTime.contains("-00-00") && endTime.contains("-00-00")) {
                // "2017-00-00~2018-00-00" with " 09:00" gives "2017-01-01 09:00~2018-12-31 09:00".
                startTime = startTime.replace("-00-00", "-01-01");
                endTime = endTime.replace("-00-00", "-12-31");
                rangeTime = startTime + hoursecond + "~" + endTime + hoursecond;
                return rangeTime;
            }

            //两端都为某个月份则加上范围时间 2018-11-00~2019-12-00
            if (startTime.endsWith("-00") && endTime.endsWith("-00")) {
                startTime = startTime.replace("-00", "-01");

                // The end moves to its month's last day, e.g. "2019-02-00" becomes "2019-02-28",
                // with the month padded back to two digits; the start only has "-00" turned into
                // "-01".
                String end[] = endTime.split("-");
                int year = Integer.parseInt(end[0]);
                int month = Integer.parseInt(end[1]);

                String day = getLastFormatDayByYearMonth(year, month);

                String monthStr = month + "";
                if (month < 10) {
                    monthStr = "0" + monthStr;
                }

                endTime = year + "-" + monthStr + "-" + day;
                rangeTime = startTime + hoursecond + "~" + endTime + hoursecond;
                return rangeTime;
            }

            //其他区间：缺日期的补上当天日期，并去掉秒 2017-08-12 09:00~2017-08-12 10:15:00
            startTime = startTime.replace("-00", "-01");
            endTime = endTime.replace("-00", "-01");

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String monthStr = month < 10 ? "0" + month : month + "";
            String dayStr = day < 10 ? "0" + day : day + "";

            String current = year + "-" + monthStr + "-" + dayStr + " ";

            if (!startTime.contains("-")) {
                startTime = current + startTime;
            }
            if (!endTime.contains("-")) {
                endTime = current + endTime;
            }

            // The start loses its seconds whatever they are, but the end only when they are ":00",
            // so today's "09:00~10:15:00" becomes "D 09:00~D 10:15" with D today's date.
            if (startTime.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}$")) {
                startTime = startTime.substring(0, startTime.length() - 3);
            }

            if (endTime.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:00$")) {
                endTime = endTime.substring(0, endTime.length() - 3);
            }

            rangeTime = startTime + "~" + endTime;

            return rangeTime;
        }

        //非区间时间，isFrom 时展开为区间
        if (time.contains("-00-00")) {
            // end keeps only the year, e.g. "2017" from "2017-00-00", so the expanded range closes
            // on "2017-12-31".
            String end = time.replace("-00-00", "");

            time = time.replace("-00-00", "-01-01");
            if (isFrom) {
                time = time + hoursecond + "~" + end + "-12-31" + hoursecond;
            } else {
                time = time + hoursecond;
            }

            return time;

        } else if (time.endsWith("-00")) {
            // A year-month with a "-00" day: "2018-02-00" becomes "2018-02-01", and with isFrom
            // the range ends on "2018-02-28" from the month lookup.
            time = time.replace("-00", "-01");

            String[] arr = time.split("-");
            int year = Integer.parseInt(arr[0]);
            int month = Integer.parseInt(arr[1]);
            String day = getLastFormatDayByYearMonth(year, month);
            String monthStirng = month + "";
            monthStirng = month < 10 ? "0" + monthStirng : monthStirng;

            if (isFrom) {
                time = time + hoursecond + "~" + year + "-" + monthStirng + "-" + day + hoursecond;
            } else {
                time = time + hoursecond;
            }

            return time;
        } else if (time.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2}$")) {

            // A bare day expands to the whole day "00:00~23:59" with isFrom; otherwise it gets
            // hoursecond only when that is not empty.
            if (isFrom) {
                time += " 00:00~" + time + " 23:59";
            } else if (!TextUtils.isEmpty(hoursecond)) {
                time += hoursecond;
            }

            return time;
        } else {
            // 去掉秒
            if (time.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:00:00$")) {
                if (isFrom) {
                    time = time.substring(0, time.length() - 3) + "~" + time.substring(0, time.length() - 5) + "59";
                } else {
                    time = time.substring(0, time.length() - 3);
                }
            } else if (time.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:00$")) {
                // Other zero-second times just lose ":00"; with isFrom both ends of the range are
                // the same minute.
                if (isFrom) {
                    time = time.substring(0, time.length() - 3) + "~" + time.substring(0, time.length() - 3);
                } else {
                    time = time.substring(0, time.length() - 3);
                }

                return time;
            } else if (time.matches("^[0-9]{2}:[0-9]{2}(:[0-9]{2})?$")) {
                // A bare clock time gets today's date in front; any seconds are kept and
                // hoursecond is not used.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                String monthStr = month < 10 ? "0" + month : "" + month;
                String dayStr = day < 10 ? "0" + day : "" + day;

                String dateStr = year + "-" + monthStr + "-" + dayStr;
                time = dateStr + " " + time;

                return time;
            } else {
                // Anything not recognised above just has hoursecond appended.
                time += hoursecond;
                return time;
            }

            return time;
        }

    }

    /**
     * Gives the month's day count as two digits; months 1 to 12 give "28" to "31", and any other
     * month gives "00".
     */
    private static String getLastFormatDayByYearMonth(int year, int month) {
        int lastDay = 0;
        boolean isFeb = false;

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                lastDay = 31;
                break;
            case 2:
                isFeb = true;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                lastDay = 30;
                break;
            default:
                lastDay = 0;
        }
        //判断二月
        if (isFeb) {
            // Gregorian leap rule: 2000 gives 29, while 1900 and 2019 give 28.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                lastDay = 29;
            } else {
                lastDay = 28;
            }
        }

        return lastDay < 10 ? "0" + lastDay : lastDay + "";
    }
}

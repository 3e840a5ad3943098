/*
 * Time helpers turn dates into paired strings, a display form and a form for reading aloud, both
 * carried by TimeStr. getDayTime picks a day label by comparing the date with the current date,
 * and todayTime adds the clock part in either 24-hour form or 12-hour form with a period-of-day
 * word. twoTime joins two such results into a range. The rest are standalone helpers: day bounds
 * as epoch milliseconds, a GBK-code closeness test between two strings, HTML entity cleanup, a
 * network check, a Chinese-character test and name cleanup. Each SimpleDateFormat is created per
 * call, so no formatter is shared between threads.
 */
package com.rentedex.cmp.speech.data.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    private static String TAG = "CommonUtils";

    /**
     * Returns midnight at the start of today in the device's default time zone, as epoch
     * milliseconds.
     */
    public static Long getStartTime() {
        //获取当前时间
        Calendar todayStart = Calendar.getInstance();
        //获取00:00   0点0分0秒0毫秒
        todayStart.set(Calendar.HOUR_OF_DAY, 0);   //时、分、秒全部设置为0
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime();
    }

    /**
     * Returns the last millisecond of today (23:59:59.999) in the default time zone, so the range
     * from getStartTime to this value covers the whole day inclusively.
     */
    public static Long getEndTime() {
        //获取当前时间
        Calendar todayStart = Calendar.getInstance();
        //获取23:59  23点59分59秒999毫秒
        todayStart.set(Calendar.HOUR_OF_DAY, 23);   //时、分、秒全部设置为23:59:59:999
        todayStart.set(Calendar.MINUTE, 59);
        todayStart.set(Calendar.SECOND, 59);
        todayStart.set(Calendar.MILLISECOND, 999);
        return todayStart.getTime().getTime();
    }

    public static String getDateStr(Long times) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("MM:dd HH:mm:ss");
        date = sdf.format(times);
        return date;
    }

    /**
     * Parses both strings as "yyyy-MM-dd HH:mm"; if either fails to parse, the error is logged and
     * a TimeStr with both fields empty is returned.
     */
    public static TimeStr twoTime(String from, String to, Boolean isShort24) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date fromTime = sdf.parse(from);
            Date toTime = sdf.parse(to);
            return twoTime(fromTime, toTime, isShort24);
        } catch (ParseException e) {
            Log.e(TAG, "twoTime: ", e);
        }
        return new TimeStr("");
    }

    /**
     * Each end is labelled on its own, so a range from yesterday to today carries two day labels,
     * joined by a dash in the display form and by a comma-separated "至" in the read form.
     */
    public static TimeStr twoTime(Date from, Date to, Boolean isShort24) {
        TimeStr start=getDayTime(from,isShort24);
        TimeStr end=getDayTime(to,isShort24);
        TimeStr result=new TimeStr("");
        result.setDisPlayStr(start.getDisPlayStr()+"—"+end.getDisPlayStr());
        result.setReadStr(start.getReadStr()+",至,"+end.getReadStr());
        return result;
    }

    /**
     * When the string does not match "yyyy-MM-dd HH:mm", the input itself is returned unchanged as
     * both display and read text.
     */
    public static TimeStr getDayTime(String oldTime, Boolean isShort24) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date fromTime = sdf.parse(oldTime);
            return getDayTime(fromTime, isShort24);
        } catch (ParseException e) {
            Log.d(TAG, "getDayTime: e");
        }
        return new TimeStr(oldTime);
    }

    /**
     * Chooses the day label by comparing the calendar year first and then the day of year against
     * now. Example: 31 December seen on 1 January differs in year, so it takes the full-date
     * branch rather than the yesterday branch.
     */
    public static TimeStr getDayTime(Date oldTime, Boolean isShort24) {
        SimpleDateFormat ymd_sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat md_sdf = new SimpleDateFormat("MM-dd ");

        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarOld = Calendar.getInstance();
        calendarOld.setTime(oldTime);
        int oldYear = calendarOld.get(Calendar.YEAR);
        int oldDay = calendarOld.get(Calendar.DAY_OF_YEAR);

        calendarNow.setTime(new Date());//设置当前时间
        int nowYear = calendarNow.get(Calendar.YEAR);
        int nowDay = calendarNow.get(Calendar.DAY_OF_YEAR);

        TimeStr result = new TimeStr("");
        if (oldYear == nowYear) {
            //同一年
            int dayBetween = nowDay - oldDay;
            if (dayBetween == 1) {
                //昨天
                result = todayTime(oldTime, isShort24);
                result.setDisPlayStr("昨天 " + result.getDisPlayStr());
                result.setReadStr("昨天 " + result.getReadStr());
            } else if (dayBetween == 0) {
                //今天
                result = todayTime(oldTime, isShort24);
                result.setDisPlayStr("今天 " + result.getDisPlayStr());
                result.setReadStr("今天 " + result.getReadStr());
            } else {
                //今年其他日期
                String _date = md_sdf.format(oldTime);
                TimeStr timeStr = todayTime(oldTime, isShort24);
                // md_sdf ends with a space, so for 5 March "03-05 " becomes "03月05日 " before the
                // clock text is appended in the read form.
                result.setReadStr(_date.replace("-", "月").replace(" ", "日 ") + timeStr.getReadStr());
                result.setDisPlayStr(_date + " " + timeStr.getDisPlayStr());
            }
        } else {
            //跨年
            result = todayTime(oldTime, isShort24);
            // The display form shows the numeric year-month-day, while the read form uses the
            // Chinese year, month and day markers.
            SimpleDateFormat ymd_sdf_cn = new SimpleDateFormat("yyyy年MM月dd日");
            result.setDisPlayStr(ymd_sdf.format(oldTime) + " " + result.getDisPlayStr());
            result.setReadStr(ymd_sdf_cn.format(oldTime) + " " + result.getReadStr());
        }
        return result;
    }

    /**
     * The 24-hour branch returns plain "HH:mm" with no period word; otherwise the hour of day
     * picks a prefix for the 12-hour "hh:mm" text.
     */
    public static TimeStr todayTime(Date oldTime, Boolean isShort24) {
        String result = "";
        if (isShort24) {
            SimpleDateFormat time_sdf2 = new SimpleDateFormat("HH:mm");
            result = time_sdf2.format(oldTime);
            return new TimeStr(result);

        } else {
            SimpleDateFormat time_sdf = new SimpleDateFormat("hh:mm");
            String _time = time_sdf.format(oldTime);
            Calendar calendarOld = Calendar.getInstance();
            calendarOld.setTime(oldTime);
            int hourOfDay = calendarOld.get(Calendar.HOUR_OF_DAY);
            // "hh" prints midnight as 12, so for 00:35 the formatted text is "12:35"; the code
            // keeps only the minute "35" and writes the hour as 00.
            if (hourOfDay == 0) {
                String[] timeParts = _time.split(":");
                String minute = timeParts[1];
                result = "凌晨00:" + minute;
            } else if (hourOfDay < 6) {
                result = "上午" + _time;
            } else if (hourOfDay < 12) {
                result = "上午" + _time;
            } else if (hourOfDay == 12) {
                result = "中午" + _time;
            } else if (hourOfDay < 19) {
                result = "下午" + _time;
            } else if (hourOfDay < 22) {
                result = "晚上" + _time;
            } else {
                result = "深夜" + _time;
            }
        }
        return new TimeStr(result);
    }


    /**
     * Returns true only when both strings are non-empty and equally long, difLimit is at least 1,
     * and at each position the GBK codes of the two characters differ by no more than difLimit.
     * The errcode values only track which check failed and are never returned.
     */
    public static boolean StringCodeCompare(String str1, String str2, int difLimit) {
        String errcode = "000";
        if (str1 == null || str1.equals("") || str2 == null || str2.equals("") || difLimit < 1) {
            errcode = "001";
        } else if (str1.length() != str2.length()) {
            errcode = "002";
        }
        if (errcode.equals("000")) {
            for (int i = 0; i < str1.length(); i++) {
                if (Math.abs(getDBCSCode(str1.charAt(i)) - getDBCSCode(str2.charAt(i))) > difLimit) {
                    errcode = "003";
                    break;
                }
            }
        }

        return errcode.equals("000");
    }

    /**
     * A character that GBK encodes in two or more bytes becomes its first two bytes combined into
     * one int; a single-byte character keeps its char value, and an encoding exception gives -1.
     */
    private static int getDBCSCode(char c) {
        int bytesLength = 2;
        int chardbcs = c;
        try {
            byte[] chb = (String.valueOf((char) chardbcs)).getBytes("GBK");
            if (chb.length >= bytesLength) {
                // Java bytes are signed, so a lead byte of 0x80 or above makes the result
                // negative: bytes B0 A1 give (-80 << 8) | 0xA1 = -20319. Codes with the same lead
                // byte and consecutive second bytes still differ by 1.
                chardbcs = (chb[0] << 8) | (chb[1] & 0xFF);
            }
        } catch (Exception e) {
            chardbcs = -1;
            e.printStackTrace();
        }

        return chardbcs;
    }

    /**
     * Null or empty input gives "". The replacements run in the order written, and only these
     * forms are converted.
     */
    public static String stringFromHtml(String html) {
        if (html == null || html.equals("")) {
            return "";
        }
        // "&#039;" is replaced before "&#039" so the semicolon of the full entity is not left
        // behind.
        return html.replace("<br/>", "\n").replace("<br>", "\n").replace("&nbsp;", " ").replace("&#039;", "'").replace("&#039", "'");
    }

    /**
     * 检查网络是否连接
     */
    public static boolean isConnectNetwork(Context context) {
        // Any exception, a missing ConnectivityManager or no active network all yield false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
        return false;
    }

    public static boolean isContainChinese(String str) {
        // Matches any character in the range U+4E00 to U+9FA5; a single such character anywhere in
        // the string makes the result true.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    //remove () “” and num -与/and PMO-xxx-
    public static String subUserName(String name){
        // Steps run in order: half-width and full-width parenthesised text, digits, whitespace, a
        // "PMO-...-" segment, then the listed punctuation. Whitespace goes before the PMO step and
        // \S* is greedy up to the last hyphen, so "abc(x) PMO-de-fg" becomes "abcPMO-de-fg" and
        // then "abcfg".
        return name.replaceAll("\\(([^\\)]*?)\\)", "").replaceAll("（([^）]*?)）", "").replaceAll("\\d", "").replaceAll("\\s", "").replaceAll("(PMO\\-\\S*\\-)","").replaceAll("[\\*~!@#\\$%\\^&_+=\\-\\|:;\\{\\}\\[\\]\\\"\\'\\?\\<\\>\\,\\.]","");
    }

    /**
     * Holds a display string and a read-aloud string; the constructor sets both to the same text,
     * and callers overwrite them separately.
     */
    public static class TimeStr {
        private String disPlayStr;
        private String readStr;

        public TimeStr(String str) {
            this.disPlayStr = str;
            this.readStr = str;
        }

        public String getDisPlayStr() {
            return disPlayStr;
        }

        public void setDisPlayStr(String disPlayStr) {
            this.disPlayStr = disPlayStr;
        }

        public String getReadStr() {
            return readStr;
        }

        public void setReadStr(String readStr) {
            this.readStr = readStr;
        }
    }
}

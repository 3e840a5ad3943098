/*
 * Converts spoken Chinese numbers into digit strings. parseChineseNumber(String) normalizes formal
 * numerals and 两, strips one duration unit and keeps its day multiplier, then passes the rest to a
 * private recursive parser. That parser splits on the largest place unit and returns -1 for text
 * it cannot read. strNum2Num instead rewrites digits one by one and parses an int, with a fallback
 * for a leading 第.
 */
package com.rentedex.cmp.speech.domain.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *     说明: 中文转换为数字
 * </pre>
 */

public class Chinese2num {
    /**
     * 将中文的数字 匹配出阿拉伯数字
     */
    public static String parseChineseNumber(String chiniseStr) {

//        大写数字替换为小写
        chiniseStr = chiniseStr.replace("仟", "千");
        chiniseStr = chiniseStr.replace("佰", "百");
        chiniseStr = chiniseStr.replace("拾", "十");
        chiniseStr = chiniseStr.replace("玖", "九");
        chiniseStr = chiniseStr.replace("捌", "八");
        chiniseStr = chiniseStr.replace("柒", "七");
        chiniseStr = chiniseStr.replace("陆", "六");
        chiniseStr = chiniseStr.replace("伍", "五");
        chiniseStr = chiniseStr.replace("肆", "四");
        chiniseStr = chiniseStr.replace("叁", "三");
        chiniseStr = chiniseStr.replace("贰", "二");
        chiniseStr = chiniseStr.replace("两", "二");
        chiniseStr = chiniseStr.replace("壹", "一");
        //倍数类别
        int pow = 1;
        // Only the first matching unit is stripped, checked in the order 天, 周/星期, 月. That unit's
        // multiplier is then applied to the parsed number.
        if (chiniseStr.contains("天")) {
            //1倍
            chiniseStr = chiniseStr.replace("天", "");
        } else if (chiniseStr.contains("周") || chiniseStr.contains("星期")) {
            //7倍
            pow = 7;
            // 个星期 is removed before 星期 so the measure word goes with it: "一个星期" becomes "一",
            // giving 1 × 7 = 7.
            chiniseStr = chiniseStr.replace("个星期", "");
            chiniseStr = chiniseStr.replace("周", "");
            chiniseStr = chiniseStr.replace("星期", "");
        } else if (chiniseStr.contains("月") || chiniseStr.contains("个月")) {
            //30倍
            pow = 30;
            // Same ordering for 个月: "半个月" becomes "半", which parses to 0.5 and scales to 0.5 × 30
            // = 15.
            chiniseStr = chiniseStr.replace("个月", "");
            chiniseStr = chiniseStr.replace("月", "");
        }
        // A null input has already failed at the first replace with NullPointerException, while an
        // empty or fully stripped string parses as 0 and yields "0".
        float number = parseChineseNumber(chiniseStr, 1);
        // -1 marks unreadable text and is returned unscaled, so "一个周", left as "一个" after 周 is
        // stripped, gives "-1" rather than -7.
        if (number != -1) {
            number = number * pow;
        }

        // A fractional result keeps float formatting: "一天半" becomes "一半", parses to 1.5 and
        // returns "1.5", while a whole value such as 90.0 is cast and returns "90".
        if (number > (int) number) {

            return String.valueOf(number);

        }
        return String.valueOf((int) number);
    }

    /**
     * 把中文数字转换成阿拉伯数字，个位数乘以倍数 pow
     */
    private static float parseChineseNumber(String chinese, int pow) {

        // Leading 零 are dropped one at a time by recursion and the place value is reset to 1, so
        // "零五" reads as 5.
        if (chinese.indexOf("零") == 0) {
            return parseChineseNumber(chinese.substring(1, chinese.length()), 1);
        }
        // Each unit block splits at the first occurrence of the largest unit present. The left
        // part is multiplied by that unit, and the right part is parsed with pow set to the next
        // lower place, so a bare trailing digit counts in that place. For example, "三百五" is 300 +
        // 5 × 10 = 350, while "三百零五" is 300 + 5 = 305.
        if (chinese.indexOf("亿") != -1) {
            int index = chinese.indexOf("亿");
            int length = chinese.length();
            String one = chinese.substring(0, index);
            String two = chinese.substring(index + 1, length);
            // An empty left part stands for one, so a leading 十 counts once: "十五" is 1 × 10 + 5 =
            // 15.
            if (one.length() == 0) {
                one = "一";
            }
            float a = parseChineseNumber(one, 1) * 100000000;
            float b = parseChineseNumber(two, 10000000);
            return a + b;
        }
        if (chinese.indexOf("万") != -1) {
            int index = chinese.indexOf("万");
            int length = chinese.length();
            String one = chinese.substring(0, index);
            String two = chinese.substring(index + 1, length);
            if (one.length() == 0) {
                one = "一";
            }
            float a = parseChineseNumber(one, 1) * 10000;
            float b = parseChineseNumber(two, 1000);
            return a + b;
        }

        if (chinese.indexOf("千") != -1) {
            int index = chinese.indexOf("千");
            int length = chinese.length();
            String one = chinese.substring(0, index);
            String two = chinese.substring(index + 1, length);
            if (one.length() == 0) {
                one = "一";
            }
            float a = parseChineseNumber(one, 1) * 1000;
            float b = parseChineseNumber(two, 100);
            return a + b;
        }

        if (chinese.indexOf("百") != -1) {
            int index = chinese.indexOf("百");
            int length = chinese.length();
            String one = chinese.substring(0, index);
            String two = chinese.substring(index + 1, length);
            if (one.length() == 0) {
                one = "一";
            }
            float a = parseChineseNumber(one, 1) * 100;
            float b = parseChineseNumber(two, 10);
            return a + b;
        }

        if (chinese.indexOf("十") != -1) {
            int index = chinese.indexOf("十");
            int length = chinese.length();
            String one = chinese.substring(0, index);
            String two = chinese.substring(index + 1, length);
            if (one.length() == 0) {
                one = "一";
            }
            float a = parseChineseNumber(one, 1) * 10;
            float b = parseChineseNumber(two, 1);
            return a + b;
        }

        if (chinese.equals("一"))
            return pow * 1;
        if (chinese.equals("二"))
            return pow * 2;
        if (chinese.equals("三"))
            return pow * 3;
        if (chinese.equals("四"))
            return pow * 4;
        if (chinese.equals("五"))
            return pow * 5;
        if (chinese.equals("六"))
            return pow * 6;
        if (chinese.equals("七"))
            return pow * 7;
        if (chinese.equals("八"))
            return pow * 8;
        if (chinese.equals("九"))
            return pow * 9;

        //半
        if (chinese.equals("半"))
            return  (float)(pow * 0.5);
        // These forms, including Arabic "1点5", all mean the digit plus one half, so "一半" returns
        // 1.5 × pow, not 0.5.
        if (chinese.equals("一半") || chinese.equals("一点五") || chinese.equals("1点5"))
            return (float)(pow * 1.5);
        if (chinese.equals("二半") || chinese.equals("二点五") || chinese.equals("2点5"))
            return (float)(pow * 2.5);
        if (chinese.equals("三半") || chinese.equals("三点五") || chinese.equals("3点5"))
            return (float)(pow * 3.5);
        if (chinese.equals("四半") || chinese.equals("四点五") || chinese.equals("4点5"))
            return (float)(pow * 4.5);
        if (chinese.equals("五半") || chinese.equals("五点五") || chinese.equals("5点5"))
            return (float)(pow * 5.5);
        if (chinese.equals("六半") || chinese.equals("六点五") || chinese.equals("6点5"))
            return (float)(pow * 6.5);
        if (chinese.equals("七半") || chinese.equals("七点五") || chinese.equals("7点5"))
            return (float)(pow * 7.5);
        if (chinese.equals("八半") || chinese.equals("八点五") || chinese.equals("8点5"))
            return (float)(pow * 8.5);
        if (chinese.equals("九半") || chinese.equals("九点五") || chinese.equals("9点5"))
            return (float)(pow * 9.5);

        // An empty remainder is worth 0, so a unit with nothing after it, as in "三百", adds
        // nothing; any other unmatched text returns -1.
        if (chinese.length() == 0)
            return 0;
        else
            return -1;
    }

    /**
     * 把字符串数字转换成int，无法转换时返回 -1
     */
    public static int strNum2Num(String str) {
        if (str == null) {
            return -1;
        }
        // Each Chinese digit is swapped character by character, after 十 is turned into its tens
        // place. For example, "十二" becomes "12" and "二十" becomes "20".
        str = str.replaceAll("(^|第)十", "$1一十");
        // A 十 followed by a digit is deleted, giving "第一三"; any 十 still left is a trailing tens
        // place and becomes 0 on the next line.
        str = str.replaceAll("十(?=[一二三四五六七八九])", "");
        str = str.replace("十", "0");
        str = str.replace("九", "9");
        str = str.replace("八", "8");
        str = str.replace("七", "7");
        str = str.replace("六", "6");
        str = str.replace("五", "5");
        str = str.replace("四", "4");
        str = str.replace("三", "3");
        str = str.replace("二", "2");
        str = str.replace("一", "1");
        try {
            return Integer.valueOf(str);
        } catch (Exception e) {
            int temp = -1;
            try {
                // The fallback reads the digits right after a leading 第 and ignores the rest, so
                // "第十三个" ends as "第13个" and gives 13; without a leading 第 the result stays -1.
                Pattern p = Pattern.compile("^第([0-9]+)");
                Matcher matcher = p.matcher(str);

                if (matcher.find()) {
                    temp = Integer.parseInt(matcher.group(1).trim());
                }
            } catch (Exception e1) {
                Log.e("Chinese2num", "strNum2Num: ", e1);
            }
            return temp;
        }
    }
}

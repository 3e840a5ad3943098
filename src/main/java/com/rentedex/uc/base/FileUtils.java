package com.rentedex.uc.base;

import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 字节数转成可读的大小：B、K、M、G
     */
    public static String getFileSizebyk(double size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024 * 1024)) + "M";
        }
        return format.format(size / (1024 * 1024 * 1024)) + "G";
    }
}

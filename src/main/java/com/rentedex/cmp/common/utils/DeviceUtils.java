/*
 * Reports device facts from Android Build constants, secure Settings and resources: an ID, a
 * tablet check, a time zone name, the screen size, brand labels, vendor checks and a one-line info
 * string. All methods are static, share no mutable state and need no call order. The vendor checks
 * differ in which Build field they read and in whether matching ignores case.
 */
package com.rentedex.cmp.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.TimeZone;

public class DeviceUtils {

     private DeviceUtils() {
        //this class can not be instantiated
    }

    /*
     * 获取Uuid
     */
    public static String getUuid(Context context) {
        //secureAndroidId可能存在碰撞,或者root权限后可以任意修改该值
        return Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * This one can be used to tell whether the device is an Android Pad.
     *
     * @param context The context.
     * @return true if the device is an Android Pad, otherwise false.
     */
    public static boolean isPad(Context context) {
        // Masks the screen-size bits of screenLayout; both LARGE and XLARGE pass the >= test, so
        // any large-screen configuration counts as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getTimeZoneID() {
        // Passing false asks for the standard-time name even during daylight saving, and SHORT
        // gives an abbreviated display name in the default locale rather than a zone ID.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);

    }

    /**
     * 获取手机屏幕
     *
     * @param context
     * @return
     */
    public static Point getDeviceSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Point p = new Point();
        p.x = dm.widthPixels;
        p.y = dm.heightPixels;
        return p;
    }

    public static String getEnBrand() {
        return Build.BRAND;
    }

    public static String getCnBrand() {
        // Lower-cases the brand and tests substrings in order, returning at the first match, so
        // "huawei" is checked before "honor", and a brand matching none of them gets the "other"
        // label.
        String vendor = Build.BRAND.toLowerCase();
        if (vendor.contains("xiaomi")) {
            return "小米";
        }if (vendor.contains("huawei")) {
            return "华为";
        }if (vendor.contains("honor")) {
            return "荣耀";
        }if (vendor.contains("meizu")) {
            return "魅族";
        }if (vendor.contains("vivo")) {
            return "VIVO";
        }if (vendor.contains("oppo")) {
            return "OPPO";
        } else {
            return "其他";
        }
    }

    /**
     * 小米3c
     */
    public static boolean isXiaoMi3C() {
        String model = Build.MODEL;// 手机型号
        // The brand must equal "Xiaomi" exactly, case included, while the model only has to
        // contain "MI 3C" after trimming.
        if (Build.BRAND.equals("Xiaomi") && model.trim().contains("MI 3C")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * XiaoMi
     */
    public static boolean isXiaoMi() {
        String systemVersion = Build.DISPLAY;
        String brand = Build.BRAND;
        // A MIUI display string is enough even when the brand is not Xiaomi; otherwise the brand
        // is compared ignoring case.
        if (systemVersion != null && systemVersion.toLowerCase().contains("miui")) {
            return true;
        } else if ("Xiaomi".equalsIgnoreCase(brand)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * MeiZu
     */
    public static boolean isMeiZu() {
        String brand = Build.BRAND;
        if ("Meizu".equalsIgnoreCase(brand)) {
            return true;
        }
        return false;
    }

    /**
     * Samsung
     */
    public static boolean isSamsung() {
        String manufacturer = Build.MANUFACTURER;
        int version = Build.VERSION.SDK_INT;
        String model = Build.MODEL;
        // Requires a manufacturer containing lowercase "samsung" (case-sensitive), API level
        // GINGERBREAD or higher, and a model that is null or contains neither "google" nor "nexus"
        // in any case.
        if (manufacturer != null
                && manufacturer.trim().contains("samsung")
                && version >= Build.VERSION_CODES.GINGERBREAD
                && (model == null
                || (!model.trim().toLowerCase().contains("google")
                && !model.trim().toLowerCase().contains("nexus")))
                ) {
            return true;
        }
        return false;
    }

    public static boolean isLenovo() {
        String model = Build.MODEL;
        // Matches "lenovo" anywhere in the model, ignoring case; a null model gives false.
        if (model != null
                && (model.startsWith("Lenovo") || model.toLowerCase().contains("lenovo"))) {
            return true;
        }
        return false;
    }
    public static boolean isHUAWEI () {
        // Each of manufacturer, user and device must equal "huawei" as a whole value, ignoring
        // case; a match in any one of them is enough.
        return Build.MANUFACTURER.equalsIgnoreCase("huawei") || Build.USER.equalsIgnoreCase("huawei")
                || Build.DEVICE.equalsIgnoreCase("huawei");
    }
    /**
     * 方法描述：getDeviceInfo函数, 获取手机本身的信息
     *
     * @return String 手机本身信息
     * @method getDeviceInfo
     */
    public static String getDeviceInfo() {
        // Joins "label: value" pairs with commas in a fixed order, starting with Product and
        // ending with USER.
        StringBuilder deviceInfo = new StringBuilder();
        String entry = "";

        entry = "Product: " + Build.PRODUCT;
        deviceInfo.append(entry);

        entry = ", CPU_ABI: " + Build.CPU_ABI;
        deviceInfo.append(entry);

        entry = ", TAGS: " + Build.TAGS;
        deviceInfo.append(entry);

        entry = ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE; //VERSION_CODES.BASE=1  定值
        deviceInfo.append(entry);

        entry = ", MODEL: " + Build.MODEL;
        deviceInfo.append(entry);

        entry = ", SDK: " + Build.VERSION.SDK;
        deviceInfo.append(entry);

        entry = ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        deviceInfo.append(entry);

        entry = ", DEVICE: " + Build.DEVICE;
        deviceInfo.append(entry);

        entry = ", DISPLAY: " + Build.DISPLAY;
        deviceInfo.append(entry);

        entry = ", BRAND: " + Build.BRAND;
        deviceInfo.append(entry);

        entry = ", BOARD: " + Build.BOARD;
        deviceInfo.append(entry);

        entry = ", FINGERPRINT: " + Build.FINGERPRINT;
        deviceInfo.append(entry);

        entry = ", ID: " + Build.ID;
        deviceInfo.append(entry);

        entry = ", MANUFACTURER: " + Build.MANUFACTURER;
        deviceInfo.append(entry);

        entry = ", USER: " + Build.USER;
        deviceInfo.append(entry);

        return deviceInfo.toString();

    }

    /**
     * Lower-case brand keys that getBrand can return; the Honor key stays private because getBrand
     * reports Honor devices as Huawei.
     */
    public static final String C_sBrand_Xiaomi = "xiaomi";
    public static final String C_sBrand_Huawei = "huawei";
    private static final String C_sBrand_Honor = "honor";
    public static final String C_sBrand_OPPO = "oppo";
    public static final String C_sBrand_VIVO = "vivo";
    public static final String C_sBrand_Other = "other";

    public static String getBrand() {
        // Lower-casing makes every substring test case-insensitive. For example, "HONOR" becomes
        // "honor", misses "xiaomi" and "huawei", matches the Honor key, and is reported as
        // "huawei".
        String brand = android.os.Build.BRAND == null ? null : android.os.Build.BRAND.toLowerCase();
        if (brand == null) return C_sBrand_Other;
        String bRet = "";
        if (brand.contains(C_sBrand_Xiaomi)) {
            bRet = C_sBrand_Xiaomi;
        } else if (brand.contains(C_sBrand_Huawei)) {
            bRet = C_sBrand_Huawei;
        } else if (brand.contains(C_sBrand_Honor)) {
            bRet = C_sBrand_Huawei;//荣耀也归为华为
        }else if (brand.contains(C_sBrand_OPPO)) {
            bRet = C_sBrand_OPPO;
        }else if (brand.contains(C_sBrand_VIVO)) {
            bRet = C_sBrand_VIVO;
        } else if (brand != null && !"".equals(brand.trim())) {
            bRet = brand;
        } else {
            bRet = C_sBrand_Other;
        }
        return bRet;
    }



}

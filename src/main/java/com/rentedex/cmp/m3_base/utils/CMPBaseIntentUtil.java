/*
 * Builds an intent that shows one local image in a gallery screen.
 */
package com.rentedex.cmp.m3_base.utils;

import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.utils.IntentUtil;

/**
 * 获取Intent的类
 * com.rentedex.cmp.m3_base.utils
 */
public class CMPBaseIntentUtil extends IntentUtil {
    public static Intent getTouchGalleryIntent(Context context, String path) {
        Intent intent = new Intent("com.rentedex.touchgallery");
        intent.putExtra("showIndex", 0);
        intent.putExtra("urls", new String[]{"file://" + path});
        intent.putExtra("showSave", true);
        return intent;
    }
}

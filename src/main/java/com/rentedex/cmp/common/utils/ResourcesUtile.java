/*
 * Looks up a string resource through the application instance, so callers need no Context of their
 * own.
 */
package com.rentedex.cmp.common.utils;

import com.rentedex.cmp.common.base.BaseApplication;

public class ResourcesUtile {

    public static String getStringByResourcesId(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}

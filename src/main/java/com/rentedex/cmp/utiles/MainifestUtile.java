/*
 * Reads a string meta-data value declared for the app's own package in the manifest. It returns
 * null for null arguments, a missing bundle or key, or a failed package lookup.
 */
package com.rentedex.cmp.utiles;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rentedex.uc.utils.CMPLog;

public class MainifestUtile
{
    public static String getMetaValue(Context context, String metaKey)
    {
        if (context == null || metaKey == null)
        {
            return null;
        }

        String resultData = null;

        ApplicationInfo info = null;
        try
        {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (info != null)
            {
                bundle = info.metaData;
            }
            if (bundle != null)
            {
                // Bundle.getString gives null when the key is missing or holds a non-string value,
                // such as integer meta-data.
                resultData = bundle.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            CMPLog.e("DevTokenUtile", "error " + e.getMessage());
        }

        return resultData;
    }
}

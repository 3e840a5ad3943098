/*
 * Checks whether the configured uc type is usable: "nothing" shows a toast and fails, "rong"
 * defers to RongyunManager.isRongInit, and any other value, null included, passes.
 */
package com.rentedex.cmp.utiles;

import android.app.Activity;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.rongyun.RongyunManager;

public class ZhixinUtile {
    /**
     * 判断uc 是否可用。
     * @param activity
     * @return
     */
    public static boolean checkUcCanUse(Activity activity) {
        /**
         * 判断UC 是否初始化成功。以融云为例。
         */
        String ucType = CMPUserInfoManager.getUcType();
        // Putting the constant first keeps a null ucType from throwing; a null value falls through
        // to the final true.
        if ("nothing".equals(ucType)){
            /**
             * 没有配置UC
             */
            Toast.makeText(activity, activity.getString(R.string.zhixin_uninit),Toast.LENGTH_SHORT).show();
            return false;
        }else if ("rong".equals(ucType)){
            /**
             * 融云
             */
            RongyunManager rongyunManager = RongyunManager.getInstance();
            /**
             * 判断是否初始化成功！
             */
            if (!rongyunManager.isRongInit(activity)) {
                return false;
            }
            return  true;
        }
        return true;
    }
}

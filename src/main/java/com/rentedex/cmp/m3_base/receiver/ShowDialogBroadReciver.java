/*
 * Receives dialog-request broadcasts and hands them to the one ShowDialogLinserer set on this
 * receiver instance. init must run before any broadcast arrives, because onReceive compares the
 * incoming action with the string that init builds. The type extra chooses the callback, and the
 * data extra carries a CMPDialogEntity as JSON. A session-invalid alert is followed by a logout
 * call made through reflection when user info exists.
 */
package com.rentedex.cmp.m3_base.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;

import java.lang.reflect.Method;

public class ShowDialogBroadReciver extends BroadcastReceiver {
    public static String C_sShowDialogBroadReciver_Action;//发送这个Action的广播，框架会根据Type和data的类型执行对应的方法，具体请看接口定义: ShowDialogLinserer
    public static final String C_sShowDialogBroadReciver_Data = "data";
    public static final String C_sShowDialogBroadReciver_Type = "type";
    public static final String C_sShowDialogBroadReciver_Type_ShowAlertView = "showAlertView";//显示普通框，需要把CMPDialogEntity对象的字符串放到data里，该对象定义 CMPDialogEntity
    public static final String C_sShowDialogBroadReciver_Type_ShowSessionInvalidAlert = "showSessionInvalidAlert";//显示session失效框，需要把CMPDialogEntity对象的字符串放到data里，该对象定义 CMPDialogEntity

    public static void init() {
        // Depends on LogUtils.APPLICATION_ID, so the action is null until this runs.
        C_sShowDialogBroadReciver_Action = LogUtils.APPLICATION_ID + ".ShowDialogBroadReciver";
    }

    /**
     * 显示对话框的接口
     */
    public interface ShowDialogLinserer {
        void showAlertView(CMPDialogEntity cmpDialogEntity);

        void showSessionInvalidAlert(CMPDialogEntity cmpDialogEntity);
    }

    private ShowDialogLinserer dialogListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (C_sShowDialogBroadReciver_Action.equals(action)) {
            // Without a listener every broadcast is dropped, including the logout step of a
            // session-invalid alert.
            if (dialogListener == null) {
                return;
            }
            // Types other than the two constants are ignored.
            String type = intent.getStringExtra(C_sShowDialogBroadReciver_Type);
            if (C_sShowDialogBroadReciver_Type_ShowAlertView.equals(type)) {
                CMPDialogEntity cmpDialogEntity = GsonUtil.fromJson(intent.getStringExtra(C_sShowDialogBroadReciver_Data), CMPDialogEntity.class);
                dialogListener.showAlertView(cmpDialogEntity);
            } else if (C_sShowDialogBroadReciver_Type_ShowSessionInvalidAlert.equals(type)) {
                CMPDialogEntity cmpDialogEntity = GsonUtil.fromJson(intent.getStringExtra(C_sShowDialogBroadReciver_Data), CMPDialogEntity.class);
                dialogListener.showSessionInvalidAlert(cmpDialogEntity);
                // Logout runs only when user info exists, after the dialog callback has returned.
                if (CMPUserInfoManager.getUserInfo() != null) {
                    try {
                        // The chat plugin class is looked up by name at run time, so this module
                        // has no compile-time reference to it. doLogoutThings is invoked as a
                        // static method with the top activity and false. Any failure, including
                        // the class being absent, is only logged.
                        Class clazz = Class.forName("com.rentedex.cmp.plugins.uc.CMPChatPlugin");
                        Method method = clazz.getDeclaredMethod("doLogoutThings", Activity.class, boolean.class);
                        method.invoke(null, BaseApplication.getInstance().getTopActivity(), false);
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                    }
                }
            }
        }
    }


    /**
     * Replaces any earlier listener; passing null makes onReceive ignore broadcasts.
     */
    public void setShowDialogBroadReciver(ShowDialogLinserer dialogListener) {
        this.dialogListener = dialogListener;
    }

    public ShowDialogLinserer getShowDialogBroadReciver() {
        return dialogListener;
    }
}

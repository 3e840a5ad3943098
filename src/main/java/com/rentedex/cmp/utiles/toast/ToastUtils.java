/*
 * Shows short messages in one of two ways: by broadcasting an intent that carries the text and a
 * type code, or by showing one shared static Toast. The Toast is created on first use and is then
 * reused with new text.
 */
package com.rentedex.cmp.utiles.toast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.ui.broadcast.NotifacationBroadReciever;

public class ToastUtils {

    private static Toast toast;

    public static void sendTopToastBroad(Context context, int what, String tips){
        Intent it = new Intent();
        it.setAction("com.rentedex.cmp.notifacation");
        it.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, tips);
        it.putExtra("notifacation_type", what);
        context.sendBroadcast(it);
    }

    public static void showTopToast(final Activity activity, String content){
        if(!AndroidUtil.isActive(activity)){
            return;
        }
        // The single toast is built on the application context, so the static field holds no
        // activity. Later calls only swap its text and duration, so repeated calls update one
        // toast instead of creating new ones.
        if (toast == null){
            toast = Toast.makeText(activity.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }else{
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

}

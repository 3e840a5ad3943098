/*
 * Shows a floating caller card for incoming calls from numbers stored in the local Realm
 * directory, and removes it when the call is answered, ends or is missed. The ringing hook queries
 * Realm for a match scoped to the current user and server. It then inflates or reuses one card
 * view and adds it to the window manager if permissions and settings allow. The window manager,
 * card view and isAddView flag are static, so a card added by one receiver instance can be removed
 * by a later one.
 */
package com.rentedex.cmp.receiver;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.PermissionUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.utils.SettingUtil;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

public class CallReceiver extends PhoneCallReceiver {
    /**
     * True while the card is attached; clearTopWindow relies on it so that removeView is only
     * called after a successful add.
     */
    public static boolean isAddView;
    private static WindowManager mWindowManager;
    private static LinearLayout callCardLayout;

    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        showNotification(ctx,number);
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        clearTopWindow();
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        clearTopWindow();
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        clearTopWindow();
    }

    private void showNotification(Context context, String number) {
        // Each lookup opens its own Realm instance, closed in finally whether the query succeeds
        // or throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            // Without server or user info the query falls back to "def", so it matches only
            // records saved under that value.
            String serversId = "def";
            if (serverInfo != null) {
                serversId = serverInfo.getServerID();
            }
            UserInfo userInfo=CMPUserInfoManager.getUserInfo();
            String userId = "def";
            if(userInfo!=null){
                userId=userInfo.getUserID();
            }
            RealmResults<OffUserRealmObj> offUserRealmObjs=realm.where(OffUserRealmObj.class)
                    .equalTo("userID", userId).equalTo("serverID", serversId)
                    .equalTo("mobilePhone", number)
                    .findAll();
            if (offUserRealmObjs!=null && offUserRealmObjs.size()>0){
                // When several records share the number, the last in result order is shown.
                OffUserRealmObj offUserRealmObj = offUserRealmObjs.last();
                // Company is passed empty, so showView hides the company line on this path.
                showView(context, "", offUserRealmObj.getName(), offUserRealmObj.getPostName());
            }
        } catch (Exception e) {
            LogUtils.e("ShowToast", "error: " + e.toString());
        }finally {
            if (!realm.isClosed()) {
                realm.close();
            }
        }
    }
    private void showView(Context context, String company, String name, String department) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (callCardLayout == null) {
            callCardLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast_incoingcall, null);
        } else if (callCardLayout.getParent() != null) {
            mWindowManager.removeView(callCardLayout);
        }
        TextView company_name = (TextView) callCardLayout.findViewById(R.id.company_name);
        TextView tv_department = (TextView) callCardLayout.findViewById(R.id.department);
        TextView tv_name = (TextView) callCardLayout.findViewById(R.id.name);

        if (company==null || company.equals("")){
            company_name .setVisibility(View.GONE);
        }
        company_name.setText(company);
        tv_department.setText(department);
        tv_name.setText(name);
        WindowManager.LayoutParams mAttrs = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED/*for over lock screen*/
                ),
                PixelFormat.TRANSLUCENT);
        // The overlay type follows the platform level: API 26 and up use TYPE_APPLICATION_OVERLAY,
        // 19 to 22 use TYPE_TOAST, and all others use TYPE_SYSTEM_ALERT; for example, API 24 gets
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAttrs. type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mAttrs. type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mAttrs.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mAttrs.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mAttrs.x = 0;
        // The card is centred horizontally, 750 pixels below the top on devices DeviceUtils
        // reports as HUAWEI and 600 elsewhere.
        if (DeviceUtils.isHUAWEI()) {
            mAttrs.y = 750;
        } else {
            mAttrs.y = 600;
        }
        // The card is added only when float-window permission, the show-call setting and the
        // "addressbook" app permission all hold; otherwise nothing is shown and isAddView keeps
        // its previous value.
        if (PermissionUtils.checkFloatWindowPermission() && SettingUtil.isShowCall() && ServerAppInfoManager.hasPermissionsByAppKey("addressbook")) {
            LogUtils.i("ShowToast", "toast: " + name+"---"+department);
            mWindowManager.addView(callCardLayout, mAttrs);
            isAddView = true;
        }
    }

    public static void clearTopWindow() {
        // Repeated calls, such as answer followed by end, remove the card only once, because
        // isAddView is cleared after the removal.
        if (callCardLayout != null && mWindowManager != null && isAddView ) {
            mWindowManager.removeView(callCardLayout);
            isAddView = false;
        }
    }
}

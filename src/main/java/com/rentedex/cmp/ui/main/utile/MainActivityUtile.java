/*
 * Runs the post-login checks for the main screen. checkGesturePassword starts the wake-up and, for
 * a user without a gesture set, shows a setup dialog whose result stores either a biometric state
 * or a DES-encoded gesture password. checkPwdStrength skips offline logins. Unless "show_rp" is
 * already stored, it prompts when the password is expired or weak, then opens
 * ChangePwsWebViewActivity with the forced flag passed both in the URL and as an extra. The static
 * fields are shared state that ties these steps together.
 */
package com.rentedex.cmp.ui.main.utile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedMaterialDialog;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.ui.GestureEditDialog;
import com.rentedex.cmp.ui.mokey.Mokey_Manger;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.ArrayList;
import java.util.List;

public class MainActivityUtile {

    /**
     * Set to true on every checkPwdStrength call, before any early return.
     */
    public static boolean hasCheckPwd = false;
    /**
     * Cleared when a gesture or password dialog is scheduled, and set back to true when the
     * password dialog is dismissed.
     */
    public static boolean showSmartPOP = true;
    /**
     * Reset to 0 by each checkPwdStrength call. The dialog's dismiss raises it to 1, so dismissing
     * fetches the message ticket at most once per check.
     */
    public static int count = 0;

    //=======================
    //校验手势密码
    public static void checkGesturePassword(Activity activity) {
        XiaoZhiUtil.startWeakUp(activity);
        final UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo != null && !userInfo.isSetGesture()) {
            CMPUserInfoManager.setUserInfo(userInfo);

            // 开启手势密码
            final int requestedOrientation = activity.getRequestedOrientation();
            activity.runOnUiThread(() -> {
                GestureEditDialog gestureEditDialog = new GestureEditDialog(activity, requestedOrientation, false, true, userInfo.getUserName());
                gestureEditDialog.setGestureEditResultCallback(new GestureEditDialog.GestureEditResultCallback() {
                    @Override
                    public void success(GestureEditDialog.GestureEditResult result) {

                        if (result.getType() == 1 && TextUtils.isEmpty(result.getResult())) {
                            // 选择了指纹解锁
                            userInfo.setBiometricAuthenticationState("{\"touchID\":{\"login\":1}}");
                        } else if (result.getType() == 1) {
                            // If encoding throws, an empty string is stored as the gesture
                            // password, and the gesture is still marked as set below.
                            String password2Encrypt = result.getResult();
                            String enpwd = "";
                            try {
                                enpwd = AndroidDesUtil.encode(password2Encrypt);
                            } catch (Exception e) {

                            }
                            userInfo.setGesturePassword(enpwd);

                        }
                        // This runs for every result, so a type other than 1 marks the gesture as
                        // set without storing a password or a biometric state.
                        userInfo.setSetGesture(true);
                        CMPUserInfoManager.setUserInfo(userInfo); // 修改的是手势密码的信息
                    }
                });
                // After the dialog closes, the wake-up is started again through the
                // permission-checking path.
                gestureEditDialog.setOnDismissListener(dialog -> XiaoZhiUtil.CheckPerAndWeakUp(activity));
                gestureEditDialog.show(9999);
            });
            // The flag is cleared at once, before the posted dialog actually appears.
            showSmartPOP = false;
        }
    }


    //=======================
    //校验密码强度
    public static void checkPwdStrength(Activity activity) {
        hasCheckPwd = true;
        count = 0;//每次登录清空
        // The two offline paths differ: this one still fetches the message ticket, while the Mokey
        // offline path returns without it.
        if (CMPUserInfoManager.isOffLineLogin()) { // 离线登录
            SpeechAuthManager.getMessageTicket();
            return;
        }
        if (Mokey_Manger.isOffLineLogin) { // 离线登录
            return;
        }
        final UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // "show_rp" is saved as "true" when the prompt appears. Later calls then do nothing, and
        // that includes not fetching the ticket, as is also the case when userInfo is null.
        if (!"true".equals(LocalDataUtile.getDataForKey("show_rp", false))) {

            if (userInfo != null) {
                boolean isPasswordOvertime = userInfo.isPasswordOvertime();
                boolean isPasswordStrong = userInfo.isPasswordStrong();
                final boolean passwordChangeForce = userInfo.isPasswordChangeForce();
                if (isPasswordOvertime || !isPasswordStrong) {
                    // While an update dialog is showing, the method returns with no prompt and no
                    // ticket fetch.
                    if (CMPCheckUpdate.isUpdateShow.get()) //防止弹更新
                        return;
                    //密码过期提示
                    CMPDialogEntity cmpDialogEntity = new CMPDialogEntity();
                    cmpDialogEntity.setMessage(activity.getResources().getString(R.string.login_verify_message));
                    cmpDialogEntity.setTitle(activity.getResources().getString(R.string.login_verify_title));
                    List<String> titles = new ArrayList<>();
                    titles.add(activity.getResources().getString(R.string.login_verify_ok));
                    cmpDialogEntity.setButtonTitles(titles);
                    OrderedMaterialDialog materialDialog = CMPDialogUtile.getOrderedAlertView(activity, cmpDialogEntity, new CMPDialogUtil.DilagOnClickButton() {
                        @Override
                        public void buttonOnClick(Dialog dialog, int which) {
                            // For example, if latestVersion is "V" and the change is forced, the
                            // URL becomes "V/layout/my-account-pwd.html?passwordChangeForce=1".
                            String latestVersion = MAppManager.getLatestVersion("my", "m3");
                            String url = latestVersion + "/layout/my-account-pwd.html";
                            if (passwordChangeForce) {
                                url += "?passwordChangeForce=1";
                            }
                            Intent intent = new Intent(activity, ChangePwsWebViewActivity.class);
                            intent.putExtra("url", url);
                            // The order of these checks matters. When both version checks pass,
                            // the second one overwrites the extra with false, so "useNativebanner"
                            // ends up true only when the first check passes and the second fails.
                            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) {
                                intent.putExtra("useNativebanner", true);
                            }
                            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
                                intent.putExtra("useNativebanner", false);
                            }
                            intent.putExtra("passwordChangeForce", passwordChangeForce);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }

                        // Dismissing the dialog restores showSmartPOP, and only the first
                        // dismissal after a check fetches the message ticket.
                        @Override
                        public void dismiss() {
                            super.dismiss();
                            showSmartPOP = true;
                            if (count == 0) {
                                count++;
                                SpeechAuthManager.getMessageTicket();
                            }
                        }
                    });
                    // When the change is forced, neither the back key nor an outside touch can
                    // cancel the dialog, so the button is the only way to close it.
                    if (passwordChangeForce) {
                        materialDialog.setCancelable(false);
                        materialDialog.setCanceledOnTouchOutside(false);
                    }
                    // The flag is saved when the dialog is shown, not when the button is clicked,
                    // so later checks skip the prompt once it has been displayed.
                    materialDialog.setOnShowListener(dialog -> {
                        LocalDataUtile.saveDataForKey("show_rp", "true", true, false);
                    });
                    // The show judge defers the dialog while an update is downloading, and
                    // showSmartPOP is cleared even while the dialog is waiting.
                    materialDialog.setShowJudge(() -> !CMPCheckUpdate.isDownloading()).show(9998, false, true);
                    showSmartPOP = false;
                } else {
                    // A strong, unexpired password skips the prompt and fetches the ticket
                    // directly.
                    SpeechAuthManager.getMessageTicket();
                }
            }
        }


    }
}

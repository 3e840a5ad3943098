/*
 * Handles the outcome of a login request from LoadActivity, keeping its login flags, stored
 * password, session and login screen in step. Results are coordinated with the update check
 * through the shared requestOk map. onSuccess continues only once "checkUpdate" is recorded true;
 * otherwise it just records "login" so CheckUpdateListener can continue later. onError does
 * nothing visible after the main screen is reached or when the update check has failed. In either
 * case the login is recorded as failed. onDo reapplies the language and may rebuild the hidden
 * WebView before completing a passed callback.
 */
package com.rentedex.cmp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.WebViewChooseHelper;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.uc.common.StringUtils;

import java.util.Locale;

import org.apache.cordova.WebViewReady;
import org.json.JSONObject;

class LoginResultCallback extends CMPResultCallback<Boolean> {
    final LoadActivity activity;
    /**
     * When true, codes 13, -1001 and -1009 fall back to offline login, and a success does not
     * overwrite the saved last login type.
     */
    final boolean offlineAllowed;
    /**
     * On error -3202, the encoded form of this account is compared with the stored login name.
     */
    final String account;

    LoginResultCallback(LoadActivity activity, boolean offlineAllowed, String account) {
        this.activity = activity;
        this.offlineAllowed = offlineAllowed;
        this.account = account;
    }

    @Override
    public void onDo(Object result) {

        // Forces the activity's locale to the fixed app language tag before the rest of onDo runs.
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.locale = new Locale(LanguageUtil.getFixedCurLanguageTag());
        activity.onConfigurationChanged(configuration);
        activity.dealMokey();
        // When chooseWebViewType is true, the hidden WebView container is emptied and the old
        // appView destroyed. A new view is set up once WebView is ready, loginUtile is pointed at
        // it, and the callback completes 500 ms later. Otherwise the callback completes at once.
        if (WebViewChooseHelper.chooseWebViewType()) {
            LinearLayout root = activity.findViewById(R.id.ll_login_hide_web);
            root.removeAllViews();
            if (activity.appView != null) {
                activity.appView.handleDestroy();
            }
            activity.appView = null;
            WebViewReady.listenOnUiThread(activity, () -> {
                activity.init();
                activity.loadUrl("file:///android_asset/m3datauprage.html?auto=false");
                LoadActivity.loginUtile.rePlaceWebView(activity.appView);
                AndroidUtil.delayThenRunOnUiThread(500, activity, () -> {
                    // Only a CMPResultCallback result is completed. Any other value is ignored.
                    if (result instanceof CMPResultCallback) {
                        ((CMPResultCallback) result).onSuccess("");
                    }
                });
            });
        } else {
            if (result instanceof CMPResultCallback) {
                ((CMPResultCallback) result).onSuccess("");
            }
        }
    }

    @Override
    public void onSuccess(Boolean result) {
        LogUtils.i("===================================登录=完成================" + System.currentTimeMillis());
        activity.runOnUiThread(() -> {
            // Continues only if the update check already succeeded. Otherwise
            // CheckUpdateListener.isDownloadFinish finds the recorded login and continues instead.
            if (activity.requestOk.containsKey("checkUpdate") && activity.requestOk.get("checkUpdate").booleanValue()) {
                // Saves the tab used into "loginType" preferences. The phone tab stores "phone"
                // plus its account, mokeyFragment stores "mokey" plus its account, and anything
                // else stores "ip".
                if (!offlineAllowed) {
                    if (activity.curTab == activity.phoneNumTab) {
                        activity.getSharedPreferences("loginType", Activity.MODE_PRIVATE).edit().putString("lastLoginType", "phone").putString("phoneNumber", activity.curTab.getAccount()).apply();
                    } else if (activity.curTab == activity.mokeyFragment) {
                        activity.getSharedPreferences("loginType", Activity.MODE_PRIVATE).edit().putString("lastLoginType", "mokey").putString("mokeyFragment", activity.curTab.getAccount()).apply();
                    } else {
                        activity.getSharedPreferences("loginType", Activity.MODE_PRIVATE).edit().putString("lastLoginType", "ip").apply();
                    }
                }
                CMPUserInfoManager.setIsOffLineLogin(false);
                activity.mHandler.sendEmptyMessage(6);
            }
            //记录登录成功
            activity.requestOk.put("login", true);
        });
    }

    @Override
    public void onError(CMPErrorCode cmpErrorCode) {
        activity.runOnUiThread(() -> {
            // Cleared on every error, even ones ignored below.
            activity.loginParmeter = null;
            if (activity.requestOk.containsKey("toMain")) {
                return;
            }
            // Empty on purpose: when the update check is recorded as failed, this callback only
            // records the login failure at the end.
            if (activity.requestOk.containsKey("checkUpdate") && !activity.requestOk.get("checkUpdate").booleanValue()) {
            } else {
                if (activity.presetFromThird) {
                    activity.loadNote(false);
                }

                // The message may itself be JSON with a string "code"; for example,
                // {"code":"-3010"} yields -3010. Any parse failure leaves code at 0 and is only
                // logged.
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(cmpErrorCode.getMessage());
                    String codeStr = jsonObject.getString("code");
                    code = Integer.parseInt(codeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // -3010, from either the error or the parsed message, hides loading, sends handler
                // message 7 and stops before any other handling.
                if (-3010 == cmpErrorCode.getCode() || -3010 == code) {
                    activity.hideLoading();
                    activity.mHandler.sendEmptyMessage(7);
                    activity.requestOk.put("login", false);
                    return;
                }

                // On -3202 the stored password is blanked only when the stored login name equals
                // the AndroidDesUtil-encoded account. The session token is emptied either way.
                if (-3202 == cmpErrorCode.getCode()) {
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    if (userInfo != null) {
                        try {
                            if (AndroidDesUtil.encode(account).equals(userInfo.getLoginName())) {
                                userInfo.setUserPassword("");
                                CMPUserInfoManager.setUserInfo(userInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    SessionInfo sessionInfo = CookieManager.getSession();
                    if (sessionInfo != null) {
                        sessionInfo.setToken("");
                        CookieManager.setSession(sessionInfo);
                    }
                }

                //手机号登录首次失败时重试一次
                if (activity.curTab == activity.phoneNumTab && !activity.loginFailedLast && -3202 != cmpErrorCode.getCode() && 2 != cmpErrorCode.getCode()) {
                    // The phone tab retries once unless the code is -3202 or 2. loginFailedLast is
                    // then true, so a second failure goes to the else branch.
                    activity.loginFailedLast = true;
                    activity.login(true);
                    return;
                } else {
                    activity.hideLoading();
                    // assChangeFailed suppresses every message for one failure and is reset right
                    // after.
                    if (!activity.assChangeFailed) {
                        // Code 9 shows its message only while the verify field is visible and no
                        // login result has been recorded.
                        if (cmpErrorCode.getCode() == 9) {//验证码错误
                            if (activity.curTab.getVerifyVisible() && !activity.requestOk.containsKey("login")) {
                                activity.showTipErrorMessage(cmpErrorCode);
                            }
                        } else {
                            if (offlineAllowed && (cmpErrorCode.getCode() == 13 || cmpErrorCode.getCode() == -1001 || cmpErrorCode.getCode() == -1009)) {
                                activity.offlineLogin(cmpErrorCode);
                                //登录失败
                                activity.requestOk.put("login", false);
                                return;
                            }
                            // 2002 shows a non-cancelable alert whose buttons return to the first
                            // tab. Other codes show a tip unless an update dialog is up or a login
                            // result exists.
                            if (cmpErrorCode.getCode() == 2002) {
                                CMPDialogEntity dialogEntity = new CMPDialogEntity();
                                dialogEntity.setMessage(cmpErrorCode.getMessage());
                                Dialog dialog = CMPDialogUtile.showAlertView(activity, dialogEntity, new LoginFailDialogListener(this));
                                dialog.setCancelable(false);
                            } else if (!CMPCheckUpdate.isUpdateShow.get() && !activity.requestOk.containsKey("login")) {
                                activity.showTipErrorMessage(cmpErrorCode);
                            }
                        }
                    }
                    activity.assChangeFailed = false;
                    // The login screen follows 300 ms later, whichever message was chosen.
                    activity.mHandler.postDelayed(() -> {
                        activity.showLogin(false);
                    }, 300);

                    try {
                        //错误信息
                        JSONObject jsonObject = new JSONObject(cmpErrorCode.getDetail());
                        if (jsonObject.has("ticket")) {
                            String ticket = jsonObject.getString("ticket");
                            if (ticket != null && !ticket.equals("null")) {
                                SessionInfo sessionInfo = new SessionInfo();
                                sessionInfo.setJsessionId(ticket);
                                CookieManager.setSession(sessionInfo);
                            }

                        }
                        boolean verifyCodeEnable = jsonObject.optBoolean("verify_code_enable");
                        if (verifyCodeEnable) {
                            String verifyCodeUrl = jsonObject.optString("verify_code_url");
                            if (!StringUtils.isEmpty(verifyCodeUrl)) {
                                LocalDataUtile.saveDataForKey("verify_code_url", verifyCodeUrl, true);
                                //显示验证码
                                activity.curTab.setVerifyVisible(true);
                                activity.curTab.getVerifyView().performClick();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    //RTL方向变化时重建页面
                    if (activity.lastRtl != null && activity.lastRtl.booleanValue() != DisplayUtil.isRTL()) {
                        // lastRtl is null on the first error, so that error only stores the
                        // current direction. A later flip recreates the activity.
                        activity.recreate();
                    }
                    activity.lastRtl = DisplayUtil.isRTL();
                }
            }
            //登录失败
            activity.requestOk.put("login", false);
        });
    }
}

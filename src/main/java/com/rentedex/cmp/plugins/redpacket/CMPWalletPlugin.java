/*
 * Cordova plugin that exposes two wallet actions to JavaScript. walletAuthorizationStatus answers
 * 1 when RedPacketUtil holds a non-empty third-party token and 0 otherwise. openWallet launches
 * the wallet screen through JrmfWalletClient, passing the user id, token, user name and head icon
 * read from RedPacketUtil.
 */
package com.rentedex.cmp.plugins.redpacket;

import android.text.TextUtils;

import com.jrmf360.walletlib.JrmfWalletClient;
import com.rentedex.redpacket.RedPacketUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CMPWalletPlugin extends CordovaPlugin {
    private static String C_sCMPWalletPlugin_walletAuthorizationStatus = "walletAuthorizationStatus";
    private static String C_sCMPWalletPlugin_openWallet                = "openWallet";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)throws JSONException {
        //第三方app钱包授权状态
        if (C_sCMPWalletPlugin_walletAuthorizationStatus.equals(action)) {
            // TextUtils.isEmpty treats null and "" alike, so a missing token and an empty token
            // both report 0.
            String token = RedPacketUtil.getInstance(cordova.getActivity()).getThirdToken();
            if (!TextUtils.isEmpty(token)) {
                callbackContext.success(1);
            } else {
                callbackContext.success(0);
            }
            return true;
        }else if (C_sCMPWalletPlugin_openWallet.equals(action)) {
            //進入錢包界面插件
            JrmfWalletClient.intentWallet(cordova.getActivity(), RedPacketUtil.getInstance(cordova.getActivity()).getUserId(),
                    RedPacketUtil.getInstance().getThirdToken(), RedPacketUtil.getInstance().getUserName(), RedPacketUtil.getInstance().getHeadIcon());
            // Success is sent as soon as intentWallet returns, not when the wallet screen closes.
            callbackContext.success();
            return true;
        }
        // Any other action name returns false, so Cordova reports it as unhandled.
        return false;
    }

}

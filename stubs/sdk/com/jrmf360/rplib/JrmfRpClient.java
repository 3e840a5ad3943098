/*
 * Stand-in for the jrmf360 red-packet SDK (com.jrmf360.rplib.JrmfRpClient), a payment service. It
 * answers unpaid: no packet is ever paid for, so sending one shows that payment is unavailable and
 * returns no envelope, opening one answers that it does not exist (status 1), and the profile
 * update fails.
 */
package com.jrmf360.rplib;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.jrmf360.rplib.bean.EnvelopeBean;
import com.jrmf360.rplib.bean.GrabRpBean;
import com.jrmf360.rplib.http.model.BaseModel;
import com.jrmf360.rplib.utils.callback.GrabRpCallBack;
import com.jrmf360.tools.http.OkHttpModelCallBack;

public class JrmfRpClient {
    private static final String UNPAID = "payment unavailable";

    private static void tell(Activity activity) {
        if (activity != null) Toast.makeText(activity, UNPAID, Toast.LENGTH_SHORT).show();
    }

    /**
     * The SDK opens a send screen that returns an envelope by activity result; here only a toast
     * shows, so no result arrives.
     */
    public static void sendSingleEnvelopeForResult(Activity activity, String receiverId, String userId, String token,
                                                   String userName, String userIcon, int requestCode) {
        tell(activity);
    }

    public static void sendGroupEnvelopeForResult(Activity activity, String groupId, String userId, String token, int groupNum,
                                                  String userName, String userIcon, int requestCode) {
        tell(activity);
    }

    public static EnvelopeBean getEnvelopeInfo(Intent data) {
        EnvelopeBean bean = new EnvelopeBean();
        if (data != null) {
            bean.setEnvelopesID(data.getStringExtra("envelopesID"));
            bean.setEnvelopeMessage(data.getStringExtra("envelopeMessage"));
            bean.setEnvelopeType(data.getIntExtra("envelopeType", 0));
        }
        return bean;
    }

    /**
     * No grab screen is shown; the callback runs at once with status 1, where the SDK reports the
     * packet's real state.
     */
    public static void openSingleRp(Activity activity, String userId, String token, String userName, String userIcon,
                                    String rpId, GrabRpCallBack callBack) {
        callBack.grabRpResult(new GrabRpBean(1, 0, false));
    }

    public static void openGroupRp(Activity activity, String userId, String token, String userName, String userIcon,
                                   String rpId, GrabRpCallBack callBack) {
        callBack.grabRpResult(new GrabRpBean(1, 0, false));
    }

    public static void openRpDetail(Activity activity, String userId, String token, String rpId, String userName, String userIcon) {
        tell(activity);
    }

    public static void updateUserInfo(String userId, String token, String userName, String userIcon, OkHttpModelCallBack<BaseModel> callBack) {
        callBack.onFail(UNPAID);
    }
}

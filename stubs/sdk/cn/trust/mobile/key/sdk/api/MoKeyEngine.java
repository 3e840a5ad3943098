/*
 * Stand-in for the trust-key ("MoKey") SDK's engine (cn.trust.mobile.key.sdk), a sign-in service
 * (key activation, login, reset, PIN change, certificate update against the key server). The
 * service is not rebuilt: every operation refuses at once with SERVICE_UNAVAILABLE.
 */
package cn.trust.mobile.key.sdk.api;

import android.content.Context;

import cn.trust.mobile.key.sdk.entity.Configs;

public class MoKeyEngine {

    /** The only answer of this stand-in: the key service cannot be reached. */
    public static final int SERVICE_UNAVAILABLE = 900001;

    private final Context context;
    private final Configs configs;

    public MoKeyEngine(Context context, Configs configs) {
        this.context = context;
        this.configs = configs;
    }

    public void activateMoKey(String keyId, Interface.OnActivateResult callback) {
        callback.onActivateResult(SERVICE_UNAVAILABLE);
    }

    public void doUserLogin(String keyId, String eventData, Interface.OnUserLoginResult callback) {
        callback.onUserLoginResult(SERVICE_UNAVAILABLE, null);
    }

    public void doUserReset(String keyId, String eventData, Interface.OnUserResetResult callback) {
        callback.onUserResetResult(SERVICE_UNAVAILABLE);
    }

    public void modifyPin(String keyId, Interface.OnModifyResult callback) {
        callback.onModifyResult(SERVICE_UNAVAILABLE);
    }

    public void doUserUpdate(String keyId, String eventData, Interface.OnUserUpdateResult callback) {
        callback.onUserUpdateResult(SERVICE_UNAVAILABLE);
    }

    public String getErrMsg(int code) {
        if (code == SERVICE_UNAVAILABLE) {
            return "MoKey service unavailable (" + code + ")";
        }
        return "MoKey error " + code;
    }
}

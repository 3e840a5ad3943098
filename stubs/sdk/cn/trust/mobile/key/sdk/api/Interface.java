/*
 * Stand-in for the trust-key ("MoKey") SDK's result callbacks (cn.trust.mobile.key.sdk), a sign-in
 * service that is not rebuilt here. A result of 0 means success; anything else is an error code.
 */
package cn.trust.mobile.key.sdk.api;

public interface Interface {

    interface OnActivateResult {
        void onActivateResult(int result);
    }

    interface OnUserLoginResult {
        void onUserLoginResult(int result, String responseStr);
    }

    interface OnUserResetResult {
        void onUserResetResult(int result);
    }

    interface OnModifyResult {
        void onModifyResult(int result);
    }

    interface OnUserUpdateResult {
        void onUserUpdateResult(int result);
    }
}

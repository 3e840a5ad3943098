/*
 * Drives a mobile-key login through the server and the MoKeyEngine SDK. Static HTTP helpers do the
 * server steps: fetch the SDK server settings into shared preferences, look up an account's key id
 * and activation status, and fetch the event data for a login or a certificate update. Each helper
 * reports through a VerifyInUseResult or a MokeyCallBack. doMokey reads the stored URL and
 * certificate, builds an engine on the UI thread and runs one SDK operation chosen by type.
 * doMokeyLogin chains them: look up the key, activate it first if the server reports it inactive,
 * fetch login event data, log in, and on reason code 811035 offer a certificate update.
 */
package com.rentedex.cmp.ui.mokey;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.trust.mobile.key.sdk.api.Interface.OnActivateResult;
import cn.trust.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserLoginResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.trust.mobile.key.sdk.api.MoKeyEngine;
import cn.trust.mobile.key.sdk.entity.Configs;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.ui.LoadActivity;
import com.rentedex.cmp.ui.serversite.ServerSiteCheckUtil;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Mokey_Manger {
    public static final int SCAN_QR_RES = 9526;
    public static final int SCAN_QR_RES_CANTlOGIN = 9525;
    public static final int SCAN_QR_RES_CANT = 9524;
    public static final int SCAN_QR = 9527;

    /**
     * Preference keys under which reqMokeyParameter stores, and doMokey reads, the SDK server URL
     * and HTTPS certificate.
     */
    public static String MOKEY_URL = "MOKEY_URL";
    public static String MOKEY_CERT = "MOKEY_CERT";


    /**
     * Operation types for doMokey's switch; any other value matches no case, so nothing runs and
     * no callback fires.
     */
    private static final int ACTIVATE = 0;
    private static final int LOGIN = 1;
    private static final int RESET = 2;
    private static final int MODIFY = 3;
    private static final int UPCERT = 4;

    /**
     * Rebuilt on every doMokey call and read by the private operation methods, which rely on
     * doMokey having set it just before; one instance is reused across a login chain so later
     * steps go through the same object.
     */
    private MoKeyEngine moKeyEngine;

    /**
     * Set to true only after a successful SDK login in doLoginMokey; nothing in this class sets it
     * back to false.
     */
    public static boolean isOffLineLogin = false;

    /**
     * Writes one string into the private "Mokey_SDK_INIT_INFO" preferences with a synchronous
     * commit and returns whether the write reached storage.
     */
    public static boolean putMokeyInfo(String key, String value, boolean isCommit) {
        SharedPreferences sp = SpeechApp.getInstance().getSharedPreferences("Mokey_SDK_INIT_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Reads from the same preferences file; a missing key yields "" rather than null, which is why
     * doMokey tests for emptiness.
     */
    public static String getMokeyInfo(String key) {
        SharedPreferences sp = SpeechApp.getInstance().getSharedPreferences("Mokey_SDK_INIT_INFO", Context.MODE_PRIVATE);
        String result = sp.getString(key, "");
        return result;
    }


    private static String parm = "{\"cmpVersion\":\"v1.0\",\"identifier\":\"\"," +
                                 "\"client\":\"androidphone\"}";

    /**
     * Fetches the SDK server info with a 10-second timeout, using the current time in milliseconds
     * as the request id. The "data" field is parsed again as JSON; when that inner object has no
     * "data" key, its "url" and "cert" are saved and onSuccess() fires. Example:
     * {"code":"0","data":{"url":"u","cert":"c"}} stores u and c.
     */
    public static void reqMokeyParameter(final LoadActivity activity, final MokeyCallBack callback) {
        String url = M3UrlUtile.getRequestM3Path("/rentedex/rest/m3/trustdo/sdk/server/info");
        OkHttpRequestUtil.getAsync(System.currentTimeMillis() + "", url, 10000, null, new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String response, String msgId) {
                if (response != null) {
                    try {
                        JSONObject rj = new JSONObject(response);
                        // Any code other than "0", and an inner object that carries its own "data"
                        // key, are both reported as missing key info.
                        if ("0".equals(rj.optString("code"))) {
                            String content = rj.optString("data");

                            // optString returns the text of "data" whether it arrived as a nested
                            // object or as a JSON string, so both forms parse here.
                            JSONObject data = new JSONObject(content);
                            if (!data.has("data")) {
                                Mokey_Manger.putMokeyInfo(Mokey_Manger.MOKEY_URL, data.optString("url"), true);
                                Mokey_Manger.putMokeyInfo(Mokey_Manger.MOKEY_CERT, data.optString("cert"), true);
                                callback.onSuccess();
                            } else {
                                callback.onError(activity.getTString(R.string.login_mokey_info_no));
                            }

                        } else {
                            callback.onError(activity.getTString(R.string.login_mokey_info_no));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body reports the parser's own message instead of the
                        // localized text used for the other failures.
                        callback.onError(e.getMessage());
                    }
                } else {
                    callback.onError(activity.getTString(R.string.login_mokey_info_no));
                }

            }

            @Override
            public void onError(JSONObject errMsg) {
                // Transport-level failures pass the error object's JSON text on as the message.
                callback.onError(errMsg.toString());
            }
        });
    }

    /**
     * Looks up the key for an account by appending keyId to the path. Code not "0", or an empty
     * inner "data", gives onUse(url, null); actStatus "0" gives onError(160105, keyId); otherwise
     * onUse(url, keyId). doMokeyLogin relies on this: null means no key, and the 160105 error
     * carries the key id in resText.
     */
    public static void reqMokeyKeyId(final LoadActivity activity, String keyId, final ServerSiteCheckUtil.VerifyInUseResult callback) {

        final String urls = M3UrlUtile.getRequestM3Path("/seeyon/rest/m3/trustdo/sdk/keyId/") + keyId;
        OkHttpRequestUtil.getAsync(System.currentTimeMillis() + "", urls, 10000, null,
                new CMPStringHttpResponseRequestIdHandler() {
                    @Override
                    public void onSuccess(String response, String msgId) {

                        if (response != null) {
                            try {
                                JSONObject rj = new JSONObject(response);
                                if ("0".equals(rj.optString("code"))) {
                                    String content = rj.optString("data");

                                    JSONObject data = new JSONObject(content);

                                    if (data.has("data")) {
                                        String s = data.optString("data");

                                        // An empty inner payload is reported as success with a
                                        // null key id, which doMokeyLogin turns into its
                                        // no-authorization message.
                                        if (s.equals("")){
                                            callback.onUse(urls, null);
                                            return;
                                        }

                                        // The innermost "data" is itself JSON text, e.g.
                                        // {"keyId":"k1","actStatus":"1"}, which leads to
                                        // onUse(url, "k1").
                                        JSONObject jb = new JSONObject(s);
                                        String keyid = jb.optString("keyId");
                                        // not yet activated: report the key id so it can be activated first
                                        if ("0".equals(jb.optString("actStatus"))) {
                                            callback.onError(160105, keyid);
                                        } else {
                                            callback.onUse(urls, keyid);
                                        }
                                    }

                                } else {
                                    callback.onUse(urls, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure uses errorcode 0, so doMokeyLogin forwards the
                                // decode-error text instead of trying activation.
                                callback.onError(0, activity.getTString(R.string.decode_error));
                            }
                        }
                    }

                    @Override
                    public void onError(JSONObject errMsg) {
                        // Transport failures also use errorcode 0 with the key-id error text.
                        callback.onError(0, activity.getTString(R.string.login_mokey_keyid_err));
                    }
                });
    }

    /**
     * Fetches the event data the SDK needs for a login. The reply nests three levels (data, then
     * data, then eventData), and only the innermost eventData string goes to onUse. Each failure
     * uses errorcode 0; a parse error passes the exception text, the others a localized message.
     */
    public static void reqMokeyLoginEvd(final LoadActivity activity, final ServerSiteCheckUtil.VerifyInUseResult callback) {
        final String urls = M3UrlUtile.getRequestM3Path("/rentedex/rest/m3/trustdo/sdk/login/event");
        OkHttpRequestUtil.getAsync(System.currentTimeMillis() + "", urls, 10000, null,
                new CMPStringHttpResponseRequestIdHandler() {
                    @Override
                    public void onSuccess(String response, String msgId) {
                        if (response != null) {
                            try {
                                JSONObject rj = new JSONObject(response);
                                if ("0".equals(rj.optString("code"))) {
                                    String content = rj.optString("data");

                                    JSONObject data = new JSONObject(content);
                                    String data2 = data.optString("data");
                                    // The second "data" layer is JSON text, so it is parsed again
                                    // before eventData can be read.
                                    JSONObject data3 = new JSONObject(data2);
                                    String eventData = data3.optString("eventData");

                                    if (eventData != null) {
                                        callback.onUse(urls, eventData);
                                    } else {
                                        callback.onError(0, activity.getTString(R.string.login_mokey_login_evn_err));
                                    }
                                } else {
                                    callback.onError(0, activity.getTString(R.string.login_mokey_login_evn_err));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onError(0, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(JSONObject errMsg) {
                        callback.onError(0, activity.getTString(R.string.login_mokey_login_evn_err));
                    }
                });
    }

    /**
     * Same three-level parse as reqMokeyLoginEvd, but it asks for the certificate-update event of
     * the key at keyId. A non-"0" code and a parse error both give the cert-update error text; a
     * transport failure uses a separate message.
     */
    public static void reqMokeyCert(final LoadActivity activity, String keyId, final ServerSiteCheckUtil.VerifyInUseResult callback) {
        final String urls = M3UrlUtile.getRequestM3Path("/rentedex/rest/m3/trustdo/sdk/cert/event/") + keyId;
        OkHttpRequestUtil.getAsync(System.currentTimeMillis() + "", urls, 10000, null,
                new CMPStringHttpResponseRequestIdHandler() {
                    @Override
                    public void onSuccess(String response, String msgId) {
                        if (response != null) {
                            try {
                                JSONObject rj = new JSONObject(response);
                                if ("0".equals(rj.optString("code"))) {
                                    String content = rj.optString("data");
                                    JSONObject data = new JSONObject(content);
                                    String data2 = data.optString("data");
                                    JSONObject data3 = new JSONObject(data2);
                                    String eventData = data3.optString("eventData");

                                    if (eventData != null) {
                                        callback.onUse(urls, eventData);
                                    } else {
                                        callback.onError(0, activity.getTString(R.string.login_mokey_cert_update_evn_err));
                                    }
                                } else {
                                    callback.onError(0, activity.getTString(R.string.login_mokey_cert_update_evn_err));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onError(0, activity.getTString(R.string.login_mokey_cert_update_evn_err));
                            }
                        }
                    }

                    @Override
                    public void onError(JSONObject errMsg) {
                        callback.onError(0, activity.getTString(R.string.login_mokey_cert_update_null));
                    }
                });

    }


    /**
     * Runs one SDK operation. Both stored settings must be non-empty, or login_mokey_par_no is
     * reported at once and no engine is built. The loading indicator is hidden before the SDK
     * shows its own screens, and the engine is created inside runOnUiThread so creation and the
     * SDK call run on the main thread whatever thread the HTTP callback delivered on.
     */
    public void doMokey(final LoadActivity activity, int type, final String keyId, final String eventData, final MokeyCallBack mokeyCall) {
        final String mokeyCert = getMokeyInfo(MOKEY_CERT);
        final String mokeyUrl = getMokeyInfo(MOKEY_URL);
        if (mokeyCert != null && !mokeyCert.isEmpty() && mokeyUrl != null && !mokeyUrl.isEmpty()) {
            activity.hideLoading();
            final int finalType = type;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Configs config_user = new Configs();
                    config_user.setHttpsCert(mokeyCert);
                    config_user.setRootPath(mokeyUrl);
                    // A fresh engine per call picks up the latest stored URL and certificate;
                    // every private method below uses this field.
                    moKeyEngine = new MoKeyEngine(activity, config_user);

                    // Each case checks its own inputs. ACTIVATE and MODIFY need only a non-empty
                    // keyId. LOGIN and RESET also need eventData to differ from "". UPCERT passes
                    // eventData unchecked.
                    switch (finalType) {
                        case ACTIVATE:   //激活
                            // A null keyId makes the equals test pass, then fails keyId != null,
                            // so it still ends in the error branch.
                            if (!"".equals(keyId) && keyId != null) {
                                activateMokey(activity, keyId, mokeyCall);
                            } else {
                                mokeyCall.onError(activity.getTString(R.string.login_mokey_info_no));
                            }
                            break;
                        case LOGIN:   //登录
                            if (!"".equals(keyId) && !"".equals(eventData) && keyId != null) {
                                doLoginMokey(activity, keyId, eventData, mokeyCall);
                            } else {
                                mokeyCall.onError(activity.getTString(R.string.login_mokey_info_no));
                            }
                            break;
                        case RESET:   //重置
                            if (!"".equals(keyId) && !"".equals(eventData) && keyId != null) {
                                doReset(activity, keyId, eventData, mokeyCall);
                            } else {
                                mokeyCall.onError(activity.getTString(R.string.login_mokey_info_no));
                            }
                            break;
                        case MODIFY:   //修改Pin 码
                            if (!"".equals(keyId) && keyId != null) {
                                doModify(activity, keyId, mokeyCall);
                            } else {
                                mokeyCall.onError(activity.getTString(R.string.login_mokey_info_no));
                            }
                            break;
                        case UPCERT:  //更新证书
                            if (!"".equals(keyId) && keyId != null) {
                                doUpCert(activity, keyId, eventData, mokeyCall);
                            } else {
                                mokeyCall.onError(activity.getTString(R.string.login_mokey_info_no));
                            }

                            break;

                    }
                }
            });
        } else {
            mokeyCall.onError(activity.getTString(R.string.login_mokey_par_no));
        }
    }


    /**
     * Activates the key. Reason 0 gives onSuccess(""); 160226 gives onError("") with an empty
     * message; any other code gives the SDK's own text from getErrMsg. An exception thrown by the
     * call itself is reported as the engine-error text followed by the exception message.
     */
    private void activateMokey(final LoadActivity activity, final String keyId, final MokeyCallBack mokeyCall) {
        try {
            moKeyEngine.activateMoKey(keyId, new OnActivateResult() {
                @Override
                public void onActivateResult(int reasonCode) {
                    Log.i("CMPHandleMokey", "-- 激活！" + reasonCode);
                    if (reasonCode == 0) {
                        mokeyCall.onSuccess("");
                    } else {
                        if (160226 == reasonCode) {
                            mokeyCall.onError("");
                        } else {
                            mokeyCall.onError(moKeyEngine.getErrMsg(reasonCode));
                        }

                    }
                }
            });
        } catch (Exception e) {
            mokeyCall.onError(activity.getTString(R.string.mokey_engine_error) + e.getMessage());
        }
    }


    /**
     * Logs in with the key and event data. Reason 0 passes the SDK's qrCode to onSuccess. Several
     * codes map to localized texts, while 811035 alone goes through onError(int), so only a
     * callback that overrides that overload, like the one in doMokeyLogin, can react to it; the
     * base version does nothing.
     */
    private void doLoginMokey(final LoadActivity activity, final String keyId, final String eventData, final MokeyCallBack mokeyCall) {
        try {
            moKeyEngine.doUserLogin(keyId, eventData, new OnUserLoginResult() {
                @Override
                public void onUserLoginResult(int reasonCode, String qrCode) {
                    if (reasonCode == 0) {
                        mokeyCall.onSuccess(qrCode);
                        // Set after onSuccess returns, so code running inside onSuccess still sees
                        // the previous value.
                        isOffLineLogin = true;
                    } else {
                        if (160226 == reasonCode) {
                            mokeyCall.onError("");
                        } else if (160105 == reasonCode) {
                            mokeyCall.onError(activity.getTString(R.string.app_mokey_already_bind));
                        } else if (811035 == reasonCode) {
                            mokeyCall.onError(reasonCode);
                        } else if (811018 == reasonCode) {
                            mokeyCall.onError(activity.getTString(R.string.app_mokey_QR_code_faild));
                        } else if (811033 == reasonCode) {
                            mokeyCall.onError(activity.getTString(R.string.app_mokey_QR_code_difference));
                        } else {
                            mokeyCall.onError(moKeyEngine.getErrMsg(reasonCode));
                        }
                    }
                }
            });
        } catch (Exception e) {
            mokeyCall.onError(activity.getTString(R.string.mokey_engine_error) + e.getMessage());
        }
    }


    /**
     * Resets the key using eventData. Success is also delivered through onError, carrying the
     * reset-success text, so a caller can tell success from failure only by the message. 160226
     * gives an empty message and the two QR codes get their own texts.
     */
    private void doReset(final LoadActivity activity, final String keyId, final String eventData, final MokeyCallBack callBack) {
        try {
            moKeyEngine.doUserReset(keyId, eventData, new OnUserResetResult() {
                @Override
                public void onUserResetResult(int reasonCode) {
                    if (reasonCode == 0) {
                        callBack.onError(activity.getTString(R.string.app_mokey_activate_reset_success));
                    } else {
                        if (160226 == reasonCode) {
                            callBack.onError("");
                        } else if (811018 == reasonCode) {
                            callBack.onError(activity.getTString(R.string.app_mokey_QR_code_faild));
                        } else if (811033 == reasonCode) {
                            callBack.onError(activity.getTString(R.string.app_mokey_QR_code_difference));
                        } else {
                            callBack.onError(moKeyEngine.getErrMsg(reasonCode));
                        }

                    }
                }
            });
        } catch (Exception e) {
            callBack.onError(activity.getTString(R.string.mokey_engine_error) + e.getMessage());
        }
    }

    /**
     * Changes the PIN. As with reset, success arrives through onError with a success text, and
     * 160226 gives an empty message.
     */
    private void doModify(final LoadActivity activity, final String keyId, final MokeyCallBack callBack) {
        try {
            moKeyEngine.modifyPin(keyId, new OnModifyResult() {
                @Override
                public void onModifyResult(int reasonCode) {

                    if (reasonCode == 0) {
                        callBack.onError(activity.getTString(R.string.app_mokey_activate_modify_success));
                    } else {
                        if (160226 == reasonCode) {
                            callBack.onError("");
                        } else {
                            callBack.onError(moKeyEngine.getErrMsg(reasonCode));
                        }
                    }

                }
            });
        } catch (Exception e) {
            callBack.onError(activity.getTString(R.string.mokey_engine_error) + e.getMessage());
        }
    }

    /**
     * Updates the certificate with the event from reqMokeyCert. Success arrives through onError
     * with the update-success text; doMokeyLogin passes its caller's callback here, so the caller
     * receives that text as an error message.
     */
    private void doUpCert(final LoadActivity activity, String keyId, String eventData, final MokeyCallBack mokeyCall) {
        try {
            moKeyEngine.doUserUpdate(keyId, eventData, new OnUserUpdateResult() {
                @Override
                public void onUserUpdateResult(int reasonCode) {
                    if (reasonCode == 0) {
                        mokeyCall.onError(activity.getTString(R.string.app_mokey_activate_up_cer_success));
                    } else {
                        if (160226 == reasonCode) {
                            mokeyCall.onError("");
                        } else {
                            mokeyCall.onError(moKeyEngine.getErrMsg(reasonCode));
                        }
                    }
                }
            });
        } catch (Exception e) {
            mokeyCall.onError(activity.getTString(R.string.mokey_engine_error) + e.getMessage());
        }
    }

    /**
     * Full login flow for an account. An active key id leads to fetching login event data and then
     * LOGIN. A 160105 error that carries a key id leads to ACTIVATE, then event data, then LOGIN.
     * Any other outcome reports an error to callback.
     */
    public static void doMokeyLogin(final LoadActivity activity, final String mokeyAccount, final MokeyCallBack callback) {
        // One-slot array so the nested anonymous classes can read the key id once it is known,
        // since captured locals must be effectively final.
        final String[] mokeyId = new String[1];

        reqMokeyKeyId(activity, mokeyAccount, new ServerSiteCheckUtil.VerifyInUseResult() {
            @Override
            public void onUse(String urls, String response) {
                // One manager serves the LOGIN call and any later UPCERT call on this branch, so
                // both build their engine on it.
                final Mokey_Manger mokey_manger = new Mokey_Manger();
                // A null or empty id from reqMokeyKeyId is reported with the
                // no_authorization_mokey text.
                if (response != null && !response.equals("")) {

                    mokeyId[0] = response;
                    reqMokeyLoginEvd(activity, new ServerSiteCheckUtil.VerifyInUseResult() {
                        @Override
                        public void onUse(String urls, String response) {
                            final String eventData = response;
                            // This inner callback is the only one here that overrides
                            // onError(int), which is how 811035 from doLoginMokey reaches the
                            // dialog below.
                            mokey_manger.doMokey(activity, Mokey_Manger.LOGIN, mokeyId[0], eventData, new MokeyCallBack() {
                                @Override
                                public void onSuccess(String result) {
                                    callback.onSuccess(result);
                                }

                                @Override
                                public void onError(String message) {
                                    callback.onError(message);
                                }

                                @Override
                                public void onError(int reasonCode) {
                                    // certificate needs updating: ask the user before requesting a new one
                                    if (reasonCode == 811035) {
                                        CMPDialogEntity dialogEntity = new CMPDialogEntity();
                                        dialogEntity.setTitle(activity.getTString(R.string.common_tip));
                                        dialogEntity.setMessage(activity.getTString(R.string.login_mokey_cert_update));
                                        List<String> buttons = new ArrayList<>();
                                        buttons.add(activity.getTString(R.string.tel_cancel));
                                        buttons.add(activity.getTString(R.string.login_update));
                                        dialogEntity.setButtonTitles(buttons);
                                        // Index 0 is cancel and 1 is update, matching the order
                                        // the button titles were added.
                                        CMPDialogUtile.showAlertView(activity, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {
                                            @Override
                                            public void buttonOnClick(Dialog dialog, int which) {
                                                if (which == 0) {
                                                    dialog.dismiss();
                                                } else if (which == 1) {
                                                    // The certificate event is requested with
                                                    // mokeyAccount, the same value used for the key
                                                    // lookup, while the update itself runs with the
                                                    // resolved id mokeyId[0].
                                                    reqMokeyCert(activity, mokeyAccount, new ServerSiteCheckUtil.VerifyInUseResult() {
                                                        @Override
                                                        public void onUse(String urls, String response) {
                                                            final String event = response;
                                                            // The caller's callback is passed straight through,
                                                            // so the update's success text reaches the caller
                                                            // via onError.
                                                            mokey_manger.doMokey(activity
                                                                    , Mokey_Manger.UPCERT, mokeyId[0], event, callback);
                                                        }

                                                        @Override
                                                        public void onError(int errorcode, String resText) {
                                                            callback.onError(resText);
                                                        }
                                                    });

                                                }
                                                // Runs for both buttons; for update it runs after
                                                // the certificate request has been started, since
                                                // that request is asynchronous.
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int errorcode, String resText) {
                            callback.onError(resText);
                        }
                    });
                } else {

                    callback.onError(activity.getTString(R.string.no_authorization_mokey));
                }
            }

            @Override
            public void onError(int errorcode, String resText) {
                // key not yet activated: activate it, then log in
                if (errorcode == 160105 && resText != null) {
                    final Mokey_Manger mokey_manger = new Mokey_Manger();
                    // Activation passes "" as eventData, which the ACTIVATE case never checks.
                    mokey_manger.doMokey(activity, Mokey_Manger.ACTIVATE, resText, "", new MokeyCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i("Loa", "----- 成功那");
                            // doMokey hid the loading indicator before activation, so it is shown
                            // again for the event-data request that follows.
                            activity.showLoading();
                            reqMokeyLoginEvd(activity, new ServerSiteCheckUtil.VerifyInUseResult() {
                                @Override
                                public void onUse(String urls, String response) {
                                    final String eventData = response;
                                    // The caller's callback is passed directly here, so an 811035
                                    // from this login reaches the caller's onError(int) instead of
                                    // the certificate dialog.
                                    mokey_manger.doMokey(activity, Mokey_Manger.LOGIN, resText, eventData, callback);
                                }

                                @Override
                                public void onError(int errorcode, String resText) {
                                    // Any failure after activation, including a failed event
                                    // fetch, reaches the caller as a null message.
                                    callback.onError(null);
                                }
                            });
                        }

                        @Override
                        public void onError(String message) {
                            callback.onError(null);
                        }
                    });
                } else {
                    callback.onError(resText);
                }

            }
        });
    }
}

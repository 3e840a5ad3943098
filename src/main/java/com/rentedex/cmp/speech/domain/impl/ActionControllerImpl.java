/*
 * Runs the speech assistant's server-side actions and turns each reply into a card for the UI.
 * Each action takes a ReciveFormController, posts its XzRequest asynchronously through request,
 * parses the JSON reply and reports back through the ContorllerInterface: needDo shows a card,
 * handleSpeechException reports an error, and the other calls toggle create-card widgets. check is
 * the first step of a two-stage create: on a success code it rewrites the request URL and calls
 * create with the same controller. Responses bound for a web page put their data in the static
 * SpeechAuthManager.sendParamsMap under a nanoTime key that is carried in the page URL. startChat
 * sends a RongIM private text message instead of an HTTP call.
 */
package com.rentedex.cmp.speech.domain.impl;

import android.content.Context;
import android.text.TextUtils;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.utils.LaunchH5Util;
import com.rentedex.cmp.speech.data.constant.XzErrorCode;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.manager.SpeechFindUserManager;
import com.rentedex.cmp.speech.data.model.BaseIntent;
import com.rentedex.cmp.speech.data.model.ScriptMember;
import com.rentedex.cmp.speech.data.model.XzRequest;
import com.rentedex.cmp.speech.domain.engine.OptionEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ActionController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the callback and context, so one instance can serve many actions; every
 * result arrives later on the HTTP or IM callback, not as a return value.
 */
public class ActionControllerImpl implements ActionController {
    /**
     * Receives every reply card and error report; it is set once by the constructor.
     */
    private ContorllerInterface contorllerInterface;
    /**
     * Application context rather than an Activity, used only to start H5 pages from view and
     * searchByPenetrate.
     */
    private Context mContext;

    public ActionControllerImpl(ContorllerInterface contorllerInterface) {
        this.contorllerInterface = contorllerInterface;
        mContext = BaseApplication.getInstance();
    }

    @Override
    public void request(ReciveFormController reciveFormController, ICMPHttpResponseHandler handler) {
        XzRequest xzRequest = reciveFormController.getXzRequest();
        // With no XzRequest the method returns silently and the handler is never invoked, so the
        // caller gets no card and no error.
        if (xzRequest == null) return;
        LogUtils.i("speechlog", () -> "url" + xzRequest.getUrl());
        LogUtils.i("speechlog", () -> xzRequest.getParams());

        // Asynchronous: the handler's onSuccess or onError runs later, and the calling action
        // method has already returned.
        OkHttpRequestUtil.postAsync(xzRequest.getUrl(), xzRequest.getParams(), handler);
    }

    @Override
    public void create(ReciveFormController reciveFormController) {

        request(reciveFormController, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("speechlog", () -> response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    Object data = jsonObject.opt("data");
                    String message = jsonObject.optString("message");
                    // opt gives null for a missing key and JSONObject.NULL for an explicit null,
                    // whose toString is "null", so both count as "no data". The server message
                    // then goes out as a new option card and the action buttons are shown again;
                    // the original controller is not reported.
                    if (data == null || "null".equals(data.toString())) {
                        ReciveFormController contorller = new ReciveFormController(false, "option", message, false);
                        if (contorllerInterface != null) {
                            contorllerInterface.needDo(contorller);
                            contorllerInterface.setCrateActionVisible(true, true, true, false);
                        }
                        return;
                    } else {
                        // Data is present, so the create card is hidden and the intype is cleared;
                        // it stays empty unless the intent supplies a page to load.
                        contorllerInterface.hideCreateCard();
                        BaseIntent intent = reciveFormController.getBaseIntent();
                        reciveFormController.setIntype("");
                        if (!TextUtils.isEmpty(intent.getLoadUrl())) {
                            reciveFormController.setIntype("webView");
                            // The payload is stored in the shared static map under a key from
                            // System.nanoTime, and only the key travels in the URL; for example,
                            // loadUrl "form.html" with key "987654" gives
                            // "form.html?webViewID=987654".
                            String key = String.valueOf(System.nanoTime());
                            SpeechAuthManager.sendParamsMap.put(key, data.toString());
                            String loadUrl = intent.getLoadUrl() + "?webViewID=" + key;

                            ReciveFormController.NetAction currentNetCache = new ReciveFormController.NetAction(loadUrl, "post", new HashMap<>());
                            reciveFormController.setNetAction(currentNetCache);
                            reciveFormController.setContent(message);
                            // Marking the scene as ended closes the dialogue once this web card is
                            // shown.
                            reciveFormController.setSecenEnd(true);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response is only printed; control falls through to needDo below,
                    // so the unchanged controller is still reported.
                    e.printStackTrace();
                }
                contorllerInterface.needDo(reciveFormController);
            }

            @Override
            public void onError(JSONObject error) {
                LogUtils.i("speechlog", () -> error.toString());
                // Every transport failure is reported with the fixed code "10200" and the server's
                // error object.
                contorllerInterface.handleSpeechException("10200", error);
            }
        });
    }

    @Override
    public void check(ReciveFormController reciveFormController) {

        request(reciveFormController, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("speechlog", () -> response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // The reply code picks one of three paths: continue to create, ask the user
                    // again, or stop sending.
                    switch (code) {
                        case XzErrorCode.success:
                            BaseIntent intent = reciveFormController.getBaseIntent();
                            // A "rest" URL type is resolved through M3UrlUtile.getRequestV5Path,
                            // and any other type is used as given. The rewritten URL replaces the
                            // check URL in the same XzRequest, so create posts the same params to
                            // the create endpoint.
                            String url = "rest".equals(intent.getUrlType()) ? M3UrlUtile.getRequestV5Path(intent.getUrl()) : intent.getUrl();
                            reciveFormController.setContent(message);
                            reciveFormController.getXzRequest().setUrl(url);
                            create(reciveFormController);
                            break;
                        case XzErrorCode.check_continue_send:
                            // The server wants more input: its message is shown as an option card,
                            // no further request is made and sending stays enabled.
                            ReciveFormController contorller = new ReciveFormController(false, "option", message, false);
                            if (contorllerInterface != null) {
                                contorllerInterface.needDo(contorller);
                            }
                            break;
                        default:
                            // Any other code disables sending in the shared OptionEngine before
                            // the message card and the action buttons are shown.
                            OptionEngine.getInstance().setCanSend(false);
                            contorller = new ReciveFormController(false, "option", message, false);
                            if (contorllerInterface != null) {
                                contorllerInterface.needDo(contorller);
                                contorllerInterface.setCrateActionVisible(true, true, true, false);
                            }
                            break;
                    }

                } catch (JSONException e) {
                    // Unlike search, a parse failure here produces no callback at all.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject error) {
                LogUtils.i("speechlog", () -> error.toString());
                contorllerInterface.handleSpeechException("10200", error);
            }
        });
    }

    @Override
    public void search(ReciveFormController reciveFormController) {

        request(reciveFormController, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("speechlog", () -> response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    Object data = jsonObject.opt("data");
                    String message = jsonObject.optString("message");
                    // A missing data key is treated as an error. An explicit null differs from
                    // create: here the original controller ends the scene with the server message.
                    if (data == null) {
                        contorllerInterface.handleSpeechException("10200", null);
                        return;
                    }
                    if ("null".equals(data.toString())) {
                        reciveFormController.setContent(message);
                        reciveFormController.setSecenEnd(true);
                        contorllerInterface.needDo(reciveFormController);
                        return;
                    }
                    BaseIntent intent = reciveFormController.getBaseIntent();
                    // Without a loadUrl the controller is passed to needDo as it came in, with no
                    // content or intype set by this method.
                    if (!TextUtils.isEmpty(intent.getLoadUrl())) {
                        reciveFormController.setIntype("webView");
                        String key = String.valueOf(System.nanoTime());
                        SpeechAuthManager.sendParamsMap.put(key, data.toString());
                        String loadUrl = intent.getLoadUrl() + "?webViewID=" + key;

                        ReciveFormController.NetAction currentNetCache = new ReciveFormController.NetAction(loadUrl, "post", new HashMap<>());
                        reciveFormController.setNetAction(currentNetCache);
                        reciveFormController.setContent(message);
                        reciveFormController.setSecenEnd(true);
                    }

                    contorllerInterface.needDo(reciveFormController);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported as error "10200" with no error object, so no
                    // card follows it.
                    contorllerInterface.handleSpeechException("10200", null);
                }
            }

            @Override
            public void onError(JSONObject error) {
                LogUtils.i("speechlog", () -> error.toString());
                contorllerInterface.handleSpeechException("10200", error);
            }
        });
    }

    @Override
    public void searchByNesting(ReciveFormController reciveFormController) {
        // No HTTP call is made: the controller's own request params become the web page payload,
        // stored and keyed the same way as in create.
        BaseIntent intent = reciveFormController.getBaseIntent();
        if (!TextUtils.isEmpty(intent.getLoadUrl())) {
            reciveFormController.setIntype("webView");
            String key = String.valueOf(System.nanoTime());
            SpeechAuthManager.sendParamsMap.put(key, reciveFormController.getRequestParams().toString());
            String loadUrl = intent.getLoadUrl() + "?webViewID=" + key;
            ReciveFormController.NetAction currentNetCache = new ReciveFormController.NetAction(loadUrl, "post", new HashMap<>());
            reciveFormController.setNetAction(currentNetCache);
            // Fixed acknowledgement text, since there is no server message on this path.
            reciveFormController.setContent("好的");
            reciveFormController.setSecenEnd(true);
        }
        // needDo runs whether or not a page was prepared.
        contorllerInterface.needDo(reciveFormController);
    }

    /**
     * The request params string goes straight to LaunchH5Util, and nothing is reported to the
     * callback.
     */
    @Override
    public void searchByPenetrate(ReciveFormController reciveFormController) {
        //无界面穿透到h5
        LaunchH5Util.launch(mContext, reciveFormController.getRequestParams().toString());
    }

    @Override
    public void getBySourceId(ReciveFormController reciveFormController) {

        request(reciveFormController, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("speechlog", () -> response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    Object data = jsonObject.opt("data");
                    String message = jsonObject.optString("message");
                    // The create card is hidden before the data is checked, so it disappears even
                    // when the reply is empty or an error.
                    contorllerInterface.hideCreateCard();
                    if (data == null) {
                        contorllerInterface.handleSpeechException("10200", null);
                        return;
                    }
                    if ("null".equals(data.toString())) {
                        // An explicit null result is read as cancellation: a "canceled" card with
                        // fixed text that ends the scene.
                        ReciveFormController contorller = new ReciveFormController(false, "canceled", "好的，已取消", false);
                        contorller.setSecenEnd(true);
                        if (contorllerInterface != null) {
                            contorllerInterface.needDo(contorller);
                        }
                        return;
                    }
                    BaseIntent intent = reciveFormController.getBaseIntent();
                    if (!TextUtils.isEmpty(intent.getLoadUrl())) {
                        reciveFormController.setIntype("webView");
                        String key = String.valueOf(System.nanoTime());
                        SpeechAuthManager.sendParamsMap.put(key, data.toString());
                        String loadUrl = intent.getLoadUrl() + "?webViewID=" + key;
                        ReciveFormController.NetAction currentNetCache = new ReciveFormController.NetAction(loadUrl, "post", new HashMap<>());
                        reciveFormController.setNetAction(currentNetCache);
                        reciveFormController.setContent(message);
                        reciveFormController.setSecenEnd(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSON parse failure, in which case the controller is
                // reported unchanged.
                contorllerInterface.needDo(reciveFormController);
            }

            @Override
            public void onError(JSONObject error) {
                LogUtils.i("speechlog", () -> error.toString());
                contorllerInterface.handleSpeechException("10200", error);
            }
        });
    }

    @Override
    public void view(ReciveFormController reciveFormController) {
        // Does nothing without transit params; otherwise they are serialised with Gson and opened
        // as an H5 page, and no card is sent to the callback.
        if (reciveFormController.getTransitParams() != null) {
            LaunchH5Util.launch(mContext, GsonUtil.toJson(reciveFormController.getTransitParams()), false);
        }
    }

    @Override
    public void startChat(HashMap<String, Object> params) {
        // The map must hold a String under "user_wild_title" and a ScriptMember under
        // "user_person"; the casts throw ClassCastException for other types.
        String content = (String) params.get("user_wild_title");
        ScriptMember user_person = (ScriptMember) params.get("user_person");
        CMPOfflineContactMember member = SpeechFindUserManager.findUserById(user_person.getId());
        // The looked-up contact replaces the ScriptMember in the caller's map, so the im_card data
        // set on success carries the full contact.
        params.put("user_person", member);
        // Every outcome below ends the scene, so the reply text alone tells the user what
        // happened.
        ReciveFormController reciveFormController = new ReciveFormController(false, "", "", true, false);
        reciveFormController.setSecenEnd(true);
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // The current user's ID is compared with the contact's org ID to block messages to
        // oneself.
        if (userInfo != null && userInfo.getUserID().equals(member.getOrgID())) {
            reciveFormController.setContent("不能给自己发消息");
            contorllerInterface.needDo(reciveFormController);
            return;
        } else {
            // Only the "rong" UC type with a known current user can send. Every other case gets a
            // fixed "not supported" reply.
            if (userInfo != null && "rong".equals(CMPUserInfoManager.getUcType())) {
                // The extra field carries sender and receiver IDs and names, a msgId from the
                // current time in milliseconds and the sending platform, all serialised as JSON.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("userId", userInfo.getUserID());
                hashMap.put("userName", userInfo.getUserName());
                hashMap.put("toId", member.getOrgID());
                hashMap.put("toName", member.getName());
                hashMap.put("msgId", System.currentTimeMillis() + "");
                hashMap.put("from_c", "android");
                TextMessage message = TextMessage.obtain(content);
                LogUtils.json("speechlog", () -> GsonUtil.toJson(hashMap));
                message.setExtra(GsonUtil.toJson(hashMap));
                // The conversation target is the contact's org ID in a private conversation,
                // marked as outgoing.
                Message imMessage = Message.obtain(member.getOrgID(), Conversation.ConversationType.PRIVATE, message);
                imMessage.setMessageDirection(Message.MessageDirection.SEND);
                // A new listener instance is registered before each send, so sent messages also
                // pass through MySendMessageListener.
                RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
                // Push content and push data are passed as null; the result arrives on the
                // callback below.
                RongIM.getInstance().sendMessage(imMessage, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message s) {

                    }

                    @Override
                    public void onSuccess(Message s) {
                        reciveFormController.setContent("好的，已经发送成功!");
                        // On success the card becomes an "im_card" holding the params map, which
                        // now includes the contact.
                        reciveFormController.setData(params);
                        reciveFormController.setIntype("im_card");
                        if (contorllerInterface != null)
                            contorllerInterface.needDo(reciveFormController);
                    }

                    @Override
                    public void onError(Message s, RongIMClient.ErrorCode errorCode) {
                        // Any send error gives the same failure text whatever the error code.
                        reciveFormController.setContent("发送失败");
                        if (contorllerInterface != null)
                            contorllerInterface.needDo(reciveFormController);
                    }
                });
            } else {
                reciveFormController.setContent("当前环境不支持致信");
                if (contorllerInterface != null)
                    contorllerInterface.needDo(reciveFormController);
            }

        }
    }

    /**
     * Passes every outgoing message through unchanged and records each one that reports no error.
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {
        @Override
        public Message onSend(Message message) {
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            if (sentMessageErrorCode == null) {
                // The 0 passed to InvokeUtil is a fixed argument for every recorded message;
                // messages with an error code are not recorded.
                InvokeUtil.addRongMessage(message, 0);
            }
            return false;
        }
    }
}

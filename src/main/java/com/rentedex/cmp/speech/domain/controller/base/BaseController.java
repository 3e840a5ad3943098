/*
 * Base class for a voice assistant controller. It turns recognition results, server replies and
 * error codes into card updates sent through the abstract tellEngine, and into status codes pushed
 * to the UI through soundzise. getInstance keeps one shared controller per Context, and picks
 * XzScriptController or XzOldController depending on XiaoZhiUtil.isNewXiaozi. Activity launches
 * for web pages, calls and SMS run one after another on a single-thread executor. Phone call state
 * is watched so that listening stops when the phone rings or is off-hook. Subclasses supply the
 * scene flow: reset, listening and rendering.
 */
package com.rentedex.cmp.speech.domain.controller.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.HandlerCommonErrorUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.baiduasr.control.ErrorTranslation;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.model.FaqOpenResponse;
import com.rentedex.cmp.speech.data.model.LeaveData;
import com.rentedex.cmp.speech.data.model.LeaveSendResult;
import com.rentedex.cmp.speech.data.model.LeaveTime;
import com.rentedex.cmp.speech.data.model.Schedule;
import com.rentedex.cmp.speech.domain.cmd.command.GetMyDoneColCommand;
import com.rentedex.cmp.speech.domain.controller.ControllerUtils;
import com.rentedex.cmp.speech.domain.controller.XzOldController;
import com.rentedex.cmp.speech.domain.controller.XzScriptController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.engine.SpeechEngine;
import com.rentedex.cmp.speech.domain.impl.SimpleSpeechListener;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.SoundSizeInterface;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;
import com.rentedex.cmp.speech.domain.util.Chinese2num;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;
import com.rentedex.cmp.speech.domain.util.PermissionUtils;
import com.rentedex.cmp.speech.domain.util.TimeFormat;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;
import com.rentedex.cmp.speech.ui.myinterface.EmptyLayoutRender;
import com.rentedex.cmp.speech.ui.myinterface.ReciveTypeInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音Controller
 */

public abstract class BaseController {
    private final static String TAG = BaseController.class.getCanonicalName();
    /**
     * Set to true by stopIatListener and exposed through isReset/setReset. Nothing in this class
     * reads it.
     */
    public boolean reset = false;
    /**
     * One-shot flag. When true, the next onEndOfSpeech of speechListener pushes status 9 and
     * clears it. sorryAndTryagain sets it and callPhone clears it.
     */
    public boolean AutoListen = false;
    /**
     * Static, so it is shared by every controller created by getInstance and survives replacing
     * the instance.
     */
    protected static LeaveSendResult lastLeaveSendResult;
    /**
     * Static leave draft. getLeaveTotalTime builds it, and its server callback later overwrites
     * begin, end and days.
     */
    protected static LeaveData lastLeaveData;
    /**
     * True only when the configured unit version string is exactly "2.0". It is computed once in
     * the constructor.
     */
    protected boolean isUnitHigh;

    /**
     * Current recognition context. callPhone and sendSms read its intype without a null check, so
     * it must be set before they run. clearInstance sets it to null.
     */
    public ReciveFormController myrecive;
    public ReciveTypeInterface reciveTypeInterface;
    protected SmartEngine smartEngine;
    public SpeechEngine speechEngine;
    protected Context mContext;
    /**
     * Last unit reply. findUser consumes it in the LOOKUPFLOW branch, and getLeaveTotalTime needs
     * it to be non-null.
     */
    protected CommunicateResponse lastCommunicateResponse;
    /**
     * Shared controller returned by getInstance. It is replaced whenever a different Context is
     * passed.
     */
    private static BaseController instance;
    /**
     * findUser compares this with "LOOKUPFLOW" to decide whether a member pick continues a lookup
     * flow.
     */
    protected String lastUnitIntent = "";
    protected boolean canSpeak = false;
    protected String notFindTip;
    /**
     * Single thread, so submitted launches run strictly in order. A sleep in one task, such as the
     * 3 s in sendSms, delays every task queued after it.
     */
    protected ExecutorService actionThreadPool;
    protected EmptyLayoutRender emptyLayoutRender;
    /**
     * Receiver of all status codes sent by soundzise. While it is null, those codes are dropped.
     */
    public SoundSizeInterface soundSizeInterface;

    /**
     * While true, onEndOfSpeech does not start the automatic listen, even if AutoListen is set.
     */
    private boolean isKeyBoard;

    private SpeechListener speechListener;

    /**
     * Kept as a field so clearInstance can unregister the same listener object with LISTEN_NONE.
     */
    private PhoneStateListener phonelistener;
    public void setEmptyLayoutRender(EmptyLayoutRender emptyLayoutRender) {
        this.emptyLayoutRender = emptyLayoutRender;
    }
    /**
     * Order matters here. The engines and the executor exist before the phone listener can fire
     * stopListener, and speechListener is built last for makeSpeech. The unit-version lookup
     * dereferences the SpeechAuthManager config chain, so that config must already be loaded.
     */
    public BaseController(Context context) {
        this.mContext = context;
        smartEngine = SmartEngine.getInstance(context);
        speechEngine = IFlySpeechEngine.newInstance(mContext);

        actionThreadPool = Executors.newSingleThreadExecutor();
        isKeyBoard = false;
        isUnitHigh = "2.0".equals(SpeechAuthManager.xzServiceDada.getXzData().getxZconfig().getUnitVersion());
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); //TelephonyManager
        // 注册监听器
        phonelistener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and off-hook both stop listening with notnlp set to true. An idle state
                // falls through and does nothing.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:           // 电话响铃
                        stopListener(true);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:           // 通话中
                        stopListener(true);
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // getSystemService may return null on devices without telephony. In that case no
        // call-state listener is registered.
        if (telephony != null) {
            // 每当状态改变时 调用
            telephony.listen(phonelistener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        initSpeechListener();
    }




    /**
     * Synchronized so concurrent callers share one controller. Context equality decides reuse:
     * passing a new Context calls reset() on the old controller before a fresh subclass is built
     * for the new one.
     */
    public static synchronized BaseController getInstance(Context context) {
        if (instance == null || !context.equals(instance.mContext)) {
            if (instance != null) {
                instance.reset();
            }
            if (XiaoZhiUtil.isNewXiaozi()) {
                instance = new XzScriptController(context);
            } else {
                instance = new XzOldController(context);
            }
        }
        return instance;
    }

    /**
     * Builds the listener passed to the TTS engine by makeSpeech. Wake-up pushes status 8. End of
     * speech pushes status 9 only once per AutoListen request, and only when the keyboard is not
     * in use.
     */
    private void initSpeechListener(){
        speechListener = new SimpleSpeechListener() {
            @Override
            public void isWeakUp(boolean is) {
                super.isWeakUp(is);
                soundzise(0,8,null);
            }

            @Override
            public void onEndOfSpeech() {
                if(!isKeyBoard){
                    if(AutoListen) {
                        /** 如果没有观察到键盘被按下，开始识别 */
                        soundzise(0,9,null);
                        AutoListen = false;
                    }
                }
            }
        };
    }

    protected void makeSpeech(String speechText) {
        speechEngine.makeSpeech(speechText, speechListener);
    }

    /**
     * Ends the current scene first, then dials. An empty or "******" number shows the failure
     * dialog. From Android M on, a missing CALL_PHONE permission starts an async request whose
     * callback calls or shows the dialog, and this method returns. Below M, a missing permission
     * just shows the dialog. With permission granted, the call runs on the executor and any
     * exception shows the dialog.
     */
    protected void callPhone(final CMPOfflineContactMember contactMember) {
        IFlySpeechEngine.setIsFirst(true);

        AutoListen = false;

        ReciveFormController r = new ReciveFormController(false, myrecive.getIntype(), "", true, false);
        r.setSecenEnd(true);
        tellEngine(r);
        final String finalPhoneNumber = contactMember.getMobilePhone();
        // "******" is treated like an empty number, so no dial is tried for it.
        if (finalPhoneNumber.equals("") || finalPhoneNumber.equals("******")) {
            showNoCallPermissionDialog();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//做权限判断，可能未获得-权限值-的授权
            if (!AndPermission.hasPermissionNew(mContext, Collections.singletonList(Manifest.permission.CALL_PHONE))) {
                AndPermission.with(BaseApplication.getInstance())
                        .requestCode(120)
                        .permission(Manifest.permission.CALL_PHONE)
                        .rationale((requestCode, rationale) -> rationale.resume())
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // This path runs call directly from the permission callback, not
                                // through actionThreadPool.
                                call(finalPhoneNumber);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showNoCallPermissionDialog();
                            }
                        }).start();
                return;
            }
        } else {
            if (!AndPermission.hasPermission(mContext, Manifest.permission.CALL_PHONE)) {
                showNoCallPermissionDialog();
                return;
            }
        }
        BaseController selfRef = this;
        actionThreadPool.execute(() -> {
            try {
                selfRef.call(finalPhoneNumber);
            } catch (Exception e) {
                selfRef.showNoCallPermissionDialog();
            }
        });
    }

    /**
     * Pushes status 3, then starts the dial. On dual-SIM devices ACTION_DIAL only opens the dialer
     * with the number filled in, so the user can pick a SIM. Otherwise ACTION_CALL places the call
     * at once. FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity.
     */
    private void call(String finalPhoneNumber) {
        soundzise(0,3,null);
        Intent intent;
        if (XiaoZhiUtil.is2Sim(mContext)) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalPhoneNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhoneNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Does nothing when no UI interface is attached, so the failure stays silent.
     */
    private void showNoCallPermissionDialog(){
        if (reciveTypeInterface != null) {
            reciveTypeInterface.showNoPermissionDialog("拨号失败，请尝试去设置\n");
        }
    }

    /**
     * Like callPhone, this ends the scene first. The composer opens on the executor after a 3 s
     * pause, and that pause also holds back any launch queued behind it. No permission check is
     * made, because ACTION_SENDTO only opens an SMS app with an empty body.
     */
    protected void sendSms(CMPOfflineContactMember contactMember) {
        IFlySpeechEngine.setIsFirst(true);
        ReciveFormController r = new ReciveFormController(false, myrecive.getIntype(), "", true, false);
        r.setSecenEnd(true);
        tellEngine(r);
        final String finalPhoneNumber = contactMember.getMobilePhone();
        BaseController selfRef = this;
        actionThreadPool.execute(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            selfRef.soundzise(0,3,null);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + finalPhoneNumber));
            smsIntent.putExtra("showrobort", false);
            smsIntent.putExtra("sms_body", "");
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            selfRef.mContext.startActivity(smsIntent);
        });
    }

    /**
     * Three cases. First: in a LOOKUPFLOW with a stored reply and a named member, it runs
     * GetMyDoneColCommand with the shared instance, then clears the intent and the reply so the
     * command runs once. If the name is empty, only the intent is cleared. Second: LOOKUPFLOW
     * without a reply only resets the engine's first flag. Third: any other intent sends a STAFF
     * card saying "好的" that carries the member.
     */
    protected synchronized void findUser(CMPOfflineContactMember member) {

        if (lastUnitIntent.equals("LOOKUPFLOW") && lastCommunicateResponse != null) {
            lastUnitIntent = "";
            if (!TextUtils.isEmpty(member.getName())) {
                GetMyDoneColCommand c = new GetMyDoneColCommand(lastCommunicateResponse, myrecive, instance);
                lastCommunicateResponse = null;
                c.excute();
            }
        } else if (lastUnitIntent.equals("LOOKUPFLOW")) {
            IFlySpeechEngine.setIsFirst(true);
        } else {
            ReciveFormController r = new ReciveFormController(false, "STAFF", "好的", true, true);
            r.setData(member);
            r.setSecenEnd(true);
            tellEngine(r);
            IFlySpeechEngine.setIsFirst(true);
        }
    }

    /**
     * Fetches today's items and always answers with a "schedule" card. With both lists empty the
     * card gets an empty map. Otherwise the map holds "tasks" and "colAndEdocs". A false success
     * flag or bad JSON gives the error text card. On HTTP error the failure goes to
     * handleSpeechException as "10200", then the smart engine is reset.
     */
    protected void querySchedule() {
        ControllerUtils.getTodaySchedule(new CMPStringHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                try {
                    LogUtils.i("szq-----", () -> "onResponse: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("success")) {
                        List<Schedule> todayScheduleList = new ArrayList<>();
                        List<Schedule> todayTaskList = new ArrayList<>();
                        // fillList splits the single "datas" array into the two lists passed in.
                        Schedule.fillList(jsonObject.getJSONArray("datas"), todayScheduleList, todayTaskList);
                        Map map = new HashMap();
                        if (todayScheduleList.size() == 0 && todayTaskList.size() == 0) {
                            IFlySpeechEngine.setIsFirst(true);
                            ReciveFormController r = new ReciveFormController(false, "schedule", "", true,false);
                            r.setData(map);
                            BaseController.this.tellEngine(r);
                        } else {
                            map.put("tasks", todayScheduleList);
                            map.put("colAndEdocs", todayTaskList);
                            ReciveFormController r = new ReciveFormController(false, "schedule", "", true,false);
                            r.setData(map);
                            BaseController.this.tellEngine(r);
                        }
                    } else {
                        BaseController.this.tellEngine(new ReciveFormController(false, "schedule", "获取数据异常！", true,false));
                    }
                } catch (JSONException e) {
                    BaseController.this.tellEngine(new ReciveFormController(false, "schedule", "获取数据异常！", true,false));
                }
            }

            @Override
            public void onError(JSONObject resultJson) {
                handleSpeechException("10200", "", resultJson);
                smartEngine.reset();
            }
        });
    }


    /**
     * 消息界面点击事件
     *
     * @param type
     * @param content
     */
    public void handleClick(String type, String content) {
        // Stops any TTS in progress before opening content. Types other than "link" and "app" are
        // ignored after that stop.
        stopSpeaking();
        switch (type) {
            case "link":
                loadUrl(content);
                break;
            case "app":
                loadUrlByTransit(content);
                break;
        }
    }

    /**
     * Saves the params under "speech_sendParms" before queueing the launch, so they are stored
     * before the fixed transit page opens.
     */
    private void loadUrlByTransit(String sendParams) {
        //发送数据
        LocalDataUtile.saveDataForKey("speech_sendParms", sendParams, true);
        BaseController selfRef = this;
        actionThreadPool.execute(() -> {
            Intent intent = new Intent();
            intent.putExtra("isH5", true);
            intent.putExtra("showrobort",false);
            String url =XiaoZhiUtil.setScreenAuto("http://xiaoz.v5.cmp/v/html/transit-page.html");
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            InvokeUtil.startWebViewActivity(selfRef.mContext, intent);
        });
    }


    public abstract void action();


    public void loadUrl(String urlString) {
        BaseController selfRef = this;
        actionThreadPool.execute(() -> {
            Intent intent = new Intent();
            intent.putExtra("showrobort", false);
            Uri uri = Uri.parse(urlString);
            Set<String> set = uri.getQueryParameterNames();
            String url;
            if (set != null && set.size() != 0) {
                url = urlString + "&useNativebanner=1";
            } else {
                url = urlString + "?useNativebanner=1";
            }
            intent.putExtra("url", XiaoZhiUtil.setScreenAuto(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            InvokeUtil.startWebViewActivity(selfRef.mContext, intent);
        });
    }

    public void refreshAndSpeech(String say, String word) {
        refreshAndSpeech(say, word, "");
    }

    /**
     * Error codes after which the UI only returns to the microphone state, with no apology.
     */
    private static String[] backMicphoneCode = {"10118", "11201", "20001", "20002", "20003"};

    /**
     * Linear match against backMicphoneCode. A null or unknown code gives false.
     */
    private boolean needBackMicphone(String errorCode) {
        boolean flag = false;
        for (String code : backMicphoneCode) {
            if (code.equals(errorCode)) {
                flag = true;
                break;
            }
        }


        return flag;
    }

    /**
     * 处理语音异常
     *
     * @param errorMsg
     * @param errorCode
     */
    public void handleSpeechException(String errorCode, String errorMsg, JSONObject resultJson) {

        LogUtils.i("linx", () -> "错误码:" + errorCode);
        if ("0".equals(errorCode)) {

        } else {
            clearNotFindTip();
            if ("1".equals(errorCode) || "2".equals(errorCode) || "3".equals(errorCode) || "4".equals(errorCode)
                    || "5".equals(errorCode) || "6".equals(errorCode) || "7".equals(errorCode) || "8".equals(errorCode)) {
                // Integer.valueOf cannot fail here, because only the strings "1" to "8" reach this
                // line.
                soundzise(0,5,CMPToJsErrorEntityUtile.creatError(Integer.valueOf(errorCode), ErrorTranslation.recogError(Integer.valueOf(errorCode)), "百度语音听写：" + errorCode));
                return;
            } else if (resultJson != null && resultJson.has("code")) {
                try {
                    int errCode = resultJson.getInt("code");
                    String message = resultJson.optString("message");

                    if (HandlerCommonErrorUtile.handlerHttpRequestError(errCode, message, mContext, true)) {
                        return;
                    } else {
                        CMPDialogEntity dialog = new CMPDialogEntity();
                        dialog.setTitle(mContext.getString(R.string.common_tip));
                        dialog.setMessage(message);
                        List<String> btnNames = new ArrayList<String>();
                        btnNames.add("好的");
                        dialog.setButtonTitles(btnNames);
                        String data = GsonUtil.toJson(dialog);
                        // The dialog is shown by broadcasting the JSON of a CMPDialogEntity with
                        // one "好的" button, not by opening it directly.
                        Intent intent = new Intent(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action);
                        intent.putExtra("data", data);
                        intent.putExtra("type", "showAlertView");
                        mContext.sendBroadcast(intent);
                        reset();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



            // Remaining cases: "9" gives status 5 and an audio permission request. Network codes
            // give status 4 with -1001. backMicphoneCode only restores the microphone. "282001"
            // and all others give status 7 with a spoken apology. For example, a null errorCode
            // without "code" in resultJson falls through every check to the generic apology.
            if ("9".equals(errorCode)) {
                Log.d("linxxx", "表情...9");
                soundzise(0,5,null);
                PermissionUtils.requestAudioPermission(mContext, reciveTypeInterface);
            } else if ("1029999".equals(errorCode) || "10200".equals(errorCode) || "10000".equals(errorCode)) {
                soundzise(0,4,CMPToJsErrorEntityUtile.creatError(-1001, ResourcesUtile.getStringByResourcesId(R.string.speech_net_error),"讯飞错误码："+errorCode));
            } else {
                if (needBackMicphone(errorCode)) {
                    changeToMicro();//等待超时自动返回麦克风状态,否则不可以再次点击麦克风开始录音
                    return;
                } else {
                    if ("282001".equals(errorCode)) {
                        soundzise(0, 7, null);
                        Log.d("linxxx", "表情...7");
                        sorryAndTryagain("我不知道应该怎么答复你。");
                    } else {
                        soundzise(0, 7, null);
                        Log.d("linxxx", "表情...7");
                        sorryAndTryagain("对不起，我好像打断您了，请您再说一遍。");
                    }


                }
            }
        }

    }


    /**
     * Sets AutoListen before speaking, so the end of the apology can trigger listening again. A
     * "member" context keeps its type; any other context, or a null myrecive, uses "UNITNOTE".
     */
    private void sorryAndTryagain(String say) {
        AutoListen = true;
        String type = (myrecive != null && myrecive.getIntype().equals("member")) ? "member" : "UNITNOTE";
        refreshAndSpeech(say, say, type);
    }

    public abstract boolean hasSence();

    public abstract void reset();

    /**
     * Marks the reset flag, stops recognition and pushes the microphone status (code 1).
     */
    public void stopIatListener() {
        reset = true;
        if (speechEngine != null) {
            speechEngine.stopIatListener();
        }
        changeToMicro();
    }

    public void stopTtsListener() {
        if (speechEngine != null) {
            speechEngine.stopTtsListener();
        }
    }

    public void stopSpeaking() {
        if (speechEngine != null) {
            speechEngine.stopSpeaking();
        }
    }


    public abstract void tellEngine(ReciveFormController r);


    /**
     * Unregisters the call-state listener and drops the UI callbacks and unit state. The static
     * instance field, the executor and the static leave data are left untouched.
     */
    public void clearInstance() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); //TelephonyManager
        if (telephony != null && phonelistener != null) {
            // 取消电话状态监听
            telephony.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
        }
        soundSizeInterface = null;
        reciveTypeInterface = null;
        lastCommunicateResponse = null;
        lastUnitIntent = "";
        myrecive = null;
    }

    /**
     * 置空，变为无提示
     */
    protected void clearNotFindTip() {
        notFindTip = null;
    }

    public abstract void handleResponseSuccess(ReciveFormController r, String type);

    public abstract void handleResponseSuccess(BaseViewModel r, String type);

    public abstract void handleResponseSuccess(ArrayList<BaseViewModel> r, String type);

    public abstract void handleResponseError(JSONObject resultJson);

    public abstract void handleResponseDataError();

    public abstract void submitLeaveData(String page);

    public abstract void renderView(ReciveFormController data);

    public abstract void refreshAndSpeech(String say, String word, String recivetype);

    public abstract void setUnitNodeType(String unitNodeType);

    public abstract void handleFaqOpen(FaqOpenResponse response);

    public abstract void startListener(boolean isFromWeakup);

    public abstract void stopListener(boolean notnlp);

    public abstract SmartEngine getSmartEngine();

    public abstract boolean isNeedExtraSendNlp();

    public Context getContext() {
        return this.mContext;
    }

    public void setReciveTypeInterface(ReciveTypeInterface reciveTypeInterface) {
        this.reciveTypeInterface = reciveTypeInterface;
        clearNotFindTip();
    }

    public SoundSizeInterface getSoundSizeInterface() {
        return soundSizeInterface;
    }

    public void setSoundSizeInterface(SoundSizeInterface soundSizeInterface) {
        this.soundSizeInterface = soundSizeInterface;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean b) {
        reset = b;
    }

    public void setNotFindTip(String temp) {
        notFindTip = temp;
    }

    public void setAutoListen(boolean b) {
        AutoListen = b;
    }

    /**
     * Single gate for every status code sent to the UI: 1 microphone, 3 before call/SMS, 4
     * network, 5 recognition or permission, 7 apology, 8 wake, 9 auto listen. Codes are dropped
     * while soundSizeInterface is null.
     */
    private void soundzise(int type, int code, JSONObject error) {
        if (soundSizeInterface != null)
            soundSizeInterface.soundzise(type,code,error);
    }

    public void setIsKeyBoard(boolean isKeyBoard){
        this.isKeyBoard = isKeyBoard;
    }

    public void setCanSpeeak(boolean canSpeak) {
        this.canSpeak = canSpeak;
    }

    /**
     * Wraps a unit reply in a person card carrying the intent, the slots and the reply. Slots map
     * type to original word, so a repeated slot type keeps the last one. The spoken text is the
     * say of the last action, so actionList must not be empty.
     */
    public void handleUnitData(CommunicateResponse communicateResponse, String intent) {

        ReciveFormController r = new ReciveFormController(true, intent, communicateResponse.peopleSay, true);

        CommunicateResponse.Schema schema = communicateResponse.schema;

        r.setUnitIntent(schema.currentQueryInent);

        if (schema.botMergedSlots != null && schema.botMergedSlots.size() >= 1) {

            Map<String, Object> unitPhraseMap = new HashMap<>();

            for (int i = 0; i < schema.botMergedSlots.size(); i++) {
                unitPhraseMap.put(communicateResponse.schema.botMergedSlots.get(i).type, communicateResponse.schema.botMergedSlots.get(i).original_word);
            }

            r.setUnitPhrase((HashMap) unitPhraseMap);

        }
        r.setData(communicateResponse);
        r.setUnitSay(communicateResponse.actionList.get(communicateResponse.actionList.size() - 1).say);

        tellEngine(r);
    }

    /**
     * 更改为麦克风
     */
    public void changeToMicro(){
        soundzise(0,1,null);
    }

    /**
     * Opens the page and then asks the UI to finish its activity. Both steps run on the executor,
     * after any earlier queued launch.
     */
    public void startActivityToWebview(String url){
        BaseController controller = BaseController.this;
        actionThreadPool.execute(() -> {
            Intent intent = new Intent();
            intent.putExtra("isH5", true);
            intent.putExtra("url", XiaoZhiUtil.setScreenAuto(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            InvokeUtil.startWebViewActivity(controller.mContext, intent);
            controller.finishActivity();
        });
    }

    /**
     * 完成activity
     */
    public void finishActivity() {
        if (reciveTypeInterface != null) {
            reciveTypeInterface.finishActivity();
        }
    }

    /**
     * 获取请假总时间
     */
    protected void getLeaveTotalTime() {
        Map map = new HashMap();
        String begin = "";
        String end = "";
        String diff = "0";
        String typeName = "事假";
        String beginWord = "";
        String numberWord = "";
        String typeWord = "";
        List<CommunicateResponse.botMergeSlots> botMergeSlots = lastCommunicateResponse.schema.botMergedSlots;
        for (CommunicateResponse.botMergeSlots s : botMergeSlots) {
            switch (s.type) {
                case "user_leave_begintime":
                    beginWord = s.original_word;
                    begin = TimeFormat.formatTime(s.normalized_word.equals("") ? s.original_word : s.normalized_word, " 08:30");
                    break;
                case "user_leave_endtime":
                    end = TimeFormat.formatTime(s.normalized_word.equals("") ? s.original_word : s.normalized_word, " 17:30");
                    break;
                case "user_leave_number":
                    numberWord = s.original_word;
                    diff = Chinese2num.parseChineseNumber(s.original_word);
                    break;
                case "user_leave_type":
                    typeWord = s.original_word;
                    typeName = s.original_word;
                    break;
            }
        }

        // 原话包含所有识别出的词时才保留原话
        String newWord = "";
        // contains("") is true, so a slot that was never found does not prevent keeping the user's
        // full sentence.
        if(lastCommunicateResponse.peopleSay.contains(beginWord)
                && lastCommunicateResponse.peopleSay.contains(numberWord)
                && lastCommunicateResponse.peopleSay.contains(typeWord)){
            newWord = lastCommunicateResponse.peopleSay ;

        }

        // diff must be a numeric string here. A value Float.valueOf cannot parse throws
        // NumberFormatException.
        lastLeaveData = new LeaveData(Float.valueOf(diff), end, begin, typeName,newWord);

        String leaveUrl = ServerInfoManager.getServerInfo().getServerurl() + "/rentedex/rest/xiaozhi/cacldays?begin="
                + begin;
        if (diff.equals("0")) {
            leaveUrl = leaveUrl + "&end=" + end + "&type=0";
        } else {
            leaveUrl = leaveUrl + "&days=" + diff + "&type=1";
        }
        String finalLeaveUrl = leaveUrl;
        LogUtils.i("wujie", () -> "leaveUrl" + finalLeaveUrl);

        // On reply, the server's begin, end and days replace the local guesses when data is
        // present. A LEAVE view model carrying lastLeaveData is then pushed to the UI if one is
        // attached. Bad JSON goes to handleResponseDataError. An HTTP error passes a null code to
        // handleSpeechException, which ends in the alert or the generic apology.
        OkHttpRequestUtil.getAsync(leaveUrl, new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String response, String requestId) {
                try {
                    JSONObject json = new JSONObject(response);
                    LeaveTime reason = GsonUtil.fromJson(json, LeaveTime.class);

                    if (reason.getData() != null) {
                        lastLeaveData.setBegin(reason.getData().getBegin());
                        lastLeaveData.setEnd(reason.getData().getEnd());
                        lastLeaveData.setDays(reason.getData().getDays());

                    }

                    ReciveFormController r = new ReciveFormController(false, "LEAVE", "", true);
                    BaseViewModel viewModel = convertToViewModel(r);
                    viewModel.setData(lastLeaveData);
                    ReciveTypeInterface typeInterface = reciveTypeInterface;
                    if (typeInterface != null) {
                        typeInterface.getMesToRefresh(viewModel);
                    }

                    LogUtils.i("wujie", () -> "LeaveData" + reason.getCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                    handleResponseDataError();
                }
            }

            @Override
            public void onError(JSONObject resultJson) {
                LogUtils.i("wujie", () -> "发送失败");
                handleSpeechException(null, null, resultJson);
            }
        });
    }

    /**
     * Waits 1 s on the executor, then opens the collaboration form for the template. sendOnload is
     * "true" only when errorType is 1. resultData is appended to the URL as is.
     */
    protected void startActivitytoLeaveForm(LeaveSendResult sendResult) {
        actionThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("showrobort", false);
                intent.putExtra("isH5", true);
                String showFlow = (sendResult.getData().getErrorType()==1)?"true":"false";
                String url = "http://collaboration.v5.cmp/v1.0.0/html/newCollaboration.html?openFrom=robot&templateId="
                        + sendResult.getData().getTemplateId()+"&sendOnload="+showFlow+"&initFormData=" + sendResult.getData().getResultData();
                LogUtils.i("wujiewujie", () -> "url:" + url);
                intent.putExtra("url", XiaoZhiUtil.setScreenAuto(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                InvokeUtil.startWebViewActivity(mContext, intent);
            }
        });
    }

    /**
     * Copies word, person, node type and appending flag onto an existing model. Unlike
     * convertToViewModel, it leaves the data untouched.
     */
    protected void initViewModel(BaseViewModel r, ReciveFormController re) {
        r.setWord(re.getContent());
        r.setPerson(re.isperson());
        r.setNodeType(re.getIntype());
        r.setAppending(re.isAppending());
    }

    /**
     * ReciveFormController，含有message，isAppending，isperson，typeFrom，需要的属性的合集
     * @param r
     * @return
     */
    public BaseViewModel convertToViewModel(ReciveFormController r) {
        BaseViewModel m = new BaseViewModel();
        m.setPerson(r.isperson());
        m.setNodeType(r.getIntype());
        m.setAppending(r.isAppending());
        m.setWord(r.getContent());
        if (r.getData() != null) {
            m.setData(r.getData());
        }
        return m;
    }

}

/*
 * Shows a bottom-sheet dialog that captures one short utterance through VoiceEngine and matches
 * the recognized text exactly against command words passed in as JSON. On a match it returns the
 * command key and word to the Cordova callback and closes. Cancel reports error 59003.
 * setCallbackContext must be called before the user can act, because the cancel and result paths
 * use the callback without a null check. Any dismissal stops listening and wake-up.
 */
package com.rentedex.speech.plugin;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.speech.baiduasr.control.ErrorTranslation;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.engine.VoiceEngine;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.view.WhewView;
import com.rentedex.uc.AppContext;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 语音识别自定义命令DialogFragment
 * <p>
 */
public class SpeechCmdDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * This is the bundle key under which newInstance stores the raw JSON command text.
     */
    private final static String ARGUMENT= "cmd";

    /**
     * A reverse lookup from spoken word to command key. A word listed under several keys keeps
     * whichever key is iterated last.
     */
    private HashMap<String ,String> cmdMap = new HashMap<>();
    private CallbackContext callbackContext;
    private ImageView microphoneImg; // 默认 话筒图片
    private ImageView microphoneAnimationImg; // 话筒 动画
    private TextView cancelTv;
    private TextView contentTv;
    private WhewView mWhewView; // 语音识别 动画

    /**
     * @param cmd 对应的命令词语
     * @return A new instance of fragment SpeechCmdDialogFragment.
     */
    public static SpeechCmdDialogFragment newInstance(String cmd) {
        SpeechCmdDialogFragment simpleDialogFragment = new SpeechCmdDialogFragment();
        Bundle bundle = new Bundle();
        // cmd is expected to be a JSON object mapping each command key to an array of words. For
        // example, {"open":["open it","start"]} maps both words to "open".
        bundle.putString(ARGUMENT, cmd);
        simpleDialogFragment.setArguments(bundle);
        return simpleDialogFragment;
    }

    public SpeechCmdDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            JSONObject jsonObject = new JSONObject(getArguments().getString(ARGUMENT));
            Iterator it = jsonObject.keys();
            while (it.hasNext()){
                String key = it.next().toString();
                // A value that is not an array throws and stops parsing, and the entries read
                // before it stay in the map.
                JSONArray values = jsonObject.getJSONArray(key);
                for (int i =0;i< values.length();i++){
                    cmdMap.put(values.optString(i),key);
                }
            }
        } catch (JSONException e) {
            // The error reaches JavaScript only when a callback was attached before onCreate ran.
            if(callbackContext != null ) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(59002, "参数不正确", "参数不正确"));
            }
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Styling is applied in onStart because the dialog window exists by then. It anchors the
        // dialog to the bottom, sets full width with content height, and half-dims the screen
        // behind it.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }



    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so its root layout params are dropped. Sizing comes
        // from onStart instead.
        View view = inflater.inflate(R.layout.fragment_speech_cmd_dialog, null);

        microphoneAnimationImg = (ImageView) view.findViewById(R.id.img_speech_microphone_animation);
        microphoneAnimationImg.setOnClickListener(this);

        microphoneImg = (ImageView) view.findViewById(R.id.img_speech_microphone);
        microphoneImg.setOnClickListener(this);

        mWhewView = (WhewView) view.findViewById(R.id.speech_voice_whew_view);
        mWhewView.setVisibility(View.GONE);

        cancelTv = (TextView) view.findViewById(R.id.speech_cmd_tv_cancel);
        cancelTv.setOnClickListener(this);

        contentTv = (TextView) view.findViewById(R.id.speech_cmd_tv_content);
        return view;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void onClick(View v) {
        // The two microphone images swap visibility. Tapping the idle one starts recognition, and
        // tapping the animated one stops it.
        switch (v.getId()) {

            case R.id.img_speech_microphone:// 默认 话筒图片
                // The previous result is cleared so a new attempt starts from an empty text.
                contentTv.setText("");
                // 开始识别
                VoiceEngine.getInstance().startShortListening(listener);
                startAnimation();
                break;

            case R.id.img_speech_microphone_animation: // 话筒 动画
                // 停止识别
                stopAnime();
                VoiceEngine.getInstance().stopListening();
                break;

            case R.id.speech_cmd_tv_cancel:
                // A callback must be attached here, since it is called without a null check before
                // the dialog closes.
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(59003, "点击了取消", "点击了取消"));
                dismiss();
                break;
        }
    }

    private void startAnimation() {
        //改变动画
        microphoneImg.setVisibility(View.GONE);
        // The resource must be an animation-list for the AnimationDrawable cast below to succeed.
        microphoneAnimationImg.setImageResource(R.drawable.speech_voice_animation);
        microphoneAnimationImg.setVisibility(View.VISIBLE);
        AnimationDrawable mAnit = (AnimationDrawable) microphoneAnimationImg.getDrawable();
        if (mAnit != null) {
            mAnit.start();
        }

        //启动音波动画
        mWhewView.setVisibility(View.VISIBLE);
        mWhewView.start();
    }

    private void stopAnime() {
        microphoneImg.setVisibility(View.VISIBLE);
        microphoneAnimationImg.setVisibility(View.GONE);

        // stopAnime reuses the drawable set by startAnimation. Calling it while idle only toggles
        // visibility.
        AnimationDrawable mAnit = (AnimationDrawable) microphoneAnimationImg.getDrawable();
        if (mAnit != null) {
            mAnit.stop();
        }

        mWhewView.setVisibility(View.GONE);
        mWhewView.stop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Listening stops however the dialog closes, including after a successful match, so the
        // engine is not left recording.
        VoiceEngine.getInstance().stopListening();
        XiaoZhiUtil.stopWeakUp(AppContext.getInstance());
    }

    /**
     * Only begin, end, error and result events change the dialog. State, wake-up, volume and unit
     * results are ignored.
     */
    private SpeechListener listener = new SpeechListener() {
        @Override
        public void state(int state) {

        }

        @Override
        public void isWeakUp(boolean isWeak) {

        }

        @Override
        public void onBeginOfSpeech() {
            contentTv.setHint("正在识别...");
        }

        @Override
        public void onVolumeChanged(int i, byte[] data) {

        }

        @Override
        public void onEndOfSpeech() {
            // End of speech only resets the visuals. The recognized text arrives separately
            // through resultDate.
            stopAnime();
        }

        @Override
        public void onError(String errorCode) {
            stopAnime();
            // No toast is shown when no callback is attached. errorCode must be numeric text,
            // because it is parsed with Integer.valueOf.
            if(callbackContext ==null) return;
            Toast toast = Toast.makeText(AppContext.getInstance(), ErrorTranslation.recogError(Integer.valueOf(errorCode))  , Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        @Override
        public void resultDate(String content, boolean isLast) {

            // isLast is not checked, so each result, partial or final, is shown and tested. Each
            // one that fails to match shows the "not recognized" toast.
            contentTv.setText(content);
            // Matching is exact on the whole recognized string, so extra punctuation or words make
            // it miss.
            if(cmdMap.containsKey(content)){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key",cmdMap.get(content));
                    jsonObject.put("word",content);
                    callbackContext.success(jsonObject);
                    // Closing here triggers onDismiss, which stops the voice engine after the key
                    // and word are returned.
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            Toast toast = Toast.makeText(AppContext.getInstance(), "未识别成功"  , Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        @Override
        public void resultUnitData(CommunicateResponse response, boolean isLast) {

        }
    };


}

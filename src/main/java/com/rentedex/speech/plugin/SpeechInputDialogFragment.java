/*
 * Shows a bottom-anchored dialog that records speech through the shared VoiceEngine and streams
 * recognized text back to a Cordova callback. Tapping the plain microphone image starts long
 * listening and swaps in an animated image plus the WhewView. Tapping the animated image stops
 * both. Partial results from the SpeechListener go out as kept-alive OK results. The end button
 * sends a final result with finish true, while the cancel button and a dialog cancel both send
 * error 59003. setCallbackContext must be called before input, since the buttons and resultDate
 * use the callback without a null check.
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
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class SpeechInputDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView microphoneImg;
    private ImageView microphoneAnimationImg;
    private WhewView mWhewView;
    private TextView contentTv;
    /**
     * Receives every result and error; assigned only through setCallbackContext.
     */
    private CallbackContext callbackContext;


    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is non-null here because DialogFragment builds the dialog before onStart, so
        // the window can be pinned to the bottom edge at full width.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // 设置dialog的宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度占满屏幕
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度自适应
        // 设置dialog的背景透明度
        params.dimAmount=0f;
        //使用setAttributes方法使params生效
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_speech_input_dialog, null);

        microphoneAnimationImg = (ImageView) view.findViewById(R.id.img_speech_microphone_animation);
        microphoneAnimationImg.setOnClickListener(this);

        microphoneImg = (ImageView) view.findViewById(R.id.img_speech_microphone);
        microphoneImg.setOnClickListener(this);

        mWhewView = (WhewView) view.findViewById(R.id.speech_voice_whew_view);
        // Stays hidden until listening starts; startAnimation and stopAnime toggle it together
        // with the two microphone images.
        mWhewView.setVisibility(View.GONE);

        view.findViewById(R.id.speech_input_tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.speech_input_tv_end).setOnClickListener(this);

        contentTv = (TextView) view.findViewById(R.id.speech_cmd_tv_content);
        return view;
    }

    public void setCallbackContext(CallbackContext context) {
        callbackContext = context;
    }

    @Override
    public void onClick(View v) {
        // Only one microphone image is visible at a time, so together they act as a start/stop
        // toggle.
        switch (v.getId()) {
            case R.id.img_speech_microphone:
                contentTv.setText("");
                VoiceEngine.getInstance().startLongListening(listener);
                startAnimation();
                break;
            case R.id.img_speech_microphone_animation:
                stopAnime();
                VoiceEngine.getInstance().stopListening();
                break;
            case R.id.speech_input_tv_cancel:
                // dismiss() does not trigger onCancel, so the cancel button reports the same error
                // code itself before closing.
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(
                        59003,
                        "点击了取消",
                        "点击了取消"));
                dismiss();
                break;
            case R.id.speech_input_tv_end:
                // The final message carries empty content with finish true; text already delivered
                // through resultDate is not repeated.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("content", "");
                map.put("finish", true);
                callbackContext.success(new JSONObject(map));
                dismiss();
                break;
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        microphoneImg.setVisibility(View.GONE);
        microphoneAnimationImg.setImageResource(R.drawable.speech_voice_animation);
        microphoneAnimationImg.setVisibility(View.VISIBLE);
        // The cast needs speech_voice_animation to be an animation-list drawable, since it was set
        // just above.
        AnimationDrawable animationDrawable = (AnimationDrawable) microphoneAnimationImg.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        mWhewView.setVisibility(View.VISIBLE);
        mWhewView.start();
    }

    /**
     * 停止动画
     */
    private void stopAnime() {
        microphoneImg.setVisibility(View.VISIBLE);
        microphoneAnimationImg.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) microphoneAnimationImg.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mWhewView.setVisibility(View.GONE);
        mWhewView.stop();
    }

    private SpeechListener listener = new SpeechListener() {
        public void state(int state) {

        }

        @Override
        public void isWeakUp(boolean isWeakUper) {
        }

        @Override
        public void onBeginOfSpeech() {
            // The hint is visible because the microphone click cleared the text.
            contentTv.setHint("正在识别...");
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(String description) {
            // The UI returns to the idle microphone before the null check, so it resets even
            // without a callback.
            stopAnime();

            if(callbackContext == null){
                return;
            }
            // description is parsed with Integer.valueOf as a numeric recognizer code and shown
            // only as a toast, so the JavaScript call stays open for another attempt.
            Toast toast = Toast.makeText(AppContext.getInstance(), ErrorTranslation.recogError(Integer.valueOf(description)), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        @Override
        public void resultDate(String content, boolean isFinish) {
            // Each partial result goes out with finish false and keepCallback true so the same
            // callback can receive later ones; isFinish is not forwarded.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("content", content);
            map.put("finish", false);
            PluginResult result = new PluginResult(PluginResult.Status.OK, new JSONObject(map));
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        public void resultUnitData(CommunicateResponse communicateResponse, boolean isLast) {

        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, including the cancel and end buttons, stops recognition and wake-up.
        VoiceEngine.getInstance().stopListening();
        XiaoZhiUtil.stopWeakUp(AppContext.getInstance());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers cancellations such as back press; nothing is sent when no callback was set.
        if (callbackContext != null) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(
                    59003,
                    "点击了取消",
                    "点击了取消"));
        }
    }


}

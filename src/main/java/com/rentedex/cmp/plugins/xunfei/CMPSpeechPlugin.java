/*
 * Exposes two Cordova actions that open speech dialogs once the app holds the record-audio
 * permission. execute routes "command" to a command dialog seeded with the first argument object,
 * and "inputing" to a free text-input dialog. Both paths ask for RECORD_AUDIO under request code
 * 113 and show a rationale dialog when the permission library asks for one. On grant they stop
 * wake-word handling and hand the caller's CallbackContext to the dialog fragment, which answers
 * JS itself. A denial is answered at once with error 59001.
 */
package com.rentedex.cmp.plugins.xunfei;

import android.Manifest;
import android.support.annotation.NonNull;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.speech.baiduasr.control.MyRecognizer;
import com.rentedex.cmp.speech.baiduasr.recognization.CommonRecogParams;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.speech.plugin.SpeechCmdDialogFragment;
import com.rentedex.speech.plugin.SpeechInputDialogFragment;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPSpeechPlugin extends CordovaPlugin {
    // 调用js接口，实现对功能的开启关闭
    private static final String C_iSpPlugin_FName_Command = "command";
    private static final String C_iSpPlugin_FName_Input = "inputing";

    private CommonRecogParams apiParams;
    private CallbackContext callbackContext;

    private MyRecognizer myRecognizer;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Kept in a field; each request copies it into a local before the permission callbacks
        // fire, so every dialog reports to the context of the call that opened it.
        this.callbackContext = callbackContext;

        // Returning false for any other action lets Cordova report the action as invalid to JS.
        if (action.equals(C_iSpPlugin_FName_Command)) {
            // Only the first argument object is passed on; it is turned back into a JSON string
            // when the dialog is built.
            startListenCommand(args.optJSONObject(0));
            return true;
        }
        if (action.equals(C_iSpPlugin_FName_Input)) {
            startListenInput();
            return true;
        }
        return false;
    }


    /**
     * 录音权限确认
     * 以及指令识别
     */
    private void startListenCommand(JSONObject jsondata) {
        final CallbackContext callbackContext = this.callbackContext;
        AndPermission.with(cordova.getActivity())
                .requestCode(113)
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale((requestCode, rationale) -> {
                    // Runs only when the permission library decides an explanation is due, and
                    // lets the user continue or cancel the request from that dialog.
                    AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();//申请权限的弹窗
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 113 is the same code given to requestCode above, so only this request's
                        // result opens the dialog.
                        if (requestCode == 113) {

                            //关闭唤醒词处理
                            XiaoZhiUtil.stopWeakUp(cordova.getActivity());

                            //打开语音指令处理
                            SpeechCmdDialogFragment dialogFragment = SpeechCmdDialogFragment.newInstance(jsondata.toString());
                            // Not cancelable, so back or an outside tap cannot close it; only the
                            // fragment's own logic can dismiss it and answer the callback.
                            dialogFragment.setCancelable(false);
                            // The fragment owns the reply from here on, and execute has already
                            // returned true.
                            dialogFragment.setCallbackContext(callbackContext);
                            dialogFragment.show(cordova.getActivity().getFragmentManager(), "speech_cmd_dialog");
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // The same localized text is used as both the message and the detail of
                        // error 59001.
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(59001, cordova.getActivity().getString(R.string.audio_permission_error), cordova.getActivity().getString(R.string.audio_permission_error)));
                    }
                })
                .start();
    }

    /**
     * 录音权限确认
     * 以及文本输入
     */
    private void startListenInput() {
        final CallbackContext callbackContext = this.callbackContext;
        AndPermission.with(cordova.getActivity())
                .requestCode(113)
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale((requestCode, rationale) -> {
                    AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();//申请权限的弹窗
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 113) {

                            //关闭唤醒词处理
                            XiaoZhiUtil.stopWeakUp(cordova.getActivity());


                            // Unlike the command dialog, this one takes no arguments from JS.
                            SpeechInputDialogFragment dialogFragment = new SpeechInputDialogFragment();
                            // Cancelable, so back or an outside tap can close this input dialog.
                            dialogFragment.setCancelable(true);
                            dialogFragment.setCallbackContext(callbackContext);
                            dialogFragment.show(cordova.getActivity().getFragmentManager(), "speech_input_dialog");
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Same error 59001 as the command path, so JS handles a denial the same
                        // way for both actions.
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(59001, cordova.getActivity().getString(R.string.audio_permission_error), cordova.getActivity().getString(R.string.audio_permission_error)));
                    }
                })
                .start();
    }

}

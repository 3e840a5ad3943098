/*
 * Shows a password prompt that checks the typed text against a password supplied at creation, and
 * keeps a per-user failure count in shared preferences. newInstance packs the password and user
 * name into the arguments. onCreate reads them back along with the stored count. When the positive
 * button is pressed, a match hands the password to GestureLockPlugin one second later and zeroes
 * the count. Reaching five stored failures finishes the host activity with a result code instead.
 * The two static helpers read and write that count, so other code can inspect or reset it without
 * an instance.
 */
package com.rentedex.cmp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.utils.SharedPreferencesUtils;
import com.rentedex.cmp.plugins.gesture.GestureLockPlugin;

public class GestureDialogFragment extends DialogFragment {
    private static final String USERNAME_KEY = "userName";
    public static final String RESULT_INTENT_KEY = "gesture_edit_result";
    private static final String PASSWORD_KEY = "userPassword";
    private String userPassword;
    /**
     * Copy of the persisted failure count for userName, loaded in onCreate and written back after
     * every attempt.
     */
    private int errorCount = 0;
    private static final String C_sPreferenceKey_M3_P = "m3_p";//M3本地私有数据

    private String userName;
    /**
     * Created in onCreate, so it posts to the looper of the thread running the fragment lifecycle.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPassword = getArguments().getString(PASSWORD_KEY);
        userName = getArguments().getString(USERNAME_KEY);
        errorCount = getErrorEnterPasswordCount(userName, getActivity());
        mHandler = new Handler();
    }

    public static GestureDialogFragment newInstance(String userPassword, String userName) {
        GestureDialogFragment fragment = new GestureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PASSWORD_KEY, userPassword);
        bundle.putString(USERNAME_KEY, userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The password field is looked up from this view at click time rather than held in a
        // field.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_gesture_dialog, null);
        builder.setView(view)
                .setPositiveButton(SpeechApp.getInstance().getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final EditText editText = (EditText) view.findViewById(R.id.edit_password);
                        final String password = editText.getText().toString();

                        // AlertDialog closes itself after this listener returns, whether or not
                        // the password matched, so a retry needs a new dialog.
                        if (password.equals(userPassword)) {
                            Toast.makeText(getActivity(), SpeechApp.getInstance().getString(R.string.password_verify_success), Toast.LENGTH_SHORT).show();
                            // The result is delivered after 1000 ms, leaving the success toast on
                            // screen first, while the count is reset at once.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GestureLockPlugin.setResultFormVerify(password);
                                }
                            }, 1000);
                            setErrorEnterPasswordCount(userName, 0, getActivity());
                        } else {
                            // Failures accumulate across dialogs through preferences: with 2
                            // stored, this one makes 3, and the toast reports 5 - 3 = 2 attempts
                            // left.
                            errorCount += 1;
                            setErrorEnterPasswordCount(userName, errorCount, getActivity());
                            if (errorCount < 5) {
                                Toast.makeText(getActivity(), "密码输入错误,你还可以输入" + (5 - errorCount) + "次", Toast.LENGTH_LONG).show();
                            }
                            // From the fifth failure on, including a user whose stored count was
                            // already 5 or more, the keyboard is hidden and the host activity
                            // finishes with RESULT_OK and RESULT_INTENT_KEY set to 2.
                            if (errorCount >= 5) {
                                hideSoftInput(editText);
                                Intent intent = new Intent();
                                intent.putExtra(RESULT_INTENT_KEY, 2);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }

                    }
                })
                .setNegativeButton(SpeechApp.getInstance().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    // Cancelling only dismisses the dialog and leaves the failure count unchanged.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The buttons can be looked up only once the dialog exists, so their color is set
                // in onShow rather than on the builder.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.rgb(3, 122, 255));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.rgb(3, 122, 255));
            }
        });
        return dialog;
    }


    /**
     * Hides the keyboard only when the input method is active and a field is given.
     */
    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Stores the count under the user name followed by "count", e.g. "alice" becomes "alicecount",
     * and a null name gives "nullcount". Always returns true.
     */
    public static boolean setErrorEnterPasswordCount(String userName, int count, Context context) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, C_sPreferenceKey_M3_P);
        sharedPreferencesUtils.putIntValue(userName + "count", count);
        return true;
    }

    /**
     * Reads the same key the setter writes, passing 0 for a user with no stored count.
     */
    public static int getErrorEnterPasswordCount(String userName, Context context) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, C_sPreferenceKey_M3_P);
        return sharedPreferencesUtils.getIntValue(userName + "count", 0);
    }


}

/*
 * Login tab where the user enters a phone number and password, with a captcha row that can be
 * shown or hidden. onCreateView builds the view once and reuses it. Three TextWatchers report
 * input validity to InputRightListener after each edit. The phone watcher also splits the digits
 * into groups of 3, 4 and 4 with spaces, and hides the captcha whenever the number changes. Values
 * given to setAccountPassword, setVerifyVisible or setTextStyle before the view exists are kept in
 * fields and applied once the view is built.
 */
package com.rentedex.cmp.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.view.ClearAbleEditText;
import com.rentedex.uc.common.StringUtils;

/**
 * 手机号密码登录tab的fragment
 */

public class PhoneNumFragment extends LoginTabFragment {

    private ClearAbleEditText etPassWord;
    /**
     * Default text colour; setTextStyle replaces it, and onCreateView applies it to all three
     * inputs.
     */
    private int textColor = 0xFF333333;
    private ClearAbleEditText etPhoneNumber;
    private ClearAbleEditText etVerify;
    private ImageView ivVerify;
    private View layoutVerify;
    private InputRightListener inputRightListener;
    private View root;
    /**
     * Captcha visibility requested before layoutVerify existed; onCreateView reads it once.
     */
    private boolean verifyVisiable;
    /**
     * Pending values from setAccountPassword. onCreateView copies them into the fields and then
     * resets them to empty, so getAccount and getPassword fall back to them only until then.
     */
    private String phoneNumber;
    private String password;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept in root, so the watchers are attached only once;
        // later calls only refresh focus.
        if (null != root) {
            dealguangbiao();
            return root;
        }
        root = inflater.inflate(R.layout.fragment_login_tab_phone_num, null, false);

        etPhoneNumber = root.findViewById(R.id.et_login_phone_num);
        etPhoneNumber.getEdit().setTextDirection(View.TEXT_DIRECTION_LTR);
        etPassWord = root.findViewById(R.id.et_login_password);
        etVerify = root.findViewById(R.id.et_login_verify);
        layoutVerify = root.findViewById(R.id.layout_verify);
        ivVerify = root.findViewById(R.id.iv_login_verify);
        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the captcha image from the stored "verify_code_url" path into ivVerify;
                // an empty or missing URL leaves the image unchanged.
                String verifyUrl = LocalDataUtile.getDataForKey("verify_code_url");
                if (!StringUtils.isEmpty(verifyUrl)) {
                    GlideUtils.loadWithSession(root.getContext(), M3UrlUtile.getRequestM3Path(verifyUrl), null, ivVerify, false, false, null);
                }

            }
        });
        TextWatcher phoneNumberWatcher = new TextWatcher() {
            int selectionStart;
            // Stride of the grouping: a group of four digits plus the space inserted before it.
            int selitime = 5;
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                selectionStart = etPhoneNumber.getSelectionStart();
                // Removes the old spaces and regroups. For "13812345678", spaces go in at index 3
                // and then index 8, giving "138 1234 5678"; the loop then stops at i=13, which
                // equals the length.
                String phoneNum = s.toString().trim().replace(" ", "");
                for (int i = 3; i < phoneNum.length(); i += selitime) {
                    phoneNum = phoneNum.substring(0, i) + " " + phoneNum.substring(i);
                }
                // Detached before setText so that rewriting the text does not call this watcher
                // again; it is reattached at the end.
                etPhoneNumber.removeTextChangedListener(this);
                etPhoneNumber.setText(phoneNum);
                // When a character was added at the end, or the old cursor lies past the new text,
                // the cursor moves to the end. For example, typing "1" after "138" gives "138 1",
                // and the cursor goes to 5.
                if ((before.length() < s.length() && selectionStart == s.length())
                        || selectionStart > phoneNum.length()) {
                    selectionStart = phoneNum.length();
                }
                // Positions 4, 9, … sit just after an inserted space. Typing moves the cursor past
                // the digit that was pushed over the space; deleting moves it back before the
                // space.
                if (selectionStart % selitime == selitime - 1) {
                    if (before.length() < s.length()) {
                        selectionStart = selectionStart + 1;
                    } else {
                        selectionStart = selectionStart - 1;
                    }
                }

                etPhoneNumber.setSelection(selectionStart);
                if (inputRightListener != null) {
                    inputRightListener.isInputRight(isInputRight());
                }
                // Both sides are in spaced form, so any real change to the number hides the
                // captcha and clears its text.
                if (!phoneNum.equals(before.trim())) {
                    setVerifyVisible(false);
                }


                etPhoneNumber.addTextChangedListener(this);

            }
        };

        etPhoneNumber.addTextChangedListener(phoneNumberWatcher);

        etPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputRightListener != null) {
                    inputRightListener.isInputRight(isInputRight());
                }
            }
        });
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputRightListener != null) {
                    inputRightListener.isInputRight(isInputRight());
                }
            }
        });
        // Applies captcha visibility that was requested before the layout existed.
        layoutVerify.setVisibility(verifyVisiable ? View.VISIBLE : View.GONE);
        etPhoneNumber.setTextColor(textColor);
        etPassWord.setTextColor(textColor);
        etVerify.setTextColor(textColor);

        // Setting these texts triggers the watchers above, so the phone number is formatted as it
        // is filled in.
        if (null != phoneNumber) {
            etPhoneNumber.setText(phoneNumber);
        }
        if (null != password) {
            etPassWord.setText(password);
        }
        // Cleared so that later calls to getAccount and getPassword read only the fields.
        phoneNumber = "";
        password = "";

        dealguangbiao();
        return root;
    }

    @Override
    public void dealguangbiao() {
        // Focuses the first empty input, in this order: phone, then password, then the captcha
        // (only while etVerify itself is visible).
        if (etPhoneNumber != null && etPhoneNumber.getText().toString().isEmpty()) {
            etPhoneNumber.requestFocus();
        } else if (etPassWord != null && etPassWord.getText().toString().isEmpty()) {
            etPassWord.requestFocus();
        } else if (etVerify != null && etVerify.getVisibility() == View.VISIBLE && etVerify.getText().toString().isEmpty()) {
            etVerify.requestFocus();
        }
    }

    @Override
    public boolean isInputRight() {
        // The captcha counts only while its row is visible. Before the view exists, layoutVerify
        // is null and getVerify returns "", so the result is false.
        return getPassword().length() > 0
                && getAccount().length() > 0
                && ((layoutVerify != null
                && layoutVerify.getVisibility() != View.VISIBLE)
                || getVerify().length() > 0);
    }

    @Override
    public void setAccountPassword(String account, String loginPwd) {
        if (null != account) {
            this.phoneNumber = account;
        }
        if (null != loginPwd) {
            this.password = loginPwd;
        }
        // Once the view exists, the new values go straight into the fields, and the phone watcher
        // formats the number.
        if (null != etPhoneNumber) {
            if (phoneNumber != null) {
                etPhoneNumber.setText(phoneNumber);
            }
        }
        if (null != etPassWord) {
            if (loginPwd != null) {
                etPassWord.setText(this.password);
            }
        }
        dealguangbiao();

    }

    @Override
    public String getAccount() {
        String phoneNum = "";
        if (etPhoneNumber != null) {
            // Removes the display spaces added by the phone watcher, so callers get bare digits.
            phoneNum = etPhoneNumber.getText().toString().trim().replace(" ", "");
        }
        if (phoneNum.equals("") && phoneNumber != null) {
            phoneNum = phoneNumber;
        }
        return phoneNum;
    }

    @Override
    public String getPassword() {
        String passWord = "";
        if (etPassWord != null) {
            passWord = etPassWord.getText().toString().trim();
        }
        if (passWord.equals("") && password != null) {
            passWord = password;
        }
        return passWord;
    }

    @Override
    public void setTextStyle(String textStyle) {
        try {
            // An unparsable colour string falls back to the default grey rather than failing.
            int color = Color.parseColor(textStyle);
            textColor = color;
        } catch (Exception e) {
            textColor = 0xFF333333;
        }

        // Without views the colour is only stored, and onCreateView applies it later.
        if (null != etPassWord) {
            etPhoneNumber.setTextColor(textColor);
            etPassWord.setTextColor(textColor);
            etVerify.setTextColor(textColor);
        }
    }

    @Override
    public String getVerify() {
        return etVerify == null ? "" : etVerify.getText().toString().trim();
    }

    @Override
    public ImageView getVerifyView() {
        return ivVerify;
    }

    @Override
    public void setVerifyVisible(boolean visible) {
        if (null == layoutVerify) {
            verifyVisiable = visible;
            return;
        }
        // Continues only when the current visibility is exactly the opposite of the request (GONE
        // when showing, VISIBLE when hiding); any other state returns unchanged.
        if (layoutVerify.getVisibility() != (visible ? View.GONE : View.VISIBLE)) {
            return;
        }
        layoutVerify.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Each show or hide clears the old captcha answer.
        etVerify.setText("");
        if (inputRightListener != null) {
            // Same test as isInputRight, but it uses the requested flag directly.
            inputRightListener.isInputRight(getPassword().length() > 0
                    && getAccount().length() > 0
                    && (!visible
                    || getVerify().length() > 0));
        }
        // When the captcha is hidden, focus goes back to the phone number.
        if (!visible) {
            etPhoneNumber.requestFocus();
        }
    }

    @Override
    public boolean getVerifyVisible() {
        return layoutVerify != null && layoutVerify.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Uses root and the inputs without null checks, so it may only be called after
        // onCreateView.
        root.setAlpha(enabled ? 1 : 0.5f);
        etPhoneNumber.setEnabled(enabled);
        etPassWord.setEnabled(enabled);
        etVerify.setEnabled(enabled);
        ivVerify.setEnabled(enabled);
    }

    @Override
    public void refreshLanguage(Context context) {
        // Before the view is built there are no hints to refresh; onCreateView uses the hints from
        // the layout.
        if (etPhoneNumber == null) {
            return;
        }
        etPhoneNumber.setHint(context.getString(R.string.login_hint_phone_num));
        etPassWord.setHint(context.getString(R.string.login_hint_password));
        etVerify.setHint(context.getString(R.string.login_hint_verify));
    }

    @Override
    public void setOnInputRightListener(InputRightListener listener) {
        this.inputRightListener = listener;
    }

    @Override
    public void notifyTabChanged() {
        if (inputRightListener != null) {
            inputRightListener.isInputRight(isInputRight());
        }
        // Clicking the image reloads the captcha when this tab becomes active again.
        if (getVerifyVisible()) {
            getVerifyView().performClick();
        }
        dealguangbiao();
    }
}

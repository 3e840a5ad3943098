/*
 * Provides the account-and-password login tab with username, password and verification-code
 * fields. The view is inflated once and reused afterwards. Values passed to setAccountPassword,
 * setTextStyle or setVerifyVisible before the view exists are kept in fields and applied in
 * onCreateView. After every edit, watchers on all three fields re-run isInputRight and report the
 * result to InputRightListener. A real change to the username also hides and clears the
 * verification row. dealguangbiao moves focus to the first empty field after most state changes.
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
 * 账号密码登录TAB
 */

public class IpFragment extends LoginTabFragment {
    private View root;
    private ClearAbleEditText etUserName;
    private ClearAbleEditText etPassWord;
    private ClearAbleEditText etVerify;
    private View layoutVerify;
    private ImageView ivVerify;
    /**
     * Pending username and password, applied when the view is built and then set to "". Until then
     * getAccount and getPassword fall back to them while the fields are empty.
     */
    private String userName;
    private String password;
    private int textColor = DEFAULT_LOGIN_TEXT_COLOR;
    /**
     * Verification-row visibility requested before inflation, used only while layoutVerify is
     * still null.
     */
    private boolean verifyVisiable;

    private LoginTabFragment.InputRightListener inputRightListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view already inflated is returned as is, keeping its text and listeners, and only
        // focus is recalculated.
        if (root != null) {
            dealguangbiao();
            return root;
        }
        root = inflater.inflate(R.layout.fragment_login_tab_ip, null, false);
        etUserName = (ClearAbleEditText) root.findViewById(R.id.et_login_username);
        etPassWord = (ClearAbleEditText) root.findViewById(R.id.et_login_password);
        etVerify = (ClearAbleEditText) root.findViewById(R.id.et_login_verify);
        layoutVerify = root.findViewById(R.id.layout_verify);
        ivVerify = (ImageView) root.findViewById(R.id.iv_login_verify);
        // A tap reloads the verification picture, with session, from the URL stored under
        // "verify_code_url". Nothing happens when no URL is stored.
        ivVerify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String verifyUrl = LocalDataUtile.getDataForKey("verify_code_url");
                if (!StringUtils.isEmpty(verifyUrl)) {
                    GlideUtils.loadWithSession(root.getContext(), M3UrlUtile.getRequestM3Path(verifyUrl), null, ivVerify, false, false, null);
                }
            }
        });
        etUserName.addTextChangedListener(new TextWatcher() {
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputRightListener != null) inputRightListener.isInputRight(isInputRight());
                // The comparison trims both sides, so "bob" to "bob " keeps the verification row.
                // Any other edit hides the row and clears its code.
                if (!editable.toString().trim().equals(before.trim())) {
                    setVerifyVisible(false);
                }
            }
        });
        etPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputRightListener != null) inputRightListener.isInputRight(isInputRight());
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
            public void afterTextChanged(Editable editable) {
                if (inputRightListener != null) inputRightListener.isInputRight(isInputRight());
            }
        });
        // Row visibility is set before the pending text. A pending username that is non-empty
        // after trimming then fires the username watcher, which hides the row again.
        layoutVerify.setVisibility(verifyVisiable ? View.VISIBLE : View.GONE);
        etUserName.setTextColor(textColor);
        etPassWord.setTextColor(textColor);
        etVerify.setTextColor(textColor);
        if (userName != null) {
            etUserName.setText(userName);
        }
        if (password != null) {
            etPassWord.setText(password);
        }
        // Cleared so the getters' fallback stops returning these once the fields hold the text.
        userName = "";
        password = "";
        dealguangbiao();
        return root;
    }

    @Override
    public void dealguangbiao() {
        // Focus goes to the first empty field in the order username, password, code, and the code
        // field counts only while visible.
        if (etUserName != null && etUserName.getText().toString().isEmpty()) {
            etUserName.requestFocus();
        } else if (etPassWord != null && etPassWord.getText().toString().isEmpty()) {
            etPassWord.requestFocus();
        } else if (etVerify != null && etVerify.getVisibility() == View.VISIBLE && etVerify.getText().toString().isEmpty()) {
            etVerify.requestFocus();
        }
    }

    @Override
    public boolean isInputRight() {
        // Before inflation this is always false, because layoutVerify is null and getVerify
        // returns "". After inflation the code is required only while its row is visible.
        return getPassword().length() > 0 && getAccount().length() > 0
                && ((layoutVerify != null && layoutVerify.getVisibility() != View.VISIBLE) || getVerify().length() > 0);
    }

    @Override
    public void setAccountPassword(String account, String password) {
        // A null argument keeps the earlier value, so setAccountPassword(null, "x") changes only
        // the password.
        if (account != null) {
            userName = account;
        }
        if (password != null) {
            this.password = password;
        }
        if (etUserName != null && userName != null) {
            etUserName.setText(userName);
        }
        if (etPassWord != null && password != null) {
            etPassWord.setText(this.password);
        }
        dealguangbiao();
    }

    @Override
    public String getAccount() {
        // The trimmed field text wins, and the pending value is used only when the field is absent
        // or empty.
        String account = etUserName == null ? "" : etUserName.getText().toString().trim();
        if (account.equals("") && userName != null) {
            account = userName;
        }
        return account;
    }

    @Override
    public String getPassword() {
        String password = etPassWord == null ? "" : etPassWord.getText().toString().trim();
        if (password.equals("") && this.password != null) {
            password = this.password;
        }
        return password;
    }

    @Override
    public void setTextStyle(String s) {
        try {
            // Any parse failure, such as null or an unknown name, falls back to
            // DEFAULT_LOGIN_TEXT_COLOR. Before inflation the color is only stored, for
            // onCreateView to apply.
            textColor = Color.parseColor(s);
        } catch (Exception e) {
            textColor = DEFAULT_LOGIN_TEXT_COLOR;
        }
        if (etPassWord != null) {
            etUserName.setTextColor(textColor);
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
    public void setEnabled(boolean enabled) {
        // Needs an inflated view, since root and the fields are used without null checks. A
        // disabled tab is drawn at half opacity.
        root.setAlpha(enabled ? 1.0f : 0.5f);
        etUserName.setEnabled(enabled);
        etPassWord.setEnabled(enabled);
        etVerify.setEnabled(enabled);
        ivVerify.setEnabled(enabled);
    }

    @Override
    public void refreshLanguage(Context context) {
        // Does nothing before inflation, and the hints take their language from the given context.
        if (etUserName == null) {
            return;
        }
        etUserName.setHint(context.getString(R.string.login_hint_username));
        etPassWord.setHint(context.getString(R.string.login_hint_password));
        etVerify.setHint(context.getString(R.string.login_hint_verify));
    }

    @Override
    public void setVerifyVisible(boolean visible) {
        if (layoutVerify == null) {
            verifyVisiable = visible;
            return;
        }
        // Acts only on a real change, showing when GONE or hiding when VISIBLE. The code is
        // cleared either way, so showing always reports false, and hiding reports whether account
        // and password are both present.
        if (layoutVerify.getVisibility() == (visible ? View.GONE : View.VISIBLE)) {
            layoutVerify.setVisibility(visible ? View.VISIBLE : View.GONE);
            etVerify.setText("");
            if (inputRightListener != null)
                inputRightListener.isInputRight(getPassword().length() > 0 && getAccount().length() > 0
                        && (visible ? getVerify().length() > 0 : true));
            if (!visible) etUserName.requestFocus();
        }
    }

    @Override
    public boolean getVerifyVisible() {
        return layoutVerify != null && layoutVerify.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setOnInputRightListener(LoginTabFragment.InputRightListener inputRightListener) {
        this.inputRightListener = inputRightListener;
    }

    @Override
    public void notifyTabChanged() {
        if (inputRightListener != null) {
            inputRightListener.isInputRight(isInputRight());
        }
        // Coming back to this tab with the row shown fetches a fresh picture by simulating a tap
        // on the image.
        if (getVerifyVisible()) {
            getVerifyView().performClick();
        }
        dealguangbiao();
    }
}

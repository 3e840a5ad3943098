/*
 * Provides a login tab that takes a phone number plus a verification code, and needs the code only
 * while its row is shown. The view is inflated once and reused afterwards. A number, color or row
 * visibility set before inflation is kept in fields and applied in onCreateView. After each edit,
 * watchers on both fields push isInputRight to InputRightListener. setAccountPassword ignores its
 * password argument.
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
 * 蓝钥匙登录TAB
 */

public class MokeyFragment extends LoginTabFragment {
    private View root;
    private ClearAbleEditText etPhoneNumber;
    private ClearAbleEditText etVerify;
    private View layoutVerify;
    private ImageView ivVerify;
    /**
     * Pending number, applied in onCreateView and then set to "". Until then getAccount falls back
     * to it while the field is empty.
     */
    private String phoneNumber;
    private int textColor = DEFAULT_LOGIN_TEXT_COLOR;
    /**
     * Row visibility requested before layoutVerify exists.
     */
    private boolean verifyVisiable;

    private LoginTabFragment.InputRightListener inputRightListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the first inflated view, so typed text survives, and only focus is recalculated.
        if (root != null) {
            dealguangbiao();
            return root;
        }
        root = inflater.inflate(R.layout.fragment_login_tab_mokey, null, false);
        etPhoneNumber = (ClearAbleEditText) root.findViewById(R.id.et_login_phone_num);
        etVerify = (ClearAbleEditText) root.findViewById(R.id.et_login_verify);
        layoutVerify = root.findViewById(R.id.layout_verify);
        ivVerify = (ImageView) root.findViewById(R.id.iv_login_verify);
        // A tap reloads the verification picture, with session, from the URL under
        // "verify_code_url". Nothing happens when none is stored.
        ivVerify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String verifyUrl = LocalDataUtile.getDataForKey("verify_code_url");
                if (!StringUtils.isEmpty(verifyUrl)) {
                    GlideUtils.loadWithSession(root.getContext(), M3UrlUtile.getRequestM3Path(verifyUrl), null, ivVerify, false, false, null);
                }
            }
        });
        // Any change to the number beyond outer spaces hides the verify row and clears its code.
        // The code field has its own watcher, which only reports whether input is valid.
        TextWatcher textWatcher = new TextWatcher() {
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
                // The comparison only trims, so inserting a space inside the number counts as a
                // change even though getAccount strips that space.
                if (!editable.toString().trim().equals(before.trim())) {
                    setVerifyVisible(false);
                }
            }
        };
        etPhoneNumber.addTextChangedListener(textWatcher);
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
        // The pending row state is set first, but a pending number that is non-empty after
        // trimming then fires the watcher, which hides the row again.
        layoutVerify.setVisibility(verifyVisiable ? View.VISIBLE : View.GONE);
        etPhoneNumber.setTextColor(textColor);
        etVerify.setTextColor(textColor);
        if (phoneNumber != null) {
            etPhoneNumber.setText(phoneNumber);
        }
        // Cleared so the getAccount fallback stops returning it once the field holds the text.
        phoneNumber = "";
        dealguangbiao();
        return root;
    }

    @Override
    public void dealguangbiao() {
        // An empty number field takes focus first. Otherwise an empty code field takes it, but
        // only while visible.
        if (etPhoneNumber != null && etPhoneNumber.getText().toString().isEmpty()) {
            etPhoneNumber.requestFocus();
        } else if (etVerify != null && etVerify.getVisibility() == View.VISIBLE && etVerify.getText().toString().isEmpty()) {
            etVerify.requestFocus();
        }
    }

    /**
     * 重写父类方法。蓝钥匙登录不需要密码
     */
    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public boolean isInputRight() {
        // There is no password term here. Before inflation this is always false, because
        // layoutVerify is null and getVerify returns "".
        return getAccount().length() > 0
                && ((layoutVerify != null && layoutVerify.getVisibility() != View.VISIBLE) || getVerify().length() > 0);
    }

    @Override
    public void setAccountPassword(String account, String password) {
        // A null account keeps the earlier number.
        if (account != null) {
            phoneNumber = account;
        }
        if (etPhoneNumber != null && phoneNumber != null) {
            etPhoneNumber.setText(phoneNumber);
        }
        dealguangbiao();
    }

    @Override
    public String getAccount() {
        // All spaces are removed after trimming, e.g. " 138 0000 " gives "1380000". The pending
        // number is used only when that result is empty.
        String account = etPhoneNumber == null ? "" : etPhoneNumber.getText().toString().trim().replace(" ", "");
        if (account.equals("") && phoneNumber != null) {
            account = phoneNumber;
        }
        return account;
    }

    @Override
    public void setTextStyle(String s) {
        try {
            // Any parse failure falls back to DEFAULT_LOGIN_TEXT_COLOR. Before inflation the color
            // waits in the field for onCreateView.
            textColor = Color.parseColor(s);
        } catch (Exception e) {
            textColor = DEFAULT_LOGIN_TEXT_COLOR;
        }
        if (etPhoneNumber != null) {
            etPhoneNumber.setTextColor(textColor);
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
        if (layoutVerify == null) {
            verifyVisiable = visible;
            return;
        }
        // Changes only when the row really switches between GONE and VISIBLE, clearing the code
        // each time. Showing therefore reports false, and hiding reports whether a number is
        // present.
        if (layoutVerify.getVisibility() == (visible ? View.GONE : View.VISIBLE)) {
            layoutVerify.setVisibility(visible ? View.VISIBLE : View.GONE);
            etVerify.setText("");
            if (inputRightListener != null)
                inputRightListener.isInputRight(getAccount().length() > 0
                        && (visible ? getVerify().length() > 0 : true));
            if (!visible) etPhoneNumber.requestFocus();
        }
    }

    @Override
    public boolean getVerifyVisible() {
        return layoutVerify != null && layoutVerify.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Needs an inflated view, since root and the fields are used without checks. A disabled
        // tab is drawn at half opacity.
        root.setAlpha(enabled ? 1.0f : 0.5f);
        etPhoneNumber.setEnabled(enabled);
        etVerify.setEnabled(enabled);
        ivVerify.setEnabled(enabled);
    }

    @Override
    public void refreshLanguage(Context context) {
        if (etPhoneNumber == null) {
            return;
        }
        // Only the number hint is refreshed; the code field keeps its hint.
        etPhoneNumber.setHint(context.getString(R.string.login_hint_phone_num));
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
        // Returning to this tab with the row shown fetches a new picture through the image's click
        // handler.
        if (getVerifyVisible()) {
            getVerifyView().performClick();
        }
        dealguangbiao();
    }

}

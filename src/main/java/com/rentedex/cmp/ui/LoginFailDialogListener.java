/*
 * Button handler for the non-cancelable alert that LoginResultCallback shows on error code 2002.
 * Any button press selects the first login tab of the owning LoadActivity.
 */
package com.rentedex.cmp.ui;

import android.app.Dialog;

import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;

class LoginFailDialogListener extends CMPDialogUtil.DilagOnClickButton {
    final LoginResultCallback loginCallback;

    LoginFailDialogListener(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void buttonOnClick(Dialog dialog, int which) {
        loginCallback.activity.typeTabs.select(0);
    }
}

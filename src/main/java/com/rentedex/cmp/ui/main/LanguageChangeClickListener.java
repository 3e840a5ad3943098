/*
 * Confirm handler for MainActivity's unsupported-language dialog. Whatever button is pressed, it
 * first cancels pending OkHttp requests, then passes the activity to
 * LanguagesRefreshUtil.changeServerLanguageAndReturnToMain.
 */
package com.rentedex.cmp.ui.main;

import android.app.Dialog;

import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.utiles.LanguagesRefreshUtil;

final class LanguageChangeClickListener extends CMPDialogUtil.DilagOnClickButton {
    final MainActivity mainActivity;
    
    LanguageChangeClickListener(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }
    
    @Override public void buttonOnClick(Dialog dialog, int which) {
        OkHttpRequestUtil.cancelRequest();
        LanguagesRefreshUtil.changeServerLanguageAndReturnToMain(mainActivity);
    }
}

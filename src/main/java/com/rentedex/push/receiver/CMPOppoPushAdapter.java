/*
 * A single listener, created on first use, that is handed to the OPPO push SDK during
 * registration. It stores the token returned by registration under "oppo".
 */
package com.rentedex.push.receiver;

import com.coloros.mcssdk.callback.PushAdapter;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.push.utiles.PushUtile;

public class CMPOppoPushAdapter extends PushAdapter {

    private static CMPOppoPushAdapter instance;

    private CMPOppoPushAdapter(){
    }

    public static CMPOppoPushAdapter getInstance(){
        if (instance == null){
            instance = new CMPOppoPushAdapter();
        }
        return instance;
    }

    @Override
    public void onRegister(int i, String s) {
        super.onRegister(i, s);
        LogUtils.d("pushLog","oppo token : "+s);
        // The token is stored whatever the value of i.
        PushUtile.setPushToken("oppo",s);
    }



    @Override
    public void onUnRegister(int i) {
        super.onUnRegister(i);
    }

}

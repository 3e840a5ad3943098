/*
 * Supplies the red-packet library with a user's avatar URI and display name. It looks the uid up
 * through RongUtile and answers through the given listener.
 */
package com.rentedex.redpacket;

import android.text.TextUtils;

import com.jrmf360.tools.interfaces.IJrmfUserInfoProvider;
import com.jrmf360.tools.interfaces.IUserInfoListener;
import com.rentedex.rongyun.utile.RongUtile;

import io.rong.imlib.model.UserInfo;

/**
 * 用户信息提供者
 */
public class JrmfUserInfoProvider implements IJrmfUserInfoProvider {
    @Override
    public void getUserInfo(String uid, IUserInfoListener iUserInfoListener) {
        // An empty uid ends the call without ever invoking the listener.
        if(TextUtils.isEmpty(uid)){
            return;
        }

        UserInfo userInfo=RongUtile.getUserInfo(uid);
        // An unknown user also leaves the listener uncalled, so callers get no answer rather than
        // empty values.
        if(userInfo!= null){
            String userIcon=userInfo.getPortraitUri().toString();
            String userName= userInfo.getName();
            iUserInfoListener.onCallBack(userIcon,userName);
        }
    }
}

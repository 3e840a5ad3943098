/*
 * Stand-in for the jrmf360 SDK's user info answer (com.jrmf360.tools.interfaces.IUserInfoListener).
 */
package com.jrmf360.tools.interfaces;

public interface IUserInfoListener {
    void onCallBack(String avatar, String nickName);
}

/*
 * Stand-in for the jrmf360 SDK's user info source (com.jrmf360.tools.interfaces.IJrmfUserInfoProvider).
 */
package com.jrmf360.tools.interfaces;

public interface IJrmfUserInfoProvider {
    void getUserInfo(String uid, IUserInfoListener listener);
}

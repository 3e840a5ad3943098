/*
 * Stand-in for the client of Baidu's face recognition service (com.baidu.aip.fl), a biometric
 * sign-in service (faces registered, looked up and deleted per user and group on Baidu's
 * servers). The service is not rebuilt: every request refuses with SERVICE_UNAVAILABLE.
 */
package com.baidu.aip.fl;

import com.baidu.aip.fl.exception.FaceError;
import com.baidu.aip.fl.model.ObtainUserResult;
import com.baidu.aip.fl.utils.OnResultListener;

public class APIService {

    public static final int SERVICE_UNAVAILABLE = 900002;
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "Face recognition service unavailable";

    private static final APIService INSTANCE = new APIService();

    private String groupId;

    public static APIService getInstance() {
        return INSTANCE;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void faceDelete(OnResultListener listener, String uid) {
        listener.onError(new FaceError(SERVICE_UNAVAILABLE, SERVICE_UNAVAILABLE_MESSAGE));
    }

    public void ObtainUserInfo(OnResultListener<ObtainUserResult> listener, String uid) {
        listener.onError(new FaceError(SERVICE_UNAVAILABLE, SERVICE_UNAVAILABLE_MESSAGE));
    }
}

/*
 * Stand-in for the error of Baidu's face recognition service (com.baidu.aip.fl), a biometric
 * sign-in service that is not rebuilt here.
 */
package com.baidu.aip.fl.exception;

public class FaceError extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public FaceError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

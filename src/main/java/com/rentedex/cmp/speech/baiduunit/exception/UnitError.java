package com.rentedex.cmp.speech.baiduunit.exception;

/**
 * An error of the understanding service or of reading its answer.
 */
public class UnitError extends Exception {
    /** The service could not be reached. */
    public static final int NETWORK_ERROR = 10000;

    private final int errorCode;
    private final String errorMessage;

    public UnitError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public UnitError(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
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

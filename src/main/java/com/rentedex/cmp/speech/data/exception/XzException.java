package com.rentedex.cmp.speech.data.exception;

/**
 * A failure of the voice assistant's own logic, with its code.
 */
public class XzException extends Exception {
    private final int code;

    public XzException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}

/*
 * Holds an error as three values fixed in the constructor and readable only through getters.
 * Nothing checks the values, so message and detail can be null.
 */
package com.rentedex.cmp.cmpex;

/**
 * 插件与业务之间传递的错误：错误码、描述、详细信息
 */
public class CMPErrorCode {
    private int code;
    private String message;
    private String detail;

    public CMPErrorCode(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}

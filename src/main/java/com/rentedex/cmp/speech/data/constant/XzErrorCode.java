/*
 * Declares three int status codes as compile-time constants compared by value.
 */
package com.rentedex.cmp.speech.data.constant;

public class XzErrorCode {
    public static final int check_continue_send = 700001;
    public static final int check_not_send = 700002;

    public static final int success = 200;
}

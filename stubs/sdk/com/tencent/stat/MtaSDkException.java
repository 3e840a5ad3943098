/*
 * Stand-in for Tencent MTA statistics' start-up failure (com.tencent.stat).
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}

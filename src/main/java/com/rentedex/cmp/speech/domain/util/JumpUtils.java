package com.rentedex.cmp.speech.domain.util;

/**
 * Guards the assistant's jumps to other screens against a second tap that follows too fast.
 */
public class JumpUtils {
    private static final long MIN_INTERVAL = 800;
    private static JumpUtils instance;
    private long lastClickTime;

    public static synchronized JumpUtils getInstance() {
        if (instance == null) {
            instance = new JumpUtils();
        }
        return instance;
    }

    /** True when this tap came within 800 ms of the last one that went through. */
    public synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

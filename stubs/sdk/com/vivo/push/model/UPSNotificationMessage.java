/*
 * Stand-in for the vivo push SDK's notification (com.vivo.push.model.UPSNotificationMessage).
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private int skipType;
    private String skipContent;

    public UPSNotificationMessage(int skipType, String skipContent) {
        this.skipType = skipType;
        this.skipContent = skipContent;
    }

    public int getSkipType() { return skipType; }
    public String getSkipContent() { return skipContent; }

    @Override
    public String toString() {
        return "UPSNotificationMessage{skipType=" + skipType + ", skipContent=" + skipContent + "}";
    }
}

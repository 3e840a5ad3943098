/*
 * Stand-in for the jrmf360 red-packet SDK's envelope (com.jrmf360.rplib.bean.EnvelopeBean).
 */
package com.jrmf360.rplib.bean;

public class EnvelopeBean {
    private String envelopesID;
    private String envelopeMessage;
    private int envelopeType;

    public String getEnvelopesID() { return envelopesID; }
    public void setEnvelopesID(String id) { this.envelopesID = id; }
    public String getEnvelopeMessage() { return envelopeMessage; }
    public void setEnvelopeMessage(String message) { this.envelopeMessage = message; }
    public int getEnvelopeType() { return envelopeType; }
    public void setEnvelopeType(int type) { this.envelopeType = type; }
}

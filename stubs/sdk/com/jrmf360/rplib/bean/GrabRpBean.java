/*
 * Stand-in for the jrmf360 red-packet SDK's grab result (com.jrmf360.rplib.bean.GrabRpBean):
 * envelope status 1 no such packet, 2 all taken, 3 expired.
 */
package com.jrmf360.rplib.bean;

public class GrabRpBean {
    private final int envelopeStatus;
    private final int hasLeft;
    private final boolean hadGrabRp;

    public GrabRpBean(int envelopeStatus, int hasLeft, boolean hadGrabRp) {
        this.envelopeStatus = envelopeStatus;
        this.hasLeft = hasLeft;
        this.hadGrabRp = hadGrabRp;
    }

    public int getEnvelopeStatus() { return envelopeStatus; }
    public int getHasLeft() { return hasLeft; }
    public boolean isHadGrabRp() { return hadGrabRp; }
}

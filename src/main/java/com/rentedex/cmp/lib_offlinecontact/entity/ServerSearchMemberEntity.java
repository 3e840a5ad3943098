package com.rentedex.cmp.lib_offlinecontact.entity;

/**
 * A member found by the server's contact search: id (i), name (n) and post name (pN).
 */
public class ServerSearchMemberEntity {

    private String i;
    private String n;
    private String pN;

    public String getI() {
        return i;
    }

    public String getN() {
        return n;
    }

    public String getPN() {
        return pN;
    }
}

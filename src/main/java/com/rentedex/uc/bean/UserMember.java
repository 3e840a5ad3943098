package com.rentedex.uc.bean;

/**
 * The ids of a UC member as the server answers a member query (attributes H, I, J, M, N).
 */
public class UserMember {
    private String jidh;
    private String jidi;
    private String jidj;
    private String jidm;
    private String jidn;

    public String getJidh() {
        return jidh;
    }

    public void setJidh(String jidh) {
        this.jidh = jidh;
    }

    public String getJidi() {
        return jidi;
    }

    public void setJidi(String jidi) {
        this.jidi = jidi;
    }

    public String getJidj() {
        return jidj;
    }

    public void setJidj(String jidj) {
        this.jidj = jidj;
    }

    public String getJidm() {
        return jidm;
    }

    public void setJidm(String jidm) {
        this.jidm = jidm;
    }

    public String getJidn() {
        return jidn;
    }

    public void setJidn(String jidn) {
        this.jidn = jidn;
    }

}

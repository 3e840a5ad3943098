/*
 * Holds the login reply's config flags, read-only. A flag the reply leaves out stays false, the
 * default for a boolean field.
 */
package com.rentedex.cmp.m3_base.db.manager.userinfo.entity;

/**
 * The password and device rules in the login reply ("config").
 */
public class ServerUserConfig {
    private boolean passwordStrong;
    private boolean passwordOvertime;
    private boolean passwordChangeForce;
    private boolean devBindingForce;

    /**
     * This getter and the next use get rather than is, unlike the two flags below.
     */
    public boolean getPasswordStrong() {
        return passwordStrong;
    }

    public boolean getPasswordOvertime() {
        return passwordOvertime;
    }

    public boolean isPasswordChangeForce() {
        return passwordChangeForce;
    }

    public boolean isDevBindingForce() {
        return devBindingForce;
    }
}

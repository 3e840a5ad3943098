/*
 * Holds two permission flags that stay false until set. The class offers setters only.
 */
package com.rentedex.cmp.entity;

/**
 * 当前用户的权限
 */
public class PrivilegeEntity {

    private boolean hasColNew;
    private boolean hasAddressBook;

    public void setHasColNew(boolean hasColNew) {
        this.hasColNew = hasColNew;
    }

    public void setHasAddressBook(boolean hasAddressBook) {
        this.hasAddressBook = hasAddressBook;
    }
}

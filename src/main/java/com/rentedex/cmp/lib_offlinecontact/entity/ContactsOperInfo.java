package com.rentedex.cmp.lib_offlinecontact.entity;

import java.util.List;

/**
 * The server's answer to contacts/offline/prepare: whether the local contacts must be cleared,
 * and the tables (files) it offers with their versions.
 */
public class ContactsOperInfo {

    private boolean clean;
    private List<FileFromServer> list;

    public boolean isClean() {
        return clean;
    }

    public List<FileFromServer> getList() {
        return list;
    }
}

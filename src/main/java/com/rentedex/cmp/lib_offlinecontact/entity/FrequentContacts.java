package com.rentedex.cmp.lib_offlinecontact.entity;

import java.util.List;

/**
 * The server's answer to contacts2/frequentContacts: a code ("200" on success) and the contacts.
 */
public class FrequentContacts {

    private String code;
    private List<FrequentContactsBean> data;

    public String getCode() {
        return code;
    }

    public List<FrequentContactsBean> getData() {
        return data;
    }
}

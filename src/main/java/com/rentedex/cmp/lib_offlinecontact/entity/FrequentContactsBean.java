package com.rentedex.cmp.lib_offlinecontact.entity;

import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;

/**
 * 常用联系人: one contact of the frequent contacts answer.
 */
public class FrequentContactsBean {

    private String id;
    private String name;
    private String postName;
    private String email;
    private String tel;

    /**
     * The row kept in the frequent contacts table; null for a contact without id.
     */
    public OffFrequentContactsRealmObj getRealmObj() {
        if (id == null) {
            return null;
        }
        OffFrequentContactsRealmObj obj = new OffFrequentContactsRealmObj();
        obj.setId(id);
        obj.setName(name);
        obj.setPostName(postName);
        obj.setEmail(email);
        obj.setTel(tel);
        return obj;
    }
}

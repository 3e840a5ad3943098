package com.rentedex.cmp.lib_offlinecontact.entity;

import java.util.List;

/**
 * One page of the server's contact search: the total number of matches and this page's members.
 */
public class ServerSearchMemberResultEntity {

    private String total;
    private List<ServerSearchMemberEntity> children;

    public String getTotal() {
        return total;
    }

    public List<ServerSearchMemberEntity> getChildren() {
        return children;
    }
}

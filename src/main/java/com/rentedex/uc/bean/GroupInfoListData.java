package com.rentedex.uc.bean;

/**
 * A page of the UC group list: the groups and the paging info (total, current).
 */
public class GroupInfoListData {
    private java.util.ArrayList<GroupInfo> resultList;
    private java.util.Map<String, String> extendMap;

    public java.util.ArrayList<GroupInfo> getResultList() {
        return resultList;
    }

    public void setResultList(java.util.ArrayList<GroupInfo> resultList) {
        this.resultList = resultList;
    }

    public java.util.Map<String, String> getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(java.util.Map<String, String> extendMap) {
        this.extendMap = extendMap;
    }

}

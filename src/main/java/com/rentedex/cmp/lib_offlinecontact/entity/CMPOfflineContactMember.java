/*
 * Plain holder of one member's fields, read by OffContactDaoImp from each stored row's JSON text
 * and turned back into JSON by CMPOfflineContactManager to build the maps it returns. Because Gson
 * maps by field name both ways, renaming a field changes which key it reads from stored rows and
 * which key callers find in those maps.
 */
package com.rentedex.cmp.lib_offlinecontact.entity;

import java.util.List;

/**
 * 离线通讯录人员。Read by Gson from a member row of the offline contacts package (one JSON object
 * a line, these field names as keys) and filled by hand from the offline user tables.
 */
public class CMPOfflineContactMember {

    /**
     * Holds the same value updata keeps as the row's primary key, so getMemberById finds members
     * by it.
     */
    private String orgID;
    private String name;
    private String aID;
    /**
     * When a row has depID, updata keeps it in the parentId column, which getDepartmentMembers and
     * countDepartmentMembers filter on.
     */
    private String depID;
    private String deptName;
    private String postID;
    private String postName;
    private String levelID;
    private String levName;
    private String mail;
    private String tel;
    private String mobilePhone;
    /**
     * Text here, while updata reads the same key with optInt into the integer column used for
     * ordering; e.g. "3" sorts as 3, and a non-numeric value sorts as 0.
     */
    private String sort;
    /**
     * nameSpell and firstLetter are kept as the row gives them; spelling search matches the spell
     * column that updata computes from name, not these.
     */
    private String nameSpell;
    private String firstLetter;
    /**
     * Both lists stay null when a row lacks the key, since Gson leaves absent fields unset, so
     * callers must check before iterating.
     */
    private List<String> deputyPostName;
    private List<String> parentDepts;
    private String workadds;
    private String homeadds;
    private String adds;
    private String port;
    private String wx;
    private String wb;
    private String internal;
    private String ins;

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getaID() {
        return aID;
    }

    public String getDepID() {
        return depID;
    }

    public void setDepID(String depID) {
        this.depID = depID;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPostID() {
        return postID;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getLevelID() {
        return levelID;
    }

    public String getLevName() {
        return levName;
    }

    public void setLevName(String levName) {
        this.levName = levName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getNameSpell() {
        return nameSpell;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public List<String> getDeputyPostName() {
        return deputyPostName;
    }

    public List<String> getParentDepts() {
        return parentDepts;
    }

    public String getWorkadds() {
        return workadds;
    }

    public String getHomeadds() {
        return homeadds;
    }

    public String getAdds() {
        return adds;
    }

    public String getPort() {
        return port;
    }

    public String getWx() {
        return wx;
    }

    public String getWb() {
        return wb;
    }

    public String getInternal() {
        return internal;
    }

    public String getIns() {
        return ins;
    }
}

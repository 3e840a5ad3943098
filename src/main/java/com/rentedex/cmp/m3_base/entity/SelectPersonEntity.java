/*
 * A mutable bean for one picked person. Its id, name and type are stored as given, with no checks,
 * and stay null until they are set.
 */
package com.rentedex.cmp.m3_base.entity;

/**
 * 选人结果中的一个人员
 */
public class SelectPersonEntity {

    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}

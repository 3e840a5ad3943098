/*
 * Wraps the picked people in a list. The list is null until setOrgResult is called, and the getter
 * returns that same list object.
 */
package com.rentedex.cmp.m3_base.entity;

import java.util.List;

/**
 * 选人结果
 */
public class SelectPersonResultEntity {

    private List<SelectPersonEntity> orgResult;

    public List<SelectPersonEntity> getOrgResult() {
        return orgResult;
    }

    public void setOrgResult(List<SelectPersonEntity> orgResult) {
        this.orgResult = orgResult;
    }
}

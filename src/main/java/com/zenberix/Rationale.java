package com.zenberix;

/**
 * 用户看过权限说明后：resume 继续申请，cancel 放弃申请
 */
public interface Rationale {

    void resume();

    void cancel();
}

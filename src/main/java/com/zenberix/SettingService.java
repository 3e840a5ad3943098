package com.zenberix;

/**
 * 权限设置弹窗的按钮动作：execute 打开设置页，cancel 放弃
 */
public interface SettingService {

    void execute();

    void cancel();
}

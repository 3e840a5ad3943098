/*
 * A plain holder whose three fields stay null until set; no check is made on any of them.
 */
package com.rentedex.cmp.m3_base.entity;

import java.util.List;

/**
 * 提示对话框：标题、内容和按钮文字
 */
public class CMPDialogEntity {

    private String title;
    private String message;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter returns that same
     * list, so later changes on either side show through.
     */
    private List<String> buttonTitles;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getButtonTitles() {
        return buttonTitles;
    }

    public void setButtonTitles(List<String> buttonTitles) {
        this.buttonTitles = buttonTitles;
    }
}

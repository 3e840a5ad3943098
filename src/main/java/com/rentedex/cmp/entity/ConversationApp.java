/*
 * Immutable value holding an app conversation's display data, set once in the constructor.
 */
package com.rentedex.cmp.entity;

/**
 * 消息列表中应用会话的名称、背景色和图标
 */
public class ConversationApp {

    /**
     * name and icon are ints, not text or images. backColor is kept exactly as given, without
     * parsing.
     */
    private int name;
    private String backColor;
    private int icon;

    public ConversationApp(int name, String backColor, int icon) {
        this.name = name;
        this.backColor = backColor;
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public String getBackColor() {
        return backColor;
    }

    public int getIcon() {
        return icon;
    }
}

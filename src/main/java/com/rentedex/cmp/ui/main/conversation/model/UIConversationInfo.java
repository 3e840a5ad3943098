/*
 * Plain holder of everything one conversation row shows, filled by the conversation operators from
 * stored conversation records. It has no logic of its own; by default remind is on, the row is not
 * selected and the icon is a fresh resource-type icon.
 */
package com.rentedex.cmp.ui.main.conversation.model;

import com.rentedex.cmp.ui.main.conversation.dao.model.ConversationIcon;

/**
 * 会话列表中一行显示的内容
 */
public class UIConversationInfo {
    private String c_id;
    /**
     * 会话类型：0 V5消息，2 融云，3 UC，4 聚合应用，5 自定义
     */
    private int type;
    private String subType;
    private String title;
    /**
     * A CharSequence, so styled SpannableString content can be shown.
     */
    private CharSequence content;
    private String time;
    /**
     * The unread count after the operator's filtering, for example 0 for a V5 app whose remind
     * setting is off.
     */
    private int unCount;
    /**
     * Copied from the stored topSort value.
     */
    private int top;
    /**
     * Starts true, so a row reminds unless its operator turns this off.
     */
    private boolean remind = true;
    private boolean selected;
    /**
     * Not null until replaced; operators set their own icon.
     */
    private ConversationIcon icon = new ConversationIcon();

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnCount() {
        return unCount;
    }

    public void setUnCount(int unCount) {
        this.unCount = unCount;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean getRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ConversationIcon getIcon() {
        return icon;
    }

    public void setIcon(ConversationIcon icon) {
        this.icon = icon;
    }
}

package com.rentedex.rongyun.message;

/**
 * How a conversation's latest message is shown in the list: the item title, the sender's name and
 * whether the name goes before the text.
 */
public class RongSender {
    private String itemTitle;
    private String sender;
    private boolean showSender;

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isShowSender() {
        return showSender;
    }

    public void setShowSender(boolean showSender) {
        this.showSender = showSender;
    }
}

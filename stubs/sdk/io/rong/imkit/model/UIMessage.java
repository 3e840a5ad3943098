/*
 * Stand-in for the RongCloud IM kit's list row model (io.rong.imkit.model.UIMessage): a message as
 * the list shows it; its body can be swapped for display (e.g. after a recall).
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {
    private Message message;

    public static UIMessage obtain(Message message) {
        UIMessage ui = new UIMessage();
        ui.message = message;
        return ui;
    }

    public Message getMessage() { return message; }
    public MessageContent getContent() { return message.getContent(); }
    public void setContent(MessageContent content) { message.setContent(content); }
    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }
    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }
    public String getTargetId() { return message.getTargetId(); }
    public int getMessageId() { return message.getMessageId(); }
    public String getUId() { return message.getUId(); }
    public String getExtra() { return message.getExtra(); }
    public void setExtra(String extra) { message.setExtra(extra); }
    public long getSentTime() { return message.getSentTime(); }
    public String getSenderUserId() { return message.getSenderUserId(); }
    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }
}

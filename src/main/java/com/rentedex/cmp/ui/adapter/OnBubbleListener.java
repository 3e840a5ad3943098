/*
 * Callbacks for dragging a conversation's unread bubble; each carries the pointerId of the touch
 * driving the drag, and onDismiss also gets the conversation whose bubble was dragged away.
 */
package com.rentedex.cmp.ui.adapter;

import android.view.View;

import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;

/**
 * 会话未读气泡的拖动：按下开始拖动，移动，松手后回到原位或被拖走（清除未读）
 */
public interface OnBubbleListener {

    /**
     * @param dragView 被拖动气泡所在的会话行
     */
    void onDrag(int pointerId, View dragView);

    void onMove(int pointerId);

    void onRestore(int pointerId);

    void onDismiss(int pointerId, UIConversationInfo currentConversation);
}

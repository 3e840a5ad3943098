/*
 * Binds UIConversationInfo objects to conversation rows and passes clicks, long clicks and
 * unread-bubble drags outward. The click and long-click listeners are shared by all rows and find
 * their conversation through the row tag. The bubble's touch listener reports each drag step to
 * OnBubbleListener. On release it either dismisses the unread count or restores the bubble,
 * depending on whether the bubble is still visible. clearItem and removeItem change the list and
 * notify only the affected position.
 */
package com.rentedex.cmp.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.m3_base.view.BubbleDragView;
import com.rentedex.cmp.ui.main.conversation.dao.model.ConversationIcon;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的会话行：头像、标题、最新消息、时间和未读气泡；行的 tag 为该行的 UIConversationInfo
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * The adapter works directly on this list, so the caller's list and getAllItem share it.
     */
    private List<UIConversationInfo> uiConversationInfos;
    private View.OnClickListener onItemClickListener;
    private View.OnLongClickListener onItemLongClickListener;
    private OnBubbleListener onBubbleListener;

    public ConversationAdapter(Activity activity, List<UIConversationInfo> uiConversationInfos) {
        this.activity = activity;
        this.uiConversationInfos = uiConversationInfos;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnbubbleListener(OnBubbleListener onBubbleListener) {
        this.onBubbleListener = onBubbleListener;
    }

    public void setUIConversationInfos(List<UIConversationInfo> uiConversationInfos) {
        // A null list is replaced by an empty one. No change is signalled here, so the caller must
        // notify the adapter afterwards.
        this.uiConversationInfos = uiConversationInfos != null ? uiConversationInfos : new ArrayList<UIConversationInfo>();
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes what is shown.
     */
    public List<UIConversationInfo> getAllItem() {
        return uiConversationInfos;
    }

    /**
     * 清除该会话的未读数
     */
    public void clearItem(UIConversationInfo info) {
        // indexOf matches by equals, and a conversation that is not in the list is ignored.
        int index = uiConversationInfos.indexOf(info);
        if (index >= 0) {
            // Clears the count on the object passed in and redraws its row.
            info.setUnCount(0);
            notifyItemChanged(index);
        }
    }

    public void removeItem(UIConversationInfo info) {
        int index = uiConversationInfos.indexOf(info);
        if (index >= 0) {
            // Removes and notifies the same index so the row animates out.
            uiConversationInfos.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UIConversationInfo info = uiConversationInfos.get(position);
        // The shared listeners read the conversation back from this tag.
        holder.itemView.setTag(info);
        holder.itemView.setOnClickListener(onItemClickListener);
        holder.itemView.setOnLongClickListener(onItemLongClickListener);
        // Selected rows and pinned rows (top above 0) get the highlight color.
        holder.itemView.setBackgroundResource(info.isSelected() || info.getTop() > 0 ? R.color.list_item_top : android.R.color.white);
        holder.name.setText(info.getTitle());
        holder.content.setText(info.getContent());
        holder.time.setText(info.getTime());

        ConversationIcon icon = info.getIcon();
        if (icon != null && icon.getIcontype() == ConversationIcon.ICON_TYPE_URL) {
            // Clears any oval left from a recycled row before the image loads.
            holder.head.setBackground(null);
            GlideUtils.loadWithSession(activity, icon.getUrl(), R.drawable.uc_ic_head_img, holder.head);
        } else if (icon != null) {
            // Resource icons are drawn on an oval filled with the icon's color.
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(icon.getBgColor());
            holder.head.setBackground(bg);
            holder.head.setImageResource(icon.getResID());
        }

        // A reminded conversation shows its count; a muted one only a dot.
        holder.unreadCount.setVisibility(View.GONE);
        // A recycled row may hold a bubble moved by an earlier drag, so its offsets are reset.
        holder.bubble.setTranslationX(0);
        holder.bubble.setTranslationY(0);
        if (info.getUnCount() > 0) {
            holder.bubble.setVisibility(View.VISIBLE);
            // Example: 5 unread shows "5" and 150 shows "99+".
            holder.bubble.setText(info.getRemind() ? (info.getUnCount() > 99 ? "99+" : String.valueOf(info.getUnCount())) : "");
        } else {
            // Invisible rather than gone keeps the row layout the same with or without unread
            // messages.
            holder.bubble.setVisibility(View.INVISIBLE);
        }
        holder.bubble.setOnTouchListener((v, event) -> {
            // The bubble handles the event first, and its result is returned whether or not a
            // listener is set.
            boolean handled = v.onTouchEvent(event);
            if (onBubbleListener == null) {
                return handled;
            }
            // Each callback gets the id of the pointer behind the current action.
            int pointerId = event.getPointerId(event.getActionIndex());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // On down, the listener also receives the row view.
                    onBubbleListener.onDrag(pointerId, holder.itemView);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onBubbleListener.onMove(pointerId);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A bubble that is no longer visible at release counts as dismissed: the
                    // unread count is zeroed and the listener is told. Otherwise the listener is
                    // asked to restore the bubble.
                    if (v.getVisibility() != View.VISIBLE) {
                        info.setUnCount(0);
                        onBubbleListener.onDismiss(pointerId, info);
                    } else {
                        onBubbleListener.onRestore(pointerId);
                    }
                    break;
                default:
                    break;
            }
            return handled;
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports no items.
        return uiConversationInfos == null ? 0 : uiConversationInfos.size();
    }

    /**
     * Holds the row's views, each looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView unreadCount;
        final BubbleDragView bubble;

        ViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.msg_img_head);
            name = itemView.findViewById(R.id.msg_tv_name);
            content = itemView.findViewById(R.id.msg_tv_content);
            time = itemView.findViewById(R.id.msg_tv_time);
            unreadCount = itemView.findViewById(R.id.msg_tv_unreadcount);
            bubble = itemView.findViewById(R.id.msg_bubble_view);
        }
    }
}

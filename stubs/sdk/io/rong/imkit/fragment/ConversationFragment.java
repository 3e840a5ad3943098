/*
 * Stand-in for the RongCloud IM kit's chat screen (io.rong.imkit.fragment.ConversationFragment): the
 * messages of one conversation (from rong://<package>/conversation/<type>?targetId=...) in a list,
 * with the input bar below; new messages of the conversation are added as they are sent.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConversationFragment extends Fragment {
    public interface OnRongExtensionInterface {
        void loadComplete(RongExtension extension);
    }

    protected MessageListAdapter mListAdapter;
    protected ListView mList;
    protected RongExtension mRongExtension;
    private Uri uri;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private OnRongExtensionInterface extensionInterface;

    public void setUri(Uri uri) {
        this.uri = uri;
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    public Uri getUri() { return uri; }
    public String getTargetId() { return targetId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }

    public void setOnRongExtensionInterface(OnRongExtensionInterface extensionInterface) {
        this.extensionInterface = extensionInterface;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public MessageListAdapter getMessageAdapter() {
        return mListAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mList = view.findViewById(R.id.rc_list);
        mListAdapter = onResolveAdapter(getActivity());
        mList.setAdapter(mListAdapter);
        mRongExtension = new RongExtension(getActivity());
        ((FrameLayout) view.findViewById(R.id.rc_extension)).addView(mRongExtension);
        mRongExtension.setFragment(this, conversationType, targetId);
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, 50, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                for (Message m : messages) {
                    UIMessage ui = UIMessage.obtain(m);
                    if (m.getContent() instanceof RecallNotificationMessage) dealRecallMessage(ui);
                    mListAdapter.add(ui, 0);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        if (extensionInterface != null) extensionInterface.loadComplete(mRongExtension);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRongExtension == null || !mRongExtension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A message of this conversation was sent or received. */
    public void onEventMainThread(Message message) {
        if (mListAdapter == null || message.getConversationType() != conversationType || !message.getTargetId().equals(targetId)) return;
        if (mListAdapter.findPosition(message.getMessageId()) < 0) {
            mListAdapter.add(UIMessage.obtain(message));
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing in this stub; in the kit's chat screen this handler answers a read-receipt
     * request for a message.
     */
    public void onEventMainThread(Event.ReadReceiptRequestEvent event) {
    }

    public void onEventMainThread(Event.MessageRecallEvent event) {
        int index = mListAdapter.findPosition(event.getMessageId());
        if (event.isRecallSuccess() && index >= 0) {
            mListAdapter.getItem(index).setContent(event.getRecallNotificationMessage());
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        int index = mListAdapter.findPosition(event.getMessageId());
        if (index >= 0) {
            mListAdapter.getItem(index).setContent(event.getRecallNotificationMessage());
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        for (int id : event.getMessageIds()) {
            int index = mListAdapter.findPosition(id);
            if (index >= 0) mListAdapter.remove(index);
        }
        mListAdapter.notifyDataSetChanged();
    }

    public void onResendItemClick(Message message) {
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
    }

    protected void dealRecallMessage(UIMessage message) {
    }

    public void onImageResult(LinkedHashMap<String, Integer> selected, boolean origin) {
        if (selected == null) return;
        for (Map.Entry<String, Integer> entry : selected.entrySet()) {
            Uri local = Uri.parse(entry.getKey());
            Message message = Message.obtain(targetId, conversationType, ImageMessage.obtain(local, local, origin));
            RongIM.getInstance().sendImageMessage(message, null, null, (RongIMClient.SendImageMessageCallback) null);
        }
    }

    protected int getPositionInListView(int index) {
        return index + mList.getHeaderViewsCount();
    }

    protected View getListViewChildAt(int index) {
        return mList.getChildAt(getPositionInListView(index) - mList.getFirstVisiblePosition());
    }

    public boolean onBackPressed() {
        // Always false in this stub, whereas the kit's fragment returns true when it uses the back
        // press itself, such as to close an open input panel.
        return false;
    }
}

/*
 * Extends the Rong message list adapter so that, after the base class binds a row, messages in a
 * private conversation are checked for a PC-sent note-to-self. The check reads the message's extra
 * JSON, and a match hides the row's three read-receipt views. Every other row keeps the binding
 * the superclass produced.
 */
package com.rentedex.rongyun.apdapter;

import android.content.Context;
import android.view.View;

import com.rentedex.cmp.ui.main.conversation.dao.Rongtest;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

public class CMPMessageAdapter extends MessageListAdapter {

    public CMPMessageAdapter(Context context) {
      super(context);
    }

    public UIMessage getItem(int position) {
      final UIMessage message = super.getItem(position);
      if (message == null) {
        return null;
      }
      return message;
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
      super.bindView(v, position, data);
      MessageContent content = data.getContent();
      if (content == null) {
        return;
      }
      if (data.getConversationType() == Conversation.ConversationType.PRIVATE){
        String messageExtra = Rongtest.getMessageExtra(content);
        // The extra string is parsed as a JSON object. If it is absent or not valid JSON, the
        // exception is caught and the row keeps the read-receipt views the superclass set.
        try {
          JSONObject extraObject = new JSONObject(messageExtra);
          // optString returns "" for a missing key. A message lacking both userId and toId
          // therefore counts as equal, and its receipts are hidden if from_c is "PC".
          String userId = extraObject.optString("userId");
          String extra_toId = extraObject.optString("toId");
          String fromClient = extraObject.optString("from_c");
          //PC端发给自己的单聊消息，不显示已读未读
          if (userId.equals(extra_toId) && "PC".equals(fromClient)){
            // The row's tag is cast to the base adapter's ViewHolder, so this relies on the
            // superclass having stored its holder there during bindView above.
            MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) v.getTag();
            holder.readReceipt.setVisibility(View.GONE);
            holder.readReceiptStatus.setVisibility(View.GONE);
            holder.readReceiptRequest.setVisibility(View.GONE);
          }

        }catch (Exception e){

        }
      }
    }
}

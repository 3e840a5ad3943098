/*
 * Adds several features to the chat conversation screen: a faint, rotated, tiled text watermark
 * behind the message list, read-receipt requests held back while the screen is paused, and resends
 * routed to a send call that matches the message content. When the user recalls their own text
 * message, it becomes a re-editable entry whose text can be put back into the input box. The
 * isShow flag and pendingReceiptRequest are shared state: view creation and onResume set isShow
 * true, onPause sets it false, and onResume replays any request stored while hidden.
 */
package com.rentedex.rongyun.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rentedex.redpacket.RedPacketFeedbackMessage;
import com.rentedex.redpacket.RedPacketUtil;
import com.rentedex.rongyun.apdapter.CMPMessageAdapter;
import com.rentedex.rongyun.event.CMPReeditEvent;
import com.rentedex.rongyun.message.RecallEditMessage;
import com.rentedex.rongyun.widget.CMPOptionPopupDialog;
import com.rentedex.rongyun.zx.ZhixinConfigUtile;

import io.rong.common.RLog;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RongConversationFragment extends ConversationFragment {

    private final static String TAG = "RongConversationFragmen";

    /**
     * Holds only the latest read-receipt request that arrived while hidden; a newer one overwrites
     * an older one, which is then never forwarded.
     */
    Event.ReadReceiptRequestEvent pendingReceiptRequest;

    /**
     * True from view creation or onResume until onPause; decides whether receipt requests are
     * forwarded at once or deferred.
     */
    private boolean isShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Null when no mark text is configured or the bitmap could not be allocated; the list then
        // keeps its default background.
        Drawable markTextBitmapDrawable = getMarkTextBitmapDrawable(getContext());
        if(markTextBitmapDrawable!=null){
            view.findViewById(R.id.rc_layout_msg_list).setBackground(markTextBitmapDrawable);
        }
        // Set here as well as in onResume so requests arriving between view creation and onResume
        // are forwarded directly.
        isShow = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        if(pendingReceiptRequest!=null){
            // Calls the parent handler directly, skipping the isShow check in the override below;
            // the field is cleared afterwards so the request is not handled twice.
            super.onEventMainThread(pendingReceiptRequest);
            pendingReceiptRequest = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    public void onEventMainThread(Event.ReadReceiptRequestEvent event) {
        // When hidden, the event is only stored and is replayed by onResume.
        if(isShow){
            super.onEventMainThread(event);
            pendingReceiptRequest = null;
        }else{
            pendingReceiptRequest = event;
        }
    }

    @Override
    public void onResendItemClick(Message message) {
        // ImageMessage is tested before the generic media branch so images always take this path,
        // whatever the later tests would match.
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            // A missing remote URI, or one starting with "file" such as a local file URI, sends
            // through sendImageMessage; any other URI goes through sendMessage.
            if (imageMessage.getRemoteUri() == null || imageMessage.getRemoteUri().toString().startsWith("file")) {
                RongIM.getInstance().sendImageMessage(message, null, null, (RongIMClient.SendImageMessageCallback) null);
            } else {
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        } else if (message.getContent() instanceof LocationMessage) {
            RongIM.getInstance().sendLocationMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        } else if (message.getContent() instanceof MediaMessageContent) {
            MediaMessageContent mediaMessageContent = (MediaMessageContent) message.getContent();
            // Media content that already has a media URL is resent with sendMessage; without one,
            // sendMediaMessage is used.
            if (mediaMessageContent.getMediaUrl() != null) {
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            } else {
                RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }else if(message.getContent() instanceof RedPacketFeedbackMessage){
            try {
                // The extra must be a JSON object with mConversationType, mTargetId, mUserIds and
                // mSummaryText; a missing key throws JSONException, which is logged, and nothing
                // is resent.
                JSONObject obj = new JSONObject(message.getExtra());
                int mConversationType = obj.getInt("mConversationType");
                String mTargetId = obj.getString("mTargetId");
                String mUserIds = obj.getString("mUserIds");
                final String mSummaryText = obj.getString("mSummaryText");
                // Any empty field stops the resend silently.
                if(TextUtils.isEmpty(mTargetId) || TextUtils.isEmpty(mUserIds) || TextUtils.isEmpty(mSummaryText)){
                    return;
                }
                // The ids are comma separated, so "a,b" becomes {"a","b"}, and only those users
                // receive the directional message.
                String[] userIds = mUserIds.split(",");
                RongIM.getInstance().sendDirectionalMessage(Conversation.ConversationType.setValue(mConversationType),
                        mTargetId, message.getContent(), userIds, null,
                        null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                                //消息成功存到本地数据库的回调
                            }
                            @Override
                            public void onSuccess(Message message) {
                                //消息发送成功的回调
                                RedPacketUtil.getInstance().refreshPacketFeedbackSummary(message.getUId(),mSummaryText);
                            }
                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                //消息发送失败的回调
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Any other content type is resent unchanged with plain sendMessage.
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        }
    }

    @Override
    public void onEventMainThread(final Event.MessageRecallEvent event) {
        RLog.d(TAG, "MessageRecallEvent");
        if (event.isRecallSuccess()) {
            RecallNotificationMessage message = event.getRecallNotificationMessage();
            // findPosition returns -1 when the message is not in the loaded list; nothing is
            // updated then.
            int index = mListAdapter.findPosition(event.getMessageId());
            if (index != -1) {
                UIMessage rongMessage = mListAdapter.getItem(index);
                // Playback is stopped and file downloads are cancelled before the row's content is
                // replaced.
                if (rongMessage.getMessage().getContent() instanceof VoiceMessage)
                    AudioPlayManager.getInstance().stopPlay();
                if (rongMessage.getMessage().getContent() instanceof FileMessage) {
                    RongIM.getInstance().cancelDownloadMediaMessage(rongMessage.getMessage(), null);
                }
                if(rongMessage.getMessage().getContent() instanceof TextMessage){
                    TextMessage textMsg = (TextMessage) rongMessage.getMessage().getContent();
                    // Recalled text messages become RecallEditMessage rows that keep the original
                    // text, so it can be re-edited; other types get the plain recall notification.
                    rongMessage.setContent(new RecallEditMessage(message.getOperatorId(),message.getRecallTime(),message.getOriginalObjectName(),textMsg.getContent()));
                    String time = String.valueOf(System.currentTimeMillis());
                    // Stores {"time": now in ms, "content": original text} in the message extra;
                    // dealRecallMessage reads it back to decide whether the re-edit entry is still
                    // offered.
                    JSONObject extra =new JSONObject();
                    try {
                        extra.put("time",time);
                        extra.put("content",textMsg.getContent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both callbacks are empty, so a failure to save the extra is ignored and the
                    // row stays editable only for this session.
                    RongIM.getInstance().setMessageExtra(event.getMessageId(), extra.toString(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }else{
                    rongMessage.setContent(message);
                }
                int first = mList.getFirstVisiblePosition();
                int last = mList.getLastVisiblePosition();
                // The adapter index is converted to a list-view position before it is compared
                // with the visible range; only a visible row is redrawn in place, through getView
                // with its existing child view.
                int realPosition = getPositionInListView(index);
                if (realPosition >= first && realPosition <= last) {
                    View view = getListViewChildAt(index);
                    mListAdapter.getView(index, view, mList);
                }
            }
        } else {
            // A failed recall leaves the row unchanged and only shows a short toast.
            Toast.makeText(getActivity(), R.string.rc_recall_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        RLog.d(TAG, "RemoteMessageRecallEvent");
        //远端消息撤回时弹出的菜单 需要关掉
        if (CMPOptionPopupDialog.isShowingWithMessageId(event.getMessageId()+"")){
            CMPOptionPopupDialog.dismissDialog();
        }
        int index = mListAdapter.findPosition(event.getMessageId());
        int first = mList.getFirstVisiblePosition();
        int last = mList.getLastVisiblePosition();
        UIMessage rongMessage;
        //this value can be 0
        if (index >= 0) {
            // A recall event without a notification message removes the row entirely instead of
            // replacing its content.
            if (event.getRecallNotificationMessage() == null) {
                mListAdapter.remove(index);
                mListAdapter.notifyDataSetChanged();
                return;
            }
            rongMessage = mListAdapter.getItem(index);

            // Both voice formats stop playback here, while the local-recall handler above checks
            // only VoiceMessage.
            if (rongMessage.getMessage().getContent() instanceof VoiceMessage
                    || rongMessage.getMessage().getContent() instanceof HQVoiceMessage) {
                AudioPlayManager.getInstance().stopPlay();
            }
            if (rongMessage.getMessage().getContent() instanceof FileMessage) {
                RongIM.getInstance().cancelDownloadMediaMessage(rongMessage.getMessage(), (RongIMClient.OperationCallback) null);
            }
            // A row already turned into a RecallEditMessage by the local recall handler is kept,
            // so the remote notification does not overwrite the re-edit entry.
            if (rongMessage.getMessage().getContent() instanceof RecallEditMessage){
                return;
            }
            rongMessage.setContent(event.getRecallNotificationMessage());
            int realPosition = getPositionInListView(index);
            // As in the local case, only a row currently on screen is redrawn.
            if (realPosition >= first && realPosition <= last) {
                View view = getListViewChildAt(index);
                mListAdapter.getView(index, view, mList);
            }
        }
    }

    /**
     * Puts the re-edit text into the input box, moves the cursor to its end, focuses it and opens
     * the soft keyboard.
     */
    public void onEventMainThread(CMPReeditEvent event) {
        final String editText = event.getReeditText();
        EditText inputEditText = mRongExtension.getInputEditText();
        inputEditText.setText(editText);
        inputEditText.setSelection(editText.length());
        inputEditText.requestFocus();
        // getActivity is null when the fragment is detached; the text is still set, but the
        // keyboard is not shown.
        if (getActivity() != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(inputEditText, 0);
            }
        }
    }

    @Override
    protected void dealRecallMessage(UIMessage msg) {
        // With an empty extra the row keeps the plain recall notification.
        if (TextUtils.isEmpty(msg.getExtra())) return;
        try {
            JSONObject object = new JSONObject(msg.getExtra());
            // Missing or non-numeric "time" makes Long.valueOf throw, which the catch below logs.
            // Example: stored time T and now T+61000 gives 61000 > 60000, so the row stays a plain
            // notification; at T+30000 it becomes a RecallEditMessage with the stored content.
            if (System.currentTimeMillis() - Long.valueOf(object.optString("time")) > 60 * 1000)//判断时间是否大于60s
                return;
            // The cast assumes the row currently holds a RecallNotificationMessage; any other type
            // throws ClassCastException, which is caught, and the row is left as it is.
            RecallNotificationMessage message = (RecallNotificationMessage) msg.getMessage().getContent();
            msg.setContent(new RecallEditMessage(message.getOperatorId(),message.getRecallTime(),message.getOriginalObjectName(),object.optString("content")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Every message row of this screen is built by CMPMessageAdapter instead of the default
        // adapter.
        return new CMPMessageAdapter(context);
    }

    /**
     * 获取带文字的bitmap
     */
    public Bitmap getMarkTextBitmap(Context context) {
        String text = ZhixinConfigUtile.getMarkString();
        // No configured mark text means no watermark: callers receive null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        return getMarkTextBitmap(context, text, 0, 0);
    }

    /**
     * 获取带文字的bitmap
     */
    public Bitmap getMarkTextBitmap(Context context, String text, int pWidth, int pHeight) {
        // A width or height of 0 means the full screen size in pixels.
        int width = pWidth == 0 ? context.getResources().getDisplayMetrics().widthPixels : pWidth;
        int height = pHeight == 0 ? context.getResources().getDisplayMetrics().heightPixels : pHeight;

        // Sizes are given in sp/dp and converted with the display density; at density 3, the 40dp
        // paddings become 120px and the 10dp left offset becomes 30px.
        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        int textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        int shadowPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        paint.setTextSize(fontSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        int textHeight = bounds.height();

        int textBitmapWidth = textWidth;
        // The text is drawn with its baseline at textBitmapHeight - 10, which leaves 10px below
        // the baseline for descenders.
        int textBitmapHeight = textHeight + 10;

        Bitmap bitmap = null;
        Bitmap textBitmap = null;
        Bitmap tiledBitmap = null;
        try {
            textBitmap = Bitmap.createBitmap(textBitmapWidth, textBitmapHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(textBitmap);
            paint.setColor(Color.parseColor("#666666"));
            // Alpha 38 out of 255 makes the gray text about 15% opaque, so the mark stays faint
            // behind the messages.
            paint.setAlpha(38);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            canvas.drawText(text, 0, textBitmapHeight - 10, paint);
            canvas.save();

            Matrix matrix = new Matrix();
            // Rotates by -20 degrees; createBitmap with this matrix returns a bitmap sized to the
            // rotated bounds, so w and h below are the rotated dimensions.
            matrix.postRotate(-20);
            bitmap = Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), textBitmap.getHeight(), matrix, true);

            tiledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(tiledBitmap);
            canvas.drawColor(Color.TRANSPARENT);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Rows start at y = 0 and step by the rotated height plus shadowPadding while y <=
            // height, so the last row may be clipped at the bottom.
            for (int y = 0; y <= height; y = y + h + shadowPadding) {
                int column = 0;
                // 第一列从paddingLeft开始，之后按列序号计算横坐标
                for (int x = paddingLeft; x <= width - textPadding; x = paddingLeft + column * (w + 2 * textPadding)) {
                    canvas.drawBitmap(bitmap, x, y, null);
                    column++;
                }
            }
            canvas.save();

        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the partly drawn tile is released and null is returned, so the
            // caller shows no watermark.
            if (tiledBitmap != null && !tiledBitmap.isRecycled()) {
                tiledBitmap.recycle();
                tiledBitmap = null;
            }
        } finally {
            // The intermediate bitmaps are always recycled; only tiledBitmap leaves this method.
            if (textBitmap != null && !textBitmap.isRecycled()) {
                textBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return tiledBitmap;
    }

    /**
     * 获取带文字的平铺Drawable
     */
    public Drawable getMarkTextBitmapDrawable(Context context) {
        Drawable drawable = null;
        Bitmap markTextBitmap = getMarkTextBitmap(context);
        if (markTextBitmap != null) {
            // REPEAT in both directions tiles the bitmap again if the view is larger than it.
            drawable = new BitmapDrawable(context.getResources(), markTextBitmap);
            ((BitmapDrawable)drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ((BitmapDrawable)drawable).setDither(true);
        }
        return drawable;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // The request code is copied into the intent under "cmpLifecycleRequestCode" before
        // delegating, so it travels with the intent to the started activity.
        intent.putExtra("cmpLifecycleRequestCode", requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }
}

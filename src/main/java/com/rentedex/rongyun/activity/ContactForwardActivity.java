/*
 * Shows a list of recent conversations, with entries for groups, starting a chat and search, for
 * forwarding a pending message held by the ContactForwardUtil singleton. onCreate builds the list
 * and fills its adapter from the conversation manager's callback. The group, start-chat and search
 * entries open other screens for result with request codes 12, 11 and 13. onActivityResult then
 * shows a confirm dialog for the returned target and forwards on the positive button. The two
 * header entries turn the singleton's forward mode on before opening web pages, and finish turns
 * it off. While resumed, this screen's own RongIM send listener trims text, tags outgoing messages
 * with sender and target extras, and stores successfully sent messages locally.
 */
package com.rentedex.rongyun.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.ui.main.conversation.dao.RongDataSourceProvide;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.rongyun.apdapter.ContactForwardAdapter;
import com.rentedex.rongyun.message.CMPReadedMessage;
import com.rentedex.rongyun.utile.ContactForwardUtil;
import com.rentedex.rongyun.utile.RongUtile;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 融云-联系人页面
 */

public class ContactForwardActivity extends CMPBaseActivity {

    /**
     * Found in onCreate as the first child of the content root, and must be set before
     * setActionBarTitle uses it.
     */
    private TitledLinearLayout titledLL;
    /**
     * Holds the last list delivered by the conversation manager callback.
     */
    private List<UIConversationInfo> uiConversationInfos;
    private List<UIConversationInfo> uiConversationInfosNew;
    /**
     * The ListView keeps the strong reference to the adapter; the callback reaches it only through
     * this reference.
     */
    private WeakReference<ContactForwardAdapter> weakReferenceAdapter;
    /**
     * A single instance kept in a final field, so onDestroy can compare it by identity with the
     * listener RongContext currently holds.
     */
    private final RongIM.OnSendMessageListener sendMessageListener = new MySendMessageListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_forward);

        // Casting this child works only if the layout's first child is a TitledLinearLayout.
        titledLL = (TitledLinearLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        setActionBarTitle();
        //联系人列表
        final ListView contactForwardList = (ListView) findViewById(R.id.contact_forward_list);

        // The header is added before setAdapter, which ListView required on older Android
        // versions.
        initListHead(contactForwardList);

        // The adapter starts with no data and gets its list later, in onSuccess.
        ContactForwardAdapter adapter = new ContactForwardAdapter(ContactForwardActivity.this, null);
        contactForwardList.setAdapter(adapter);
        weakReferenceAdapter = new WeakReference<ContactForwardAdapter>(adapter);
        // On error nothing is done, so the list stays empty apart from its header.
        ConversationInfoManager.getInstance().getLatestConfigurationList(this, new CMPResultCallback<List<UIConversationInfo>>() {
            @Override
            public void onSuccess(List<UIConversationInfo> list) {
                uiConversationInfos = list;
                weakReferenceAdapter.get().setNewData(list);
            }

            @Override
            public void onError(CMPErrorCode error) {
            }
        });
        //搜索
        findViewById(R.id.contact_forward_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactForwardActivity.this, ContactForwardSerachActivity.class);
                // Request code 13; a RESULT_OK reply with a targetId leads to the confirm dialog
                // in onActivityResult.
                startActivityForResult(intent, 13);
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set on the RongIM singleton on each return and removed again in onDestroy.
        RongIM.getInstance().setSendMessageListener(sendMessageListener);
    }

    /**
     * 联系人列表头部
     */
    private void initListHead(ListView contactForwardList) {
        View listHead = getLayoutInflater().inflate(R.layout.item_contact_forward_head, null);
        contactForwardList.addHeaderView(listHead);

        //讨论组
        listHead.findViewById(R.id.item_contact_forward_head_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 1 here (0 for start chat) and forward mode are set on the shared singleton
                // before the page opens, so the web flow can read them.
                ContactForwardUtil.getInstance().setFlag(1);
                ContactForwardUtil.getInstance().setForward(true);
                Intent intent = new Intent();
                intent.putExtra("isH5", true);
                // The page depends on the user-center type: "local" gets the group list page, and
                // any other type gets the paged version.
                if ("local".equals(CMPUserInfoManager.getUcType())) {
                    intent.putExtra("url", "http://uc.v5.cmp/v/html/ucGroupList.html");
                } else {
                    intent.putExtra("url", "http://uc.v5.cmp/v/html/ucGroupListPage.html");
                }
                // Request code 12 is the only one whose cancelled result also closes this screen.
                CMPIntentUtil.startWebViewActivityForResult(ContactForwardActivity.this, null, intent, 12);
                overridePendingTransition(0, 0);
            }
        });

        //发起聊天
        listHead.findViewById(R.id.item_contact_forward_head_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactForwardUtil.getInstance().setFlag(0);
                ContactForwardUtil.getInstance().setForward(true);
                Intent intent = new Intent();
                intent.putExtra("url", "http://uc.v5.cmp/v1.0.0/html/ucStartChatPage.html");
                // Request code 11; its result is handled only on RESULT_OK with a targetId.
                CMPIntentUtil.startWebViewActivityForResult(ContactForwardActivity.this, null, intent, 11);
                overridePendingTransition(0, 0);
            }
        });
    }

    private void setActionBarTitle() {
        // The back arrow is hidden and the back text becomes a cancel label, so tapping it cancels
        // the forward.
        titledLL.getBackIv().setVisibility(View.GONE);
        titledLL.getBackTv().setText(R.string.contact_forward_cancel);
        titledLL.getTitleTv().setText(R.string.contact_forward_title);
        titledLL.getBackLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending forward is cancelled first; finish then clears forward mode.
                ContactForwardUtil.getInstance().forwardCancel();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same cancel as the title button; super.onBackPressed finishes the activity, which also
        // clears forward mode.
        ContactForwardUtil.getInstance().forwardCancel();
        super.onBackPressed();
    }

    /**
     * 发送消息监听：发送前附加扩展信息，发送成功后存入本地，
     * 已读回执消息CMPReadedMessage除外
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        @Override
        public Message onSend(Message message) {
            // A null message is passed through unchanged.
            if (message != null) {
                //去除右侧的空格和换行
                if (message.getContent() instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    // Only trailing spaces and line breaks are removed, using ConversationHolder's
                    // trimRight.
                    textMessage.setContent(ConversationHolder.trimRight(textMessage.getContent()));
                }
                Map<String, String> exp = new HashMap<>();
                UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                if (userInfo == null) {
                    // Without user info, null is returned in place of the message and no extras
                    // are attached.
                    return null;
                }
                exp.put("userId", userInfo.getUserID());
                exp.put("userName", userInfo.getUserName());
                // Target id and title come from the singleton, so they must be set before the
                // send.
                exp.put("toId", ContactForwardUtil.getInstance().getmTargetId());
                exp.put("toName", ContactForwardUtil.getInstance().getmTitle());
                // The id is the send time in milliseconds as a string, so two sends in the same
                // millisecond share it.
                exp.put("msgId", System.currentTimeMillis() + "");
                exp.put("from_c", "android");
                RongUtile.setMessageExp(message, exp);
            }
            return message;
        }

        @Override
        public boolean onSent(final Message message, RongIM.SentMessageErrorCode errorCode) {
            // A null error code means the send succeeded; failed sends are never stored.
            if (errorCode == null) {
                if (message.getContent() instanceof CMPReadedMessage) {
                    return false;
                }
                // The call skips read receipts because of the check above; every other
                // successfully sent message is stored.
                RongDataSourceProvide.addRongMessage(message, 0);
            }
            // False is returned on every path.
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This applies to every request code that returns RESULT_OK; the extras are read from
        // data.
        if (resultCode == RESULT_OK) {
            final String headUrl = data.getStringExtra("headUrl");
            final String title = data.getStringExtra("title");
            String targetId = data.getStringExtra("targetId");

            // An empty or missing targetId shows no dialog and forwards nothing.
            if (!TextUtils.isEmpty(targetId)) {

                CMPDialogUtile.showForwardView(this, headUrl, title, ContactForwardUtil.getInstance().getMessageContent(), new CMPDialogUtil.DilagOnClickButton() {
                    @Override
                    public void buttonOnClick(Dialog dialog, int witch) {
                        // The positive button forwards only when the dialog is a MaterialDialog;
                        // button value 0 dismisses; any other value is ignored.
                        if (DialogInterface.BUTTON_POSITIVE == witch) {
                            if (dialog instanceof MaterialDialog) {
                                //转发
                                ContactForwardUtil.getInstance().forwardMessage(ContactForwardActivity.this);
                                finish();
                            }
                        } else if (witch == 0) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
        // This is checked apart from the RESULT_OK branch, so only a cancel from the group page
        // (12) closes this screen.
        if (requestCode == 12 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void showRobortButton() {
        super.showRobortButton();
        // Besides the base behaviour, toggles the robot image in this screen's layout.
        findViewById(R.id.img_Robort).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
        findViewById(R.id.img_Robort).setVisibility(View.GONE);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs on every exit path (cancel, back, forward), so forward mode is cleared however the
        // screen closes.
        ContactForwardUtil.getInstance().setForward(false);
    }

    @Override
    public void onDestroy() {
        // Only this screen's own listener is removed; the screen below may have set its own again.
        if (RongContext.getInstance().getOnSendMessageListener() == sendMessageListener) {
            RongIM.getInstance().setSendMessageListener(null);
        }
        super.onDestroy();
    }


}

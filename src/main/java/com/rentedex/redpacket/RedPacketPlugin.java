/*
 * Adds a red-packet button to the Rong chat input extension, supplying its icon and title. On tap
 * it opens the JRMF send screen for a group or a single chat, using the current user's id and
 * name, the stored third-party token and the head icon. The screens are started for a result with
 * request codes from RedPacketConcant, but this plugin's onActivityResult leaves the result
 * unhandled.
 */
package com.rentedex.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.jrmf360.rplib.JrmfRpClient;
import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.uc.AppContext;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * @Title: RedPacketPlugin
 * @Package com.rentedex.redpacket
 */
public class RedPacketPlugin implements IPluginModule {

    /**
     * Refreshed from the extension on every tap, before the send screen is chosen.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ConversationFragment conversationFragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.redpacket);
    }

    @Override
    public String obtainTitle(Context context) {
        return AppContext.getInstance().getString(R.string.redpacket);
    }

    @Override
    public void onClick(final Fragment fragment, RongExtension rongExtension) {
        // Nothing happens when no user is logged in, or (below) when the user's id is empty.
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        conversationType = rongExtension.getConversationType();
        targetId = rongExtension.getTargetId();
        conversationFragment = (ConversationFragment) rongExtension.getFragment();
        // Group chats also pass RedPacketUtil's getGroupNum value. Every other conversation type
        // uses the single-recipient screen, with targetId as the receiver.
        if (conversationType == Conversation.ConversationType.GROUP) {
            if (!TextUtils.isEmpty(userInfo.getUserID())) {
                JrmfRpClient.sendGroupEnvelopeForResult(fragment.getActivity(),
                        targetId,
                        userInfo.getUserID(),
                        RedPacketUtil.getInstance().getThirdToken(),
                        RedPacketUtil.getInstance().getGroupNum(),
                        userInfo.getUserName(),
                        RedPacketUtil.getInstance().getHeadIcon(),
                        RedPacketConcant.SEND_GROUP
                );
            }
        } else {
            if (!TextUtils.isEmpty(userInfo.getUserID())) {
                JrmfRpClient.sendSingleEnvelopeForResult(fragment.getActivity(), //上下文
                        targetId,               //收红包方的第三方id
                        userInfo.getUserID(),//我方的第三方id
                        RedPacketUtil.getInstance().getThirdToken(),//token
                        userInfo.getUserName(),   //我方的昵称
                        RedPacketUtil.getInstance().getHeadIcon(), //头像
                        RedPacketConcant.SEND_SINGLE);
            }
        }
    }

    /**
     * Results from the send screens started in onClick are not processed here.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}

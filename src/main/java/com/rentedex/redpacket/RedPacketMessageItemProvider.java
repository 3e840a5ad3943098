/*
 * Renders and handles taps on red-packet chat messages in the Rong IM conversation list. newView
 * inflates the row and stores a ViewHolder as the view's tag. bindView works out the packet state
 * (0 unclaimed, 1 claimed, 2 all claimed, anything else overdue) from the message's JSON extra, or
 * looks the stored message up by uid when the extra is empty. It then paints the background, icon,
 * tag colour and status text by direction and state. onItemClick opens the JRMF grab or detail
 * screen, and the grab callback asks RedPacketUtil to refresh the row or send feedback, keyed by
 * the message uid and the sender id.
 */
package com.rentedex.redpacket;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jrmf360.rplib.JrmfRpClient;
import com.jrmf360.rplib.bean.GrabRpBean;
import com.jrmf360.rplib.utils.callback.GrabRpCallBack;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.JSONUtils;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.utiles.toast.ToastUtils;
import com.rentedex.uc.AppContext;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: RedPacketMessageItemProvider
 * @Package com.rentedex.redpacket
 * @Description: 红包消息条目显示
 */
@ProviderTag(messageContent = RedPacketMessage.class)
public class RedPacketMessageItemProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {
    /**
     * Overwritten by every item click; each click copies it into a local that its own grab
     * callbacks read.
     */
    private String uid = "";

    /**
     * Cached child views of one row, plus the uid of the message currently bound to it, so a late
     * async result can tell that the row has been reused for another message.
     */
    class ViewHolder {
        TextView tag;
        TextView message;
        TextView status;
        LinearLayout content;
        ImageView icon;
        String uid;
    }

    /**
     * When the UI message carries a JSON extra, the state is chosen synchronously. Otherwise a
     * lookup by uid starts, and its callback repaints once the stored extra is known. A missing or
     * non-integer redPacketState throws JSONException, which is printed and leaves the state at 0.
     */
    @Override
    public void bindView(final View v, int position, final RedPacketMessage redPacketMessage, final UIMessage uiMessage) {
        final Message.MessageDirection messageDirection = uiMessage.getMessageDirection();
        ((ViewHolder) v.getTag()).uid = uiMessage.getUId();
        int msgStatus = 0;
        try {
            if (!TextUtils.isEmpty(uiMessage.getExtra())) {
                JSONObject jsonObject = new JSONObject(uiMessage.getExtra());
                msgStatus = jsonObject.getInt("redPacketState");
            } else {
                RongIMClient.getInstance().getMessageByUid(uiMessage.getUId(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        // The row may have been rebound to a different message while the lookup
                        // ran; in that case skip repainting so this result does not overwrite the
                        // newer content.
                        if (!TextUtils.equals(((ViewHolder) v.getTag()).uid, uiMessage.getUId())) {
                            return;
                        }
                        try {
                            if (!TextUtils.isEmpty(message.getExtra())) {
                                JSONObject jsonObject = new JSONObject(message.getExtra());
                                bindView(v, redPacketMessage, messageDirection, jsonObject.getInt("redPacketState"));
                            } else {
                                // A stored message with no extra is treated as unclaimed.
                                bindView(v, redPacketMessage, messageDirection, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on both paths: with the parsed state when the extra was present, or with 0 while
        // the lookup is pending. Either way the row shows this message's content immediately.
        bindView(v, redPacketMessage, messageDirection, msgStatus);
    }

    /**
     * 绑定UI
     *
     * @param v
     * @param redPacketMessage
     * @param messageDirection
     * @param msgStatus        0代表未领取；1代表已领取；2代表已领完
     */
    private void bindView(View v, RedPacketMessage redPacketMessage, Message.MessageDirection messageDirection, int msgStatus) {
        // Sent and received rows differ in background drawable, padding side and the wording for
        // state 1. For an unclaimed sent packet, envelope type 1 shows the receive string and any
        // other type shows the check string. Every non-zero state shares the checked background,
        // hint colour and second icon; values other than 1 and 2, for example 3, end in the
        // overdue text.
        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.message.setText(redPacketMessage.getContent());
        if (messageDirection == Message.MessageDirection.SEND) {// 发送消息
            if (msgStatus == 0) {//未领取
                holder.content.setBackgroundResource(R.drawable.bg_redpacket_right);
                if (redPacketMessage.getEnvelopeType() == 1) {
                    holder.status.setText(R.string.redpacket_receive);
                } else {
                    holder.status.setText(R.string.redpacket_check);
                }
                holder.tag.setTextColor(AppContext.getInstance().getResources().getColor(R.color.dark_grey));
                holder.icon.setImageResource(R.drawable.red_packet_max);
            } else {//已领取
                holder.content.setBackgroundResource(R.drawable.bg_redpacket_right_checked);
                holder.tag.setTextColor(AppContext.getInstance().getResources().getColor(R.color.hint_color));
                holder.icon.setImageResource(R.drawable.red_packet_max2);

                if (msgStatus == 1) {
                    holder.status.setText(R.string.redpacket_check);//已领取
                } else if (msgStatus == 2) {
                    holder.status.setText(R.string.redpacket_checked_all);//已领完
                } else {
                    holder.status.setText(R.string.redpacket_overdue);//已过期
                }
            }
            // Sent bubbles get padding only on the right side; received bubbles below get it only
            // on the left.
            holder.content.setPadding(0, 0, DensityUtil.dip2px(6.0F), 0);
        } else {
            if (msgStatus == 0) {
                holder.content.setBackgroundResource(R.drawable.bg_redpacket_left);
                holder.status.setText(R.string.redpacket_receive);
                holder.tag.setTextColor(AppContext.getInstance().getResources().getColor(R.color.dark_grey));
                holder.icon.setImageResource(R.drawable.red_packet_max);
            } else {
                holder.content.setBackgroundResource(R.drawable.bg_redpacket_left_checked);
                holder.tag.setTextColor(AppContext.getInstance().getResources().getColor(R.color.hint_color));
                holder.icon.setImageResource(R.drawable.red_packet_max2);
                if (msgStatus == 1) {
                    holder.status.setText(R.string.redpacket_checked);//已领取
                } else if (msgStatus == 2) {
                    holder.status.setText(R.string.redpacket_checked_all);//已领完
                } else {
                    holder.status.setText(R.string.redpacket_overdue);//已过期
                }

            }
            holder.content.setPadding(DensityUtil.dip2px(6.0F), 0, 0, 0);
        }
    }

    @Override
    public Spannable getContentSummary(RedPacketMessage data) {
        // The list summary is the same fixed reminder string for every packet, whatever its
        // content or state.
        return new SpannableString(RedPacketUtil.getInstance().getContext().getString(R.string.redpacket_tag_remind));
    }

    /**
     * Returns without doing anything when no user is logged in, and shows a toast without calling
     * the SDK when the third-party token is empty. Group packets and received single packets open
     * the grab screen. A packet this user sent in a non-group chat opens the detail screen
     * instead.
     */
    @Override
    public void onItemClick(View view, int position, final RedPacketMessage content, final UIMessage message) {
        //领取时请添加加载框
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String tkToken = RedPacketUtil.getInstance().getThirdToken();
        if (TextUtils.isEmpty(tkToken)) {
            ToastUtils.showTopToast(RedPacketUtil.getInstance().getMyActivity(), "红包token为null");
            return;
        }
        // Set before the SDK call; the callbacks below read the local copy of this click's uid.
        uid = message.getUId();
        final String uid = this.uid;
        io.rong.imlib.model.Conversation.ConversationType type = message.getConversationType();
        // Sender id and name are read from the packet's JSON extra and default to empty strings
        // when absent.
        final String userId = JSONUtils.getString(content.getExtra(), "userId", "");//红包发送方用户Id
        final String userName = JSONUtils.getString(content.getExtra(), "userName", "");//红包发送方用户名
        if (type == io.rong.imlib.model.Conversation.ConversationType.GROUP) {
            JrmfRpClient.openGroupRp(RedPacketUtil.getInstance().getMyActivity(), //上下文
                    userInfo.getUserID(),//第三方id
                    tkToken,                   //token
                    userInfo.getUserName(),   //用户昵称
                    RedPacketUtil.getInstance().getHeadIcon(), //头像
                    content.getRedPackjetId(),   //红包id
                    new GrabRpCallBack() { //回调
                        @Override
                        public void grabRpResult(GrabRpBean grabRpBean) {
                            // Starts at 0 and becomes 1 only when getHasLeft returns 0. This value
                            // is passed on for envelope status 1 and in the default branch.
                            // Statuses 2 and 3 pass the envelope status itself, which bindView's
                            // mapping shows as all claimed and overdue respectively.
                            int msgStatus = 0;
                            if (grabRpBean.getHasLeft() == 0) {
                                //此条红包记录已被领完
                                msgStatus = 1;
                            }
                            switch (grabRpBean.getEnvelopeStatus()) {
                                case 1://红包不存在
                                    RedPacketUtil.getInstance().refreshRedPacketStatusUiForNoMessage(msgStatus, uid, userId);
                                    break;
                                case 2://红包被领完
                                    RedPacketUtil.getInstance().refreshRedPacketStatusUi(grabRpBean.getEnvelopeStatus(), uid, userId);
                                    break;
                                case 3://红包过期
                                    RedPacketUtil.getInstance().refreshRedPacketStatusUi(grabRpBean.getEnvelopeStatus(), uid, userId);
                                    break;
                                default:
                                    // Feedback is sent only when the SDK reports that this user
                                    // already grabbed the packet; otherwise this branch triggers
                                    // no refresh.
                                    if (grabRpBean.isHadGrabRp()) {
                                        //已经抢过此条红包
                                        RedPacketUtil.getInstance().sendRedPacketFeedBack(msgStatus, userInfo.getUserName(), content.getRedPackjetId(), uid, userId,userName);
                                    }
                                    break;
                            }
                        }
                    });
        } else if (message.getMessageDirection() == Message.MessageDirection.SEND) {//查看自己的红包
            // No callback is passed here, so nothing in this path updates the row's state.
            JrmfRpClient.openRpDetail(RedPacketUtil.getInstance().getMyActivity(),//上下文
                    userInfo.getUserID(),//第三方id
                    tkToken,        //token
                    content.getRedPackjetId(),   //红包id
                    userInfo.getUserName(),   //用户昵称
                    RedPacketUtil.getInstance().getHeadIcon() //头像
            );
        } else {
            // Same result handling as the group callback above; only the SDK entry point differs.
            JrmfRpClient.openSingleRp(RedPacketUtil.getInstance().getMyActivity(), //上下文
                    userInfo.getUserID(),//第三方id
                    tkToken,                   //token
                    userInfo.getUserName(),   //用户昵称
                    RedPacketUtil.getInstance().getHeadIcon(), //头像
                    content.getRedPackjetId(),   //红包id
                    new GrabRpCallBack() { //回调
                        @Override
                        public void grabRpResult(GrabRpBean grabRpBean) {
                            int msgStatus = 0;
                            if (grabRpBean.getHasLeft() == 0) {
                                //此条红包记录已被领完
                                msgStatus = 1;
                            }
                            switch (grabRpBean.getEnvelopeStatus()) {
                                case 1://红包不存在
                                    RedPacketUtil.getInstance().refreshRedPacketStatusUiForNoMessage(msgStatus, uid, userId);
                                    break;
                                case 2://红包被领完
                                    RedPacketUtil.getInstance().refreshRedPacketStatusUi(grabRpBean.getEnvelopeStatus(), uid, userId);
                                    break;
                                case 3://红包过期
                                    RedPacketUtil.getInstance().refreshRedPacketStatusUi(grabRpBean.getEnvelopeStatus(), uid, userId);
                                    break;
                                default:
                                    if (grabRpBean.isHadGrabRp()) {
                                        //已经抢过此条红包
                                        RedPacketUtil.getInstance().sendRedPacketFeedBack(msgStatus, userInfo.getUserName(), content.getRedPackjetId(), uid, userId,userName);
                                    }
                                    break;
                            }
                        }
                    });
        }
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the layout root's own layout params are not applied. The
        // holder set as the tag is what bindView and its async callback read.
        View view = LayoutInflater.from(context).inflate(R.layout.message_redpacket_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.content = view.findViewById(R.id.message_redpacket);
        viewHolder.icon = view.findViewById(R.id.redpacket_message_icon);
        viewHolder.message = view.findViewById(R.id.redpacket_message);
        viewHolder.status = view.findViewById(R.id.redpacket_status);
        viewHolder.tag = view.findViewById(R.id.redpacket_tag);
        view.setTag(viewHolder);
        return view;
    }
}

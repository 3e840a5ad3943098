/*
 * Hosts a one-to-one or group chat screen as a fragment around an embedded RongIM conversation
 * view. disIntent reads the target id, title and conversation type from the host intent's URI and
 * sets up the title bar. It then embeds the child conversation fragment, either at once or after
 * connecting the IM client with a stored token. When the child's input extension loads,
 * enterFragment trims its plugin panel by self-chat, permission and video settings, and makes call
 * plugins show an expiry reminder. Global send, behaviour and group-member listeners are installed
 * on every resume and removed on destroy only while they are still this holder's own; recall,
 * delete and group notifications are handled while the screen lives.
 */
package com.rentedex.rongyun.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.assdoc.AssDocConcant;
import com.rentedex.assdoc.AssDocUtil;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.FullScreenKeyBoardResizeHelper;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.bg.CMPBackgroundRequestsManager;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.dao.RongDataSourceProvide;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.redpacket.RedPacketUtil;
import com.rentedex.rongyun.RongyunManager;
import com.rentedex.rongyun.event.CMPMessageRecallEvent;
import com.rentedex.rongyun.fragment.RongConversationFragment;
import com.rentedex.rongyun.listener.GroupNotifacationListener;
import com.rentedex.rongyun.message.CMPReadedMessage;
import com.rentedex.rongyun.message.GroupNotificationMessageExtra;
import com.rentedex.rongyun.plugin.CameraPlugin;
import com.rentedex.rongyun.plugin.FilePlugin;
import com.rentedex.rongyun.plugin.ImagePlugin;
import com.rentedex.rongyun.plugin.LocationPlugin;
import com.rentedex.rongyun.utile.ContactForwardUtil;
import com.rentedex.rongyun.utile.GroupMessageUtile;
import com.rentedex.rongyun.utile.RongUtile;
import com.rentedex.rongyun.zx.ZhixinConfigUtile;
import com.rentedex.uc.utils.CMPLog;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.RongCallKit;
import io.rong.callkit.VideoPlugin;
import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.Event;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Desction:融云单聊和群聊页面
 */
public class ConversationHolder extends LifecycleFragment implements GroupNotifacationListener {

    /**
     * Builds the title bar and its detail icon, creates the listener objects, registers for group
     * notifications and only then parses the intent. The order matters because getIntentDate and
     * setActionBar write into mTitle, titledLinearLayout and detailImgView, which are null before
     * this point.
     */
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The background request manager checks the IM connection for the host activity before any
        // layout is inflated.
        CMPBackgroundRequestsManager.checkRongConnection(getActivity());
        View view = inflater.inflate(R.layout.conversation, null, false);

        // Only the pad host hands the root view to the full-screen keyboard resize helper; phone
        // hosts keep the default resize behaviour.
        if (getActivity() instanceof PadMainActivity) {
            FullScreenKeyBoardResizeHelper.assistRoot(view);
        }


        titledLinearLayout = view.findViewById(R.id.conversation_title_ll);
        mTitle = titledLinearLayout.getTitleTv();
        detailImgView = new ImageView(getContext());
        // The icon is a 42dp square; padding is 10dp on the left, top and bottom but 0 on the
        // right, so it sits flush with the bar's right edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(42), DisplayUtil.dip2px(42));
        layoutParams.gravity = Gravity.CENTER;
        int padding = DisplayUtil.dip2px(10);
        detailImgView.setPadding(padding, padding, 0, padding);
        detailImgView.setLayoutParams(layoutParams);

        // The icon goes into the title bar's right area; getIntentDate hides that whole area when
        // the chat is with the current user.
        titledLinearLayout.getRightLL().addView(detailImgView);
        behaviorListener = new MyConversationBehaviorListener(getActivity());
        sendMessageListener = new MySendMessageListener();

        // Registration makes onReceived get group notifications; onDestroy removes it again.
        GroupMessageUtile.addGroupNotifacationListener(ConversationHolder.this);

        // Answers RongIM's requests for group members by looking them up by group id through
        // RongUtile. The instance is kept in a field so onResume can install it and onDestroy can
        // compare it by identity.
        groupMembersProvider = new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String s, final RongIM.IGroupMemberCallback iGroupMemberCallback) {
                RongUtile.getGroupMemberByGID(s, new CMPResultCallback<List<UserInfo>>() {
                    @Override
                    public void onSuccess(final List<UserInfo> list) {
                        iGroupMemberCallback.onGetGroupMembersResult(list);
                    }

                    // On error the group member callback is answered with an empty list.
                    @Override
                    public void onError(CMPErrorCode code) {
                        iGroupMemberCallback.onGetGroupMembersResult(new ArrayList<UserInfo>());
                    }
                });
            }
        };

        // Runs after every view is built, because disIntent fills the title and icon and may embed
        // the child fragment.
        disIntent(getIntent());
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Steps run in a fixed order: parse the intent, fill the title bar, block file clicks until
     * permissions reload, reset the default extension modules, then connect or embed the
     * conversation. After that it binds the red packet, document and forwarding helpers to this
     * target and sends a read receipt for it.
     */
    private void disIntent(Intent data) {
        getIntentDate(data);
        setActionBar();
        // Reset so that a file message clicked before the permission lookup in loadComplete
        // answers shows the loading notice instead of opening.
        isLoadAuth = false;
        RongyunManager.getInstance();
        RongyunManager.setDefExtensionModule();

        // This may embed the child fragment at once, or later from the connect callback, or not at
        // all when the intent is not a "rong" URI.
        isReconnect(data);
        RedPacketUtil.getInstance(getActivity()).obtain(mTargetId, mConversationType, this);

        AssDocUtil.getInstance().obtain(mTargetId, mConversationType, this);

        ContactForwardUtil.getInstance().obtain(getActivity());
        // The read receipt carries the conversation type's name string, for example the name of
        // GROUP for a group chat.
        RongyunManager.sendCMPReadedMessage(mTargetId, mConversationType.getName());

    }

    /**
     * Re-installs the three listeners built in onCreateView each time the screen comes back to the
     * front.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set again on each return, since a screen opened above replaces these global listeners.
        RongIM.setConversationBehaviorListener(behaviorListener);
        RongIM.getInstance().setSendMessageListener(sendMessageListener);
        RongIM.getInstance().setGroupMembersProvider(groupMembersProvider);
    }

    /**
     * EventBus delivers the onEventMainThread handlers only while the fragment is started; the
     * isRegistered check prevents a second registration, which EventBus would reject.
     */
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Unregistering here means recall and delete events that arrive while the screen is stopped
     * are not handled by this holder.
     */
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Before the listeners are detached, the unread count for this target is cleared and
     * updateLastMessage checks whether any message is left. A null mTargetId means the intent
     * never supplied a target, so nothing is looked up.
     */
    @Override
    public void onDestroy() {

        if (mTargetId != null) {
            ConversationInfoManager.getInstance().clearUpdataRongUnRead(mTargetId, null);
            updateLastMessage();
        }

        GroupMessageUtile.removeGroupNotifacationListener(this);
        // Only this holder's own listeners are cleared; a screen below may have set its own again.
        if (RongIM.getConversationBehaviorListener() == behaviorListener) {
            RongIM.setConversationBehaviorListener(null);
        }
        if (RongContext.getInstance().getOnSendMessageListener() == sendMessageListener) {
            RongIM.getInstance().setSendMessageListener(null);
        }
        if (RongIM.getInstance().getGroupMembersProvider() == groupMembersProvider) {
            RongIM.getInstance().setGroupMembersProvider(null);
        }

        super.onDestroy();
    }

    /**
     * On the pad host the result is also passed on to the embedded conversation fragment. Result
     * codes are checked before request codes: above 20000 the host ends with the code lowered by
     * one, so 20003 ends it with 20002; exactly 20000 is swallowed; any other code goes to the
     * request switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() instanceof PadMainActivity && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode > 20000) {
            // Lowering the code by one means each screen that receives a code above 20000 passes
            // it on one step smaller, until a screen receives exactly 20000 and swallows it.
            getActivity().setResult(resultCode - 1, data);
            getActivity().finish();
            return;
        }

        if (resultCode == 20000) {
            if (data == null) {
                return;
            }

            return;
        }
        // Request codes 0 and 1 both send a red packet, and the document request sends documents;
        // each acts only when the result is RESULT_OK.
        switch (requestCode) {
            case 0://群红包
            case 1://群红包
                if (resultCode == Activity.RESULT_OK) {
                    RedPacketUtil.getInstance(getActivity()).sendRedPacket(data);
                }
                break;
            case AssDocConcant.SEND_ASSDOC://文档转发
                if (resultCode == Activity.RESULT_OK) {
                    // Each string in gotoParam is a JSON document sent as its own message, so a
                    // list of three strings sends three messages. A missing list returns, and an
                    // empty list sends nothing.
                    ArrayList<String> list = data.getStringArrayListExtra("gotoParam");
                    if (list == null) {
                        return;
                    }
                    for (String json : list) {
                        AssDocUtil.getInstance().sendAssDocMessage(json);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Becomes true once the permission lookup in loadComplete answers, on success or on error.
     * onMessageClick reads it to decide whether file permissions are known yet.
     */
    boolean isLoadAuth = false;
    /**
     * The embedded conversation fragment, which stays null until enterFragment runs.
     * handlePhysicalBack and onActivityResult check for null before using it.
     */
    private RongConversationFragment fragment;
    /**
     * These three listener fields are kept so that onDestroy can tell by identity whether the
     * global slots still hold this holder's objects.
     */
    private RongIM.ConversationBehaviorListener behaviorListener;
    private RongIM.OnSendMessageListener sendMessageListener;
    private RongIM.IGroupMembersProvider groupMembersProvider;
    private TextView mTitle;
    /**
     * Comes from the intent, is replaced by group rename notifications, and is sent as the toName
     * extra and the chat detail page's userName.
     */
    private String title;

    private String mTargetId;
    /**
     * PRIVATE is only the starting value; getIntentDate overwrites it from the URI path.
     */
    private Conversation.ConversationType mConversationType = Conversation.ConversationType.PRIVATE;
    private TitledLinearLayout titledLinearLayout;

    private ImageView detailImgView;
    /**
     * Filled from the group video configuration; the call kit provider set in loadComplete returns
     * this list whatever group id it is asked for.
     */
    ArrayList<String> videoGroupList;

    /**
     * The type comes from the URI's last path segment, upper-cased, so a path ending in "group"
     * gives GROUP. Enum valueOf throws IllegalArgumentException for a segment that names no type.
     * Intent data must be present, because getData() is dereferenced directly.
     */
    private void getIntentDate(Intent data) {
        mTargetId = data.getData().getQueryParameter("targetId");
        title = data.getData().getQueryParameter("title");
        mConversationType = Conversation.ConversationType.valueOf(data.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));

        //与自己的会话隐藏详情按钮
        com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // Comparing the target with the logged-in user's id finds a chat with yourself; there the
        // whole right area, detail icon included, is hidden.
        if (userInfo != null && mTargetId.equals(userInfo.getUserID())) {
            titledLinearLayout.getRightLL().setVisibility(View.GONE);
        }
        // Groups get the group detail image and every other type gets the person image, and both
        // are then tinted with the theme color.
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            detailImgView.setImageResource(R.drawable.group_detail);
        } else {
            detailImgView.setImageResource(R.drawable.people_detail);
        }
        detailImgView.setColorFilter(ThemeColor.getThemeColor());
    }

    /**
     * Reuses the existing child fragment when it already shows the same target; otherwise it
     * removes that fragment and creates a new one. In both cases a fresh extension callback is
     * attached, but only a new fragment gets a URI and is committed. A null target returns without
     * embedding anything.
     */
    private void enterFragment(final Conversation.ConversationType conversationType, final String targetId) {
        if (targetId == null) {
            return;
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        boolean reuse = false;
        if (fragments != null && fragments.size() > 0) {
            // The first child fragment is cast directly, so the child manager is expected to hold
            // only conversation fragments.
            fragment = (RongConversationFragment) fragments.get(0);
            if (targetId.equals(fragment.getTargetId())) {
                reuse = true;
            } else {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
        if (!reuse) {
            fragment = new RongConversationFragment();
        }
            // loadComplete runs once the input extension exists and rebuilds its plugin panel for
            // this conversation. Self-chat pruning, the permission lookup, video checks and media
            // pruning happen in that order, and the last step is the call interceptor.
            final ConversationFragment.OnRongExtensionInterface extensionInterface = new ConversationFragment.OnRongExtensionInterface() {
                @Override
                public void loadComplete(final RongExtension extension) {

                    com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    if (userInfo != null) {
                        boolean isMe = userInfo.getUserID().equals(targetId);
                        // In a chat with yourself only the image, camera, file and location
                        // plugins stay. The rest are gathered first and removed in a second loop,
                        // so the list from getPluginModules is never changed while it is being
                        // iterated.
                        if (isMe) {
                            final List<IPluginModule> def = extension.getPluginModules();
                            final List<IPluginModule> del = new ArrayList<>();
                            for (IPluginModule m : def) {
                                if ((m instanceof ImagePlugin) || (m instanceof CameraPlugin) || (m instanceof FilePlugin) || (m instanceof LocationPlugin)) {
                                } else {
                                    del.add(m);
                                }
                            }
                            for (IPluginModule m : del) {
                                extension.removePlugin(m);
                            }

                        }
                    }

                    // The permission lookup answers asynchronously. Both outcomes set isLoadAuth,
                    // and on success the file plugin is put at index 0 when file sending is
                    // allowed for this target.
                    ZhixinConfigUtile.getZhixinConfig(conversationType, targetId, new CMPResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            isLoadAuth = true;
                            if (ZhixinConfigUtile.getCanSendFile(conversationType, targetId) && extension != null) {
                                extension.addPlugin(0, new FilePlugin());
                            }
                        }

                        @Override
                        public void onError(CMPErrorCode code) {
                            isLoadAuth = true;
                            CMPLog.e("加载致信权限错误");
                        }
                    });
                    String videoEnable = CMPUserInfoManager.getUcConfig("video_enable", "0");
                    String videoStatus = CMPUserInfoManager.getUcConfig("video_status", "0");
                    // Video needs both user config flags set to "1", and each defaults to "0".
                    // When either is off, or the video config lookup fails, the audio and video
                    // plugins are removed; a successful lookup for a private chat leaves them in
                    // place.
                    if ("1".equals(videoEnable) && "1".equals(videoStatus)) {
                        ZhixinConfigUtile.getVideoConfig(conversationType, targetId, new CMPResultCallback<ArrayList<String>>() {
                            @Override
                            public void onSuccess(ArrayList<String> data) {
                                if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                                    videoGroupList = data;
                                    RongCallKit.setGroupMemberProvider((groupId, result) -> videoGroupList);
                                }
                            }

                            @Override
                            public void onError(CMPErrorCode code) {
                                removeVideoPlugin(extension);
                            }
                        });
                    } else {

                        removeVideoPlugin(extension);
                    }


                    // When media sending is off, the image, camera and file plugins are removed,
                    // using the same collect-then-remove pattern as above.
                    if (!ZhixinConfigUtile.getCanSendMediaEnable()) {
                        final List<IPluginModule> def = extension.getPluginModules();
                        final List<IPluginModule> del = new ArrayList<>();
                        for (IPluginModule m : def) {
                            if ((m instanceof ImagePlugin) || (m instanceof CameraPlugin) || (m instanceof FilePlugin)) {
                                del.add(m);
                            }
                        }
                        for (IPluginModule m : del) {
                            extension.removePlugin(m);
                        }
                    }

                    // Returning true consumes the tap, so the plugin does not start; false lets
                    // the extension run it. Only audio and video plugins are checked, and only
                    // when the reminder setting is "1".
                    extension.setRongExtensionClickIntercepter(iPluginModule -> {
                            if (iPluginModule instanceof VideoPlugin || iPluginModule instanceof AudioPlugin) {
                                //过期提示处理
                                String expirationRemindSet = CMPUserInfoManager.getUcConfig("videoExpirationRemindSet", "0");
                                String expirationMsg = CMPUserInfoManager.getUcConfig("videoExpirationRemindMsg", "");
                                String days = CMPUserInfoManager.getUcConfig("videoExpirationDays", "-1");//过期天数
                                if ("1".equals(expirationRemindSet)) {
                                    String date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                                    LogUtils.d("ConversationHolder", "today is " + date);
                                    // The once-a-day flag is stored under a key made of a fixed
                                    // prefix and today's date in yyyyMMdd form, so a new day
                                    // starts without a flag.
                                    String dateTag = LocalDataUtile.getDataForKey("videoExpirationRemind" + date, false, true);
                                    if (!"1".equals(dateTag)) {
                                        // This if has no braces and guards only the save. When the
                                        // expiry days value is "0" the flag is never saved, so the
                                        // reminder shows and blocks the call on every tap.
                                        if(!"0".equals(days))
                                        LocalDataUtile.saveDataForKey("videoExpirationRemind" + date, "1", true, false, true);
                                        CMPDialogEntity dialogEntity = new CMPDialogEntity();
                                        dialogEntity.setMessage(expirationMsg);
                                        List<String> buttons = new ArrayList<>();
                                        buttons.add(getActivity().getResources().getString(R.string.dialog_positive));
                                        dialogEntity.setButtonTitles(buttons);
                                        CMPDialogUtil.showAlertView(getActivity(), dialogEntity, null);
                                        // The first tap of the day shows the dialog instead of
                                        // starting the call; once the flag is saved, later taps
                                        // that day return false and the call proceeds.
                                        return true;
                                    }
                                }
                            }
                            return false;
                    });

                }

            };
            // The callback is attached before the reuse check, so a reused fragment also gets the
            // callback built for this target.
            fragment.setOnRongExtensionInterface(extensionInterface);
            if (reuse) {
                return;
            }
            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).build();

            fragment.setUri(uri);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation, fragment);
        // enterFragment can run from the asynchronous connect callback, possibly after the host
        // has saved its state; there commit() would throw IllegalStateException, while
        // commitAllowingStateLoss does not.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Removes every audio and video plugin from the extension. The matches are collected before
     * removing so the panel's list is not changed during the loop.
     */
    final void removeVideoPlugin(RongExtension extension) {
        final List<IPluginModule> def = extension.getPluginModules();
        final List<IPluginModule> del = new ArrayList<>();
        for (IPluginModule m : def) {
            if ((m instanceof AudioPlugin) || (m instanceof VideoPlugin)) {
                del.add(m);
            }
        }
        for (IPluginModule m : del) {
            extension.removePlugin(m);
        }
    }

    /**
     * The token is read from shared preferences under "TOKEN" plus the server id plus the user id,
     * with "default" when nothing is stored. An intent that is missing or not a "rong" URI returns
     * without embedding. With push=true it always reconnects; otherwise it reconnects only when
     * the IM client is missing, and else embeds directly.
     */
    private void isReconnect(Intent intent) {

        String token = null;
        if (SpeechApp.getInstance() != null) {
            String serverID = ServerInfoManager.getServerInfo().getServerID();
            String userID = CMPUserInfoManager.getUserInfo().getUserID();
            token = SpeechApp.getInstance().getSharedPreferences().getString(("TOKEN" + serverID + userID), "default");

        }

        if (intent == null || intent.getData() == null || !intent.getData().getScheme().equals("rong")) {
            return;
        }


        if (intent.getData().getQueryParameter("push") != null
                && intent.getData().getQueryParameter("push").equals("true")) {
            //push
            reconnect(token);
        } else {

            if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                reconnect(token);
            } else {
                enterFragment(mConversationType, mTargetId);
            }
        }

    }

    /**
     * The detail icon first hides the keyboard, ignoring any failure, then opens a web page for
     * result with request code 100. Groups open the group info page with the group and current
     * user ids; private chats open the chat detail page with the target id and the current title.
     * The back area goes through handlePhysicalBack like the hardware back key.
     */
    private void setActionBar() {
        mTitle.setText(title);

        final ConversationHolder holder = this;
        detailImgView.setOnClickListener(v -> {
            try {
                v.requestFocus();
                ((InputMethodManager) holder.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {

            }
            if (holder.mConversationType.equals(Conversation.ConversationType.GROUP)) {

                Intent intent = new Intent();
                String groupInfoUrl = M3UrlUtile.getM3LocalUrl(Uri.parse("http://uc.v5.cmp/v1.0.0/html/ucGroupInfoPage.html").buildUpon()
                        .appendQueryParameter("targetGroupId", holder.mTargetId)
                        .appendQueryParameter("userId", RongIM.getInstance().getCurrentUserId()).build().toString(), 4);

                intent.putExtra("url", groupInfoUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                CMPIntentUtil.startWebViewActivityForResult(holder.getActivity(), holder, intent, 100);
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", M3UrlUtile.getM3LocalUrl(Uri.parse("http://uc.v5.cmp/v1.0.0/html/ucChatDetailPage.html").buildUpon()
                        .appendQueryParameter("targetId", holder.mTargetId)
                        .appendQueryParameter("userId", holder.mTargetId)
                        .appendQueryParameter("userName", holder.title).build().toString(), 4));

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                CMPIntentUtil.startWebViewActivityForResult(holder.getActivity(), holder, intent, 100);
            }
        });

        titledLinearLayout.getBackLL().setOnClickListener(v -> holder.handlePhysicalBack());
    }

    /**
     * Back is offered first to the base class, then to the embedded fragment. If neither takes it,
     * the pad host is told to remove this root and other hosts are finished. It always returns
     * true, so the host never handles back itself.
     */
    @Override
    public boolean handlePhysicalBack() {
        if (super.handlePhysicalBack()) {
            return true;
        }

        if (fragment != null && fragment.onBackPressed()) {
            return true;
        }
        if (getActivity() instanceof PadMainActivity) {
            if (getOnRootRemoveNotifier() != null) {
                getOnRootRemoveNotifier().onRemove(0, 0, null);
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Connects only in the app's main process, found by comparing the package name with the
     * current process name. Success embeds the conversation; an error or a wrong token leaves the
     * screen without a conversation fragment.
     */
    private void reconnect(String token) {
        if (getActivity().getApplicationInfo().packageName.equals(SpeechApp.getCurProcessName(getActivity().getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String s) {
                    enterFragment(mConversationType, mTargetId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onTokenIncorrect() {
                }

            });
        }
    }

    /**
     * Runs on the main thread while registered with EventBus. Only image recalls are acted on; a
     * recall of any other content type does nothing here.
     */
    public final void onEventMainThread(CMPMessageRecallEvent event) {
        RLog.d("ConversationActivity", "CMPMessageRecallEvent");
        Message message = event.getMessage();
        if (message != null) {

            if (message.getContent() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                String remoteUriValue = null;

                if (imageMessage.getRemoteUri() != null) {
                    remoteUriValue = imageMessage.getRemoteUri().toString();
                }


                // Only recalled image messages that have a remote URI send a server request. It
                // targets <server url>/rentedex/rest/attachment/removeFile/<remote uri>, and its
                // response is ignored.
                if (remoteUriValue != null) {
                    String removeFileURL = ServerInfoManager.getServerInfo().getServerurl();
                    removeFileURL += "/rentedex/rest/attachment/removeFile/" + remoteUriValue;
                    OkHttpRequestUtil.getAsync(removeFileURL, new ICMPHttpResponseHandler() {
                        @Override
                        public void onFailure(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Response response) {

                        }
                    });
                }
            }
        }
    }

    /**
     * After a delete, the newest remaining message, at most one, is fetched and handed to
     * RongDataSourceProvide at position 0. An empty result or an error changes nothing.
     */
    public final void onEventMainThread(Event.MessageDeleteEvent event) {
        RLog.d("ConversationActivity", "deleteEvent");

        RongIMClient.getInstance().getLatestMessages(mConversationType, mTargetId, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null && messages.size() > 0) {
                    RongDataSourceProvide.addRongMessage(messages.get(0), 0);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Notifications for other targets are ignored. A Rename reads the new group name from the
     * notification's extra JSON; if parsing throws, the method returns and the title stays.
     * Kicked, Quit and Add make the red packet helper refresh its member count.
     */
    @Override
    public void onReceived(Message message) {
        if (!mTargetId.equals(message.getTargetId())) {
            return;
        }

        if (message.getContent() instanceof GroupNotificationMessage) {
            GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) message.getContent();
            String operation = groupNotificationMessage.getOperation();

            if ("Rename".equals(operation)) {
                GroupNotificationMessageExtra groupNotificationMessageExtra = null;
                try {
                    groupNotificationMessageExtra = GsonUtil.fromJson(groupNotificationMessage.getExtra(), GroupNotificationMessageExtra.class);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }


                // The field is set right away, but the TextView only changes on the UI thread,
                // because views may only be touched there.
                title = groupNotificationMessageExtra.getGroupName();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTitle != null) {
                            mTitle.setText(title);
                        }
                    }
                });

            }

            if ("Kicked".equals(operation) || "Quit".equals(operation) || "Add".equals(operation)) {
                RedPacketUtil.getInstance().updateMemberNum();
            }
        }

    }

    /**
     * Exposes the title bar's fake status bar view to the base class.
     */
    @Nullable
    @Override
    public View getFakeStatus() {
        return titledLinearLayout.getFakeStatusBar();
    }

    /**
     * If the conversation has no message left, its stored entry in ConversationInfoManager is
     * cleared; when messages remain, or on error, nothing changes.
     */
    private void updateLastMessage() {
        if (RongIMClient.getInstance() == null) {
            return;
        }
        RongIMClient.getInstance().getLatestMessages(mConversationType, mTargetId, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages == null || messages.size() <= 0) {
                    ConversationInfoManager.getInstance().clearRongMessage(mTargetId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Installed globally by onResume and holds the host activity used to open pages and dialogs.
     * Portrait taps are consumed; long presses and link taps go to the IM kit's default handling.
     */
    private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

        private Activity activity;

        public MyConversationBehaviorListener(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            // enableChat in the person page URL is true for group chats and false otherwise, so a
            // portrait tapped in a private chat gives enableChat=false.
            boolean isGroup = (Conversation.ConversationType.GROUP == conversationType);
            Intent intent = new Intent();
            intent.putExtra("isH5", true);
            intent.putExtra("url",
                    M3UrlUtile.getM3LocalUrl("http://my.m3.cmp/v/layout/my-person.html?page=search-next&id=" + userInfo.getUserId() + "&from=contacts&enableChat=" + isGroup, 4));

            CMPIntentUtil.startWebViewActivity(activity, ConversationHolder.this, intent);


            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        /**
         * A file message shows a loading notice until isLoadAuth is set. After that, returning
         * false lets the kit open the file when receiving is allowed; otherwise a no-permission
         * dialog is shown. Image messages open the picture pager in this app's package. Every
         * other type returns false.
         */
        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            if (message.getContent() instanceof FileMessage) {
                if (!isLoadAuth) {
                    CMPDialogEntity dialogEntity = new CMPDialogEntity();
                    dialogEntity.setTitle(getString(R.string.zx_promiss_tip));
                    dialogEntity.setMessage(getString(R.string.zx_load_promiss));
                    CMPDialogUtile.showAlertView(activity, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {
                        @Override
                        public void buttonOnClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return true;
                }
                if (ZhixinConfigUtile.getCanReceiveFile(mConversationType, message.getTargetId())) {
                    return false;
                } else {
                    CMPDialogEntity dialogEntity = new CMPDialogEntity();
                    dialogEntity.setTitle(getString(R.string.zx_promiss_tip));
                    dialogEntity.setMessage(getString(R.string.zx_no_promiss));
                    CMPDialogUtile.showAlertView(activity, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {
                        @Override
                        public void buttonOnClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return true;
                }
            } else if (message.getContent() instanceof ImageMessage) {
                Intent intentGallery = new Intent("io.rong.imkit.intent.action.picturepagerview2");
                intentGallery.setPackage(view.getContext().getPackageName());
                intentGallery.putExtra("message", message);
                view.getContext().startActivity(intentGallery);
                return true;
            }
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {

            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }
    }

    /**
     * Runs for each outgoing message. Text loses its trailing whitespace, and the sender,
     * receiver, a message id and the client name are attached as extras through
     * RongUtile.setMessageExp.
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        @Override
        public Message onSend(Message message) {

            if (message != null) {
                if (message.getContent() instanceof TextMessage) {
                    TextMessage t = (TextMessage) message.getContent();
                    t.setContent(trimRight(t.getContent()));
                }

                Map<String, String> extra = new HashMap<String, String>();

                com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                // Without a logged-in user no extras can be built, and null is returned in place
                // of the message.
                if (userInfo == null) {
                    return null;
                }

                extra.put("userId", userInfo.getUserID());
                extra.put("userName", userInfo.getUserName());

                // While forwarding, toId and toName come from the forward helper rather than this
                // conversation. Otherwise toName is the title, whether the chat is private or a
                // group.
                if (ContactForwardUtil.getInstance().isForward()) {
                    extra.put("toId", ContactForwardUtil.getInstance().getmTargetId());
                    extra.put("toName", ContactForwardUtil.getInstance().getmTitle());
                } else {
                    extra.put("toId", mTargetId);
                    if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        extra.put("toName", title);
                    } else {
                        extra.put("toName", title);
                    }
                }
                // The message id is the current time in milliseconds as a decimal string, so two
                // messages sent in the same millisecond get the same id.
                extra.put("msgId",System.currentTimeMillis()+"");
                extra.put("from_c", "android");



                RongUtile.setMessageExp(message, extra);

            }
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode e) {
            // Only messages sent without error are recorded at position 0, and read receipts are
            // skipped. It returns false in every case.
            if (e == null) {
                if(message.getContent() instanceof CMPReadedMessage){
                    return false;
                }

                RongDataSourceProvide.addRongMessage(message, 0);
            }
            return false;
        }
    }

    /**
     * 去掉文字右边的空白和控制字符
     */
    public static String trimRight(String str) {

        // Drops trailing characters whose code is at most that of a space, which covers the space
        // and the control characters. For "hi \n" (length 4) tailIdx goes from 4 to 3 to 2 and
        // stops at 'i', giving "hi"; for "  " it reaches 0 and gives "". Null and empty strings
        // are returned as they are.
        if (str == null || str.length() < 1) {
            return str;
        }
        int length = str.length();

        char[] valArray = str.toCharArray();

        int tailIdx = length;

        while (tailIdx > 0 && valArray[tailIdx - 1] <= ' ') {
            tailIdx--;
        }
        // Since length is at least 1 here, one side of this condition always holds, so substring
        // always runs; when nothing was trimmed it yields the same text.
        return ((tailIdx > 0) || (tailIdx < length)) ? str.substring(0, tailIdx) : str;

    }

    /**
     * Returns the embedded conversation fragment, or null before enterFragment has run.
     */
    public RongConversationFragment getFragment() {
        return fragment;
    }

    /**
     * Returns the current title, which a group rename may have replaced after the intent set it.
     */
    public String getConversationTitle() {
        return title;
    }
}

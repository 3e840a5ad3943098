package com.rentedex.cmp.ui.main.conversation.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.dao.V5DataSourceProvide;
import com.rentedex.cmp.ui.main.conversation.listenner.OnConversRealmDataChangeListenner;
import com.rentedex.cmp.ui.main.conversation.listenner.OnConversationInfoDataChangeListenner;
import com.rentedex.cmp.ui.main.conversation.manager.operat.APPConversationOperat;
import com.rentedex.cmp.ui.main.conversation.manager.operat.CustomConversationOperator;
import com.rentedex.cmp.ui.main.conversation.manager.operat.IConversationOperatInterface;
import com.rentedex.cmp.ui.main.conversation.manager.operat.IOperateClickCallBack;
import com.rentedex.cmp.ui.main.conversation.manager.operat.RongConversationOperat;
import com.rentedex.cmp.ui.main.conversation.manager.operat.UCConversationOperat;
import com.rentedex.cmp.ui.main.conversation.manager.operat.V5ConversationOperat;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.uc.AppContext;

import io.realm.RealmResults;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表
 */

public class ConversationInfoManager implements OnConversRealmDataChangeListenner {
    /**
     * Lazily created singleton. resetInstance replaces it together with the listener list and the
     * DAO instance.
     */
    private static ConversationInfoManager conversationInfoManager;
    private static List<OnConversationInfoDataChangeListenner> onConversationInfoDataChangeListennerList;
    private static ArrayMap<String, IConversationOperatInterface> conversationOperatMap = new ArrayMap<>();


    /**
     * Registered data-change listeners are discarded here and must be added again after a reset.
     */
    public static void resetInstance() {
        conversationInfoManager = new ConversationInfoManager();
        onConversationInfoDataChangeListennerList = new ArrayList<>();
        ConversationInfoDao.resetInstance();
    }

    public static ConversationInfoManager getInstance() {
        if (conversationInfoManager == null) {
            conversationInfoManager = new ConversationInfoManager();
        }
        return conversationInfoManager;
    }

    /**
     * 添加监听，
     */
    public void addOnConversationInfoDataChangeListenner(OnConversationInfoDataChangeListenner onConversationInfoDataChangeListenner) {
        // Registers the static singleton, not necessarily this object, with the DAO each time a
        // listener is added.
        ConversationInfoDao.getInstance().addOnConversRealmDataChangeListenner(ConversationInfoManager.conversationInfoManager);
        if (onConversationInfoDataChangeListennerList == null) {
            onConversationInfoDataChangeListennerList = new ArrayList<>();
        }
        onConversationInfoDataChangeListennerList.add(onConversationInfoDataChangeListenner);
    }

    /**
     * Removes a listener added by addOnConversationInfoDataChangeListenner.
     */
    public void removeOnConversationInfoDataChangeListenner(OnConversationInfoDataChangeListenner onConversationInfoDataChangeListenner) {
        if (onConversationInfoDataChangeListennerList != null) {
            onConversationInfoDataChangeListennerList.remove(onConversationInfoDataChangeListenner);
        }
    }

    /**
     * 获取某一类型的会话方式。比如：获取融云会话方式
     */
    public static IConversationOperatInterface getConversationOperat(int type) {
        // Operators are cached per type, keyed by the type number as a string. An unknown type
        // returns null, and because null is cached, each later lookup runs the switch again.
        // Callers skip null operators.
        IConversationOperatInterface conversationOperat = conversationOperatMap.get(type + "");
        if (conversationOperat == null) {
            switch (type) {
                case 2:
                    conversationOperat = new RongConversationOperat();
                    break;
                case 0:
                    conversationOperat = new V5ConversationOperat();
                    break;
                case 3:
                    conversationOperat = new UCConversationOperat();
                    break;
                case 4:
                    conversationOperat = new APPConversationOperat();
                    break;
                case 5:
                    conversationOperat = new CustomConversationOperator();
                    break;
            }
            conversationOperatMap.put(type + "", conversationOperat);

        }
        return conversationOperat;
    }

    /**
     * 刷新来自v5的数据
     */
    public void refreshDataFromV5(CMPResultCallback<String> callback) {
        V5DataSourceProvide.getMessageList(false, callback);
    }

    /**
     * 获取第一层数据 （首页）
     */
    public void getFirstConfigurationList(Activity context, CMPResultCallback<List<UIConversationInfo>> callback) {
        // A null path selects the top-level conversations.
        RealmResults<ConversationInfo> conversationList = ConversationInfoDao.getInstance().getConfigurationListByPath(null);
        List<UIConversationInfo> list = new ArrayList<>();
        int sortPosition = 0;
        // Set when the stored list already holds the type 5, subType "1" conversation, so the
        // built-in one is not inserted a second time.
        boolean smallBroadcast = false;
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (conversationList != null) {
            for (ConversationInfo conversationListElem : conversationList) {
                IConversationOperatInterface CovsesOperat = ConversationInfoManager.getConversationOperat(conversationListElem.getType());
                if (CovsesOperat == null) continue;
                if (conversationListElem.getType() == 5 && "1".equals(conversationListElem.getSubType())) {
                    smallBroadcast = true;
                }
                UIConversationInfo uiConversationInfo = CovsesOperat.getUiConversationInfo(conversationListElem);
                boolean isShow = true;
                boolean isLeaderShow = true;
                try {
                    // Any failure reading or parsing the config leaves isLeaderShow true,
                    // including a config with no "data" object.
                    String configData = LocalDataUtile.getDataForKey("config_key", true, true);
                    JSONObject conFigobjec = new JSONObject(configData);
                    JSONObject data = conFigobjec.optJSONObject("data");
                    //是否展示领导关怀
                    if (data.has("hideLeaderMessage") && data.optInt("hideLeaderMessage") == 1) {
                        isLeaderShow = false;
                    } else {
                        isLeaderShow = true;
                    }
                } catch (Exception e) {
                    // 配置读取失败时默认展示领导关怀
                }

                if (uiConversationInfo != null) {
                    String cid = uiConversationInfo.getC_id();

                    // isShow 为 false 的会话在无内容时不展示
                    if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
                        // Versions are checked newest first. Passing the V_7_1_SP1 check hides
                        // every conversation that has no content.
                        isShow = false;
                    } else if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
                        // In the V_7_0_SP3 branch, only at_me, track and leadership stay visible
                        // when empty. Leadership stays only if hideLeaderMessage is not 1.
                        if (!(isLeaderShow && "leadership".equals(cid)) && !"at_me".equals(cid) && !"track".equals(cid)) {
                            isShow = false;
                        }
                    } else {
                        // On older servers, only leadership and intelligent stay visible when
                        // empty.
                        if (!"leadership".equals(cid) && !"intelligent".equals(cid)) {
                            isShow = false;
                        }
                    }
                    if (!isShow) {
                        // Empty means null content or content equal to the mes_not_content
                        // placeholder text.
                        if (uiConversationInfo.getContent() == null || uiConversationInfo.getContent().toString().equals(ResourcesUtile.getStringByResourcesId(R.string.mes_not_content))) {
                            continue;
                        }
                    }
                    // Counts pinned rows that were kept. System conversations are inserted at this
                    // index; with 2 pinned rows they go to index 2.
                    if (uiConversationInfo.getTop() > 0) {
                        sortPosition++;
                    }
                    list.add(uiConversationInfo);
                }
            }
        }
        //添加系统会话
        if (!smallBroadcast && ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1) && ServerAppInfoManager.hasPermissionsByAppKey("uc")) {
            // Stored in the database so later reads find it and set smallBroadcast, which prevents
            // repeated inserts.
            ConversationInfo systemConversation = new ConversationInfo();
            systemConversation.setType(5);
            systemConversation.setSubType("1");
            systemConversation.setTimestamp(1);
            systemConversation.setcId("smallBroadcast");
            ConversationInfoDao.getInstance().insertConversation(systemConversation);
            IConversationOperatInterface conversationOperat = ConversationInfoManager.getConversationOperat(systemConversation.getType());
            UIConversationInfo uiconversation = conversationOperat.getUiConversationInfo(systemConversation);
            if (uiconversation != null) {
                list.add(sortPosition, uiconversation);
            }
        }
        // Adds a private conversation keyed by the user's own ID when none is stored and the
        // server passes the V_7_1 and "uc" checks.
        if (userInfo != null && !ConversationInfoDao.getInstance().isExist(userInfo.getUserID()) && ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1) && ServerAppInfoManager.hasPermissionsByAppKey("uc")) {
            ConversationInfo systemConversation = new ConversationInfo();
            systemConversation.setType(2);
            systemConversation.setTimestamp(2);
            systemConversation.setcId(userInfo.getUserID());
            systemConversation.setSubType(Conversation.ConversationType.PRIVATE.getName());
            ConversationInfoDao.getInstance().insertConversation(systemConversation);
            IConversationOperatInterface conversationOperat = ConversationInfoManager.getConversationOperat(systemConversation.getType());
            UIConversationInfo uiconversation = conversationOperat.getUiConversationInfo(systemConversation);
            if (uiconversation != null) {
                // Uses the same index as the small-broadcast entry, so when both are added this
                // one ends up in front of it.
                list.add(sortPosition, uiconversation);
            }
        }
        callback.onSuccess(list);
    }

    /**
     * 获取第二层数据
     */
    public void getSecondConfigurationList(String path, CMPResultCallback<List<UIConversationInfo>> callback) {
        RealmResults<ConversationInfo> conversationInfos = ConversationInfoDao.getInstance().getConfigurationListByPath(path);
        List<UIConversationInfo> list = new ArrayList<>();
        if (conversationInfos != null) {
            for (ConversationInfo conversationListElem : conversationInfos) {
                // Unlike the first level, every empty conversation is skipped here regardless of
                // server version.
                IConversationOperatInterface cs = ConversationInfoManager.getConversationOperat(conversationListElem.getType());
                if (cs == null) continue;
                UIConversationInfo uiConversationInfo = cs.getUiConversationInfo(conversationListElem);
                if (uiConversationInfo != null) {
                    if (uiConversationInfo.getContent() == null || uiConversationInfo.getContent().toString().equals(ResourcesUtile.getStringByResourcesId(R.string.mes_not_content))) {
                        continue;
                    }
                    list.add(uiConversationInfo);
                }
            }
        }
        callback.onSuccess(list);
    }


    /**
     * 获取融云聊天会话
     */
    public void getLatestConfigurationList(Activity activity, CMPResultCallback<List<UIConversationInfo>> callback) {
        RealmResults<ConversationInfo> conversationInfos = ConversationInfoDao.getInstance().getConfigurationListByPath(null);
        List<UIConversationInfo> list = new ArrayList<>();
        if (conversationInfos != null) {
            for (ConversationInfo conversationListElem : conversationInfos) {
                // Only type 2 conversations are kept, and only those whose icon type is also 2.
                if (2 == conversationListElem.getType()) {
                    IConversationOperatInterface cs = ConversationInfoManager.getConversationOperat(conversationListElem.getType());
                    if (cs == null) continue;
                    UIConversationInfo uiConversationInfo = cs.getUiConversationInfo(conversationListElem);
                    if (uiConversationInfo != null && 2 == uiConversationInfo.getIcon().getIcontype()) {
                        list.add(uiConversationInfo);
                    }
                }

            }
        }
        callback.onSuccess(list);
    }

    /**
     * 跳转页面
     */
    public void onItemClick(Activity activity, UIConversationInfo conversationInfo, CMPResultCallback callback) {
        ConversationInfoManager.getConversationOperat(conversationInfo.getType()).onClickUiConversation(activity, conversationInfo, callback);
    }

    /**
     * 长按会话
     */
    public void onLongClick(Activity activity, UIConversationInfo conversationInfo, IOperateClickCallBack back) {
        ConversationInfoManager.getConversationOperat(conversationInfo.getType()).onLongClickUiConversation(activity, conversationInfo, back);
    }

    /**
     * 清除融云会话未读数
     *
     * @param cId 会话ID
     */
    public void clearUpdataRongUnRead(String cId, CMPResultCallback<Boolean> callback) {
        ConversationInfoManager.getConversationOperat(2).clearConversationUnReadByCID(cId, null);
    }

    /**
     * 清除融云会话的消息
     */
    public void clearRongMessage(String cId) {
        ConversationInfoManager.getConversationOperat(2).clearConversationContentByCID(cId, null);
    }


    /**
     * 数据改变
     */
    @Override
    public void onConversationInfoDataChange(RealmResults<ConversationInfo> changesInfo) {
        // The list stays null until a listener is added or resetInstance runs.
        if (onConversationInfoDataChangeListennerList != null) {
            for (OnConversationInfoDataChangeListenner onConversationInfoDataChangeListenner : onConversationInfoDataChangeListennerList) {
                onConversationInfoDataChangeListenner.onConversationInfoDataChange();
            }
        }
    }

    /**
     * 点击 消息 插件出发后，清除消息。
     */
    public void clearContentFromH5(String s) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e) {
            return;
        }
        if (jsonObject == null) return;
        // Both keys are required. Only changeType "deleteAll" acts: it clears V5 content for the
        // appId, then polls again without a callback.
        if (!jsonObject.has("appId") || !jsonObject.has("changeType")) {
            return;
        }
        try {
            String appID = jsonObject.getString("appId");//类型（应用ID，uid,cid）
            String changeType = jsonObject.getString("changeType");//更改类型
            if ("deleteAll".equals(changeType)) {
                ConversationInfoManager.getConversationOperat(0).clearConversationContentByCID(appID, null);
                ConversationInfoManager.getInstance().refreshDataFromV5(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setConversationBadge() {
        // A pending flag of true sends a badge broadcast for appID "58". When it is false nothing
        // is sent, so an existing badge is not cleared here. Errors are ignored.
        String url = ServerInfoManager.getServerInfo().getServerurl() + "/seeyon/rest/m3/common/hasPendingAndMessage";
        OkHttpRequestUtil.getAsync(url, new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String success, String requestId) {
                try {
                    JSONObject jsonObject = new JSONObject(success);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            boolean pending = data.optBoolean("pending", false);
                            if (pending) {
                                Intent intent = new Intent("CMP.ShowNavBroadReciever");
                                intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_Badge);
                                intent.putExtra("appID", "58");
                                intent.putExtra("show", true);
                                AppContext.getInstance().sendBroadcast(intent);
                            }
                            data.optBoolean("message", false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject error) {

            }
        });
    }

    /**
     * 会话置顶
     */
    public boolean setTop(String cid, boolean isTop) {
        return ConversationInfoDao.getInstance().setTop(cid, isTop);
    }

    /**
     * 会话是否置顶
     */
    public boolean isTop(String cid) {
        return ConversationInfoDao.getInstance().isTop(cid);
    }


}

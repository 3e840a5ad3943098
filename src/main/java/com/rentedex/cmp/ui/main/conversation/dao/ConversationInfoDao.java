package com.rentedex.cmp.ui.main.conversation.dao;

import android.content.Intent;

import com.rentedex.uc.AppContext;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import com.rentedex.cmp.ui.main.conversation.listenner.OnConversRealmDataChangeListenner;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.manager.operat.IConversationOperatInterface;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.uc.utils.CMPLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * 会话数据库操作：会话按 cId 保存在当前服务器、当前用户的会话库中。
 * V5 消息的会话类型为 0、cId 为应用ID；聚合会话（类型 4）的 cId 为消息设置里的 parent，
 * 其子会话由消息设置（ConversationInfoConfigProvide）决定。
 */
public class ConversationInfoDao {

    private static ConversationInfoDao conversationInfoDao;

    /**
     * Kept open on the thread that first reads, so the results it hands out stay live.
     */
    private Realm realm;
    private RealmResults<ConversationInfo> allConversation;
    private final List<OnConversRealmDataChangeListenner> changeListenners = new ArrayList<>();

    public static synchronized ConversationInfoDao getInstance() {
        if (conversationInfoDao == null) {
            conversationInfoDao = new ConversationInfoDao();
        }
        return conversationInfoDao;
    }

    /**
     * 切换用户或服务器后重新创建，旧的数据库实例和监听一并释放
     */
    public static synchronized void resetInstance() {
        if (conversationInfoDao != null) {
            conversationInfoDao.close();
        }
        conversationInfoDao = new ConversationInfoDao();
    }

    private Realm getRealm() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        }
        return realm;
    }

    private void close() {
        if (allConversation != null) {
            allConversation.removeAllChangeListeners();
            allConversation = null;
        }
        changeListenners.clear();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        realm = null;
    }

    /**
     * 在一个事务中修改会话库
     */
    private void write(Realm.Transaction transaction) {
        Realm wRealm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            wRealm.beginTransaction();
            transaction.execute(wRealm);
            wRealm.commitTransaction();
        } catch (Exception e) {
            CMPLog.e("会话数据库操作错误" + e.toString());
            e.printStackTrace();
        } finally {
            if (wRealm.isInTransaction()) {
                wRealm.cancelTransaction();
            }
            wRealm.close();
        }
    }

    /**
     * 监听会话数据的改变
     */
    public void addOnConversRealmDataChangeListenner(OnConversRealmDataChangeListenner listenner) {
        if (listenner == null || changeListenners.contains(listenner)) {
            return;
        }
        changeListenners.add(listenner);
        if (allConversation == null) {
            allConversation = getRealm().where(ConversationInfo.class).findAll();
            allConversation.addChangeListener(new RealmChangeListener<RealmResults<ConversationInfo>>() {
                @Override
                public void onChange(RealmResults<ConversationInfo> changes) {
                    for (OnConversRealmDataChangeListenner l : new ArrayList<>(changeListenners)) {
                        l.onConversationInfoDataChange(changes);
                    }
                }
            });
        }
    }

    /**
     * 获取某一路径下的会话：path 为 null 时是第一层（不属于任何聚合的会话），否则是该聚合下的会话。
     * 置顶的在前，置顶的按置顶时间、其余按时间由新到旧排列。
     */
    public RealmResults<ConversationInfo> getConfigurationListByPath(String path) {
        RealmQuery<ConversationInfo> query = getRealm().where(ConversationInfo.class);
        if (path == null) {
            List<String> childIds = new ArrayList<>();
            for (ConversationInfoConfigProvide.ConversationInfoConfig config : ConversationInfoConfigProvide.getConversationInfoConfigFromCache().values()) {
                if (ConversationInfoConfigProvide.getPathByCID(config.getcID()) != null) {
                    childIds.add(config.getcID());
                }
            }
            if (!childIds.isEmpty()) {
                query = query.not().in("cId", childIds.toArray(new String[0]));
            }
        } else {
            query = query.in("cId", getChildC_IDs(path).toArray(new String[0]));
        }
        return query.sort("timestamp", Sort.DESCENDING)
                .sort("setTopTimeMillis", Sort.DESCENDING)
                .sort("topSort", Sort.DESCENDING)
                .findAll();
    }

    public void insertConversation(final ConversationInfo conversationInfo) {
        write(wRealm -> wRealm.copyToRealmOrUpdate(conversationInfo));
    }

    public boolean isExist(String cId) {
        return getRealm().where(ConversationInfo.class).equalTo("cId", cId).findFirst() != null;
    }

    /**
     * 删除会话，聚合会话连同其子会话
     */
    public void delete(final String cId) {
        final List<String> ids = getChildC_IDs(cId, false);
        ids.add(cId);
        write(wRealm -> {
            RealmResults<ConversationInfo> rows = wRealm.where(ConversationInfo.class).in("cId", ids.toArray(new String[0])).findAll();
            for (ConversationInfo row : new ArrayList<>(rows)) {
                if (row.getLastestMsg() != null) {
                    row.getLastestMsg().deleteFromRealm();
                }
                row.deleteFromRealm();
            }
        });
    }

    /**
     * 置顶状态取反
     */
    public boolean setTop(String cId) {
        return setTop(cId, !isTop(cId));
    }

    public boolean setTop(final String cId, final boolean isTop) {
        final boolean[] done = {false};
        write(wRealm -> {
            ConversationInfo row = wRealm.where(ConversationInfo.class).equalTo("cId", cId).findFirst();
            if (row != null) {
                row.setTopSort(isTop ? 1 : 0);
                row.setSetTopTimeMillis(isTop ? System.currentTimeMillis() : 0);
                wRealm.copyToRealmOrUpdate(row);
                done[0] = true;
            }
        });
        return done[0];
    }

    public boolean isTop(String cId) {
        ConversationInfo row = getRealm().where(ConversationInfo.class).equalTo("cId", cId).findFirst();
        return row != null && row.getTopSort() > 0;
    }

    /**
     * 第一层会话中需要提醒的未读数之和
     */
    public int getUnCount() {
        int count = 0;
        for (ConversationInfo info : getConfigurationListByPath(null)) {
            IConversationOperatInterface operat = ConversationInfoManager.getConversationOperat(info.getType());
            if (operat != null) {
                count += operat.getRemindUnreadCount(info);
            }
        }
        return count;
    }

    /**
     * 按数据库中的未读数显示或隐藏消息页签的角标
     */
    public void setConversationBadgeByRealm() {
        Intent intent = new Intent("CMP.ShowNavBroadReciever");
        intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_Badge);
        intent.putExtra("appID", "55");
        intent.putExtra("show", getUnCount() > 0);
        AppContext.getInstance().sendBroadcast(intent);
    }

    /**
     * 清空所有 V5 会话的内容和未读数（会话本身和置顶状态保留）
     */
    public void cleanAll_V5_Message(final CMPResultCallback<Boolean> callback) {
        write(wRealm -> {
            for (ConversationInfo row : new ArrayList<>(wRealm.where(ConversationInfo.class).equalTo("type", 0).findAll())) {
                clearRow(wRealm, row);
            }
        });
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    private static void clearRow(Realm wRealm, ConversationInfo row) {
        row.setUnreadCount(0);
        Msg msg = row.getLastestMsg();
        if (msg != null) {
            msg.setContent(null);
            msg.setStatus(null);
            wRealm.copyToRealmOrUpdate(msg);
        }
        wRealm.copyToRealmOrUpdate(row);
    }

    /**
     * 保存 V5 消息分类接口返回的会话：每项为一个应用的会话，带最新一条消息和未读数
     */
    public void saveConversationFromV5(final JSONArray data) {
        write(wRealm -> {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null || item.optString("appId").isEmpty()) {
                    continue;
                }
                String cId = item.optString("appId");
                JSONObject latest = item.optJSONObject("latestMessage");
                ConversationInfo row = wRealm.where(ConversationInfo.class).equalTo("cId", cId).findFirst();
                if (row == null) {
                    row = new ConversationInfo();
                    row.setcId(cId);
                    row.setType(0);
                }
                row.setUnreadCount(item.optInt("unreadCount"));
                row.setIsvisible(true);
                row.setMsgIsVisible(true);
                if (!item.isNull("iconUrl")) {
                    row.setIconUrl(item.optString("iconUrl"));
                }
                if (latest != null) {
                    row.setTimestamp(latest.optLong("createTime", item.optLong("createTime")));
                    Msg msg = row.getLastestMsg() != null ? row.getLastestMsg() : new Msg();
                    msg.setMessageId(cId);
                    msg.setType(item.optString("messageClassify"));
                    msg.setAppName(latest.optString("appName", item.optString("appName")));
                    msg.setFromId(cId);
                    msg.setSenderName(latest.optString("senderName"));
                    msg.setTitle(latest.optString("title"));
                    msg.setContent(latest.optString("content"));
                    msg.setStatus(latest.optString("status"));
                    row.setLastestMsg(wRealm.copyToRealmOrUpdate(msg));
                }
                wRealm.copyToRealmOrUpdate(row);
            }
        });
        saveAggregationInConversationInfo();
    }

    /**
     * 清空会话内容，聚合会话连同其子会话
     */
    public void clearContent(String cId) {
        final List<String> ids = getChildC_IDs(cId, false);
        ids.add(cId);
        write(wRealm -> {
            for (ConversationInfo row : new ArrayList<>(wRealm.where(ConversationInfo.class).in("cId", ids.toArray(new String[0])).findAll())) {
                clearRow(wRealm, row);
            }
        });
    }

    /**
     * 清除会话的未读数，聚合会话连同其子会话
     */
    public void clearUpdataUnRead(String cId) {
        final List<String> ids = getChildC_IDs(cId, false);
        ids.add(cId);
        write(wRealm -> {
            for (ConversationInfo row : new ArrayList<>(wRealm.where(ConversationInfo.class).in("cId", ids.toArray(new String[0])).findAll())) {
                row.setUnreadCount(0);
                wRealm.copyToRealmOrUpdate(row);
            }
        });
    }

    /**
     * 聚合会话下的子会话ID（含本地还没有数据的）
     */
    public List<String> getChildC_IDs(String cId) {
        return getChildC_IDs(cId, true);
    }

    /**
     * 聚合会话下的子会话ID
     *
     * @param withoutData 是否包含本地还没有会话数据的子会话
     */
    public List<String> getChildC_IDs(String cId, boolean withoutData) {
        List<String> ids = new ArrayList<>();
        for (ConversationInfoConfigProvide.ConversationInfoConfig config : ConversationInfoConfigProvide.getConversationInfoConfigFromCache().values()) {
            if (cId != null && cId.equals(ConversationInfoConfigProvide.getPathByCID(config.getcID()))
                    && (withoutData || isExist(config.getcID()))) {
                ids.add(config.getcID());
            }
        }
        return ids;
    }

    /**
     * 子会话中需要提醒的未读数之和
     */
    public int getAggregationInUnCount(String[] cids) {
        int count = 0;
        if (cids == null || cids.length == 0) {
            return count;
        }
        for (ConversationInfo info : getRealm().where(ConversationInfo.class).in("cId", cids).findAll()) {
            IConversationOperatInterface operat = ConversationInfoManager.getConversationOperat(info.getType());
            if (operat != null) {
                count += operat.getRemindUnreadCount(info);
            }
        }
        return count;
    }

    /**
     * 按消息设置重建聚合会话：每个有子会话的 parent 一条类型 4 的会话，时间和最新消息取自最新的子会话
     */
    public void saveAggregationInConversationInfo() {
        final List<ConversationInfoConfigProvide.ConversationInfoConfig> parents = new ArrayList<>();
        final List<List<String>> children = new ArrayList<>();
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            for (ConversationInfoConfigProvide.ConversationInfoConfig parent : ConversationInfoConfigProvide.getParentList()) {
                List<String> ids = getChildC_IDs(parent.getcID(), false);
                if (!ids.isEmpty()) {
                    parents.add(parent);
                    children.add(ids);
                }
            }
        }
        write(wRealm -> {
            List<String> keep = new ArrayList<>();
            for (int i = 0; i < parents.size(); i++) {
                ConversationInfoConfigProvide.ConversationInfoConfig parent = parents.get(i);
                ConversationInfo newest = null;
                int unread = 0;
                for (ConversationInfo child : wRealm.where(ConversationInfo.class).in("cId", children.get(i).toArray(new String[0])).findAll()) {
                    unread += child.getUnreadCount();
                    if (newest == null || child.getTimestamp() > newest.getTimestamp()) {
                        newest = child;
                    }
                }
                ConversationInfo row = wRealm.where(ConversationInfo.class).equalTo("cId", parent.getcID()).findFirst();
                if (row == null) {
                    row = new ConversationInfo();
                    row.setcId(parent.getcID());
                    row.setTopSort(parent.getTop() ? 1 : 0);
                    row.setSetTopTimeMillis(parent.getTop() ? parent.getTopTime() : 0);
                }
                row.setType(4);
                row.setUnreadCount(unread);
                row.setIsvisible(true);
                row.setMsgIsVisible(true);
                if (newest != null) {
                    row.setTimestamp(newest.getTimestamp());
                    Msg from = newest.getLastestMsg();
                    Msg msg = row.getLastestMsg() != null ? row.getLastestMsg() : new Msg();
                    msg.setMessageId(parent.getcID());
                    if (from != null) {
                        msg.setAppName(from.getAppName());
                        msg.setFromId(newest.getcId());
                        msg.setSenderName(from.getSenderName());
                        msg.setTitle(from.getTitle());
                        msg.setContent(from.getContent());
                        msg.setStatus(from.getStatus());
                    }
                    row.setLastestMsg(wRealm.copyToRealmOrUpdate(msg));
                }
                wRealm.copyToRealmOrUpdate(row);
                keep.add(parent.getcID());
            }
            for (ConversationInfo row : new ArrayList<>(wRealm.where(ConversationInfo.class).equalTo("type", 4).findAll())) {
                if (!keep.contains(row.getcId())) {
                    row.deleteFromRealm();
                }
            }
        });
    }
}

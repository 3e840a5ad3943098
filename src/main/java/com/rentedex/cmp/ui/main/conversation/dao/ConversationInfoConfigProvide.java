/*
 * Keeps per-conversation message settings (remind flag, pin state and pin time, sort, parent path)
 * in one static map keyed by conversation id, backed by a JSON string stored locally under
 * "conversation_config". getConversationInfoConfigFrom replaces that map: it first hands back the
 * stored copy, then fetches the list from the server, rebuilds the map, stores it, refreshes
 * aggregation and, when versionCompare for V_7_1_SP1 holds, copies pin state into the Realm
 * conversation table. All lookups go through getConversationInfoConfigFromCache, which reloads the
 * map from storage whenever it is null. Each setter sends one setting to the server through
 * saveConversationInfoConfigByConversation: the remind flag changes locally only after the server
 * accepts it, while the parent path changes locally first.
 */
package com.rentedex.cmp.ui.main.conversation.dao;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.push.entity.PushConfigParm;
import com.rentedex.push.utiles.PushUtile;
import com.rentedex.uc.common.TimeUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Description : 消息设置配置工具类
 */
public class ConversationInfoConfigProvide {

    /**
     * Both paths go through M3UrlUtile.getRequestV5Path before use. The list endpoint is read with
     * a GET, and single settings are written to the second one with a POST.
     */
    private static final String C_sConvInfo_getSettingUrl = "/rest/m3/config/user/message/setting/list";
    private static final String C_sConvInfo_saveSettingUrl = "/rest/m3/config/user/message/setting";

    /**
     * A null value means "not loaded yet", and getConversationInfoConfigFromCache fills it on
     * demand. The map is reassigned from HTTP callbacks as well as by the public methods, and the
     * same instance is handed out to callers.
     */
    private static Map<String,ConversationInfoConfig> conversationInfoConfigs ;

    /**
     *  通过转态获取是否接受该消息的推送
     */
    public static boolean getConversationInfoIsRemind(String cId){
        // getConversationConfigItem returns a default item with remind "1" for unknown ids, so a
        // conversation with no settings starts with reminding on.
        ConversationInfoConfig conversationInfoConfig = getConversationConfigItem(cId);
        boolean isRemind = conversationInfoConfig == null || "1".equals(conversationInfoConfig.getRemind()); //null 默认是true
        //查看全局配置
        PushConfigParm pushConfigParm = PushUtile.getPushTipParm(SpeechApp.getInstance());
        // The global push settings can only turn reminding off. Example: remind "1", useReceive
        // true and the current time inside the quiet window gives false. If useReceive is false,
        // the result is false whatever the conversation says.
        if (pushConfigParm.isUseReceive()){
            if (TimeUtil.isInQuietTime(pushConfigParm.getStartReceiveTime(),pushConfigParm.getEndReceiveTime())){
                isRemind = false;
            }
        }else {
            isRemind = false;
        }

        return isRemind;
    }

    /**
     *  获取到服务器的数据
     */
    public static void getConversationInfoConfigFrom(final CMPResultCallback<Map<String,ConversationInfoConfig>> cmpResultCallback){
        // Cleared first so that, if the stored JSON below fails to parse, the map stays null and
        // later lookups fall back to the lazy reload.
        conversationInfoConfigs = null ;
        //版本判断 在版本下才能获取
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)){
            conversationInfoConfigs = new HashMap<>();
            cmpResultCallback.onSuccess(conversationInfoConfigs);
            return;
        }
        try {
            // Parse errors are swallowed here on purpose, leaving the map null so the cache branch
            // below is skipped.
            conversationInfoConfigs = (Map<String, ConversationInfoConfig>) GsonUtil.fromJson(LocalDataUtile.getDataForKey("conversation_config"), new TypeToken<HashMap<String, ConversationInfoConfig>>() {
            }.getType());
        }catch (Exception e){
        }
        boolean loadCache = false;
        // The stored copy is delivered immediately. loadCache then suppresses every network-driven
        // callback, so each call reports to the caller exactly once, either from cache or from the
        // server.
        if (conversationInfoConfigs != null){
            cmpResultCallback.onSuccess(conversationInfoConfigs);
            loadCache = true;
        }
        // A final copy is required because the anonymous handler below captures it.
        final boolean tLoadCache = loadCache;
        String url = M3UrlUtile.getRequestV5Path(C_sConvInfo_getSettingUrl);

        OkHttpRequestUtil.getAsync(url, -1L, null, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // optString turns a numeric code into text, so both "200" and 200 in the
                    // response pass this check.
                    if ("200".equals(code)) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // A missing "data" array yields null here. The shared map is then reloaded
                        // lazily from storage on next access, and the caller gets the error below.
                        conversationInfoConfigs = resolveConfigToJson(data);
                        // Order on success: persist the new map, rebuild aggregation, then let the
                        // server's pin state override Realm.
                        if (data != null){
                            saveConversationInfoConfigToCache(conversationInfoConfigs);
                            ConversationInfoDao.getInstance().saveAggregationInConversationInfo();
                            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)){
                                setTopStatusByServer();
                            }
                            // Only a caller that was not already served from the cache gets the
                            // fresh map.
                            if (!tLoadCache && cmpResultCallback != null) {
                                cmpResultCallback.onSuccess(conversationInfoConfigs);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the code is not "200", when "data" is missing, or when parsing
                // threw.
                if (!tLoadCache && cmpResultCallback != null) {
                    cmpResultCallback.onError(new CMPErrorCode(2000,"解析数据错误","解析数据错误"));
                }
            }

            @Override
            public void onError(JSONObject reason) {
                if (!tLoadCache && cmpResultCallback != null) {
                    // The server's error is translated when possible. Otherwise a generic 2000
                    // error is used.
                    CMPErrorCode cmpError = CMPToJsErrorEntityUtile.getCMPError(reason);
                    if (cmpError != null) {
                        cmpResultCallback.onError(cmpError);
                    } else {
                        cmpResultCallback.onError(new CMPErrorCode(2000,"获取消息设置错误","获取消息设置错误"));
                    }
                }
            }
        });
    }

    /**
     *  获取配置设置构造
     */
    public static class ConversationInfoConfig{

        private String cID ;   //自己的id
        private boolean top;   //置顶状态
        /**
         * A default of "1" means reminding is on. Both unknown ids and server entries without a
         * "remind" field end up reminding.
         */
        private String remind = "1"; //提醒状态
        private int sort  = 0; // 排序
        /**
         * An empty string means no parent; getPathByCID and getParentList both treat empty as
         * absent.
         */
        private String parent = "";
        /**
         * Applied to Realm only while top is true. Otherwise the stored pin time is reset to 0.
         */
        private long topTime;

        /**
         * Only the id is set; every other field keeps the defaults above.
         */
        public ConversationInfoConfig(String cId){
            this.cID = cId;
        }

        public String getcID() {
            return cID;
        }

        public void setcID(String cID) {
            this.cID = cID;
        }

        public boolean getTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }


        public String getRemind() {
            return remind;
        }

        public void setRemind(String remind) {
            this.remind = remind;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public long getTopTime() {
            return topTime;
        }

        public void setTopTime(long topTime) {
            this.topTime = topTime;
        }
    }

    /**
     * 置顶状态为服务器优先
     */
    private static void setTopStatusByServer() {
        // Runs only after a server load has filled the map.
        if (conversationInfoConfigs != null) {
            // Opens its own Realm instance, which is always closed in the finally block.
            Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
            try {
                // Pinned conversations of type 0 that the server list does not contain are
                // unpinned, so the server's view wins.
                RealmResults<ConversationInfo> where = realm.where(ConversationInfo.class)
                        .equalTo("type", 0)
                        .greaterThan("topSort", 0)
                        .findAll();
                // One transaction covers both passes. Any exception skips the commit, and the
                // finally block cancels it, so no half-applied pin state is written.
                realm.beginTransaction();
                if (where.size() > 0) {
                    for (ConversationInfo conversationInfo : where) {
                        if (!conversationInfoConfigs.containsKey(conversationInfo.getcId())) {
                            conversationInfo.setTopSort(0);
                            conversationInfo.setSetTopTimeMillis(0);
                            realm.copyToRealmOrUpdate(conversationInfo);
                        }
                    }
                }
                // Each server entry sets the pin flag to 1 or 0, and keeps topTime only when
                // pinned. If no local row exists, a placeholder type-0 conversation with an empty
                // Msg whose id is the cid is created so the pin can show.
                for (ConversationInfoConfig config : conversationInfoConfigs.values()) {
                    ConversationInfo conversationInfo = realm.where(ConversationInfo.class).equalTo("cId", config.getcID()).findFirst();
                    if (conversationInfo != null) {
                        conversationInfo.setTopSort(config.getTop() ? 1 : 0);
                        conversationInfo.setSetTopTimeMillis(config.getTop() ? config.getTopTime() : 0);
                    } else {
                        conversationInfo = new ConversationInfo();
                        conversationInfo.setcId(config.getcID());
                        conversationInfo.setType(0);
                        conversationInfo.setTopSort(config.getTop() ? 1 : 0);
                        conversationInfo.setSetTopTimeMillis(config.getTop() ? config.getTopTime() : 0);
                        Msg msg = new Msg();
                        msg.setMessageId(config.getcID());
                        conversationInfo.setLastestMsg(msg);
                        conversationInfo.setTimestamp(TimeUtil.String2TimeStamp("" + System.currentTimeMillis()));
                    }
                    realm.copyToRealmOrUpdate(conversationInfo);
                }
                realm.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (realm != null) {
                    // After a successful commit no transaction is open, so this cancel only runs
                    // on the exception path.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.close();
                }
            }
        }
    }

    /**
     *  设置提醒状态
     */
    public static void setRemindStatusset(final String cID, final String status,final CMPResultCallback<Boolean> cmpResultCallback){

        // The server is updated first. The caller is notified before the local map and storage are
        // changed.
        saveConversationInfoConfigByConversation(cID, "remind", status, new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (cmpResultCallback != null){
                    cmpResultCallback.onSuccess(data);
                }
                //更新本地数据
                ConversationInfoConfig conversationInfoConfig = getConversationConfigItem(cID);
                conversationInfoConfig.setRemind(status);
                conversationInfoConfigs.put(conversationInfoConfig.getcID(),conversationInfoConfig);
                //缓存到本地
                //1.保存本地数据
                saveConversationInfoConfigToCache(conversationInfoConfigs);
                //2.更新聚合信息
                ConversationInfoDao.getInstance().saveAggregationInConversationInfo();
            }

            @Override
            public void onError(CMPErrorCode reason) {
                if (cmpResultCallback != null) {
                    cmpResultCallback.onError(reason);
                }
            }
        });
    }

    /**
     *  设置聚合接口
     */
    public static void setAggregationStatus(final String cID,String path,final CMPResultCallback<Boolean> cmpResultCallback){
        // A null path is stored as "", which both sides read as "no parent".
        if (path == null){
            path = "";
        }
        //本地更新
        ConversationInfoConfig conversationInfoConfig = getConversationConfigItem(cID);
        conversationInfoConfig.setParent(path);
        conversationInfoConfigs.put(conversationInfoConfig.getcID(),conversationInfoConfig);

        saveConversationInfoConfigToCache(conversationInfoConfigs);

        ConversationInfoDao.getInstance().saveAggregationInConversationInfo();
        //远端更新
        saveConversationInfoConfigByConversation(cID, "parent",path, new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) { //执行完数据库 执行其他回调
                if (cmpResultCallback != null){
                    cmpResultCallback.onSuccess(data);
                }
            }

            @Override
            public void onError(CMPErrorCode reason) {
                if (cmpResultCallback != null) {
                    cmpResultCallback.onError(reason);
                }
            }
        });
    }

    /**
     *  设置接口
     */
    public static void saveConversationInfoConfigByConversation(String appId,String type, String status,final CMPResultCallback<Boolean> cmpResultCallback) {
        //构造参数
        JSONObject param = new JSONObject();
        // The payload is appId (the conversation id), type (the setting name, "remind" or "parent"
        // from this class) and value.
        try{
            param.put("appId",appId);
            param.put("type",type);
            param.put("value",status);
        }catch (Exception e){
            cmpResultCallback.onError(new CMPErrorCode(2000,"设置请求参数错误","设置请求参数错误"));
            return ;
        }
        String url = M3UrlUtile.getRequestV5Path(C_sConvInfo_saveSettingUrl);
        OkHttpRequestUtil.postAsync("1", url,param.toString(), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // Success means a body whose code is "200". Any other code, or a body that
                    // does not parse, becomes a 2000 error.
                    if ("200".equals(code)){
                        if (cmpResultCallback != null){
                            cmpResultCallback.onSuccess(true);
                        }
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (cmpResultCallback != null){
                    cmpResultCallback.onError(new CMPErrorCode(2000,"解析数据错误","解析数据错误"));
                }
            }

            @Override
            public void onError(JSONObject reason) {
                if (cmpResultCallback != null) {
                    CMPErrorCode cmpError = CMPToJsErrorEntityUtile.getCMPError(reason);
                    if (cmpError != null) {
                        cmpResultCallback.onError(cmpError);
                    } else {
                        cmpResultCallback.onError(new CMPErrorCode(2000,"获取消息设置错误","获取消息设置错误"));
                    }
                }
            }
        });
    }


    /**********************************获取配置设置********************************************/

    /**
     * 同步获取配置设置
     */
    public static ConversationInfoConfig getConversationConfigItem(String cid){
        // Never returns null. An unknown id gets a fresh default item that is not added to the
        // map.
        Map<String, ConversationInfoConfig> conversationInfoConfigFromCache = getConversationInfoConfigFromCache();
        ConversationInfoConfig conversationInfoConfig = conversationInfoConfigFromCache.get(cid);
        if (conversationInfoConfig == null ){
            conversationInfoConfig = new ConversationInfoConfig(cid);
        }
        return conversationInfoConfig;
    }

    /**
     *  数据库数据
     */
    public static Map<String,ConversationInfoConfig> getConversationInfoConfigFromCache(){
        // Returns the shared instance itself, so changes made by one caller are visible to all.
        if (conversationInfoConfigs != null){
            return conversationInfoConfigs;
        }
        String dataForKey = LocalDataUtile.getDataForKey("conversation_config");
        // Nothing stored yet gives an empty map, not null.
        if (TextUtils.isEmpty(dataForKey)){
            conversationInfoConfigs = new HashMap<>();
            return conversationInfoConfigs;
        }
        try {
            conversationInfoConfigs = (Map<String, ConversationInfoConfig>) GsonUtil.fromJson(dataForKey, new TypeToken<HashMap<String, ConversationInfoConfig>>() {
            }.getType());
        }catch (Exception e){
            e.printStackTrace();
            conversationInfoConfigs = new HashMap<>();
            return conversationInfoConfigs;
        }
        // The parser can yield null without throwing, so the result is normalized to an empty map.
        if (conversationInfoConfigs == null){
            conversationInfoConfigs = new HashMap<>();
            return conversationInfoConfigs;
        }

        return conversationInfoConfigs;
    }



    /**
     *  保存配置
     */
    private static void saveConversationInfoConfigToCache( Map<String,ConversationInfoConfig> data) {
        try {
            // Write failures are ignored. The in-memory map stays in use until the next load.
            LocalDataUtile.saveDataForKey("conversation_config", GsonUtil.toJson(data), true);
        } catch (Exception e) {
        }
    }

    /**
     *  解析 configset
     */
    private static Map<String,ConversationInfoConfig> resolveConfigToJson(JSONArray data){
        // Null tells the caller that the response had no "data" array, as opposed to an empty
        // list, which gives an empty map.
        if (data == null){
            return null;
        }
        Map<String,ConversationInfoConfig> conversationInfoConfigs = new HashMap<>();

        for (int i = 0 ; i < data.length() ; i ++ ){
            try{
                JSONObject jsonObject = data.getJSONObject(i);
                // An entry without appId is keyed by "". A repeated appId overwrites the earlier
                // entry, and a malformed entry is skipped on its own.
                ConversationInfoConfig conversationInfoConfig = new ConversationInfoConfig(jsonObject.optString("appId"));
                // The isNull check matters because optString on a JSON null yields the text
                // "null", which would otherwise become a parent path.
                conversationInfoConfig.setParent(jsonObject.isNull("parent") ? "":jsonObject.optString("parent"));
                conversationInfoConfig.setSort(jsonObject.optInt("sort"));
                conversationInfoConfig.setRemind(jsonObject.optString("remind","1"));
                // Only top == 1 pins. Example: 2 or a missing field gives false.
                conversationInfoConfig.setTop((jsonObject.optInt("top",0) == 1 ) ? true : false);
                conversationInfoConfig.setTopTime(jsonObject.optLong("topTime",0));
                conversationInfoConfigs.put(conversationInfoConfig.getcID(),conversationInfoConfig);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return conversationInfoConfigs;
    }


       /**********************************path 处理********************************************/

    /**
     *  返回cid的路径
     */
    public static String getPathByCID(String cid){

        // When versionCompare for V_7_1_SP1 holds, paths are never reported, whatever the map
        // holds.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)){
            return null;
        }
        Map<String, ConversationInfoConfig> conversationInfoConfigFromCache = getConversationInfoConfigFromCache();
        ConversationInfoConfig conversationInfoConfig = conversationInfoConfigFromCache.get(cid);
        // Null covers both unknown ids and entries with an empty parent.
        if (conversationInfoConfig == null || TextUtils.isEmpty(conversationInfoConfig.getParent()) ){
            return null;
        }
        return conversationInfoConfig.getParent();
    }
    /**
     *  获取父列表
     */
    public static List<ConversationInfoConfig> getParentList(){

        // Collects the distinct parent paths and returns one item per path. Example: A and B both
        // with parent "g" give a single item for "g", taken from the map if "g" has its own
        // settings, else a default one. The list order follows the HashSet, which is not fixed.
        Map<String, ConversationInfoConfig> conversationInfoConfigFromCache = getConversationInfoConfigFromCache();
        Set<String> paths = new HashSet<>();
        for (ConversationInfoConfig conversationInfoConfig : conversationInfoConfigFromCache.values()){
            if (!TextUtils.isEmpty(conversationInfoConfig.getcID()) && !TextUtils.isEmpty(conversationInfoConfig.getParent())){
                paths.add(conversationInfoConfig.getParent());
            }
        }
        List<ConversationInfoConfig> conversationInfoConfigList = new ArrayList<>();
        for (String path : paths){
            if (conversationInfoConfigFromCache.containsKey(path)){
                conversationInfoConfigList.add(conversationInfoConfigFromCache.get(path));
            }else {
                conversationInfoConfigList.add(new ConversationInfoConfig(path));
            }
        }
        return conversationInfoConfigList;
    }

}

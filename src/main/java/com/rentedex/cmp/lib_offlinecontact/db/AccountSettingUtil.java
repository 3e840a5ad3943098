/*
 * Syncs per-account contact settings from the server into Realm and, when needed, rebuilds the two
 * offline member tables from the local contact DAO. accountSetting posts the stored md5 for the
 * current account unless incremental is set. It passes the returned settings to two level-scope
 * checks and then replaces every AccountSettingRealmObject row with them. When the offline user
 * table is empty or the current account's setting has change 1, it then calls updateFormalData and
 * updateFLowFormalData. Each method opens its own default Realm instance and closes it in finally.
 */
package com.rentedex.cmp.lib_offlinecontact.db;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_offlinecontact.entity.AccountSetting;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.entity.ChineseToPinyinHelper;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.AccountSettingRealmObject;
import com.rentedex.cmp.m3_base.db.object.OffFlowUserRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位关系管理
 */
public class AccountSettingUtil {


    /**
     * Exceptions from the request, parsing or database steps propagate to the caller once the
     * Realm is closed.
     */
    public static void accountSetting(String serviceId, boolean incremental) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        try{
            //联网设置
            String urlStr = serviceId + "/seeyon/rest/m3/contacts/offline/accountSet";
            JSONObject params = new JSONObject();
            String serverId = "";
            try {
                // If server info is missing or throws, serverId stays "" and loginKey is just the
                // user id.
                serverId = ServerInfoManager.getServerInfo().getServerID();
            }catch (Exception e){
            }
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            String accountId = userInfo.getAccountID();
            String userId = userInfo.getUserID();
            // loginKey tags stored rows by server and user, e.g. server "s1" and user "u9" give
            // "s1u9".
            String loginKey = serverId + userId;
            //本地数据库的md5
            if (!incremental) {
                RealmResults<AccountSettingRealmObject> accountSettingRealmObjects = realm.where(AccountSettingRealmObject.class).equalTo("serviceId", loginKey).findAll();
                if (accountSettingRealmObjects.size() != 0) {
                    for (AccountSettingRealmObject accountSettingRealmObject : accountSettingRealmObjects) {
                        try {
                            if(accountSettingRealmObject.getAccountId().equals(accountId)) {
                                params.put(accountSettingRealmObject.getAccountId(), accountSettingRealmObject.getMd5());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            String paramsStr = params.toString();
            LogUtils.i("请求关系参数"+ paramsStr);
            String resultStr = OkHttpRequestUtil.postSyncString(urlStr, paramsStr);
            if (resultStr != null && (!"".equals(resultStr))) {
                LogUtils.i("关系值"+ resultStr);
                //获取单位关系成功，更新数据库
                Gson gson = new Gson();
                // The reply must be a JSON array of AccountSetting; a null reply, an empty reply
                // or an empty list skips every update below.
                ArrayList<AccountSetting> result = gson.fromJson(resultStr, new TypeToken<ArrayList<AccountSetting>>() {
                }.getType());
                //当返回的单位设置个数为空时，不需要更新数据库
                if (result != null && result.size() != 0) {

                    Log.i("wuwu","开始更新通讯录关系");
                    // Both level-scope checks see the new settings before the stored rows are
                    // replaced, and both run before any member table is rebuilt.
                    new M3ContactLevelScopeDemo(BaseApplication.getInstance()).checkLevelScope(result,true);
                    Log.i("wuwu","结束更新通讯录关系");

                    Log.i("wuwu","开始更新协同关系");
                    new M3FlowContactLevelScope(BaseApplication.getInstance()).checkLevelScope(result, true);
                    Log.i("wuwu","结束更新协同关系");

                    AccountSetting currentAccountSetting = null;

                    realm.beginTransaction();
                    // Every stored setting row is removed, not only those under this loginKey, so
                    // after commit the table holds exactly the returned list, each row tagged with
                    // loginKey.
                    RealmResults<AccountSettingRealmObject> accountSettingRealmObjects = realm.where(AccountSettingRealmObject.class).findAll();
                    accountSettingRealmObjects.deleteAllFromRealm();
                    for (AccountSetting accountSetting : result) {
                        // If the current account appears more than once, the last match is kept.
                        if ((accountSetting.getAccountId()).equals(accountId)) {
                            currentAccountSetting = accountSetting;
                        }
                        AccountSettingRealmObject realmObj = new AccountSettingRealmObject();
                        realmObj.setServiceId(loginKey);
                        realmObj.setAccessable(accountSetting.getAccessable());
                        realmObj.setAccountId(accountSetting.getAccountId());
                        realmObj.setChange(accountSetting.getChange());
                        realmObj.setMd5(accountSetting.getMd5());
                        // The nested setting object is stored as a JSON string, written by the
                        // same Gson instance that parsed the reply.
                        realmObj.setSetting(gson.toJson(accountSetting.getSetting()));
                        realm.copyToRealm(realmObj);
                    }
                    realm.commitTransaction();

                    RealmResults<OffUserRealmObj> userRealmObjs = realm.where(OffUserRealmObj.class).findAll();
                    // Member tables are rebuilt when the offline user table is empty, e.g. on
                    // first sync, or when the current account's entry has change 1. A reply
                    // without the current account triggers a rebuild only when that table is
                    // empty.
                    if(userRealmObjs.size() == 0 || (currentAccountSetting != null && currentAccountSetting.getChange() == 1 )  ){
                           Log.i("wuwu","开始更新通讯录realm");
                           updateFormalData();
                           Log.i("wuwu","结束更新通讯录realm");

                           Log.i("wuwu","开始更新协同realm");
                           updateFLowFormalData();
                           Log.i("wuwu","结束更新协同realm");
                    }
                } else {
                    LogUtils.i("返回的单位设置 个数为空，不需要更新数据库关系");
                }
            } else {
                LogUtils.i("返回的单位设置为空，不需要更新数据库关系");
            }
        }finally {
            realm.close();
        }
    }


    /**
     * Replaces all OffUserRealmObj rows, in one transaction, with the members the contact DAO
     * returns for the current user's account.
     */
    private static void updateFormalData() {
        Realm realm = Realm.getDefaultInstance();
        try {
            OffContactDaoImp contactDao = new OffContactDaoImp(BaseApplication.getInstance());
            UserInfo userInfo =  CMPUserInfoManager.getUserInfo();
            //数据保存逻辑: 更新时先清除数据库，重新插入数据。所以将当前用户所在的组织id作为fatherId,所有在这个组织中的人都是可见的。

            String fatherId = userInfo.getAccountID();
            final String userID =  userInfo.getUserID();

            //正式通讯录人员
            List<CMPOfflineContactMember> formalPeoples = contactDao.getMemberByAccountIdID(fatherId);
            // A null list leaves the table as it is, while an empty list clears it.
            if (null != formalPeoples) {
                realm.beginTransaction();//开启事务

                // With no server info the rows are tagged with server "def".
                String serverID = "def";
                ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                if (null != serverInfo) {
                    serverID = serverInfo.getServerID();
                }
                final String finalServerID = serverID;
                LogUtils.i("可见人员:" + formalPeoples.size());
                // The delete shares one transaction with the inserts, so if the loop throws, the
                // finally block rolls back the whole transaction and the old rows remain.
                realm.delete(OffUserRealmObj.class);
                for (CMPOfflineContactMember bean : formalPeoples) {
                    OffUserRealmObj realmObj = new OffUserRealmObj();
                    realmObj.setServerID(finalServerID);
                    realmObj.setUserID(userID);
                    realmObj.setId(bean.getOrgID());
                    realmObj.setName(bean.getName());
                    realmObj.setElevelName(bean.getLevName());
                    realmObj.setEmail(bean.getMail());
                    realmObj.setaID(bean.getaID());
                    realmObj.setTel(bean.getTel());
                    realmObj.setSortID(bean.getSort());
                    realmObj.setPostName(bean.getPostName());
                    realmObj.setNameSpell(bean.getNameSpell());
                    realmObj.setNameFpell(bean.getFirstLetter());
                    // The lowercased pinyin of the name fills nameChartFSpell, or "" when the
                    // helper returns null; nameSpell and the first letter are copied from the
                    // member as given.
                    String nameSpell = ChineseToPinyinHelper.getInstance().getSelling(bean.getName());
                    if (null != nameSpell) {
                        nameSpell = nameSpell.toLowerCase();
                    } else {
                        nameSpell = "";
                    }
                    realmObj.setNameChartFSpell(nameSpell);
                    realmObj.setMobilePhone(bean.getMobilePhone());
                    realmObj.setDepName(bean.getDeptName());
                    realmObj.setDepId(bean.getDepID());
                    // Deputy post names and parent departments are stored as JSON strings.
                    realmObj.setDeputyPostNames(GsonUtil.toJson(bean.getDeputyPostName()));
                    realmObj.setParentDepts(GsonUtil.toJson(bean.getParentDepts()));

                    realmObj.setWorkadds(bean.getWorkadds());
                    realmObj.setWx(bean.getWx());
                    realmObj.setWb(bean.getWb());
                    realmObj.setHomeadds(bean.getHomeadds());
                    realmObj.setPort(bean.getPort());
                    realmObj.setAdds(bean.getAdds());
                    realmObj.setInternal(bean.getInternal());
                    realmObj.setIns(bean.getIns());
                    realm.copyToRealm(realmObj);
                }
                realm.commitTransaction();
            }


        } finally {
            if (realm != null) {
                // A transaction still open here means an exception escaped before commit;
                // cancelling it discards the partial delete and inserts before the instance
                // closes.
                if(realm.isInTransaction()){
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    /**
     * 处理协同正式人员的数据
     */
    private static void updateFLowFormalData() {

        Realm realm = Realm.getDefaultInstance();
        try {

            OffContactDaoImp contactDao = new OffContactDaoImp(BaseApplication.getInstance());
            UserInfo userInfo =  CMPUserInfoManager.getUserInfo();
            //数据保存逻辑: 更新时先清除数据库，重新插入数据。所以将当前用户所在的组织id作为fatherId,所有在这个组织中的人都是可见的。

            String fatherId = userInfo.getAccountID();
            final String userID =  userInfo.getUserID();

            //正式通讯录人员
            List<CMPOfflineContactMember> formalPeoples = contactDao.getFlowMemberByAccountIdID(fatherId);
            // A null list leaves the flow table unchanged and an empty one clears it; with no
            // server info the rows get server "def".
            if (null != formalPeoples) {
                realm.beginTransaction();//开启事务

                String serverID = "def";
                ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                if (null != serverInfo) {
                    serverID = serverInfo.getServerID();
                }
                final String finalServerID = serverID;
                LogUtils.i("可见人员:" + formalPeoples.size());
                // Clearing and refilling in one transaction lets the finally block roll back both
                // steps if any insert fails.
                realm.delete(OffFlowUserRealmObj.class);
                for (CMPOfflineContactMember bean : formalPeoples) {
                    OffFlowUserRealmObj realmObj = new OffFlowUserRealmObj();
                    realmObj.setServerID(finalServerID);
                    realmObj.setUserID(userID);
                    realmObj.setId(bean.getOrgID());
                    realmObj.setName(bean.getName());
                    realmObj.setElevelName(bean.getLevName());
                    realmObj.setEmail(bean.getMail());
                    realmObj.setaID(bean.getaID());
                    realmObj.setTel(bean.getTel());
                    realmObj.setSortID(bean.getSort());
                    realmObj.setPostName(bean.getPostName());
                    realmObj.setNameSpell(bean.getNameSpell());
                    realmObj.setNameFpell(bean.getFirstLetter());
                    // As in the contact table, nameChartFSpell holds the lowercased pinyin of the
                    // name, or "" when none is returned.
                    String nameSpell = ChineseToPinyinHelper.getInstance().getSelling(bean.getName());
                    if (null != nameSpell) {
                        nameSpell = nameSpell.toLowerCase();
                    } else {
                        nameSpell = "";
                    }
                    realmObj.setNameChartFSpell(nameSpell);
                    realmObj.setMobilePhone(bean.getMobilePhone());
                    realmObj.setDepName(bean.getDeptName());
                    realmObj.setDepId(bean.getDepID());
                    realmObj.setDeputyPostNames(GsonUtil.toJson(bean.getDeputyPostName()));
                    realmObj.setParentDepts(GsonUtil.toJson(bean.getParentDepts()));

                    realmObj.setWorkadds(bean.getWorkadds());
                    realmObj.setWx(bean.getWx());
                    realmObj.setWb(bean.getWb());
                    realmObj.setHomeadds(bean.getHomeadds());
                    realmObj.setPort(bean.getPort());
                    realmObj.setAdds(bean.getAdds());
                    realmObj.setInternal(bean.getInternal());
                    realmObj.setIns(bean.getIns());
                    realm.copyToRealm(realmObj);
                }
                realm.commitTransaction();
            }


        } finally {
            if (realm != null) {
                if(realm.isInTransaction()){
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }

    }

}

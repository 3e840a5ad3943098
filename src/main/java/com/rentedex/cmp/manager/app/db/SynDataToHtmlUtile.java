/*
 * Copies app data held natively into a SQLite file that a web page reads, one file per server and
 * user. Both methods build the same file name from the current server id and user id and open it
 * through HtmlDataBaseHelper. initHtmlDataBase only opens and closes the file so that its tables
 * get created. synAppListToHtml_160 writes a given app list into appListTable. Both methods are
 * static synchronized, so calls on the class run one at a time.
 */
package com.rentedex.cmp.manager.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.manager.app.entity.ServerAppinfo;
import com.rentedex.uc.utils.CMPLog;

import java.util.List;

/**
 * 从原生获取各种分类参数的，需要缓存到js展示页面需要，将数据从原生的数据库中获取保存到webView的数据里面
 */

public class SynDataToHtmlUtile {
    /**
     * 初始化html使用的数据库
     */
    public static synchronized void initHtmlDataBase(){
            ServerInfo currentServer = ServerInfoManager.getServerInfo();
            // No file is created when there is no current server or when versionCompare(V_7_1)
            // returns true.
            if(currentServer==null||ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) {
                return ;
            }
            UserInfo currentUser= CMPUserInfoManager.getUserInfo();
            StringBuilder sbFileName = new StringBuilder();
            // The file name must be built exactly as in synAppListToHtml_160 so both methods reach
            // the same file; server "s1" and user "u2" give "serverId_s1_userId_u2_v201705262".
            sbFileName.append("serverId_").append(currentServer.getServerID())
                    .append("_userId_").append(currentUser.getUserID())
                    .append("_v201705262");
            HtmlDataBaseHelper htmlDataBaseHelper = null;
            SQLiteDatabase htmldb = null;
            htmlDataBaseHelper = new HtmlDataBaseHelper(SpeechApp.getInstance(),
                    sbFileName.toString(), null);
            // Opening for writing triggers onCreate on a new file; the handle is closed at once
            // because only the table creation is wanted here.
            htmldb = htmlDataBaseHelper.getWritableDatabase();
            htmldb.close();

    }

    /**
     * 同步应用数据到h5使用的数据库
     */
    public static synchronized void synAppListToHtml_160(List<ServerAppinfo> appinfos) {
        // A null or empty list returns before anything is opened, so existing rows keep their
        // isDelete values and nothing is marked deleted.
        if (appinfos == null || appinfos.size() < 1) {
          return;
        }
        ServerInfo currentServer = ServerInfoManager.getServerInfo();
        UserInfo currentUser= CMPUserInfoManager.getUserInfo();
        StringBuilder sbFileName = new StringBuilder();
        sbFileName.append("serverId_").append(currentServer.getServerID())
                .append("_userId_").append(currentUser.getUserID())
                .append("_v201705262");
        HtmlDataBaseHelper htmlDataBaseHelper = null;
        SQLiteDatabase htmldb = null;
        htmlDataBaseHelper = new HtmlDataBaseHelper(SpeechApp.getInstance(),
                sbFileName.toString(), null);
        htmldb = htmlDataBaseHelper.getWritableDatabase();
        try{
            // The blanket flag below and every per-app write share one transaction; if any step
            // throws, setTransactionSuccessful is skipped and endTransaction discards them all
            // together.
            htmldb.beginTransaction();
            // Every row is flagged first; rows that match an incoming app are reset to 0 below, so
            // after commit isDelete = 1 marks exactly the rows absent from the list.
            htmldb.execSQL("update "+HtmlDataBaseHelper.C_sTable_AppListTable+" set isDelete = ?",new String[]{"1"});
            for(ServerAppinfo appinfo : appinfos){
                // A row is identified by the four values appType, appId, bizMenuId and bundleName
                // together; the same four form the WHERE clause of the update.
                Cursor cursor = htmldb.rawQuery("select * from "+HtmlDataBaseHelper.C_sTable_AppListTable+" where appType =? and appId=? and bizMenuId = ? and bundleName=?",
                        new String[] {appinfo.getAppType(),appinfo.getAppId(),appinfo.getBizMenuId(),appinfo.getBundleName()});
                if(cursor == null||cursor.getCount() == 0){
                    // appStatus is decided only for new rows: "1" by default, "0" when sortNum is
                    // -1, and "-1" for any appType other than default, biz or
                    // integration_shortcut, which overrides the sortNum rule; e.g. biz with
                    // sortNum -1 gives "0", while an unlisted type with sortNum -1 gives "-1".
                    String appStatus = "1";
                    if (appinfo.getSortNum() == -1) {
                        appStatus ="0";
                    }
                    if (!("default".equals(appinfo.getAppType()) || "biz".equals(appinfo.getAppType()) || "integration_shortcut".equals(appinfo.getAppType())) ) {
                        appStatus = "-1";
                    }
                    // Twenty-nine columns and twenty-nine bound values, matched by position;
                    // numeric getters are turned into strings with +"", and isDelete is set to
                    // "0".
                    htmldb.execSQL("INSERT INTO "+HtmlDataBaseHelper.C_sTable_AppListTable+
                            " (appId,domain,appName,desc, bundleIdentifier,version, appShortAddress,cmpShellVersion, appType, iconUrl, serverIdentifier," +
                            "urlSchemes,entry, updateDate, appJoinAddress," +
                            "md5,jsUrl,tags,appStatus,bundleName,bizMenuId,gotoParam,sortNum," +
                            "isShow,unSelect,isThird,  isPreset, hasPlugin,isDelete) " +
                            " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                            , new String[]{appinfo.getAppId(),appinfo.getDomain(),appinfo.getAppName(),
                            appinfo.getDesc(),appinfo.getBundleIdentifier(),appinfo.getVersion(),appinfo.getAppShortAddress(),appinfo.getCmpShellVersion(),appinfo.getAppType(),appinfo.getIconUrl(),appinfo.getServerIdentifier(),
                            appinfo.getUrlSchemes(),appinfo.getEntry(),appinfo.getUpdateDate(),appinfo.getAppJoinAddress(),
                            appinfo.getMd5(),appinfo.getJsUrl(),appinfo.getTags(),appStatus,appinfo.getBundleName(),appinfo.getBizMenuId(),appinfo.getGotoParam(),appinfo.getSortNum()+"",
                            appinfo.getIsShow(),appinfo.getUnSelect(),appinfo.getIsThird()+"",appinfo.getIsPreset()+"",appinfo.getHasPlugin()+"","0"});
                }else{
                    // appStatus, sortNum and unSelect are left out of the SET list, so an existing
                    // row keeps the values it had; the last four bound values fill the WHERE key.
                    htmldb.execSQL("update "+HtmlDataBaseHelper.C_sTable_AppListTable+" set "+
                                    "appId=?, domain=?,appName=?,desc=?, bundleIdentifier=?,"+
                                    "version=?, appShortAddress=?,cmpShellVersion=?, appType=?, iconUrl=?, serverIdentifier=?,"+
                                    "urlSchemes=?,entry=?, updateDate=?, appJoinAddress=?," +
                                    "md5=?,jsUrl=?,tags=?,bundleName=?,bizMenuId=?,gotoParam=?,"+
                                    "isShow=?,isThird=?,  isPreset=?, hasPlugin=?, isDelete =? "+
                                    "where appId = ? and appType=? and bizMenuId=? and bundleName=? ",
                            new String[]{appinfo.getAppId(),appinfo.getDomain(),appinfo.getAppName(),
                                    appinfo.getDesc(),appinfo.getBundleIdentifier(),appinfo.getVersion(),appinfo.getAppShortAddress(),appinfo.getCmpShellVersion(),appinfo.getAppType(),appinfo.getIconUrl(),appinfo.getServerIdentifier(),
                                    appinfo.getUrlSchemes(),appinfo.getEntry(),appinfo.getUpdateDate(),appinfo.getAppJoinAddress(),
                                    appinfo.getMd5(),appinfo.getJsUrl(),appinfo.getTags(),appinfo.getBundleName(),appinfo.getBizMenuId(),appinfo.getGotoParam(),
                                    appinfo.getIsShow(),appinfo.getIsThird()+"",appinfo.getIsPreset()+"",appinfo.getHasPlugin()+"","0",
                                    appinfo.getAppId(),appinfo.getAppType(),appinfo.getBizMenuId(),appinfo.getBundleName()});
                }
                // Each cursor is closed after its row has been written, before the loop moves on
                // to the next app.
                if(cursor != null){
                    cursor.close();
                }

            }
            htmldb.setTransactionSuccessful();
        }catch (Exception e)
        {
            // The error is only logged and not rethrown, so the caller returns normally while
            // endTransaction below rolls back every change from this call.
            CMPLog.e("缓存APPlist到Html使用的数据库中错误");
        }finally {
            if(htmldb != null){
                // endTransaction commits only if setTransactionSuccessful was reached; the
                // database is then closed whether or not the sync succeeded.
                htmldb.endTransaction();
                htmldb.close();
            }
        }
    }

}

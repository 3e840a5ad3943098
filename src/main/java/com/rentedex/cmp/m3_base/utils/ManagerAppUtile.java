/*
 * Provides helpers for app packages: MD5-based names written in base 36, a file MD5 written in
 * hex, and loginAppInit. On a background AsyncTask, loginAppInit either returns the entry of an
 * already installed login app or unpacks the preset asset zips into module folders, saves an
 * AppInfo for each and returns the login entry path. unZip copies an asset zip into the init-zip
 * folder once, extracts it into a random temp folder in the data cache and copies the result to
 * the target. The merge helpers at the end report whether the current server has apps to merge and
 * when that merge is finished.
 */
package com.rentedex.cmp.m3_base.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.TimeUtil;
import com.rentedex.cmp.common.utils.ZipUtils;
import com.rentedex.cmp.m3_base.R;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.object.AppInfo;
import com.rentedex.cmp.m3_base.db.object.not_realm.AppBean;
import com.rentedex.cmp.m3_base.listener.CMPTaskListener;
import com.rentedex.cmp.m3_base.manager.MAppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class ManagerAppUtile {
    /**
     * Hashes base + domain + serverID, with "def" when there is no server info; for example base
     * "login", domain "m3" and server "S1" hash the string "loginm3S1". The name is then written
     * in base 36.
     */
    public static String getAppFileNameMD5(String base, String domain) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        String serverID = "def";
        if (serverInfo != null) {
            serverID = serverInfo.getServerID();
        }
        base = base + domain + serverID;
        byte[] md5Byte = getMD5(base.getBytes("utf-8"));
        // The digest is read as a signed number and then made non-negative. Leading zeros vanish,
        // so names vary in length and have at most 25 base-36 digits for the 128-bit value.
        BigInteger bigInt = new BigInteger(md5Byte);
        bigInt = bigInt.abs();
        return bigInt.toString(36);//36进制
    }

    /**
     * Same naming with an explicit server id. loginAppInit passes "def" here, so preset module
     * folders do not depend on the current server.
     */
    public static String getAppFileNameMD5(String base, String domain,String serverId) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        base = base + domain + serverId;
        byte[] md5Byte = getMD5(base.getBytes("utf-8"));
        BigInteger bigInt = new BigInteger(md5Byte);
        bigInt = bigInt.abs();
        return bigInt.toString(36);//36进制
    }


    public static String generateMD5(String source) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] md5Byte = getMD5(source.getBytes("utf-8"));
        BigInteger bigInt = new BigInteger(md5Byte);
        bigInt = bigInt.abs();
        return bigInt.toString(36);//36进制
    }

    public static byte[] getMD5(byte[] bytes) throws NoSuchAlgorithmException {
        // Returns the raw 16-byte MD5 digest of the given bytes.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(bytes);
        return md5.digest();
    }


    /**获取文件md5值*/
    public static String getFileMD5(InputStream fis) {
        // The stream is read in 1024-byte chunks. The result is unsigned hex without leading
        // zeros, so it can be shorter than 32 characters. Null input or any error returns null.
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest digest = null;
        if (fis == null) return null;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, numRead);
            }
            fis.close();
        } catch (Exception e) {
            LogUtils.e("获取文件md5值错误："+e.toString());
            return null;
        }

        return new BigInteger(1, digest.digest()).toString(16);
    }

    /**用于M3登录页不显示加载页，直接显示登录页*/
    public static void loginAppInit(Context context,final CMPTaskListener<String> listener){
        // doInBackground returns either a String entry path or the Exception that stopped it, and
        // onPostExecute turns that into a listener callback on the main thread.
        new AsyncTask<Object,Integer,Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                //判断init包是否需要更新
                boolean cmpUpdated = MAppManager.checkIsUpdateInitZip("cmp.zip",context);
                boolean commonsUpdated = MAppManager.checkIsUpdateInitZip("commons.zip",context);
                boolean loginUpdated = MAppManager.checkIsUpdateInitZip("login.zip",context);
                String serverId = "def";
                if (cmpUpdated && commonsUpdated && loginUpdated){
                    AppBean loginAppInfo = MAppManager.getLoginAppInfo();
                    if (loginAppInfo != null){
                        JSONObject manifest = null;
                        try {
                            manifest = ManifestUtile.getManifest(Uri.parse(loginAppInfo.getAppPath()).getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (manifest != null) {
                            JSONObject entry = manifest.optJSONObject("entry");
                            String phone = entry.optString("phone");
                            return loginAppInfo.getAppPath() +"/"+ phone;
                        }
                    }
                }

                // onStart and the onProgrss calls below run on the background thread, not the main
                // thread.
                if (listener != null) listener.onStart("aa");
                //解压初始化包
                String initZipName [] = {"cmp.zip", "commons.zip", "login.zip","application.zip","message.zip","my.zip","todo.zip","search.zip"};
                String initPhoneEntry = "" ;//登录页入口
                for (String zipName : initZipName) {
                    String iniSiteName;
                    String iniSiteFilePath;
                    try {
                        // cmp.zip uses domain "cmp" and every other package uses "m3". For example
                        // "login.zip" goes to a folder named "<hash of loginm3def>_m3_login".
                        String domain = "m3";
                        if("cmp.zip".equals(zipName)){
                            domain = "cmp";
                        }
                        iniSiteName = zipName.substring(0,zipName.indexOf(".zip"));
                        String moduleName = ManagerAppUtile.getAppFileNameMD5(iniSiteName, domain, serverId)+"_"+ domain+ "_"+iniSiteName;
                        File iniSiteFile = FilePathUtils.getMoudle(context, moduleName);
                        iniSiteFilePath = iniSiteFile.getPath();
                        unZip(context,zipName,iniSiteFile, new ZipUtils.UnzipListener() {
                            @Override
                            public void onUnzipPogress(String currentPath, String total) {
                                if (listener != null) listener.onProgrss(total+"  " + currentPath);
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.e(ManagerAppUtile.class.getSimpleName(), "解压压缩包出错, 包名: " + zipName);
                        //出错说明包不存在，或者包有问题
                        return e;

                    }
                    JSONObject manifest = null;
                    try {
                        manifest = ManifestUtile.getManifest(iniSiteFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return e;
                    }
                    if (manifest != null) {
                        //创建AppInfo
                        String domainValue = manifest.optString("team");
                        String versionValue = manifest.optString("version");
                        String appIdVlue = manifest.optString("appId");
                        String bundleNameValue = manifest.optString("bundleName");
                        AppInfo newAppInfo = new AppInfo();
                        newAppInfo.setVersion(versionValue);
                        newAppInfo.setDomain(domainValue);
                        newAppInfo.setName(bundleNameValue);
                        newAppInfo.setAppId(appIdVlue);
                        newAppInfo.setDownloadTime(TimeUtil.getCurrentTimeStamp());
                        newAppInfo.setPath("file://" + iniSiteFilePath);
                        newAppInfo.setPresetVersion(M3StaticValue.CHECK_UPDATE_VERSION);
                        newAppInfo.setServerID(serverId);
                        MAppManager.saveAppInfo(newAppInfo);
                        if (iniSiteName.equals("login")){
                            JSONObject entry = manifest.optJSONObject("entry");
                            String phone = entry.optString("phone");
                            initPhoneEntry = "file://" + iniSiteFilePath + "/" + phone;
                        }
                    }else {
                        new Exception(BaseApplication.getInstance().getString(R.string.read_json_error));
                    }

                }

            //退出
            return initPhoneEntry;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (listener == null)return;
                if (o instanceof Exception){
                    // A String result, even an empty one, is reported as success. An Exception is
                    // reported through onError using its toString text.
                    listener.onError(o.toString());
                    return;
                }
                if (o instanceof String){
                    listener.onSucess((String) o);
                }else {
                    listener.onError("未知错误");
                }
            }
        }.execute();


    }

    //将 assets 中的预制包 zipName 解压到 toPath
    public static void unZip ( Context context,String zipName, File toPath, ZipUtils.UnzipListener listener) throws Exception{
        // The asset is copied into the init-zip folder only when no file of that name exists
        // there, so later calls reuse the stored copy.
        File patch = FilePathUtils.getInitZip(context);
        if (!patch.exists()) patch.mkdirs();//创建文件夹

        File patchFile = new File(patch,zipName);
        if (!patchFile.exists()){
            //从 assets 拷贝预制包
            try {
                if (listener != null) listener.onUnzipPogress("拷贝预制包" + zipName,"");

                // The whole asset is read into one buffer sized by available() and written out in
                // a single call. Any failure is rethrown unchecked, which loginAppInit catches and
                // returns as an error.
                InputStream inputStream = context.getAssets().open(zipName);
                int size = inputStream.available();
                byte[] bs = new byte[size];
                inputStream.read(bs);
                inputStream.close();
                FileOutputStream fos = new FileOutputStream(patchFile);
                fos.write(bs);
                fos.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        //先解压到临时文件中
        String unZipTemppath =  StringUtils.RandomString(6); //创建随机文件值
        File cacheDir = FilePathUtils.getDataCache(context);
        File unziptemp = new File(cacheDir,unZipTemppath);
        if (!unziptemp.exists())unziptemp.mkdir();
        ZipUtils.unZipFiles(patchFile,unziptemp.getAbsolutePath(),listener);
        //然后拷贝到目标文件夹中
        FilePathUtils.copyDirectory(unziptemp,toPath);
        unziptemp.delete();
    }

    /**
     * 当前服务器是否有需要合并的客开应用
     */
    public static boolean getMereInfoFlag() {
        // Returns true when MAppManager lists at least one app to merge for the current server.
        return !MAppManager.getCurrentServierMergeAppInfo().isEmpty();
    }

    /**
     * 客开应用合并后的页面处理: with apps to merge, once every app package of the server is in,
     * the app list is read again so that pages open from the merged folders. True when done or
     * when there is nothing to merge; false to check again later.
     */
    public static boolean checkAndDealWithHtmlNotise(boolean hasMergeInfo) {
        if (!hasMergeInfo) {
            return true;
        }
        if (!MAppManager.checkAppDownloadComplete()) {
            return false;
        }
        MAppManager.resetStaticApps();
        return true;
    }
}

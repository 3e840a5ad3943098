/*
 * Debug screen that swaps app content at runtime, in one of two ways. One button downloads a
 * single file and overwrites the local path that the URL-replacement rule in the second field
 * resolves to. Another downloads a module zip and installs it as an app package. The three text
 * fields are loaded from SharedPreferences under the keys et1, et2 and et3 and saved back on each
 * click, so the inputs reappear next time. The single-file path reports its outcome by posting
 * numeric codes to the handler, while the zip path posts toasts through runOnUiThread and ends by
 * reloading MAppManager's app list.
 */
package com.rentedex.cmp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.SharedPreferencesUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.TimeUtil;
import com.rentedex.cmp.common.utils.ZipUtils;
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_swipeclose.SwipeCloseBaseActivity;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.M3StaticValue;
import com.rentedex.cmp.m3_base.utils.ManagerAppUtile;
import com.rentedex.cmp.m3_base.utils.ManifestUtile;
import com.rentedex.cmp.m3_base.utils.OrientationControl;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置测试Activity
 */
public class ReplaceActivity extends SwipeCloseBaseActivity {


    /**
     * Download URL for the single-file replacement; saved under key et1.
     */
    private EditText et1;
    /**
     * Rule URL passed to UrlInterceptParserUtil.ReplaceLoadUrl to work out which local file gets
     * overwritten; saved under et2.
     */
    private EditText et2;
    /**
     * Zip URL for the module install; saved under et3 by both bt1 and bt3.
     */
    private EditText et3;

    /**
     * Wraps the base context with LanguageUtil so this screen's resources follow the app's chosen
     * language.
     */
    @Override
    protected Context getCmpLanguageContext(Context context) {
        return LanguageUtil.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        // Resets MAppManager's static app list when the screen opens; downloadZip resets it again
        // after a successful install.
        MAppManager.resetStaticApps();
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        // Must be created before the reads below: the field starts out null, and every click
        // handler uses it.
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
        // Each field falls back to a built-in default when its key has never been saved.
        String msg1 = sharedPreferencesUtils.getStringValue("et1", "http://www.qq.com");
        String msg2 = sharedPreferencesUtils.getStringValue("et2", "http://message.m3.cmp/v1.0.0/layout/message.html");
        String msg3 = sharedPreferencesUtils.getStringValue("et3", "http://10.5.2.80:8080/61/61.zip");
        et1.setText(msg1);
        et2.setText(msg2);
        et3.setText(msg3);
        Button bt1 = (Button) findViewById(R.id.bt1);

        // bt2 only starts LoadActivity; it saves nothing and downloads nothing.
        findViewById(R.id.bt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ReplaceActivity.this, LoadActivity.class);
                ReplaceActivity.this.startActivity(intent);
            }
        });
        // bt3 saves only the zip URL, then starts the module install with it.
        findViewById(R.id.bt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = et3.getText().toString();
                sharedPreferencesUtils.putStringValue("et3", url);
                downloadZip(url);
            }
        });

        // bt1 saves all three fields before downloading, so the values come back next time even if
        // the download fails. Only et1 and et2 feed the download itself.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg1 = et1.getText().toString();
                String msg2 = et2.getText().toString();
                String msg3 = et3.getText().toString();
                sharedPreferencesUtils.putStringValue("et1", msg1);
                sharedPreferencesUtils.putStringValue("et2", msg2);
                sharedPreferencesUtils.putStringValue("et3", msg3);
                download(msg1, msg2);
            }
        });
    }

    @Override
    protected void setOrientationByScreen() {
        OrientationControl.setOrientationByScreen(this, true);
    }

    /**
     * Assigned in onCreate and null until then.
     */
    private SharedPreferencesUtils sharedPreferencesUtils = null;


    /**
     * Handler created during construction, so it runs on the main thread. Result codes from the
     * single-file download are: 1 download or write failed, 2 old file could not be deleted, 3
     * copy into place failed, 4 success. Messages that arrive after the activity is no longer
     * active are dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!AndroidUtil.isActive(ReplaceActivity.this))
                return;
            switch (msg.what) {
                case 1:
                    Toast.makeText(ReplaceActivity.this, "下载文件出错", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(ReplaceActivity.this, "替换成功", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ReplaceActivity.this, "拷贝文件失败，功能使用会有问题", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ReplaceActivity.this, "删除原文件失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resolves the rule to a local file, downloads downUrl into the data cache under that file's
     * name, then deletes the old file and copies the temp file over it. For example, a rule
     * resolving to …/layout/message.html first leaves the download at dataCache/message.html and
     * only then replaces the target.
     */
    private void download(final String downUrl, String rule) {
        final String filePathS;
        try {
            // If the rule cannot be resolved, the method stops with a toast before any network
            // call.
            filePathS = UrlInterceptParserUtil.ReplaceLoadUrl(rule);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "按照规则替换文件路径出错" + e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(filePathS);
        final File file = new File(uri.getPath());
        // A path that names a directory cannot be overwritten by a single file, so the method
        // stops here.
        if (file.isDirectory()) {
            Toast.makeText(this, "解析出来的路径为一个文件夹", Toast.LENGTH_SHORT).show();
            return;
        }
        // Creates any missing parent folders so the later copy has somewhere to go.
        if (!file.exists()) {
            File p = file.getParentFile();
            if (!p.exists()) {
                p.mkdirs();
            }
        }
        File dataCache = FilePathUtils.getDataCache(this);
        // Staging the download in the cache means the target is touched only after the whole body
        // has been written.
        final File tempFile = new File(dataCache, file.getName());
        OkHttpRequestUtil.getAsync(downUrl, new CMPProgressResponseBodyHandler() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done, Map<String, String>... params) {

            }

            @Override
            public void onSuccess(CMPProgressResponseBody resp, Map<String, String>... params) {
                BufferedSink sink;
                try {
                    // Streams the whole response body to the temp file; the finally block closes
                    // the sink even when writing throws, and any failure posts code 1.
                    sink = Okio.buffer(Okio.sink(tempFile));
                    try {
                        sink.writeAll(resp.source());
                    } finally {
                        sink.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message m = new Message();
                    m.what = 1;
                    handler.sendMessage(m);
                    return;
                }
                // The current target is deleted before copying. If the delete fails, the old file
                // stays and code 2 is posted without copying.
                if (file.exists() && !file.delete()) {
                    Message m = new Message();
                    m.what = 2;
                    handler.sendMessage(m);
                    return;
                }
                // The copy result decides between code 4 (success) and code 3 (failure).
                boolean succ = FileUtils.copyFile(tempFile.getAbsolutePath(), file.getAbsolutePath());
                if (succ) {
                    Message m = new Message();
                    m.what = 4;
                    handler.sendMessage(m);

                } else {
                    Message m = new Message();
                    m.what = 3;
                    handler.sendMessage(m);
                }

            }

            @Override
            public void onError(JSONObject respJson, Map<String, String>... params) {
                Message m = new Message();
                m.what = 1;
                handler.sendMessage(m);
            }
        });

    }

    /**
     * module zip下载
     */
    public void downloadZip(final String zipUrl) {
        // A missing scheme becomes an empty string, so the equals checks below do not throw. The
        // method returns without any message when the URL is empty or is not http or https.
        Uri uri = Uri.parse(zipUrl);
        String scheme = "";
        if (uri != null && uri.getScheme() != null)
            scheme = uri.getScheme();

        if (zipUrl.equals("")) {
            return;
        }

        if (!scheme.equals("http") && !scheme.equals("https")) {
            return;
        }
        long freeMemory = FileUtils.FreeMemory();
        // FreeMemory's value is treated as bytes and divided by 1024*1024 into whole megabytes.
        // For example, 314572800 becomes 300, which passes the check below.
        int mem = (int) (freeMemory / (1024 * 1024));
        // At 200 MB or less the method does nothing and shows no message.
        if (mem > 200) {

            //大于200M 允许下载
            OkHttpRequestUtil.getAsync(zipUrl, 200000,null, new CMPProgressResponseBodyHandler() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done, Map<String, String>... params) {
                }
                @Override
                public void onSuccess(CMPProgressResponseBody resp, Map<String,String>... params) {

                    try {
                        // A random six-character stem plus .zip, for example abc123.zip, names the
                        // downloaded file, and the same stem later names the extraction folder.
                        String zipFileName = StringUtils.RandomString(6);
                        zipFileName += ".zip";
                        if (zipFileName.equals(""))
                            return;

                        File EMMPAppsZip = FilePathUtils.getAppsZip(ReplaceActivity.this);

                        File file = new File(EMMPAppsZip, zipFileName);

                        // A leftover file with the same name is removed before writing.
                        if (file.exists()) {
                            boolean isSuccess = file.delete();
                        }

                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        try {
                            sink.writeAll(resp.source());
                        } finally {
                            sink.close();
                        }

                        File dataCache = FilePathUtils.getDataCache(ReplaceActivity.this);
                        // Extraction goes to dataCache/<stem>, with .zip stripped from the random
                        // name.
                        File zipFolder = new File(dataCache, zipFileName.replace(".zip", ""));
                        if (!zipFolder.exists()) {
                            boolean isSuccess = zipFolder.mkdir();
                        }

                        // If unzipping fails, the partial folder is removed and the error is
                        // rethrown to the outer catch. The finally block deletes the downloaded
                        // zip whether or not unzipping worked.
                        try {
                            ZipUtils.unZipFiles(file, zipFolder.getAbsolutePath(), null);
                        } catch (IOException e) {
                            FileUtils.deleteFile(zipFolder.getAbsolutePath());
                            throw e;
                        } finally {
                            boolean isSuccess = file.delete();
                        }

                        JSONObject manifest;
                        try {
                            // The manifest supplies team, bundleName, version, appId and
                            // urlSchemes. If it cannot be parsed, the extraction folder is removed
                            // and the install is reported as failed.
                            manifest = ManifestUtile.getManifest(zipFolder.getAbsolutePath());
                        } catch (JSONException e) {
                            FileUtils.deleteFile(zipFolder.getAbsolutePath());
                            throw e;
                        }

                        // 保存记录
                        com.rentedex.cmp.m3_base.db.object.AppInfo appInfoReal = new com.rentedex.cmp.m3_base.db.object.AppInfo();
                        appInfoReal.setDownloadTime(TimeUtil.getCurrentTimeStamp());

                        // With a null manifest nothing is copied or saved, yet the app list is
                        // still reset and success is still shown.
                        if (null != manifest) {
                            String team = manifest.optString("team");
                            String bundleName = manifest.optString("bundleName");
                            LogUtils.i(ReplaceActivity.class.getSimpleName(), "DownloadApp, app 模块下载解压成功, 模块名称: " + bundleName);

                            String version = manifest.optString("version");

                            // The module folder name is the MD5-based name from ManagerAppUtile
                            // joined to team and bundleName with underscores, as in
                            // <md5>_team_bundle. A module with the same team and bundleName
                            // therefore lands in the same folder.
                            String bundleDate = ManagerAppUtile.getAppFileNameMD5(bundleName, team) + "_" + team + "_" + bundleName;
                            File targetFolder = FilePathUtils.getMoudle(ReplaceActivity.this, bundleDate);
                            String targetPath = targetFolder.getPath();
                            // 拷贝解压出来的模块到模块目录
                            try {
                                // Copies the extracted files into the module directory; on failure
                                // the extraction folder is cleaned up before rethrowing.
                                FilePathUtils.copyDirectory(zipFolder, targetFolder);
                            } catch (IOException e) {
                                FileUtils.deleteFile(zipFolder.getAbsolutePath());
                                throw e;
                            }

                            // Once the copy succeeds, the extraction folder is deleted and only
                            // the module directory remains.
                            FileUtils.deleteFile(zipFolder.getAbsolutePath());

                            //H5 filePath 业务代码包
                            String filePath = "file://" + targetPath;

                            // UrlSchemes 应用包名
                            String urlSchemes = manifest.optString("urlSchemes");
                            String appId = manifest.optString("appId");
                            appInfoReal.setName(manifest.optString("bundleName"));
                            appInfoReal.setAppId(appId);
                            appInfoReal.setDomain(manifest.optString("team"));
                            appInfoReal.setUrlSchemes(urlSchemes);
                            appInfoReal.setPath(filePath);
                            //m3包中的 version
                            appInfoReal.setVersion(version);
                            // If the app is already known, its stored package MD5 is carried over
                            // to the new record.
                            com.rentedex.cmp.m3_base.db.object.not_realm.AppBean appInfo = com.rentedex.cmp.m3_base.manager.MAppManager.getAppInfo(appInfoReal.getAppId());
                            if (null != appInfo) {
                                //不为空就存app的包中md5
                                appInfoReal.setAppZipMd5(appInfo.getMd5());
                            }
                            //预置版本号
                            appInfoReal.setPresetVersion(M3StaticValue.CHECK_UPDATE_VERSION);

                            // Tags the record with the current server's ID when one exists.
                            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                            if (null != serverInfo)
                                appInfoReal.setServerID(serverInfo.getServerID());
                            /**
                             * 保存 AppInfo 实体
                             */
                            MAppManager.saveAppInfo(appInfoReal);
                        }

                        //重新加载模块
                        MAppManager.resetStaticApps();

                        // Toasts here go through runOnUiThread because this callback does not use
                        // the handler.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ReplaceActivity.this, "替换成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        // An exception from any step above ends up here and is shown as a failure
                        // together with its text. Where cleanup applies, the folders have already
                        // been removed.
                        final String dse = e.toString();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ReplaceActivity.this, "替换失败"+dse, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    JSONObject jo = new JSONObject();

                    try {
                        jo.put("pos", 1);
                    } catch (JSONException e) {
                        return;
                    }
                }

                @Override
                public void onError(final JSONObject respJson, Map<String, String>... params) {
                    // The error JSON is converted to text and appended to the failure toast.
                    final String error = respJson.toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ReplaceActivity.this, "替换失败"+error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            });
        }
    }
}

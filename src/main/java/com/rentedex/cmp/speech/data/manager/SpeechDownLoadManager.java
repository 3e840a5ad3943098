/*
 * Turns a speech QA attachment into a local file path for a DownloadListener. downLoad builds the
 * URL from the server base and the file id, checks it and the file name, and picks a target folder
 * and a free name. download then looks in Realm for an earlier download with the same file id,
 * server origin and lastModified whose file still exists, and fetches over HTTP only when there is
 * none. After a fetch it writes the body to disk, replaces the Realm record, asks the media
 * scanner to index images, and reports the path. On failure it deletes the partial file and
 * reports a JSON error.
 */
package com.rentedex.cmp.speech.data.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.object.DownloadedFileInfo;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.speech.data.model.SpeechQaFileData;
import com.rentedex.cmp.speech.data.util.CommonUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

public class SpeechDownLoadManager {
    private static SpeechDownLoadManager instance;
    private SpeechDownLoadManager() {
    }

    /**
     * Lazy singleton; synchronized so two threads cannot each create an instance. The class holds
     * no other state.
     */
    public synchronized static SpeechDownLoadManager getInStance() {
        if (instance == null) {
            instance = new SpeechDownLoadManager();
        }
        return instance;
    }

    public void downLoad(final SpeechQaFileData speechQaFileData, final DownloadListener downloadListener) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // The URL is the server base, then the fixed attachment REST path, then the file id.
        String url = serverInfo.getServerurl() + "/rentedex/rest/attachment/file/" + speechQaFileData.getFileId();

        Uri uri = Uri.parse(url);
        String scheme = "";
        // When the parsed Uri has no scheme, scheme stays "", so the check below rejects it with
        // 22002.
        if (uri != null && uri.getScheme() != null) {
            scheme = uri.getScheme();
        }

        if (url.equals("")) {
            downloadListener.onError(CMPToJsErrorEntityUtile.creatError(22001, "下载地址不能为空", null));
            return;
        }

        if (!scheme.equals("http") && !scheme.equals("https")) {
            downloadListener.onError(CMPToJsErrorEntityUtile.creatError(22002, "下载地址非法", null));
            return;
        }

        String filename = speechQaFileData.getFilename();
        if (filename.equals("")) {
            downloadListener.onError(CMPToJsErrorEntityUtile.creatError(22003, "下载文件名不能为空", null));
            return;
        }
        String name = FilePathUtils.getFileName(filename);
        File extCacheDir = FilePathUtils.getDownload(BaseApplication.getInstance());
        // Image names go to the public Pictures directory; the suffix test is case-sensitive.
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            extCacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        // The target name is settled before the cache lookup in download, so a cache hit ignores
        // it.
        File fileDownload = new File(extCacheDir, name);
        // When the name is taken, a millisecond timestamp goes before the first dot, e.g.
        // "a.b.pdf" becomes "a" + millis + ".b.pdf". Names with no dot, or starting with one, get
        // the timestamp in front.
        if (fileDownload.exists()) {
            // The check runs only once, so the timestamped name is not itself tested for
            // existence.
            int i = name.indexOf(".");
            if (i > 0) {
                name = name.substring(0, i) + System.currentTimeMillis() + name.substring(i);
            } else {
                name = System.currentTimeMillis() + name;
            }
            fileDownload = new File(extCacheDir, name);
        }
        download(name, speechQaFileData, url, fileDownload, downloadListener);
    }


    /**
     * Reports through the listener at once on a cache hit or when there is no network (22000).
     * Otherwise it reports later from the HTTP callbacks.
     */
    private void download(final String name, final SpeechQaFileData speechQaFileData, final String downLoadUrl, final File fileDownload, final DownloadListener downloadListener) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // Origin is part of the cache key, so the same file id from different servers gives
        // separate records.
        final String origin = serverInfo.getServerurl() + "/rentedex";
        //查询是否有下载过的文件，有且文件仍存在就直接返回其路径
        Realm realm = Realm.getDefaultInstance();
        // A matching record needs the same fileId, origin and lastModified with isDownload true. A
        // newer lastModified on the server therefore misses the cache and downloads again.
        RealmResults<DownloadedFileInfo> results = realm.where(DownloadedFileInfo.class)
                .equalTo("fileId", speechQaFileData.getFileId())
                .equalTo("origin", origin)
                .equalTo("lastModified", speechQaFileData.getExtData().getLastModified())
                .equalTo("isDownload", true).findAll();
        if (results.size() > 0) {
            // The save path deletes older matches before inserting, so normally only one record
            // matches; last() takes the newest if more exist.
            DownloadedFileInfo info = results.last();
            String filePath = info.getFilePath();
            File file = new File(filePath);
            if (file.exists()) {
                // The Realm is closed before the callback on this path, and at the next close
                // otherwise, so every path opened here closes it once.
                realm.close();
                downloadListener.onSuccess(filePath);
                return;
            }
        }
        realm.close();

        if (!CommonUtils.isConnectNetwork(BaseApplication.getInstance())) {
            downloadListener.onError(CMPToJsErrorEntityUtile.creatError(22000, "网络不给力，小致稍候为你服务", null));
            return;
        }

        OkHttpRequestUtil.download(downLoadUrl, new CMPProgressResponseBodyHandler() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done, Map<String, String>... extraParams) {
            }

            @Override
            public void onSuccess(CMPProgressResponseBody callBack, Map<String, String>... extraParams) {
                //下载成功， 保存数据库 。
                try {

                    // The sink is closed in finally even if writeAll throws. The IOException then
                    // reaches the catch below, which deletes the partial file and reports 22004.
                    BufferedSink sink = Okio.buffer(Okio.sink(fileDownload));
                    try {
                        sink.writeAll(callBack.source());
                    } finally {
                        sink.close();
                    }
                    final String fileId = speechQaFileData.getFileId();

                    ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                    final String origin = serverInfo.getServerurl() + "/rentedex";
                    final String lastModified = speechQaFileData.getExtData().getLastModified();

                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();

                    DownloadedFileInfo info = new DownloadedFileInfo();
                    info.setOrigin(origin);
                    info.setLastModified(lastModified);
                    info.setDownload(true);
                    info.setFileId(fileId);
                    info.setMediaType(FileUtils.getMimeType(fileDownload.getAbsolutePath()));
                    info.setFilePath(fileDownload.getPath());
                    // Removing earlier records with the same key inside the transaction leaves
                    // only this file's record for later lookups.
                    RealmResults<DownloadedFileInfo> results = realm.where(DownloadedFileInfo.class).equalTo("fileId", fileId)
                            .equalTo("origin", origin)
                            .equalTo("lastModified", lastModified)
                            .equalTo("isDownload", true).findAll();
                    if (results != null && results.size() > 0) {
                        results.deleteAllFromRealm();
                    }
                    realm.copyToRealmOrUpdate(info);
                    realm.commitTransaction();
                    realm.close();

                    // The name keeps its original suffix after any timestamp is added, so this
                    // test matches exactly the files saved to Pictures. The broadcast asks the
                    // media scanner to index the new image.
                    if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        Uri localUri = Uri.fromFile(fileDownload);
                        localIntent.setData(localUri);
                        BaseApplication.getInstance().getTopActivity().sendBroadcast(localIntent);
                    }

                    downloadListener.onSuccess(info.getFilePath());

                } catch (IOException e) {
                    if (fileDownload.exists()) {
                        fileDownload.delete();
                    }
                    e.printStackTrace();
                    downloadListener.onError(CMPToJsErrorEntityUtile.creatError(22004, e.getLocalizedMessage(), null));
                }
            }

            @Override
            public void onError(JSONObject errorInfo, Map<String, String>... extraParams) {
                if (fileDownload.exists()) {
                    fileDownload.delete();
                }
                downloadListener.onError(errorInfo);
            }
        });
    }


    /**
     * Callers receive either a local file path or a JSON error object from
     * CMPToJsErrorEntityUtile.
     */
    public interface DownloadListener {
        void onSuccess(String filePath);

        void onError(JSONObject error);
    }

}

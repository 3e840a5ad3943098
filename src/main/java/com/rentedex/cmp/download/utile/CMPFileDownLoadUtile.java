/*
 * Runs file downloads over HTTP, records each download's state in Realm, and relays progress,
 * success and failure to per-item listeners through a Handler. downloadFile starts a request keyed
 * by the entity's item key and stores the Call in mapCall so cancelDownload can reach it. The
 * request callbacks update one cloned entity, persist it with updataDownloadInfo, and post a
 * Message whose what value picks the listener method in handler. Listeners are registered under
 * the same key and looked up only when a message is handled, so one added after the download
 * starts still gets later events.
 */
package com.rentedex.cmp.download.utile;

import android.os.Handler;
import android.os.Message;

import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.object.not_realm.CMPFileDownLoadInfoEntity;
import com.rentedex.uc.utils.CMPLog;

import io.realm.Realm;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

public class CMPFileDownLoadUtile {
    //内存中保存所有正在下载的请求
    public static Map<String, Call> mapCall = Collections.synchronizedMap(new HashMap<String, Call>());

    /**
     * A plain HashMap holding one listener per item key; adding again under the same key replaces
     * the earlier listener.
     */
    private static Map<String, CMPFileDownloadListenner> downloadListennerMap = new HashMap<>();

    public static void addDownloadListenner(String tfileid, CMPFileDownloadListenner listenner) {
        downloadListennerMap.put(tfileid, listenner);
    }

    public static void removeDownloadListenner(String tfileid) {
        downloadListennerMap.remove(tfileid);
    }

    /**
     * Writes the entity returned by getCMPFileDownLoadInfoEntity() into the default Realm,
     * inserting or replacing by primary key. The Realm is opened and closed within this call, so
     * it can be used from the HTTP callback thread; null input is ignored.
     */
    public static void updataDownloadInfo(CMPFileDownLoadInfoEntity downLoadInfo) {
        if (downLoadInfo == null) {
            return;
        }
        CMPLog.i(downLoadInfo.getStatus() + "=========更新数据库=========" + downLoadInfo.getProgress());
        Realm mRealm = Realm.getDefaultInstance();
        try {
            mRealm.beginTransaction();
            mRealm.copyToRealmOrUpdate(downLoadInfo.getCMPFileDownLoadInfoEntity());
            mRealm.commitTransaction();
        } catch (Exception e) {
            // 写库失败时忽略，未提交的事务在 finally 中回滚
        } finally {
            if (mRealm != null) {
                // A failed copy or commit leaves the transaction open, and it is rolled back here
                // before the instance is closed, so nothing partial is kept.
                if (mRealm.isInTransaction()) {
                    mRealm.cancelTransaction();
                }
                mRealm.close();
            }
        }
    }

    /**
     * 文件下载
     *
     * @param downLoadInfo
     * @param tfileDownload
     */
    public static void downloadFile(CMPFileDownLoadInfoEntity downLoadInfo, final File tfileDownload) {
        if (downLoadInfo == null) {
            return;
        }
        // Every callback below changes and posts this one object, so the database and the listener
        // see the same state; its getItemKey() is the key for both mapCall and the listener
        // lookup.
        final CMPFileDownLoadInfoEntity cmpFileDownLoadInfo = downLoadInfo.clone();
        Call call = OkHttpRequestUtil.download(cmpFileDownLoadInfo.getUrl(), new CMPProgressResponseBodyHandler() {
            @Override
            public void update(long currentBytesCount, long totalBytesCount, boolean done, Map<String, String>... handers) {
                CMPLog.i("正在下载==================");
                // Progress is reported only after more than 1024 new bytes: with 0 stored, 1500
                // bytes posts and stores 1500, then 2400 is skipped (a gap of 900) and 2600 posts.
                if (currentBytesCount - cmpFileDownLoadInfo.getProgress() > 1024) {
                    cmpFileDownLoadInfo.setProgress(currentBytesCount);
                    // A what of 1 makes handler call upload with the stored progress and file size
                    // and done set to false.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = cmpFileDownLoadInfo;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(CMPProgressResponseBody progressResponseBody, Map<String, String>... handers) {
                String tfileid = cmpFileDownLoadInfo.getItemKey();
                try {
                    cmpFileDownLoadInfo.getFileName();
                    long totalBytesCount = progressResponseBody.contentLength();
                    // A length of 0 keeps the file size already on the entity.
                    if (totalBytesCount != 0) {
                        cmpFileDownLoadInfo.setFileSize(totalBytesCount);
                    }
                    // Status 2 is saved with progress reset to 0 before any body bytes reach the
                    // file.
                    cmpFileDownLoadInfo.setProgress(0);
                    cmpFileDownLoadInfo.getFileType();
                    cmpFileDownLoadInfo.setStatus(2);
                    updataDownloadInfo(cmpFileDownLoadInfo);
                    //将下载的内容写入文件
                    BufferedSink sink = Okio.buffer(Okio.sink(tfileDownload));
                    try {
                        sink.writeAll(progressResponseBody.source());
                    } finally {
                        sink.close();
                    }
                    // Only after the whole body is written are the progress set to the full
                    // length, the absolute path stored and status 6 saved; a what of 2 then passes
                    // that path to success.
                    cmpFileDownLoadInfo.setProgress(totalBytesCount);
                    cmpFileDownLoadInfo.setFilePath(tfileDownload.getAbsolutePath());
                    cmpFileDownLoadInfo.setStatus(6);
                    updataDownloadInfo(cmpFileDownLoadInfo);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = cmpFileDownLoadInfo;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception from writing or saving marks the entity with status 4 and the
                    // exception text, posts a what of 3 to error, and deletes the partly written
                    // file.
                    cmpFileDownLoadInfo.setStatus(4);
                    cmpFileDownLoadInfo.setErrMsg(e.toString());
                    updataDownloadInfo(cmpFileDownLoadInfo);
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = cmpFileDownLoadInfo;
                    handler.sendMessage(msg);
                    if (tfileDownload != null && tfileDownload.exists()) {
                        tfileDownload.delete();
                    }
                    CMPLog.e("下载错误" + e.toString());
                    e.printStackTrace();
                } finally {
                    // Runs on both outcomes, so a finished download no longer has an entry in
                    // mapCall.
                    mapCall.remove(tfileid);
                }
            }

            @Override
            public void onError(JSONObject jsonObject, Map<String, String>... handers) {
                // A failed request takes the same failure path as a failed write, with the JSON
                // text as the error message.
                cmpFileDownLoadInfo.setStatus(4);
                cmpFileDownLoadInfo.setErrMsg(jsonObject.toString());
                updataDownloadInfo(cmpFileDownLoadInfo);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = cmpFileDownLoadInfo;
                handler.sendMessage(msg);
                if (tfileDownload != null && tfileDownload.exists()) {
                    tfileDownload.delete();
                }
                CMPLog.e("下载错误" + jsonObject.toString());
                mapCall.remove(cmpFileDownLoadInfo.getItemKey());
            }
        });
        // A second download with the same item key replaces the earlier Call in the map.
        mapCall.put(cmpFileDownLoadInfo.getItemKey(), call);
    }

    /**
     * 取消下载
     *
     * @param tfileid
     */
    public static void cancelDownload(String tfileid) {
        // Only the HTTP call is cancelled here; status and listener are left to the request
        // callbacks.
        Call call = mapCall.get(tfileid);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that first initialises this
     * class, and listener methods run on that thread. A what of 1 goes to upload, 2 to success, 3
     * to error and 4 to cancel.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj;
            switch (msg.what) {
                case 1: {
                    obj = msg.obj;
                    if (obj instanceof CMPFileDownLoadInfoEntity) {
                        CMPFileDownLoadInfoEntity info = (CMPFileDownLoadInfoEntity) obj;
                        // The listener is found at handling time; if none is registered for the
                        // key, the message is dropped.
                        CMPFileDownloadListenner listenner = downloadListennerMap.get(info.getItemKey());
                        if (listenner != null) {
                            listenner.upload(info.getProgress(), info.getFileSize(), false);
                        }
                    }
                    break;
                }
                case 2: {
                    obj = msg.obj;
                    if (obj instanceof CMPFileDownLoadInfoEntity) {
                        CMPFileDownLoadInfoEntity info = (CMPFileDownLoadInfoEntity) obj;
                        CMPFileDownloadListenner listenner = downloadListennerMap.get(info.getItemKey());
                        if (listenner != null) {
                            listenner.success(info.getFilePath());
                        }
                    }
                    break;
                }
                case 3: {
                    obj = msg.obj;
                    if (obj instanceof CMPFileDownLoadInfoEntity) {
                        CMPFileDownLoadInfoEntity info = (CMPFileDownLoadInfoEntity) obj;
                        CMPFileDownloadListenner listenner = downloadListennerMap.get(info.getItemKey());
                        if (listenner != null) {
                            // error() receives the error message.
                            listenner.error(info.getErrMsg());
                        }
                    }
                    break;
                }
                case 4: {
                    obj = msg.obj;
                    if (obj instanceof CMPFileDownLoadInfoEntity) {
                        CMPFileDownLoadInfoEntity info = (CMPFileDownLoadInfoEntity) obj;
                        CMPFileDownloadListenner listenner = downloadListennerMap.get(info.getItemKey());
                        if (listenner != null) {
                            listenner.cancel();
                        }
                    }
                    break;
                }
            }
        }
    };

    public interface CMPFileDownloadListenner {
        void upload(long currentSize, long totalSize, boolean done);

        void success(String filePath);

        void error(String errMsg);

        void cancel();
    }

}

/*
 * Corrects recognised words using a two-level table read from xzerror.json in the app's error
 * directory, and keeps that file current from the server. checkErrorUpdate posts the md5 stored
 * for the local table. When the server answers that a download is needed, downLoadScript replaces
 * the file, stores the new md5 and drops the in-memory table, so getCorrect rereads it on next
 * use. The isUpdate and updateError flags record whether an update is running and whether the last
 * one failed.
 */
package com.rentedex.cmp.speech.domain.engine;

import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.speech.data.model.ScriptMd5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

public class SpeechErrorCorrectEngine {

    private final static String TAG = SpeechErrorCorrectEngine.class.getName();
    private static SpeechErrorCorrectEngine instance;
    // 如果是意图错误， INTENT_ERROR
    public static final String INTENT_ERROR = "INTENT_ERROR";
    private static final String SCRIPT_MD5 = "xz_speech_error_md5";
    /**
     * The outer key selects a group, and the inner map turns a recognised value into its
     * correction. The field is null until the file is read, and again after a new file is
     * downloaded.
     */
    private HashMap<String, LinkedTreeMap<String, String>> mapHashMap;
    private static AtomicBoolean updateError = new AtomicBoolean(false);
    private static AtomicBoolean isUpdate = new AtomicBoolean(false);

    private static final String downloadUrl;
    private static final String checkUrl;
    private SpeechErrorCorrectEngine() {
    }

    public synchronized static SpeechErrorCorrectEngine getInstance() {
        if (instance == null) {
            instance = new SpeechErrorCorrectEngine();
        }
        return instance;
    }

    /**
     * 获取校正内容，但是自己选择是否校错
     */
    public String getCorrect(String key, String value) {
        // Loads the table lazily. If the file is missing or unreadable, the table stays null and
        // the next call tries again. For example, with {"k":{"a":"b"}}, getCorrect("k","a") gives
        // "b", while getCorrect("k","c") or an unknown key returns the input unchanged.
        if (mapHashMap == null) {
            getSpeechErrorMap();
        }
        if (mapHashMap != null) {
            if (mapHashMap.containsKey(key)) {
                String relReturn = mapHashMap.get(key).get(value);
                return relReturn != null ? relReturn : value;
            }
        }
        return value;
    }

    /**
     * 获取纠错 MAP
     */
    private void getSpeechErrorMap() {
        // The whole file is read into one buffer sized by available() and parsed by Gson. Read
        // errors are printed and leave any earlier table in place.
        File xzError = FilePathUtils.getXzError(BaseApplication.getInstance());
        File file = new File(xzError, "xzerror.json");
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                fis.close();
                String jsonText = new String(buffer, "UTF-8");
                LogUtils.d(TAG, () -> jsonText);
                mapHashMap = GsonUtil.fromJson(jsonText, new HashMap<String, LinkedTreeMap<String, String>>().getClass());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  下载返回数据成功
     *
     * @param md5 后台返回的需要更新信息
     */
    private void downLoadScript(String md5) {
        // Uses the same path that getSpeechErrorMap reads, so a finished download is picked up on
        // the next lookup.
        File xzError = FilePathUtils.getXzError(BaseApplication.getInstance());
        final File fileDownload = new File(xzError, "xzerror.json");
        OkHttpRequestUtil.download(M3UrlUtile.getRequestM3Path(downloadUrl), new CMPProgressResponseBodyHandler() {
            @Override
            public void onSuccess(final CMPProgressResponseBody responseBody, Map<String, String>... headerses) {
                Log.d(TAG, "下载成功");
                try {
                    // The old file is deleted first so createNewFile can succeed. If creation
                    // still fails, the update is marked as failed.
                    if (fileDownload.exists()) {
                        // 如果存在这个文件，则删除这个文件，再建
                        fileDownload.delete();
                    }
                    if (fileDownload.createNewFile()) {
                        // try-with-resources closes both the response source and the file sink,
                        // even when writing throws.
                        try (Source source = responseBody.source(); BufferedSink sink = Okio.buffer(Okio.sink(fileDownload))) {
                            sink.writeAll(source);
                        }
                        // 重新加载纠错表
                        mapHashMap = null;
                        // The md5 is saved only after the file is written. A failed download
                        // therefore keeps the old md5 stored, and the next check asks for the
                        // table again.
                        LocalDataUtile.saveDataForKey(SCRIPT_MD5, md5, true);
                        isUpdate.set(false);
                    } else {
                        LogUtils.e(TAG, () -> "file create failed");
                        setUpdateStatus(false, true);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    setUpdateStatus(false, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    setUpdateStatus(false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    setUpdateStatus(false, true);
                }

            }

            @Override
            public void onError(JSONObject errorInfo, Map<String, String>... headerses) {
                // A network or server error during download ends the update and sets the error
                // flag.
                setUpdateStatus(false, true);
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done, Map<String, String>... headerses) {

            }
        });
    }

    public void checkErrorUpdate() {
        // Each check starts by clearing both flags. With no stored md5, the string -1 is sent
        // instead.
        setUpdateStatus(false, false);
        String downloadedMd5 = LocalDataUtile.getDataForKey(SCRIPT_MD5);
        if (downloadedMd5 ==null) {
            downloadedMd5 = "-1";
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("md5", downloadedMd5);
        OkHttpRequestUtil.postAsync(M3UrlUtile.getRequestM3Path(checkUrl), GsonUtil.toJson(params), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject object = new JSONObject(result);
                    // The data object of the reply is mapped to ScriptMd5. Any parsing failure,
                    // including a missing data object, lands in the catch and marks the update as
                    // failed.
                    ScriptMd5 scriptMd5 = GsonUtil.fromJson(object.optJSONObject("data"), ScriptMd5.class);
                    boolean needDownload = scriptMd5.getDownload();
                    // 校验通过，下载最新md5的纠错文本
                    if (needDownload) {
                        // 下载开始
                        isUpdate.set(true);
                        // isUpdate is set before the download starts, and downLoadScript clears it
                        // after a successful write.
                        downLoadScript(scriptMd5.getMd5());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setUpdateStatus(false, true);
                }

            }

            @Override
            public void onError(JSONObject errorInfo) {
                setUpdateStatus(false, true);
            }
        });
    }

    /**
     * Sets both status flags at once, so each call states both whether an update is running and
     * whether it failed.
     */
    private void setUpdateStatus(boolean update, boolean error) {
        // 正在更新
        isUpdate.set(update);
        // 更新失败
        updateError.set(error);
    }

    static {
        // Server paths are relative and are turned into full request URLs by M3UrlUtile at call
        // time.
        downloadUrl = "/rentedex/rest/xiaozhi/platform/speechErrorCorrection/download";
        checkUrl = "/seeyon/rest/xiaozhi/platform/speechErrorCorrection/checkMd5";

    }
}

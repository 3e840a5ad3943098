/*
 * Keeps a set of per-intent JSON scripts on local storage in step with a server copy and loads
 * them on request. checkScriptUpdate posts the locally saved MD5 to the check endpoint; when the
 * reply asks for a download, downLoadScript fetches a zip, and unZip extracts it to a temporary
 * cache folder, replaces the script directory with it and only then stores the new MD5.
 * getScriptByIntent reads one script, from the app's assets for the send-message intent and from
 * the script directory otherwise. Two static flags record whether an update is under way and
 * whether the last attempt failed.
 */
package com.rentedex.cmp.speech.domain.engine;

import android.util.Log;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.ZipUtils;
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.speech.data.exception.XzException;
import com.rentedex.cmp.speech.data.model.BaseIntent;
import com.rentedex.cmp.speech.data.model.CreateIntent;
import com.rentedex.cmp.speech.data.model.ScriptMd5;
import com.rentedex.cmp.speech.data.model.SearchIntent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

public class ScriptManageEngine {
    //本地保存脚本的md5key
    private static final String SCRIPT_MD5 = "xz_script_md5";
    /**
     * Both paths are relative; M3UrlUtile.getRequestM3Path turns them into full URLs when each
     * request is made.
     */
    private static final String checkUrl = "/seeyon/rest/xiaozhi/platform/app/checkMd5";
    private static final String downloadUrl = "/rentedex/rest/xiaozhi/platform/app/download";

    private static final String TAG = ScriptManageEngine.class.getCanonicalName();
    private static ScriptManageEngine instance;

    private ScriptManageEngine() {
    }

    public static synchronized ScriptManageEngine getInstance() {
        if (instance == null) {
            instance = new ScriptManageEngine();
        }
        return instance;
    }

    /**
     * Set to true by a failure in the check, download, extract or copy step, and cleared at the
     * start of each checkScriptUpdate.
     */
    private static AtomicBoolean updateError = new AtomicBoolean(false);
    /**
     * True from the moment the server asks for a download until the copy step finishes, or until a
     * failure is recorded.
     */
    private static AtomicBoolean isUpdate = new AtomicBoolean(false);

    /**
     * Only the exact text "SENDIMMESSAGE" goes to the assets; any other text, including other
     * casings of it, is looked up as a file.
     */
    public BaseIntent getScriptByIntent(String intentText) throws XzException {
        //发送消息从assets中读json配置单，其他从缓存文件中读
        if ("SENDIMMESSAGE".equals(intentText)) {
            return getScriptByAssets(intentText);
        } else {
            return getScriptByFileName(intentText);
        }
    }

    //是否存在脚本
    public boolean hasScript() {
        File xzDir = FilePathUtils.getXzZip(BaseApplication.getInstance());
        // isDirectory is checked first, so listFiles runs on a directory; any entry at all, not
        // only a JSON script, makes this true.
        return xzDir.isDirectory() && xzDir.exists() && xzDir.listFiles().length > 0;
    }

    private BaseIntent getScriptByFileName(String intent) throws XzException {
        Log.e(TAG, intent);
        //查找该意图对应的脚本
        File xzDir = FilePathUtils.getXzZip(BaseApplication.getInstance());
        // The file name is the intent plus ".json", e.g. intent "ABC_C" reads ABC_C.json from the
        // script directory.
        File scriptFile = new File(xzDir, intent + ".json");
        BaseIntent baseIntent = null;

        if (scriptFile.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(scriptFile);
                // The buffer is sized by available(), filled in one read call and then decoded as
                // UTF-8.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                String read = new String(bytes, "UTF-8");
                LogUtils.i(TAG, () -> read);

                // The suffix picks the model: "ABC_C" or "ABC_c" gives CreateIntent, "ABC_S" or
                // "ABC_s" gives SearchIntent, and any other ending leaves baseIntent null.
                if (intent.endsWith("_C") || intent.endsWith("_c")) {
                    baseIntent = GsonUtil.fromJson(read, CreateIntent.class);
                } else if (intent.endsWith("_S") || intent.endsWith("_s")) {
                    baseIntent = GsonUtil.fromJson(read, SearchIntent.class);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A missing file, a read error and an unrecognised suffix all end here as one XzException
        // with code 70001.
        if (baseIntent == null) {
            throw new XzException("没有找到意图是" + intent + "的配置单", 70001);
        }
        return baseIntent;
    }

    private void downLoadScript(final String newMd5) {
        //下载zip文件
        File xzDir = FilePathUtils.getXzZip(BaseApplication.getInstance());
        // The zip is written into the script directory itself; unZip deletes it before that
        // directory is replaced.
        File fileDownload = new File(xzDir, "appscript.zip");
        OkHttpRequestUtil.download(M3UrlUtile.getRequestM3Path(downloadUrl), new CMPProgressResponseBodyHandler() {
            @Override
            public void onSuccess(CMPProgressResponseBody progressBody, Map<String, String>... param) {
                Log.d(TAG, "下载成功");
                try {
                    // A leftover zip is removed first so that createNewFile can succeed; if it
                    // still returns false the update is marked as failed.
                    if (fileDownload.exists()) {
                        fileDownload.delete();
                    }
                    if (!fileDownload.createNewFile()) {
                        LogUtils.e(TAG, ()->"file create failed");
                        setUpdateStatus(false, true);
                        return;
                    }
                    // try-with-resources closes the sink, so the whole body is flushed to the file
                    // before unZip reads it.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(fileDownload))) {
                        sink.writeAll(progressBody.source());
                    }
                    // Exceptions from unZip, including its wrapped extract and copy errors, fall
                    // into the catch blocks below and set the error flag.
                    unZip(fileDownload, newMd5);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    setUpdateStatus(false, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    setUpdateStatus(false, true);
                } catch (Exception e){
                    e.printStackTrace();
                    setUpdateStatus(false, true);
                }
            }

            @Override
            public void onError(JSONObject response, Map<String, String>... param) {
                setUpdateStatus(false, true);
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean isDone, Map<String,String>... headers) {

            }
        });
    }

    public void checkScriptUpdate() {
        // Clears both flags so that each check starts from a clean state.
        setUpdateStatus(false, false);

        //获取本地md5
        String localMd5 = LocalDataUtile.getDataForKey(ScriptManageEngine.SCRIPT_MD5);
        Log.i(TAG, "md5" + localMd5);
        // "-1" is sent when no MD5 has been stored yet, as on first run, so the request carries a
        // value after this line.
        if (localMd5 == null) localMd5 = "-1";
        //去服务器检测md5，修件包最新md5并根据需求下载
        HashMap<String, String> md5Param = new HashMap<>();
        md5Param.put("md5", localMd5);
        OkHttpRequestUtil.postAsync(M3UrlUtile.getRequestM3Path(checkUrl), GsonUtil.toJson(md5Param), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    JSONObject dataJson = result.optJSONObject("data");
                    ScriptMd5 scriptMd5 = GsonUtil.fromJson(dataJson, ScriptMd5.class);
                    // When the server reports no download needed, both flags stay false; a missing
                    // data object or a parse failure lands in the catch and sets the error flag.
                    if (scriptMd5.getDownload()) {
                        isUpdate.set(true);
                        downLoadScript(scriptMd5.getMd5());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setUpdateStatus(false, true);
                }
            }

            @Override
            public void onError(JSONObject errorException) {
                setUpdateStatus(false, true);
            }
        });
    }

    private void unZip(File downFile, String newMD5) throws Exception {
        //文件下载完毕，解压缩
        String folderName = StringUtils.RandomString(6);
        File cacheDir = FilePathUtils.getDataCache(BaseApplication.getInstance());
        File unZipFile = new File(cacheDir, folderName);
        if(!unZipFile.exists()){
            unZipFile.mkdir();
        }
        try {
            ZipUtils.unZipFiles(downFile, unZipFile.getAbsolutePath(), null);
        } catch (IOException e) {
            Log.e(TAG,"解压小致配置单失败");
            e.printStackTrace();
            throw new Exception("解压小致配置单失败");
        } finally {
            // The zip is deleted whether extraction succeeded or not.
            downFile.delete();
        }

        File xzDir = FilePathUtils.getXzZip(BaseApplication.getInstance());
        // Existing scripts are removed only after a successful extraction, so an archive that
        // fails to extract leaves the old set in place.
        if (xzDir.isDirectory() && xzDir.exists() && xzDir.listFiles().length > 0) {
            FileUtils.deleteFile(xzDir.getPath());
        }
        try {
            FilePathUtils.copyDirectory(unZipFile, xzDir);
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("拷贝小致配置文件到正式目录错误");
        } finally {
            // isUpdate is cleared even if the copy throws; that exception then reaches the
            // download handler's catch, which sets the error flag.
            isUpdate.set(false);
        }
        //根据实际情况是否设置md5值
        LocalDataUtile.saveDataForKey(SCRIPT_MD5, newMD5, true);

        //解压完成，删除解压所得文件夹
        FileUtils.deleteFile(unZipFile.getAbsolutePath());
    }

    /**
     * Writes the two flags one after the other, each atomically on its own.
     */
    private void setUpdateStatus(boolean isUpdateStatus, boolean isErrorStatus){
        isUpdate.set(isUpdateStatus);
        updateError.set(isErrorStatus);
    }

    private BaseIntent getScriptByAssets(String intent) {
        String scriptPath = intent + ".json";
        BaseIntent baseIntent = null;
        try {
            InputStream inputStream = BaseApplication.getInstance().getResources().getAssets().open(scriptPath);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            String read = new String(bytes, "UTF-8");
            LogUtils.d(TAG, ()-> read);
            // Parsed as the base model, not by suffix; on an IOException, such as a missing asset,
            // null is returned instead of an exception being thrown.
            baseIntent = GsonUtil.fromJson(read, BaseIntent.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseIntent;
    }
}

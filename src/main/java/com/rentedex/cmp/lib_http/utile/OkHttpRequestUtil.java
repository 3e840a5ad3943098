/*
 * Wraps OkHttp to send GET, POST, form and multipart requests, both blocking and enqueued, with
 * headers built by HeaderUtile and any timeout from 0 to 9999 ms raised to ten seconds. Each
 * created Call is stored as a weak reference in one shared, synchronized list so cancelRequest can
 * cancel every live request, and each completion path removes its Call again. Requests whose URL
 * starts with the current server's base URL are checked again when they finish: if the URL no
 * longer matches and the debug preference is off, blocking methods throw and enqueued ones drop
 * the result instead of calling the handler. Enqueued results all pass through grepResponse and
 * grepFailure, which run that check, log elapsed time and untrack the Call.
 */
package com.rentedex.cmp.lib_http.utile;

import android.content.Context;
import android.support.annotation.NonNull;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.OkHttpUtil;
import com.rentedex.cmp.lib_http.entity.CMPProgressListener;
import com.rentedex.cmp.lib_http.entity.CountingFileRequestBody;
import com.rentedex.cmp.lib_http.handler.CMPProgressStringHandler;
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All members are static; the only shared state is callList and the cached isDebug flag, so no
 * instance is ever needed.
 */
public class OkHttpRequestUtil {

    /**
     * 调试用
     */
    private static Boolean isDebug = null;
    /**
     * Created and thrown inside the try blocks of getSync and postSyncResponse when a URL that
     * matched the current server at send time no longer matches; the surrounding catch then throws
     * a plain Exception in its place whenever the URL still fails the check. The message is the
     * URL followed by a fixed suffix.
     */
    public static class NotCurServerException extends Exception {

        NotCurServerException(String url) {
            super(url + " request is not by current server site");
        }
    }

    /**
     * Holds every Call issued here so cancelRequest can reach them; weak references keep this list
     * from holding finished Calls in memory, and the list object itself is the lock for all
     * access.
     */
    private static final ArrayList<WeakReference<Call>> callList = new ArrayList<>();

    /**
     * Must run before a Call executes or is enqueued so that cancelRequest, running on another
     * thread, can already see it.
     */
    private static void synchronizedAdd(Call call) {
        synchronized (callList) {
            callList.add(new WeakReference<>(call));
        }
    }

    /**
     * Matches by reference identity and removes only the first match; entries whose Call has been
     * garbage collected stay in the list and are skipped by cancelRequest.
     */
    private static void synchronizedRemove(Call call) {
        synchronized (callList) {
            for (WeakReference<Call> weakCall: callList) {
                if (weakCall.get() == call) {
                    callList.remove(weakCall);
                    // Leaving the loop right after removing is what keeps the for-each iterator
                    // from throwing ConcurrentModificationException on its next step.
                    break;
                }
            }
        }
    }
    //GET
    public static void getAsync(String url, ICMPHttpResponseHandler callback) {
        // A timeout of -1 keeps the client's default timeouts, and null headers go to HeaderUtile
        // as they are; the cancel tag is generated by the four-argument overload.
        getAsync(url, -1, null, callback);
    }

    public static void getAsync(String cancelTag, String url, ICMPHttpResponseHandler callback) {
        // Same as above, but the caller picks the tag stored on the request.
        getAsync(cancelTag, url, -1, null, callback);
    }

    /**
     * 下载文件
     * @param url 文件路径
     */
    public static Call download(String url, ICMPHttpResponseHandler callback) {
        // Differs from getAsync(url, callback) only in passing an empty header map instead of
        // null; reading the body is left to the handler, and the returned Call can be used to
        // cancel the transfer.
        return getAsync(url, -1, new HashMap<>(), callback);
    }

    /**
     * 同步网络请求方法
     * @param url 请求地址
     */
    public static Response getSync(String url, long timeoutMillis) throws Exception {
        return getSync(url, timeoutMillis, new HashMap<>());
    }

    public static Response getSync(String url, long timeoutMillis, Map<String, String> headerMap) throws Exception {
        // Decides once, before sending, whether this request is subject to the later
        // current-server check.
        boolean grepUrl = ServerInfoManager.getServerInfo() != null && url.startsWith(ServerInfoManager.getServerInfo().getBaseUrl());
        // Raises short timeouts to ten seconds: 3000 becomes 10000, and 0 also becomes 10000; -1
        // and lower stay as they are and select the default client below.
        if (-1 < timeoutMillis && timeoutMillis < 10_000) {
            timeoutMillis = 10_000;
        }

        // Unlike the async methods, a null client is not checked here, so it would fail at
        // newCall.
        OkHttpClient client = timeoutMillis > 0 ? OkHttpUtil.getClient(null, timeoutMillis) : OkHttpUtil.getClient(null);
        Request.Builder builder = new Request.Builder();

        builder.url(url);
        // The caller's headers, with HeaderUtile's own added by getHander.
        Map<String, String> map = HeaderUtile.getHander(headerMap);

        if (map != null) {
            for (String key : map.keySet()) {
                builder.addHeader(key, map.get(key));
            }
        }
        Call call = client.newCall(builder.build());
        // Tracked before execute so a cancelRequest from another thread can abort this blocking
        // call.
        synchronizedAdd(call);
        long requestTime = System.currentTimeMillis();
        try {
            // Blocks the calling thread until the response headers arrive or the call fails, so on
            // Android this must not run on the main thread.
            Response response = call.execute();
            synchronizedRemove(call);
            LogUtils.i("http-response", () -> "url = " + url + "\nrequestTime = " + (System.currentTimeMillis() - requestTime) + "ms" );
            // The server may have been switched while the request was in flight; a stale response
            // is closed so its connection is released, because the caller never gets it.
            if (grepUrl && !isFromCurServer(url)) {
                response.close();
                throw new NotCurServerException(url);
            }
            return response;
        } catch (Exception e) {
            LogUtils.i("http-response", () -> "url = " + url + "\nerror requestTime = " + (System.currentTimeMillis() - requestTime) + "ms" );
            LogUtils.d(e::toString);
            synchronizedRemove(call);
            if (grepUrl && !isFromCurServer(url)) {
                throw new Exception();
            } else {
                throw e;
            }
        }
    }

    /**
     * 同步网络请求方法
     * @param url 请求地址
     * @return responseBody
     */
    public static String getSyncString(String url, long timeoutMillis) throws Exception {
        return getSyncString(url, timeoutMillis, new HashMap<>());
    }

    public static String getSyncString(String url, long timeoutMillis, Map<String, String> headerMap) throws Exception {
        // string() reads the whole body into memory and closes the response; the body is assumed
        // non-null.
        String result = getSync(url, timeoutMillis, headerMap).body().string();
        LogUtils.i("http-response", () -> result);
        return result;
    }

    public static Call getAsync(String url, long timeoutMillis, Map<String, String> headerMap, ICMPHttpResponseHandler callback) {
        // The cancel tag is the decimal text of the current time in milliseconds, so concurrent
        // calls usually get distinct tags.
        return getAsync("" + System.currentTimeMillis(), url, timeoutMillis, headerMap, callback);
    }
    /**
     * 异步网络请求方法
     */
    public static Call getAsync(String cancelTag, String url, long timeoutMillis, Map<String, String> headerMap, ICMPHttpResponseHandler callback) {
        // AND-ing keeps the handler's own setting: a handler with grepUrl false is never filtered,
        // and a true value survives only if the URL starts with the current base URL.
        callback.grepUrl = callback.grepUrl && ServerInfoManager.getServerInfo() != null && url.startsWith(ServerInfoManager.getServerInfo().getBaseUrl());
        if (-1 < timeoutMillis && timeoutMillis < 10_000) {
            timeoutMillis = 10_000;
        }

        OkHttpClient client = timeoutMillis > 0 ? OkHttpUtil.getClient(null, timeoutMillis) : OkHttpUtil.getClient(null);
        // Setup failures are reported through the handler with a null Call, and null is returned
        // instead of a Call.
        if (client == null) {
            callback.onFailure(null, new Exception("OkHttpClient 为空"));
            return null;
        }
        Request.Builder builder = new Request.Builder();

        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL or a scheme
            // other than http or https.
            builder.url(url);
        } catch (Exception e) {
            callback.onFailure(null, e);
            return null;
        }

        Map<String, String> map = HeaderUtile.getHander(headerMap);
        if (map != null) {
            for (String key : map.keySet()) {
                builder.addHeader(key, map.get(key));
            }
        }
        LogUtils.i("http-request", () -> "请求地址GET:" + url);
        LogUtils.d("http-request", () -> "请求Header:" + GsonUtil.toJson(map));
        // The tag can later be read back from the Call's request to find and cancel requests of
        // one group.
        builder.tag(cancelTag);
        Call call = client.newCall(builder.build());
        synchronizedAdd(call);
        // OkHttp runs these callbacks on its own dispatcher threads, so handlers must switch
        // threads themselves before touching UI.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                grepResponse(call, response, callback, url);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                grepFailure(call, e, callback, url);
            }
        });
        return call;
    }

    public static String postSyncString(String url, String param) throws Exception {
        // Sends JSON with the default headers and the client's default timeouts.
        return postSyncString(url, param, -1, "application/json", HeaderUtile.getDefHander());
    }

    public static String postSyncString(String url, long timeoutMillis, String param) throws Exception {
        return postSyncString(url, param, timeoutMillis, "application/json", HeaderUtile.getDefHander());
    }

    public static String postSyncString(String url, String param, long timeoutMillis, @NonNull String mediaType, Map<String, String> headers) throws Exception {
        try {
            String result = postSyncResponse(url, param, timeoutMillis, mediaType, headers).body().string();
            LogUtils.json("http-response", () -> result);
            return result;
        } catch (Exception e) {
            // Rethrown unchanged, so callers see the same exceptions as postSyncResponse plus any
            // failure while reading the body.
            throw e;
        }
    }

    public static Response postSyncResponse(String url, String param) throws Exception {
        return postSyncResponse(url, param, -1, "application/json", HeaderUtile.getDefHander());
    }

    public static Response postSyncResponse(String url, String param, long timeoutMillis, @NonNull String mediaType, Map<String, String> headers) throws Exception {
        // Same current-server capture and timeout clamping as getSync.
        boolean grepUrl = ServerInfoManager.getServerInfo() != null && url.startsWith(ServerInfoManager.getServerInfo().getBaseUrl());
        if (-1 < timeoutMillis && timeoutMillis < 10_000) {
            timeoutMillis = 10_000;
        }
        OkHttpClient client = timeoutMillis > 0 ? OkHttpUtil.getClient(null, timeoutMillis) : OkHttpUtil.getClient(null);
        if (client == null) {
            throw new Exception("OkHttpClient 为空");
        }

        Request.Builder builder = new Request.Builder();

        try {
            builder.url(url);
        } catch (Exception e) {
            throw e;
        }

        // Null headers are replaced by the default header map before HeaderUtile adds its own.
        Map<String, String> map = HeaderUtile.getHander(headers == null ? HeaderUtile.getDefHander() : headers);
        if (map != null) {
            for (String key : map.keySet()) {
                builder.addHeader(key, map.get(key));
            }
        }

        // A null parameter is sent as an empty body rather than failing in RequestBody.create.
        if (param == null) {
            param = "";
        }
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), param);

        // For multipart media types the plain body is discarded and the parameter becomes the
        // value of a single form field named upload_file.
        if (mediaType.contains("multipart/form-data")) {
            body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("upload_file", param)
                        .build();

            builder.addHeader("Content-Type", "multipart/form-data");
        }

        LogUtils.i("http-request", () -> "请求地址POST:" + url);
        LogUtils.d("http-request", "请求参数:" + param);
        LogUtils.d("http-request", () -> "请求Header:" + GsonUtil.toJson(map));

        Call call = client.newCall(builder.post(body).build());
        // Tracked before execute so cancelRequest can interrupt it, and removed in both branches
        // below.
        synchronizedAdd(call);
        long requestTime = System.currentTimeMillis();
        try {
            Response response = call.execute();
            synchronizedRemove(call);
            LogUtils.i("http-response", () -> "url = " + url + "\nrequestTime = " + (System.currentTimeMillis() - requestTime) + "ms" );
            if (grepUrl && !isFromCurServer(url)) {
                response.close();
                throw new NotCurServerException(url);
            }
            return response;
        } catch (Exception e) {
            LogUtils.i("http-response", () -> "url = " + url + "\nerror requestTime = " + (System.currentTimeMillis() - requestTime) + "ms" );
            LogUtils.d(e::toString);
            synchronizedRemove(call);
            // A failure for a URL that no longer belongs to the current server is turned into a
            // message-less Exception.
            if (grepUrl && !isFromCurServer(url)) {
                throw new Exception();
            } else {
                throw e;
            }
        }
    }

    /**
     * POST 异步
     * @param url 服务器链接
     * @param json body
     * @param callback 回调接口实例
     */
    public static void postAsync(String cancelTag, String url, String json, ICMPHttpResponseHandler callback) {
        // Keeps the 401 header handling enabled and uses null headers, which become the defaults
        // further down.
        postAsync(cancelTag, url, json, -1, "application/json", null, true, callback);
    }

    public static void postAsync(String url, String json, ICMPHttpResponseHandler callback) {
        // Goes to the untagged overload, so no request tag is set and null headers become the
        // defaults.
        postAsync(url, json, -1, "application/json", null, callback);

    }

    /**
     * POST 异步
     * @param url 服务器链接
     * @param json body
     * @param timeoutMillis 超时时间
     * @param callback 回调接口实例
     */
    public static void postAsync(String url, String json, int timeoutMillis, ICMPHttpResponseHandler callback) {
        // The int timeout is widened to long and clamped like all other timeouts.
        postAsync(url, json, timeoutMillis, "application/json", null, callback);
    }

    public static void postAsync(String cancelTag, String url, String json, int timeoutMillis, ICMPHttpResponseHandler callback) {
        postAsync(cancelTag, url, json, timeoutMillis, true, callback);
    }

    public static void postAsync(String cancelTag, String url, String json, int timeoutMillis, boolean need401Interceptor, ICMPHttpResponseHandler callback) {
        // Default headers and JSON media type; only need401Interceptor is passed through from the
        // caller.
        postAsync(cancelTag, url, json, timeoutMillis, "application/json", HeaderUtile.getDefHander(), need401Interceptor, callback);
    }

    /**
     * POST 异步
     * @param url 服务器链接
     * @param param body
     * @param timeoutMillis 超时时间
     * @param callback 回调接口实例
     */
    public static void postAsync(String url, String param, long timeoutMillis, @NonNull String mediaType, Map<String, String> headers, ICMPHttpResponseHandler callback) {
        // Same flow as the tagged overload below, without a request tag and with a null Call
        // passed on setup failures.
        callback.grepUrl = callback.grepUrl && ServerInfoManager.getServerInfo() != null && url.startsWith(ServerInfoManager.getServerInfo().getBaseUrl());
        if (-1 < timeoutMillis && timeoutMillis < 10_000) {
            timeoutMillis = 10_000;
        }
        OkHttpClient client = timeoutMillis > 0 ? OkHttpUtil.getClient(null, timeoutMillis) : OkHttpUtil.getClient(null);
        if (client == null) {
            callback.onFailure(null, new Exception("OkHttpClient 为空"));
            return ;
        }
        Request.Builder builder = new Request.Builder();

        try {
            builder.url(url);
        } catch (Exception e) {
            callback.onFailure(null, e);
            return ;
        }

        Map<String, String> map = HeaderUtile.getHander(headers == null ? HeaderUtile.getDefHander() : headers);
        if (map != null) {
            for (String key : map.keySet()) {
                builder.addHeader(key, map.get(key));
            }
        }

        if (param == null) {
            param = "";
        }
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), param);

        // Besides replacing the body, an explicit multipart Content-Type header is added to the
        // request.
        if (mediaType.contains("multipart/form-data")) {
            body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload_file", param)
                    .build();

            builder.addHeader("Content-Type", "multipart/form-data");
        }

        LogUtils.i("http-request", () -> "请求地址POST:" + url);
        LogUtils.d("http-request", "请求参数:" + param);
        LogUtils.d("http-request", () -> "请求Header:" + GsonUtil.toJson(map));

        Call call = client.newCall(builder.post(body).build());
        synchronizedAdd(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                grepResponse(call, response, callback, url);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                grepFailure(call, e, callback, url);
            }
        });
    }

    public static void postAsync(String cancelTag, String url, String param, long timeoutMillis, @NonNull String mediaType, Map<String, String> headers, ICMPHttpResponseHandler callback) {
        postAsync(cancelTag, url, param, timeoutMillis, mediaType, headers, true, callback);
    }

    public static void postAsync(String cancelTag, String url, String param, long timeoutMillis, @NonNull String mediaType, Map<String, String> headers, boolean need401Interceptor, ICMPHttpResponseHandler callback) {
        // Filtering flag, timeout clamp and null-client handling work as in the other async
        // methods.
        callback.grepUrl = callback.grepUrl && ServerInfoManager.getServerInfo() != null && url.startsWith(ServerInfoManager.getServerInfo().getBaseUrl());
        if (-1 < timeoutMillis && timeoutMillis < 10_000) {
            timeoutMillis = 10_000;
        }
        OkHttpClient client = timeoutMillis > 0 ? OkHttpUtil.getClient(null, timeoutMillis) : OkHttpUtil.getClient(null);
        if (client == null) {
            callback.onFailure(null, new Exception("OkHttpClient 为空"));
            return ;
        }
        Request.Builder builder = new Request.Builder();
        // The tag is set before the URL is parsed so that a bad URL can still be reported with an
        // ErrorCall carrying this tag.
        builder.tag(cancelTag);
        try {
            builder.url(url);
        } catch (Exception e) {
            // Unlike the other overloads, the handler receives an ErrorCall built from the tag
            // instead of null, so it can tell which request failed.
            callback.onFailure(new ErrorCall(cancelTag), e);
            return ;
        }

        // The two-argument getHander also receives need401Interceptor, so callers can turn that
        // header handling off per request.
        Map<String, String> map = HeaderUtile.getHander(headers == null ? HeaderUtile.getDefHander() : headers, need401Interceptor);
        if (map != null) {
            for (String key : map.keySet()) {
                builder.addHeader(key, map.get(key));
            }
        }

        if (param == null) {
            param = "";
        }
        Request.Builder builder2 = new Request.Builder();
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), param);

        if (mediaType.contains("multipart/form-data")) {
            body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload_file", param)
                    .build();

            builder2.addHeader("Content-Type", "multipart/form-data");
        }

        LogUtils.i("http-request", () -> "请求地址POST:" + url);
        LogUtils.d("http-request", "请求参数:" + param);
        LogUtils.d("http-request", () -> "请求Header:" + GsonUtil.toJson(map));

        // The request is built from builder, which holds the tag and the headers added above.
        Call call = client.newCall(builder.post(body).build());
        synchronizedAdd(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                grepResponse(call, response, callback, url);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                grepFailure(call, e, callback, url);
            }
        });
    }

    /**
     * POST 异步 (FORM提交)
     * @param url 服务器链接
     * @param params body
     * @param timeoutMillis 超时时间
     * @param callback 回调接口实例
     */
    public static void postFromBodyAsync(String url, Map<String, String> params, long timeoutMillis, Map<String, String> headers, ICMPHttpResponseHandler callback) {
        // Form variant: same filtering flag, timeout clamp and null-client handling as postAsync.
        callback.grepUrl = callback.grepUrl && ServerInfoManager.getServerInfo() != null && url.startsWith(ServerInfoManager.getServerInfo().getBaseUrl());
        if (-1 < timeoutMillis && timeoutMillis < 10_000) {
            timeoutMillis = 10_000;
        }
        OkHttpClient client = timeoutMillis > 0 ? OkHttpUtil.getClient(null, timeoutMillis) : OkHttpUtil.getClient(null);
        if (client == null) {
            callback.onFailure(null, new Exception("OkHttpClient 为空"));
            return ;
        }

        Request.Builder builder = new Request.Builder();
        // Headers are passed on as given; a null map is not swapped for the defaults as postAsync
        // does.
        Map<String, String> map = HeaderUtile.getHander(headers);
        if (map != null) {
            for (String key : map.keySet()) {
                builder.addHeader(key, map.get(key));
            }
        }

        try {
            builder.url(url);
        } catch (Exception e) {
            callback.onFailure(null, e);
            return ;
        }

        // params must be non-null; each entry becomes one URL-encoded form field, in the map's
        // iteration order.
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }

        Call call = client.newCall(builder.post(formBuilder.build()).build());
        synchronizedAdd(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                grepResponse(call, response, callback, url);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                grepFailure(call, e, callback, url);
            }
        });
    }

    /**
     * 上传文件
     * @param url 上传地址
     */
    public static void uploadFile(String url, File file, CMPProgressStringHandler callback) {
        // Uploads one file as a multipart form field named upload_file and reports progress
        // through the same handler that gets the result.
        callback.grepUrl = callback.grepUrl && ServerInfoManager.getServerInfo() != null && url.startsWith(ServerInfoManager.getServerInfo().getBaseUrl());

        // Always uses the default client; upload timeouts are not clamped or configurable here.
        OkHttpClient client = OkHttpUtil.getClient(null);
        if (client == null) {
            callback.onFailure(null, new IOException("OkHttpClient 为空"));
            return ;
        }

        // Forwards every progress tick to the handler and always returns true.
        CMPProgressListener listener = new CMPProgressListener() {
            @Override
            public boolean update(long bytesRead, long contentLength, boolean done) {
                callback.update(bytesRead, contentLength, done);
                return true;
            }
        };

        // The MIME type is derived from the file path, and the wrapping body reports bytes written
        // to the listener while OkHttp streams the file.
        RequestBody fileBody = new CountingFileRequestBody(file, FileUtils.getMimeType(file.getAbsolutePath()), listener);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload_file", file.getName(), fileBody)
                .build();

        Request.Builder builder = new Request.Builder();
        Map<String, String> head = new HashMap<>();
        // The multipart Content-Type header goes through HeaderUtile together with its other
        // headers.
        head.put("Content-Type", "multipart/form-data");
        Map<String, String> map = HeaderUtile.getHander(head);
        if (map != null) {
            for (String key : map.keySet()) {
                builder.addHeader(key, map.get(key));
            }
        }
        try {
            builder.url(url);
        } catch (Exception e) {
            callback.onFailure(null, e);
            return ;
        }
        Call call = client.newCall(builder.post(requestBody).build());
        // Setup failures above return before tracking, so only Calls that are really enqueued
        // enter callList.
        synchronizedAdd(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                grepFailure(call, e, callback, url);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                grepResponse(call, response, callback, url);
            }
        });
    }

    /**
     * Cancels every tracked Call that is still reachable and not yet cancelled, but leaves entries
     * in the list; they are removed when each Call's own completion path runs.
     */
    public static void cancelRequest() {
        synchronized (callList) {
            for (WeakReference<Call> call : callList) {
                if (call != null && call.get() != null && !call.get().isCanceled()) {
                    call.get().cancel();
                }
            }
        }
    }

    /**
     * Shared success path for all enqueued requests: logs elapsed time from the handler's
     * requestStartTime, applies the current-server check, then untracks the Call.
     */
    private static void grepResponse(Call call, Response response, ICMPHttpResponseHandler callback, String requestUrl) {
        LogUtils.i("http-response", () -> "url = " + requestUrl + "\nrequestTime = " + (System.currentTimeMillis() - callback.requestStartTime) + "ms" );
        // Delivered only when the handler opted out of filtering or the URL still starts with the
        // current base URL.
        if (callback != null && (!callback.grepUrl || isFromCurServer(requestUrl))) {
            callback.onResponse(response);
        } else {
            LogUtils.i("http-response", () -> "greped：" + (callback.grepUrl ? "cgrep" : "not cure"));
            // A dropped response is closed because nobody else will read it, which frees its
            // connection.
            response.close();
        }
        // Removal comes last, so the Call stays cancellable while the handler is processing the
        // response.
        synchronizedRemove(call);
    }

    /**
     * Shared failure path; same filtering as grepResponse, but there is no response to close.
     */
    private static void grepFailure(Call call, Exception e, ICMPHttpResponseHandler callback, String requestUrl) {
        LogUtils.i("http-response", () -> "url = " + requestUrl + "\nerror requestTime = " + (System.currentTimeMillis() - callback.requestStartTime) + "ms" );
        LogUtils.d(e.toString());
        if (callback != null &&  (!callback.grepUrl || isFromCurServer(requestUrl))) {
            callback.onFailure(call, e);
        } else {
            LogUtils.i("http-response", () -> "greped：" + (callback.grepUrl ? "cgrep" : "not cure"));
        }
        synchronizedRemove(call);
    }

    /**
     * Returns true when the URL starts with the current server's base URL: with base B, B +
     * "/user" matches, but after the server info changes to another base it does not.
     */
    private static boolean isFromCurServer(String url) {
        // The debug preference is read once and cached for the life of the process, so later
        // changes to it are not seen.
        if (isDebug == null) {
            isDebug = BaseApplication.getInstance().getSharedPreferences("DebugConfig", Context.MODE_PRIVATE).getBoolean("debug", false);
        }
        // In debug mode every URL counts as the current server, so nothing is filtered.
        if (isDebug) {
            return true;
        }
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // No server info means no URL can match, so filtered requests are dropped or turned into
        // exceptions.
        return serverInfo != null && url.startsWith(serverInfo.getBaseUrl());
    }
}

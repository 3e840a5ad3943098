/*
 * Plugs a custom OkHttp client into Glide so image loads carry the app's common headers, report
 * download progress and follow server cache lifetimes. registerComponents routes GlideUrl loads
 * through CustomOkHttpUrlLoader with a lazily built client whose interceptor fills in missing
 * headers, records each successful response's max-age per URL, turns failures into IOExceptions
 * and wraps bodies for progress. getTimestampUrl uses the recorded lifetimes to pick the time
 * query value, so a URL stays the same while its cache is fresh, and persistence saves those
 * lifetimes to preferences for getLastFromDiskCache. Progress events fan out to weakly held
 * listeners.
 */
package com.rentedex.cmp.lib_http.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.network.entity.CMPNetinfo;
import com.rentedex.cmp.lib_http.OkHttpUtil;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CMPAppGlideModule extends AppGlideModule {
    /**
     * Keyed by image URL without its &time= part; each value holds the timestamp last sent and the
     * server's max-age in ms.
     */
    private static ConcurrentHashMap<String, CacheBean> InvalidCacheMap = new ConcurrentHashMap<>();
    // 线程安全
    private static List<WeakReference<CMPOnProgressListener>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<CMPOnProgressListener>>());

    /**
     * 监听 Glide 请求网络过程的进度
     */
    private static final CMPOnProgressListener LISTENER = new CMPOnProgressListener() {

        @Override
        public void onProgress(String url, long bytesRead, long totalBytes, boolean isDone, Exception exception) {
            if (listeners == null || listeners.size() == 0) {
                return;
            }

            for (int i = 0; i < listeners.size(); i++) {
                // A cleared reference is removed and i stepped back, so the element that shifts
                // into slot i is not skipped.
                CMPOnProgressListener l = listeners.get(i).get();
                if (l == null) {
                    listeners.remove(i);
                    i--;
                    continue;
                }

                l.onProgress(url, bytesRead, totalBytes, isDone, exception);
            }
        }
    };

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Replacing the GlideUrl-to-InputStream loader sends URL image loads through the client
        // below instead of Glide's default fetcher.
        registry.replace(GlideUrl.class, InputStream.class, new CustomOkHttpUrlLoader.Factory(getOkHttpClient()));
    }

    /**
     * 添加监听Glide加载图片进度的监听器
     */
    public static void addProgressListener(CMPOnProgressListener listener) {
        if (listener == null) {
            return;
        }

        // The identity lookup keeps one entry per listener object, so adding it twice still gives
        // one callback per event.
        if (findProgressListener(listener) == null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * 清除监听Glide加载图片进度的监听器
     */
    public static void removeProgressListener(CMPOnProgressListener listener) {
        if (listener == null) {
            return;
        }

        WeakReference<CMPOnProgressListener> findListener = findProgressListener(listener);
        if (findListener != null) {
            listeners.remove(findListener);
        }
    }

    /**
     * 根据Listener查找对应的WeakReference
     */
    private static WeakReference<CMPOnProgressListener> findProgressListener(CMPOnProgressListener listener) {
        if (listener == null) {
            return null;
        }

        if (listeners == null || listeners.size() == 0) {
            return null;
        }

        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<CMPOnProgressListener> listenerWeakReference = listeners.get(i);
            CMPOnProgressListener progressListener = listenerWeakReference.get();
            // Compared with ==, not equals, matching how addProgressListener deduplicates.
            if (progressListener == listener) {
                return listenerWeakReference;
            }
        }

        return null;
    }


    private static OkHttpClient okHttpClient;

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // isNew true gives a client separate from OkHttpUtil's shared one, and the null
            // context means it has no cookie jar.
            okHttpClient = OkHttpUtil.getClient(null, true);
            okHttpClient = okHttpClient.newBuilder().addInterceptor(new Interceptor() {

                @Override
                public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Request original = request.newBuilder().build();
                    // 补充请求中缺少的公共header
                    Request.Builder builder = original.newBuilder();
                    Map<String, String> headerMap = HeaderUtile.getHander(null);
                    if (headerMap != null) {
                        for (String key : headerMap.keySet()) {
                            String header = original.headers().get(key);
                            // Headers the request already carries win; only absent or empty ones
                            // get the common value.
                            if (StringUtils.isEmpty(header)) {
                                builder.addHeader(key, headerMap.get(key));
                            }
                        }
                    }
                    original = builder.build();
                    Response response = chain.proceed(original);
                    // Runs before wrapping, so a failed response throws and never reaches the
                    // progress body.
                    handResponse(response);
                    // Progress is reported under the final URL string, including any &time=
                    // suffix.
                    return response.newBuilder().body(new CMPProgressResponseBody(original.url().toString(), response.body(), LISTENER)).build();
                }
            }).build();
        }
        return okHttpClient;
    }

    /**
     * The only writer of the saved map: it snapshots the whole in-memory map as JSON, so
     * getLastFromDiskCache finds nothing until this has run.
     */
    public static void persistence() {
        CMPSharedPreferenceUtil.saveValue("InvalidCacheMap", GsonUtil.toJson(InvalidCacheMap), false, false, false);
    }

    private static long getLastFromDiskCache(String url) {
        try {
            String savedCacheJson = CMPSharedPreferenceUtil.getStringValue("InvalidCacheMap", false, false, false);
            ConcurrentHashMap<String, CacheBean> savedCacheMap = GsonUtil.fromJson(savedCacheJson, new TypeToken<ConcurrentHashMap<String, CacheBean>>() {
            }.getType());
            // A missing preference, a parse failure or an absent URL all throw and fall to the
            // catch, which answers the current time.
            return savedCacheMap.get(url).lastRequestTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    public static String getTimestampUrl(String url, boolean isCacheToDisk) {
        CacheBean cacheBean = InvalidCacheMap.get(url);
        long lastRequestTime = cacheBean == null ? 0 : cacheBean.lastRequestTime;
        long maxage = cacheBean == null ? 0 : cacheBean.invalidTime;
        // Lifetimes under one minute are raised to 60000 ms, and an unknown URL also gets one
        // minute from a last time of 0.
        maxage = maxage < 60000 ? 60000 : maxage;
        CMPNetinfo cmpNetinfo = ConnectionManager.getCmpNetinfo();
        // Keeps the old timestamp when disk caching is wanted and the entry is still fresh, or
        // whenever there is no network or the server is not connected; with last=1000, max-age
        // 30000 raised to 60000 and now=50000, 61000 >= 50000 gives &time=1000.
        if ((isCacheToDisk && (lastRequestTime + maxage) >= System.currentTimeMillis()) || cmpNetinfo.getNetworkType().equals("none") || !cmpNetinfo.getServerStatus().equals("connect")) {
            // With no in-memory time, the persisted one is used, so a cached image can still match
            // after a restart.
            return url + "&time=" + (lastRequestTime == 0 ? getLastFromDiskCache(url) : lastRequestTime);
        }
        // Otherwise the current time makes a URL unlike any earlier one.
        return url + "&time=" + System.currentTimeMillis();
    }

    // 1 正确响应数据拦截：缓存过期时间操作
    // 2 异常状态响应数据：抛出异常
    private static boolean handResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                String url = response.request().url().toString();
                // The part before &time= is the key getTimestampUrl looks up, and the part after
                // is the timestamp that was sent; a URL without it throws on split[1] and nothing
                // is recorded.
                String[] split = url.split("&time=");
                String singkey = split[0];
                List<String> maxages = response.headers().toMultimap().get("cache-control");
                // Takes the number after max-age= up to the next comma, in seconds: 'max-age=300,
                // public' gives 300, stored as 300000 ms. A missing header lands in the catch.
                String maxage = maxages.get(0).split("max-age=")[1].split(",")[0];
                CacheBean cacheBean = new CacheBean(Long.parseLong(split[1]), Long.parseLong(maxage) * 1000);
                InvalidCacheMap.put(singkey, cacheBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        String msg;
        try {
            // The error body text becomes the exception message; if reading it fails, the status
            // message or 'service error' is used instead.
            msg = response.body().string();
        } catch (Exception e) {
            msg = response.message();
            if (msg == null || "".equals(msg)) {
                msg = "service error";
            }
        }
        throw (new IOException(msg));
    }

    private static class CacheBean {

        CacheBean(long lastRequestTime, long invalidTime) {
            this.lastRequestTime = lastRequestTime;
            this.invalidTime = invalidTime;
        }

        long lastRequestTime;
        long invalidTime;
    }
}

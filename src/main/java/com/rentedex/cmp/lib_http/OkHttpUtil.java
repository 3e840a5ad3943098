/*
 * Builds and caches OkHttp clients for the app. One static client is created lazily under the
 * class lock and reused, while callers can instead ask for a fresh client that leaves the cached
 * one alone, or derive a copy with other timeouts. Each built client bypasses any system proxy,
 * checks server certificates through the platform's default trust manager and host names through
 * the default HTTPS verifier, and gets a persistent cookie jar when a Context is given. Redirect
 * handling on the cached client can be switched later by replacing it.
 */
package com.rentedex.cmp.lib_http;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpUtil {


    /**
     * Shared client; null until the first call to getClient(Context, boolean) with isNew false,
     * and replaced by isFellowRedirects.
     */
    private static OkHttpClient clientt;

    public final static OkHttpClient getClient(Context context, long timeout) {

        // Derives from the cached client, so the copy keeps its proxy, TLS and cookie settings
        // while all three timeouts become the given milliseconds (5000 gives 5 s each); the cached
        // client itself is not changed.
        return getClient(context).newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * With isNew false, the first call builds and stores the client and later calls return it,
     * ignoring their context; the stored client has a cookie jar only if the call that built it
     * passed a non-null context.
     */
    public final static synchronized OkHttpClient getClient(Context context, boolean isNew) {
        //      isNew=true时，每次都创建新的客户端，不替换全局客户端
        if (clientt == null || isNew) {
            /**
             * 创建OkHttpClient
             */
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            // Answering every URI with NO_PROXY makes requests go direct even when a system proxy
            // is configured; connectFailed has no other proxy to fall back on, so it is empty.
            builder.proxySelector(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    //返回代理为空，不考虑用户的代理配置
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });

            OkHttpClient tempClient = builder.build();
            // If any TLS step below throws, the catch leaves tempClient with OkHttp's default TLS
            // setup, still carrying the timeouts and proxy selector set above.
            try {
                final X509TrustManager systemTrustManager = defaultTrustManager();
                final X509TrustManager myX509TrustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(final X509Certificate[] chain,
                                                   final String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(final X509Certificate[] chain,
                                                   final String authType) throws CertificateException {
                        // Server chains are accepted or rejected exactly as the platform's default
                        // trust store decides.
                        systemTrustManager.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return systemTrustManager.getAcceptedIssuers();
                    }
                };

                HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        // Each check goes to whatever default verifier HttpsURLConnection holds at
                        // that moment.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                };
                SSLContext ctx = SSLContext.getInstance("SSL");
                ctx.init(null, new TrustManager[]{myX509TrustManager}, new SecureRandom());
                // OkHttp takes the trust manager together with the socket factory, so both must
                // come from the same object that initialised ctx.
                tempClient = tempClient.newBuilder().sslSocketFactory(ctx.getSocketFactory(), myX509TrustManager).hostnameVerifier(defaultHostnameVerifier).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cookies go through SharedPrefsCookiePersistor and so survive restarts; with a null
            // context no cookie jar is set.
            if (context != null) {
                // persistent cookie
                PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
                tempClient = tempClient.newBuilder().cookieJar(cookieJar).build();
            }
            // A fresh client is returned without touching clientt, so asking for isNew never
            // changes what later shared callers get.
            if (isNew) {
                return tempClient;
            } else {
                clientt = tempClient;
            }
        }
        return clientt;
    }

    public final static OkHttpClient getClient(Context context) {
        return getClient(context, false);
    }

    /**
     * 获取全局的OkHttpClient，可以用于复用，减少OkHttpClient的创建
     * 注：全局唯一的OkHttpClient，没有设置cookieJar，因此cookie信息由开发者自己去管理
     */
    public final static OkHttpClient getClient() {
        return getClient(null);
    }

    /**
     * Makes sure the shared client exists, then replaces it with a copy that has followRedirects
     * set; clients already handed out keep the old setting, while copies made later by
     * getClient(Context, long) pick up the new one.
     */
    public static synchronized void isFellowRedirects(boolean isFellow) {
        OkHttpClient tempClient = OkHttpUtil.getClient(null);
        if (tempClient != null) {
            clientt = tempClient.newBuilder().followRedirects(isFellow).build();
        }
    }

    /**
     * Initialising the default factory with a null KeyStore loads the system's trusted CAs; the
     * first X509TrustManager is returned, and if there is none the exception sends getClient into
     * its catch.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager");
    }
}

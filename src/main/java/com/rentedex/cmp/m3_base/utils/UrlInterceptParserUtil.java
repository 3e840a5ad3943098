/*
 * Rewrites app-scheme URLs into concrete resource addresses and caches each result under the
 * original URL. ReplaceLoadUrl checks the cache first, then the debug mappings from CMPDebugUtil,
 * then classifies the host. Hosts starting with cmp or containing a .cmp segment resolve a
 * versioned base through MAppManager, the seeyonbase host is swapped for the server base URL, and
 * any other URL maps to itself. shouldRepalceLoadUrl applies the same host tests so callers can
 * ask before rewriting. replaceForGovVersion keeps a product type in a static field, and clear()
 * resets both caches.
 */
package com.rentedex.cmp.m3_base.utils;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.manager.MAppManager;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p/>
 * description： 替换url中的版本号
 */
public class UrlInterceptParserUtil {

    /**
     * Keys are requested URLs and values are rewritten URLs; debug-mapped results are never stored
     * here.
     */
    private static ConcurrentHashMap<String, String> replaceUrlMaps = new ConcurrentHashMap<>(50);

    public static String ReplaceLoadUrl(String url) throws Exception {
        // A cache hit also skips debug mapping, so an entry cached earlier wins until clear()
        // runs.
        String cachedUrl = replaceUrlMaps.get(url);
        if (cachedUrl != null) {
            return cachedUrl;
        }
        String arrapEnd = "?";
        // URLs containing .html are excluded from debug mapping.
        if (CMPDebugUtil.isMapping() && !url.contains(".html")) {
            Map<String, String> map = CMPDebugUtil.getMap();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (url.contains(entry.getKey())) {
                    String searchKey = entry.getKey();
                    String allPath = url.substring(searchKey.length() + 1, url.length());
                    String path = allPath.substring(allPath.indexOf('/'), allPath.length());
                    String replacePath = entry.getValue() + path;
                    if (replacePath.contains("__CMPSHELL_PLATFORM__")) {
                        replacePath = replacePath.replace("__CMPSHELL_PLATFORM__", "android");
                    }
                    if (replacePath.contains("?")) {
                        arrapEnd = "&";
                    }
                    // The timestamp parameter gives every call a different URL, which is why this
                    // result is not cached.
                    replacePath += arrapEnd + "buildversion=" + new Date().getTime();
                    return replacePath;
                }
            }
        }
        String v = getVersion(url);
        String[] urlGroup = url.split("\\/");
        String name, type = "";
        // This test comes before the .cmp host tests. Here name is the whole host and type stays
        // empty.
        if (url.contains("http://cmp") || url.contains("https://cmp")) {
            name = urlGroup[2];
        } else if (url.contains("seeyonbase.v5.cmp")) {//allpage
            String baseUrl = getBaseUrl();
            if (baseUrl == null || "".equals(baseUrl)) {
                throw new Exception("获取baseUrl为空");
            }
            // Only the http form of the host is replaced.
            String srcUrl = url.replace("http://seeyonbase.v5.cmp", baseUrl);
            replaceUrlMaps.put(url, srcUrl);
            return srcUrl;
        } else if (url.startsWith("http://") && url.split("\\/", 4)[2].contains(".cmp")) {
            // The host is split on dots, so "commons.m3.cmp" gives name "commons" and type "m3".
            String[] h = urlGroup[2].split("\\.");
            name = h[0];
            type = h[1];
            String mtype = h[2];
        } else if (url.startsWith("https://") && url.split("\\/", 4)[2].contains(".cmp")) {
            String[] h = urlGroup[2].split("\\.");
            name = h[0];
            type = h[1];
            String mtype = h[2];
        } else {
            replaceUrlMaps.put(url, url);
            return url;//其他url ，直接返回原地址
        }
        String currentVersion ;
        // A version of "v" means latest. Otherwise the requested version path is looked up, with a
        // fallback to latest when it is not found.
        if (v.equals("v")) {
            currentVersion = MAppManager.getLatestVersion(name, type);//最新版本
        } else {
            currentVersion = MAppManager.getAppVersionPath(name, type, v);//使用版本目标
        }
        if (currentVersion == null) {//不成功  ，直接用最新版本
            currentVersion = MAppManager.getLatestVersion(name, type);//最新版本
        }
        if (currentVersion == null) {
            throw new Exception("未正确加载资源文件" + type + "_" + name);
        }
        if (urlGroup.length > 4) {
            String pv = urlGroup[0] + "/" + urlGroup[1] + "/" + urlGroup[2] + "/" + urlGroup[3];
            String srcUrl = url.replace(pv, currentVersion);
            if( (srcUrl.contains("__CMPSHELL_PLATFORM__"))){
                srcUrl = srcUrl.replace("__CMPSHELL_PLATFORM__", "android");
            }
            // Gov substitution runs after the platform placeholder is filled, and its output is
            // what gets cached.
            srcUrl = replaceForGovVersion(srcUrl);
            replaceUrlMaps.put(url, srcUrl);
            return srcUrl;
        }
        throw new Exception("url 格式不对：ex：http://commons.m3.cmp/v1.0.0/-----替换地址" + url);

    }

    /**
     * Null means not yet loaded; otherwise this holds a V5Product, a String, or the marker "none"
     * when neither parse succeeds.
     */
    private static Object v5ProductType;

    public static class V5Product {
        String suffix;
        String productLine;
        String value;
    }

    public static String replaceForGovVersion(String url) {
        // The object form is tried first, then a plain string.
        if (v5ProductType == null) {
            String value = CMPSharedPreferenceUtil.getStringValue(
                    "v5ProductType", true, false);
            //兼容旧的字符串格式
            v5ProductType = GsonUtil.fromJson(value, V5Product.class);
            if (v5ProductType == null) {
                v5ProductType = GsonUtil.fromJson(value, String.class);
                if (v5ProductType == null){
                    v5ProductType = "none";
                }
            }
        }
        //没有后缀配置或非政务版时不替换
        if ((v5ProductType instanceof V5Product && StringUtils.isEmpty(((V5Product) v5ProductType).suffix))
                || (v5ProductType instanceof String && !"gov".equals(v5ProductType))){
            return url;
        }
        try{
            // The suffix goes before the last dot of the path, so "/a/b.js" with "-gov" becomes
            // "/a/b-gov.js". A path without a dot throws in substring, and the catch returns url
            // unchanged.
            String path = new URL(url).getPath();
            String suffix = "";
            if (v5ProductType instanceof V5Product){
                suffix = ((V5Product)v5ProductType).suffix;
            } else if (v5ProductType instanceof String){
                suffix = "-gov";
            }
            String newPath = path.substring(0,path.lastIndexOf(".")) + suffix + path.substring(path.lastIndexOf("."));
            String newUrl = url.replace(path, newPath);
            // The existence check treats the URL path as a local file path.
            File file = new File(newPath);
            //带后缀的文件存在时才使用替换后的地址
            if (file.exists()){
                return newUrl;
            }
            return url;
        }catch (Exception e){
            return url;
        }
    }


    /**
     * Returns an empty string when there is no server info, and ReplaceLoadUrl throws on that.
     */
    private static String getBaseUrl() {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null) {
            return "";
        } else {
            return serverInfo.getServerurlForRentedex();
        }
    }

    /**
     * 取url第四段中的版本号（去掉首字符），没有时返回"v"
     *
     * @param url
     * @return version
     */
    public static String getVersion(String url) {
        String version = "v";
        String[] urlGroup = url.split("\\/");
        if (urlGroup.length >= 4) {
            version = urlGroup[3];
        }
        if (!version.equals("v")) {
            version = version.substring(1, version.length());
        }
        return version;
    }

    /**
     * Uses the same host tests as ReplaceLoadUrl, but checks debug mapping last and without the
     * .html exclusion.
     */
    public static boolean shouldRepalceLoadUrl(String url) {
        if (url == null) {
            return false;
        }
        if (replaceUrlMaps.containsKey(url)) {
            return true;
        }
        if (url.contains("http://cmp") || url.contains("https://cmp")) {
            return true;
        } else if (url.contains("seeyonbase.v5.cmp")) {
            return true;
        } else if (url.startsWith("http://") && url.split("\\/", 4)[2].contains(".cmp")) {
            return true;
        } else if (url.startsWith("https://") && url.split("\\/", 4)[2].contains(".cmp")) {
            return true;
        }
        if (CMPDebugUtil.isMapping()) {
            Map<String, String> map = CMPDebugUtil.getMap();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (url.contains(entry.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After this, the next calls reread the product type and recompute every URL.
     */
    public static void clear() {
        v5ProductType = null;
        replaceUrlMaps.clear();
    }
}

/*
 * Builds the headers sent to the server: session cookie, ltoken, cached ticket headers, Accept and
 * Accept-Language. Server response headers go to setCacheMapHander, which keeps selected entries
 * in cacheMapHeader and saves them as JSON under "app_ticket". initCacheMapHeader reloads that
 * JSON, and getHander calls it whenever the map is null. The session is read from CookieManager on
 * every getHander call, so session changes take effect on the next request.
 */
package com.rentedex.cmp.lib_http.utile;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HeaderUtile {

    /**
     * Key for cookies taken from response headers; only one "route" cookie is kept under it.
     */
    public final static String C_sCacheKey_SetCookies="set-cookie";
    /**
     * Shared header cache, null when nothing is stored; written by setCacheMapHander and read by
     * getHander.
     */
    private static Map<String, List<String>> cacheMapHeader;
    private final static String C_sCacheKey_Content_Ticket="Content-Ticket";
    private final static String C_sCacheKey_Content_Extension="Content-Extension";

    public static void initCacheMapHeader(){
        // An empty stored value leaves the cache null, so getHander tries to reload it on each
        // call.
        String ticketStr= LocalDataUtile.getDataForKey("app_ticket",false);
        if(TextUtils.isEmpty(ticketStr)){
            cacheMapHeader=null;
        }else{
            cacheMapHeader=GsonUtil.fromJson(ticketStr,new TypeToken<Map<String, List<String>>>(){}.getType());
        }
    }

    /**
     * 获得基础头
     */
    public static Map<String, String> getHander(Map<String, String> heard){
        return getHander(heard,true);
    }
    /**
     * 获得基础头
     * @param isAddSession 是否添加JSESSIONID
     */
    public static Map<String, String> getHander(Map<String, String> heard,boolean isAddSession){
        // The caller's map is filled in place and returned; a null map is replaced by a new
        // HashMap.
        if(heard==null)
            heard=new HashMap<>();
        // With isAddSession false the cookie starts with an empty JSESSIONID.
        String JSESSIONID_STR="JSESSIONID="+(isAddSession?getSession():"");
        if(CookieManager.getSession()!=null&&!StringUtils.isEmpty(CookieManager.getSession().getToken())) {
            heard.put("ltoken", CookieManager.getSession().getToken());
        }
        if(cacheMapHeader==null) {
            initCacheMapHeader();
        }
        // Example: session "abc" and cache {Content-Ticket:[t1], set-cookie:[route=r1]} give a
        // Cookie of "JSESSIONID=abc" followed by ";Content-Ticket=t1" and ";route=r1" in the map's
        // iteration order, plus a Content-Ticket header.
        if(cacheMapHeader!=null){
            for(String key:cacheMapHeader.keySet()){
                boolean isSetCookie=key.equals(C_sCacheKey_SetCookies);
                List<String> headerValue=cacheMapHeader.get(key);
                if(headerValue!=null){
                    for (String value:headerValue){
                        if(isSetCookie){
                            String sessionId= isAddSession?getSession():"";
                            // Cached cookies are appended only when a session ID is being sent.
                            if(!sessionId.equals("")){
                                JSESSIONID_STR+=";"+value;

                            }
                        }else{
                            // A key with several values is added to the cookie once per value,
                            // while the header map keeps only the last one.
                            heard.put(key, value);
                            JSESSIONID_STR+=";"+key+"="+value;
                        }
                    }
                }
            }
        }
        heard.put("Cookie", JSESSIONID_STR);
        boolean isHasType=false;
        for(Map.Entry<String,String> en:heard.entrySet()){
            if(en.getKey().toLowerCase().equals("Content-Type".toLowerCase())){
                isHasType=true;
                break;
            }
        }
        if(isHasType&&!heard.containsKey("Accept")){
            heard.put("Accept", "*/*");
        }
        final Locale locale=Locale.getDefault();

        String language;
        // When server info exists and both versionCompare for V_7_1_SP1 and
        // LanguageUtil.isLowSupport are false, Chinese becomes language plus country, e.g.
        // "zh-CN", and any other language "en".
        if (ServerInfoManager.getServerInfo() != null &&
                !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1) &&
                !LanguageUtil.isLowSupport()) {
            //语言为"zh"时带上国家，其余一律为"en"
            if ("zh".equals(locale.getLanguage())) {
                language =locale.getLanguage() + ( StringUtils.isEmpty(locale.getCountry()) ? "" : ("-" + locale.getCountry()));//拼装语言如:zh-cn返回给服务器
            }else {
                language = "en";
            }
        } else {
            // Otherwise the stored tag wins, with underscores turned into hyphens, e.g. "zh_CN"
            // becomes "zh-CN"; with no tag, Chinese gets its country and other languages keep
            // their bare code, e.g. "fr".
            String tag = LanguageUtil.getCurLanguageTag();

            if (tag.isEmpty()) {
                language = "zh".equals(locale.getLanguage()) ? locale.getLanguage() + ( StringUtils.isEmpty(locale.getCountry()) ? "" : ("-" + locale.getCountry())) : locale.getLanguage();
            } else {//标准云头(如en, zh-CN)
                language = tag.replace("_", "-");
            }
        }
        heard.put("Accept-Language", language);
        return heard;
    }
    /**
     * Header pair for JSON requests, with no session or ticket headers.
     */
    public static Map<String, String> getDefHander() {
        Map<String, String> heard = new HashMap<>();
        heard.put("Content-Type","application/json;charset=utf-8");
        heard.put("Accept","application/json; charset=utf-8");
        return heard;
    }
    public static void setCacheMapHander(Map<String, List<String>> headHander){
        // The cache map is created even when headHander is null.
        if(cacheMapHeader==null){
            cacheMapHeader=new HashMap<>();
        }
        if(headHander==null)
            return;
        boolean isChange=false;
        if (headHander.containsKey(C_sCacheKey_Content_Ticket)) {
            //ticket
            cacheMapHeader.put(C_sCacheKey_Content_Ticket, headHander.get(C_sCacheKey_Content_Ticket));
            isChange=true;
        }
        if (headHander.containsKey(C_sCacheKey_Content_Extension)) {
            cacheMapHeader.put(C_sCacheKey_Content_Extension, headHander.get(C_sCacheKey_Content_Extension));
            isChange=true;
        }
        // Only the first "route" cookie is stored; if there is none, the cached cookie entry is
        // left as it was.
        if(headHander.containsKey(HeaderUtile.C_sCacheKey_SetCookies)){
            ArrayList<String> cookies=(ArrayList<String>)headHander.get(HeaderUtile.C_sCacheKey_SetCookies);
            ArrayList<String> newCookies=new ArrayList<>();
            for(String cookieItems:cookies){
                if(cookieItems.startsWith("route")) {
                    newCookies.add(cookieItems);
                    break;
                }
            }
            if(!newCookies.isEmpty()){
                cacheMapHeader.put(HeaderUtile.C_sCacheKey_SetCookies, newCookies);
                isChange=true;
            }
        }

        // Any change rewrites "app_ticket" and reloads the cache from it, replacing the in-memory
        // map with the deserialized copy.
        if(isChange){
            LocalDataUtile.saveDataForKey("app_ticket",GsonUtil.toJson(cacheMapHeader),true,false);
            initCacheMapHeader();
        }
        // Saved as the current time in ms, an underscore and the timeout, e.g. now_1800; an
        // unparsable value stores "-1". This runs whether or not the cache changed.
        if(headHander.containsKey("accessed-timeout")){
            try {
                long timeout=Long.valueOf(headHander.get("accessed-timeout").get(0).toString());
                LocalDataUtile.saveDataForKey("Accessed_Timeout",System.currentTimeMillis()+"_"+timeout,true,false);
            }catch (Exception e){
                LocalDataUtile.saveDataForKey("Accessed_Timeout","-1",true,false);
            }
        }
    }
    /**
     * Returns the shared map itself, not a copy.
     */
    public static Map<String, List<String>> getCacheMapHander(){
        return cacheMapHeader;
    }
    /**
     * Returns an empty string when no session exists, so the cookie then starts "JSESSIONID=".
     */
    private static String getSession() {
        SessionInfo sessionInfo = CookieManager.getSession();
        if (sessionInfo==null){
            return "";
        }
        return sessionInfo.getJsessionId();
    }
}

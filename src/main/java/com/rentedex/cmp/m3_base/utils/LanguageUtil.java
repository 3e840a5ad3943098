/*
 * Chooses and applies the app's UI locale. attachBaseContext combines three inputs: the system
 * language (computed once per process into systemDef), the tag saved on the current ServerInfo,
 * and the list of languages that both the server and this app support. It then rewrites the
 * context configuration through setLocale. That intersection list is static state filled by
 * reFreshLocalServerIntersectionLanguages, and until it is filled, saved or system tags are
 * applied without validation. isLowSupport caches an i18n flag read from the stored server result
 * until clear() resets it.
 */
package com.rentedex.cmp.m3_base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONObject;

public class LanguageUtil {
    //系统默认的语言类型
    private static String systemDef = "";

    /**
     * 存储所有支持的语言类型
     */
    private final static String[] LocaleSupportLanguages =
            {"zh_CN", "zh_TW", "en", "ko", "ru", "ja", "ms", "ar"};

    /**
     * 存储本地国际化语言与服务器支持的语言类型的交集
     */
    private static ArrayList<LanguageBean> localServerIntersectionLanguages = new ArrayList<>();

    /**
     * 根据本地保存语言类型来显示app内容语言
     */
    public static Context attachBaseContext(Context baseContext) {
        // Without server info no language logic runs: the context is returned unchanged and
        // systemDef stays uncomputed.
        if (ServerInfoManager.getServerInfo() == null) {
            return baseContext;
        }
        //第一次进来的时候查找系统默认语言
        if (systemDef.isEmpty()) {
            // Computed once per process. Chinese is split by script first, then by country:
            // zh-Hant-HK gives zh_TW, zh-Hans-SG gives zh_CN, plain zh with country SG gives
            // zh_TW, and zh-CN gives zh_CN. Other languages keep only the language code, so en-US
            // gives en.
            systemDef = Locale.getDefault().getLanguage();
            if (Locale.getDefault().getLanguage().equals("zh")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Locale.getDefault().getScript().toLowerCase().contains("hant")) {
                        systemDef = systemDef + "_" + "TW";
                    } else if (Locale.getDefault().getScript().toLowerCase().contains("hans")) {
                        systemDef = systemDef + "_" + "CN";
                    } else {
                        if (!Locale.getDefault().getCountry().equals("CN")) {
                            systemDef = systemDef + "_" + "TW";
                        } else {
                            systemDef = systemDef + "_" + "CN";
                        }
                    }
                } else {
                    if (!Locale.getDefault().getCountry().equals("CN")) {
                        systemDef = systemDef + "_" + "TW";
                    } else {
                        systemDef = systemDef + "_" + "CN";
                    }
                }
            }
        }

        // When versionCompare reports false for V_7_1_SP1, the server has not set i18n to "1", and
        // the system language is not Chinese, English is forced. Neither the saved tag nor the
        // intersection list is consulted in that case.
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)
                //格式化之后第一次登陆，也代表着是低版本服务器
                && !isLowSupport()
                && !systemDef.startsWith("zh")) {
            //默认使用英文
            return setLocale(baseContext, getLocaleByLanguageTag("en"));
        }

        //获取存储的语言类型
        String localLanguageTag = getCurLanguageTag();
        // A saved tag takes priority over the system language.
        String resultLanguageTag = localLanguageTag.isEmpty() ? systemDef : localLanguageTag;

        //如果系统语言和已保存的语言在本地和服务器的交集中，取相应的语言类型
        boolean in = false;
        for (LanguageBean languageBean : localServerIntersectionLanguages) {
            if (languageBean.lang.equals(resultLanguageTag)) {
                in = true;
                break;
            }
        }

        //没有在支持的列表中，使用默认值
        if (!in && localServerIntersectionLanguages.size() > 0) {
            // For an unsupported tag, fall back to the entry flagged default (or the first entry)
            // and clear the saved tag. With an empty list the tag is kept as it is, unvalidated.
            resultLanguageTag = getDef(localServerIntersectionLanguages).lang;
            //清空当前已保存的语言，（默认保存方式）
            saveLanguageTag("");
        }

        // Publishes the chosen tag in a global Cordova field, for example "(cmpLanguage:zh_CN)".
        CordovaWebViewImpl.languageTag = "(cmpLanguage:" + resultLanguageTag + ")";

        return setLocale(baseContext, getLocaleByLanguageTag(resultLanguageTag));
    }

    /**
     * Returns the first entry whose default flag is set, otherwise the first entry. The list must
     * not be empty, since get(0) would throw, so both callers check its size first.
     */
    private static LanguageBean getDef(ArrayList<LanguageBean> localServerIntersectionLanguages) {
        LanguageBean languageBean = null;
        for (LanguageBean e : localServerIntersectionLanguages) {
            if (e.ddefault) {
                languageBean = e;
                break;
            }
        }
        return languageBean == null ? localServerIntersectionLanguages.get(0) : languageBean;
    }

    /**
     * 获取本地于服务器支持的交集语言列表
     */
    public static ArrayList<LanguageBean> getLocalServerIntersectionLanguages() {
        // Returns the live static list, not a copy; reFreshLocalServerIntersectionLanguages clears
        // and refills it in place.
        return localServerIntersectionLanguages;
    }

    /**
     * 根据服务器返回的语言种类列表更新本地于服务器支持的交集语言列表
     */
    public static void reFreshLocalServerIntersectionLanguages(ArrayList<LanguageBean> languageBeans) {
        // The list is cleared before the null check, so null input leaves it empty. Server order
        // is kept and only entries whose lang is in LocaleSupportLanguages survive, so a server
        // list [fr, en, zh_CN] yields [en, zh_CN].
        localServerIntersectionLanguages.clear();
        if (languageBeans == null) return;
        for (LanguageBean languageBean : languageBeans) {
            for (String lang : LocaleSupportLanguages) {
                if (AndroidUtil.isStringEqual(languageBean.lang, lang)) {
                    localServerIntersectionLanguages.add(languageBean);
                    break;
                }
            }
        }
    }

    /**
     * Sets the JVM default Locale and the resources configuration. Below Android N, the
     * application context is updated and returned. From N on, a new configuration context is
     * returned and the application resources are updated as well, which is why attachBaseContext
     * passes the returned context on.
     */
    private static Context setLocale(Context context, Locale locale) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            context = context.getApplicationContext();
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Locale.setDefault(locale);// 设置默认Locale

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createConfigurationContext(configuration);
            context.getApplicationContext().getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        context.getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * 本地保存的语言类型是否在支持列表里
     */
    public static boolean isLocalSaveLanguageInSupportList(Context context) {
        // An empty saved tag returns false without changing the locale.
        String lastLanguage = getCurLanguageTag();
        if (lastLanguage.isEmpty()) {
            return false;
        }
        boolean isInList = false;
        for (LanguageBean languageBean : localServerIntersectionLanguages) {
            if (languageBean.lang.equals(lastLanguage)) {
                isInList = true;
                break;
            }
        }

        // If the saved tag is unsupported, apply the default entry, or English when the list is
        // empty (an empty tag maps to Locale.ENGLISH). The context returned by setLocale is
        // dropped, so the effect comes only from Locale.setDefault and updateConfiguration. The
        // saved tag is not cleared here.
        if (!isInList) {
            String defaultSaveTag = "";
            if (localServerIntersectionLanguages.size() > 0) {
                defaultSaveTag = getDef(localServerIntersectionLanguages).lang;
            }
            setLocale(context, getLocaleByLanguageTag(defaultSaveTag));
        }

        return isInList;
    }

    /**
     * 获取目前保持的语言类型，可能是本地也可能是服务器下的
     */
    public static String getCurLanguageTag() {
        // Returns an empty string, never null, when there is no current server or it has no saved
        // tag.
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo != null && serverInfo.getLanguageTag() != null) {
            return serverInfo.getLanguageTag();
        }

        return "";
    }

    public static String getFixedCurLanguageTag() {
        String curTag = getCurLanguageTag();
        // systemDef stays empty until attachBaseContext has run with server info present.
        return curTag.isEmpty() ? systemDef : curTag;
    }

    /**
     * 保存切换后的语言
     */
    public static void saveLanguageTag(String languageTag) {
        // Writes the tag to every stored record that shares the current server ID, persisting only
        // records whose tag differs. resetServerInfo runs in every case once a current server
        // exists.
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null) return;
        for (ServerInfo info : ServerInfoManager.getServerInfoList()) {
            if (info != null && info.getServerID().equals(serverInfo.getServerID())) {
                if (!languageTag.equals(info.getLanguageTag())) {
                    info.setLanguageTag(languageTag);
                    ServerInfoManager.setServerInfoByRealm(info.getRealmObj(), false);
                }
            }
        }

        ServerInfoManager.resetServerInfo();
    }

    public static void saveServerLanguageList(String languages) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null) return;
        // languages must not be null. It is stored only when it differs from the saved string.
        if (!languages.equals(serverInfo.getSupportLanguageTags())) {
            serverInfo.setSupportLanguageTags(languages);
            ServerInfoManager.setServerInfo(serverInfo);
        }
    }

    /**
     * 获取服务器端上级当前版本支持的语言种类
     */
    public static ArrayList<LanguageBean> getServerLanguageList() {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo != null && serverInfo.getSupportLanguageTags() != null) {
            // AndroidUtil.mapToObjArray maps the stored string into LanguageBean objects; when
            // nothing is stored, the result is an empty list.
            return AndroidUtil.mapToObjArray(serverInfo.getSupportLanguageTags(), LanguageBean.class);
        }

        return new ArrayList<>();
    }

    /**
     * tag的分隔符是_ ，所以数组有三种情况
     * 例如zh_CN, length==2
     */
    private static Locale getLocaleByLanguageTag(String tag) {
        // "en" gives Locale("en"), and "zh_CN" gives language zh with country CN. Three parts
        // a_b_c become language a, country c, variant b. An empty tag, a bare "_", or four or more
        // parts give Locale.ENGLISH.
        Locale tagLocal = null;
        String[] contents = tag.split("_");
        if (contents.length == 1 && !contents[0].isEmpty()) {//只有language
            tagLocal = new Locale(contents[0]);
        } else if (contents.length == 2) {//包含language和country
            tagLocal = new Locale(contents[0], contents[1]);
        } else if (contents.length == 3) {//包含language和country,variant
            tagLocal = new Locale(contents[0], contents[2], contents[1]);
        } else {
            tagLocal = Locale.ENGLISH;
        }

        return tagLocal;
    }

    /**
     * 语言类型是否在本地与服务器支持的交集列表中
     */
    public static boolean isLanguageTagInSupportList(String languageTag) {
        // The match is exact and case-sensitive against each entry's lang.
        for (LanguageBean languageBean : localServerIntersectionLanguages) {
            if (languageBean.lang.equals(languageTag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * One language entry from the server list. The JSON key default maps to ddefault through
     * SerializedName, and lang is the tag matched against LocaleSupportLanguages and saved on
     * ServerInfo.
     */
    public static class LanguageBean {

        String name;
        String lang;
        @SerializedName("default")
        boolean ddefault;
    }

    /**
     * Cached updateServer.i18n value from the stored server result; null means it has not been
     * read yet.
     */
    private static String i18n;

    public static void clear() {
        i18n = null;
    }

    /**
     * 是否为低版本多语言升级
     */
    public static boolean isLowSupport() {
        // Any failure here (no server info, an unparsable result, a missing updateServer object)
        // is swallowed and leaves i18n null, so the next call retries. A missing i18n key yields
        // "" from optString, which is cached and reads as false.
        if (i18n == null) {
            try {
                JSONObject jsonObject = new JSONObject(ServerInfoManager.getServerInfo().getServerResult());
                i18n = jsonObject.optJSONObject("updateServer").optString("i18n");
            } catch (Exception e) {
            }
        }
        return "1".equals(i18n);
    }
}

/*
 * Maps a conversation's app id to a ConversationApp record, which holds a string resource, a hex
 * colour and a drawable, so the conversation list can draw its labels and icons. Any id without an
 * entry falls back to the "def" record. The map is filled once, when getInstance first creates the
 * singleton, so the server-version-dependent entries reflect the version known at that moment. Two
 * static helpers sit beside the map: one loads an icon font from the files of app "53", and the
 * other turns hex code strings into characters.
 */
package com.rentedex.cmp.ui.main.utile;

import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

import com.rentedex.cmp.R;
import com.rentedex.cmp.entity.ConversationApp;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.not_realm.AppBean;
import com.rentedex.cmp.m3_base.manager.MAppManager;

public class ConversationAppUtils {

    /**
     * Created lazily on the first getInstance call and kept in a static field, so every later
     * caller shares the same map.
     */
    private static ConversationAppUtils conversationAppUtils;

    /**
     * Keys are numeric app ids such as "1" or named groups such as "groupMessage". Because put
     * replaces the value for an existing key, later puts override earlier ones.
     */
    private ArrayMap<String, ConversationApp> mapAppidToFace = new ArrayMap();

    public static ConversationAppUtils getInstance() {
        if (conversationAppUtils == null) {
            conversationAppUtils = new ConversationAppUtils();
            // initAppConfig runs straight after construction, so no caller of getInstance ever
            // sees an empty map.
            conversationAppUtils.initAppConfig();
        }
        return conversationAppUtils;
    }

    /**
     * Returns null when app "53" is not found or when any step throws, so callers must handle a
     * missing typeface.
     */
    public static Typeface getTypeface() {
        try {
            AppBean appBean = MAppManager.getAppInfo("53");
            if (appBean != null) {
                String appPath = appBean.getAppPath();
                // The first seven characters of the stored app path are dropped before the font
                // path is appended. A null path or one shorter than seven characters throws, and
                // the catch then returns null.
                return Typeface.createFromFile(appPath.substring(7, appPath.length()) + "/fonts/iconfont.ttf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads s as a hexadecimal code point and returns its characters. For example, "41" becomes
     * 65, which gives "A", while "1F600" becomes 128512, which gives a two-char surrogate pair.
     * Text that is not hex throws NumberFormatException, which is not caught here.
     */
    public static String parse2UnicodeStr(String s) {
        int v = Integer.parseInt(s, 16);
        return new String(Character.toChars(v));
    }


    public ConversationApp getConversationApp(String appId) {
        // An id with no entry, such as "123", returns the "def" record, so the result is non-null
        // as long as initAppConfig has run.
        ConversationApp conversationApp = mapAppidToFace.get(appId) == null ? mapAppidToFace.get("def") : mapAppidToFace.get(appId);
        return conversationApp;
    }

    /**
     * 初始化appicon配置信息
     */
    private void initAppConfig() {
        mapAppidToFace.put("1", new ConversationApp(R.string.app_string_coll, "#3CBAFF", R.drawable.ic_app_coll));
        mapAppidToFace.put("4", new ConversationApp(R.string.app_string_edoc, "#FFD318", R.drawable.ic_app_edoc));
        mapAppidToFace.put("7", new ConversationApp(R.string.app_string_bul, "#F7C028", R.drawable.ic_app_bul));
        mapAppidToFace.put("10", new ConversationApp(R.string.app_string_inquire, "#4788D8", R.drawable.ic_app_inquire));//调查
        mapAppidToFace.put("8", new ConversationApp(R.string.app_string_news, "#FF4848", R.drawable.ic_app_news));
        mapAppidToFace.put("6", new ConversationApp(R.string.app_string_meeting, "#A1C700", R.drawable.ic_app_meeting));
        mapAppidToFace.put("3", new ConversationApp(R.string.app_string_doc, "#4DD3FB", R.drawable.ic_app_doc));
        mapAppidToFace.put("17", new ConversationApp(R.string.app_string_wages, "#FFB400", R.drawable.ic_app_wages));
        mapAppidToFace.put("9", new ConversationApp(R.string.app_string_bbs, "#8DB1FF", R.drawable.ic_app_bbs));
        mapAppidToFace.put("48", new ConversationApp(R.string.app_string_queyreport, "#27E0B8", R.drawable.ic_app_queyreport));//记分统计
        mapAppidToFace.put("61", new ConversationApp(R.string.app_string_zhixin, "#27E0B8", R.drawable.ic_app_zhixin));  // 重要表单  type:61
        mapAppidToFace.put("9999", new ConversationApp(R.string.app_string_offlineDoc, "#f04a49", R.drawable.ic_app_offlinedoc));

        mapAppidToFace.put("11", new ConversationApp(R.string.app_string_schedule, "#3cbaff", R.drawable.ic_app_schedule));
        mapAppidToFace.put("40", new ConversationApp(R.string.app_string_show, "#FF7FAA", R.drawable.ic_app_show));

        mapAppidToFace.put("42", new ConversationApp(R.string.app_string_BehaviorPerformance, "#31D2EA", R.drawable.ic_app_behaviorperformance));
        mapAppidToFace.put("12", new ConversationApp(R.string.app_string_SystemMsg, "#1ECAA5", R.drawable.ic_app_systemmsg));

        mapAppidToFace.put("5", new ConversationApp(R.string.app_string_plan, "#ffad74", R.drawable.ic_app_plan));
        mapAppidToFace.put("26", new ConversationApp(R.string.app_string_IntegratedOffice, "#A98FED", R.drawable.ic_app_integratedoffice));
        mapAppidToFace.put("2", new ConversationApp(R.string.app_string_form, "#17B3C3", R.drawable.ic_app_form));
        mapAppidToFace.put("30", new ConversationApp(R.string.app_string_task, "#5FA2E5", R.drawable.ic_app_task));
        mapAppidToFace.put("14", new ConversationApp(R.string.app_string_project, "#5FA2E5", R.drawable.ic_app_project));
        mapAppidToFace.put("36", new ConversationApp(R.string.app_string_attendance, "#5FA2E5", R.drawable.ic_app_attendance));
        mapAppidToFace.put("99", new ConversationApp(R.string.app_string_out, "#5FA2E5", R.drawable.ic_app_wai));

        mapAppidToFace.put("70", new ConversationApp(R.string.app_report_center, "#4CB8FF", R.drawable.ic_app_reportcenter));


        //zhixin
        mapAppidToFace.put("uc", new ConversationApp(R.string.app_string_zhixin, "#27E0B8", R.drawable.ic_app_zhixin));

        mapAppidToFace.put("groupMessage", new ConversationApp(R.string.mes_group_message, "#5499FC", R.drawable.ic_group_mes));//群消息
        mapAppidToFace.put("intelligent", new ConversationApp(R.string.mes_group_smart, "#708DFF", R.drawable.ic_app_smart));//智能消息
        mapAppidToFace.put("leadership", new ConversationApp(R.string.mes_group_myleader, "#3CBAFF", R.drawable.ic_app_myleader));//我的领导
        mapAppidToFace.put("at_me", new ConversationApp(R.string.mes_group_tipme, "#B6D91D", R.drawable.ic_app_tipme));//提到我的
        mapAppidToFace.put("track", new ConversationApp(R.string.mes_group_track, "#99dfba", R.drawable.ic_app_track));//后台跟踪模拟群
        mapAppidToFace.put("AppMessage", new ConversationApp(R.string.mes_group_app, "#6099E2", R.drawable.ic_app_app));
        // 默认图标
        mapAppidToFace.put("def", new ConversationApp(R.string.app_string_unknow, "#6099E2", R.drawable.ic_app_bul));


        // When versionCompare returns true for V_7_0_SP3, four group entries are replaced with
        // alternate colours and icons. "at_me" is written again with the same values it already
        // had.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
            mapAppidToFace.put("intelligent", new ConversationApp(R.string.mes_group_smart, "#6FC5FF", R.drawable.ic_app_smart_v2));
            mapAppidToFace.put("leadership", new ConversationApp(R.string.mes_group_myleader, "#8CADF0", R.drawable.ic_app_myleader_v2));
            mapAppidToFace.put("at_me", new ConversationApp(R.string.mes_group_tipme, "#B6D91D", R.drawable.ic_app_tipme));
            mapAppidToFace.put("track", new ConversationApp(R.string.mes_group_track, "#6099E2", R.drawable.ic_app_track_v2));
        }
    }
}

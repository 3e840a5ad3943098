/*
 * Builds server URLs for REST calls and for user and group avatars from the server address held by
 * ServerInfoManager, and sorts app URLs by their host name. getM3LocalUrl uses getAppNameByUrl to
 * decide whether a page counts as a third app, then appends a useNativebanner flag to the URL.
 * LocalUrlPar holds two display flags that both start false.
 */
package com.rentedex.cmp.lib_http.utile;

import android.net.Uri;
import android.text.TextUtils;

import com.rentedex.cmp.lib_http.glide.CMPAppGlideModule;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;

import java.util.Set;

public class M3UrlUtile {

    /**
     * M3本地页面加载模式 1-消息
     */
    public static final int C_iLocalUrl_Message = 1;

    /**
     * M3本地页面加载模式 2-工具栏(首页)
     */
    public static final int C_iLocalUrl_Shortcut = 2;

    /**
     * M3本地页面加载模式 3-通讯录
     */
    public static final int C_iLocalUrl_Address = 3;

    /**
     * M3本地页面加载模式 4-智信应用大厅(专栏)
     */
    public static final int C_iLocalUrl_ZhiXin = 4;

    /**
     * M3本地页面加载模式 4-智能语音
     */
    public static final int C_iLocalUrl_Speech = 4;

    public static String getM3LocalUrl(String sUrl,int iLocalUrlType){
        // Servers older than V_7_0_SP1 get the URL back unchanged.
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP1)) return sUrl;
        boolean isThirdApp=false;
        String[] sAppNames=getAppNameByUrl(sUrl);
        if(sAppNames!=null&&sAppNames.length==2){
            String sDomain=sAppNames[0];//二级域名
            if(!TextUtils.isEmpty(sDomain)){
                isThirdApp=!"m3".equals(sDomain)&&!"fullsearch".equals(sAppNames[1])&&!"uc".equals(sAppNames[1]);
            }
        }
        Uri uri = Uri.parse(sUrl);
        String sNativeBanner="";
        // If the URL already carries useNativebanner, sNativeBanner stays empty and the URL is
        // returned as given.
        if(TextUtils.isEmpty(uri.getQueryParameter("useNativebanner"))){
            if(isThirdApp){
                sNativeBanner="useNativebanner=1";
            }else{
                sNativeBanner="useNativebanner=0";
            }
        }
        if(TextUtils.isEmpty(sNativeBanner)) return sUrl;
        Set pars= uri.getQueryParameterNames();
        if(pars!=null&&pars.size()!=0) {
            sUrl+="&"+sNativeBanner;
        }else{
            sUrl+="?"+sNativeBanner;
        }
        return sUrl;
    }

    public static String getRequestV5Path(String requestPath) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // Returns null, not a partial URL, when no server info is stored. The "/rentedex" prefix
        // separates these paths from getRequestM3Path, which appends requestPath directly.
        return serverInfo != null ? serverInfo.getServerurl() + "/rentedex" + requestPath : null;
    }

    public static String getRequestM3Path(String requestPath) {
        ServerInfo serviceInfo = ServerInfoManager.getServerInfo();

        return serviceInfo != null ? serviceInfo.getServerurl() + requestPath : null;
    }

    /**
     * 获取用户头像地址
     *
     * @param userId
     */
    public static String getUserAvatarUrl(String userId) {
        return getUserAvatarUrl(userId, true);
    }

    /**
     * 获取用户头像地址
     *
     * @param userId
     */
    public static String getUserAvatarUrl(String userId, boolean isAddTime) {
        ServerInfo serviceInfo = ServerInfoManager.getServerInfo();
        String url = "";
        // With no server info, url stays empty, so the result starts with "/rentedex/..." and has
        // no host.
        if (serviceInfo != null) {
            url = serviceInfo.getServerurl();
        }
        return CMPAppGlideModule.getTimestampUrl(url + "/rentedex/rest/orgMember/avatar/" + userId + "?maxWidth=100", isAddTime);
    }

    /**
     * 获取群组头像地址
     *
     * @param groupId
     */
    public static String getGroupImage(String groupId) {
        ServerInfo serviceInfo = ServerInfoManager.getServerInfo();
        String url = "";
        if (serviceInfo != null) {
            url = serviceInfo.getServerurl();
        }
        return CMPAppGlideModule.getTimestampUrl(url + "/rentedex/rest/orgMember/groupavatar?groupId=" + groupId + "&ucFlag=yes&maxWidth=100", true);
    }



    /**
     * 通过应用地址，获取应用域名等信息
     * @param URL
     * @return
     * 返回应用的地址信息，如：[cmp,m3]
     */
    public static String[] getAppNameByUrl(String URL){
        String[] baseURL = URL.split("\\/");
        String domain = baseURL[2];
        String sFirstStr="";
        if (URL.contains("http://cmp") || URL.contains("https://cmp")) {
            sFirstStr=domain;
        }else{
            if((URL.startsWith("http://")&&domain.contains(".cmp"))||(URL.startsWith("https://")&&domain.contains(".cmp"))){
                // "news.cmp" splits into ["news","cmp"] and returns ["cmp","news"], the label
                // after the first dot followed by the first label. Other hosts return null.
                String[] sAppNames=domain.split("\\.");
                sFirstStr=sAppNames[0];
                return new String[]{sAppNames[1],sFirstStr};
            }else{
                return null;
            }
        }
        return new String[]{"",sFirstStr};
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing M3UrlUtile instance.
     */
    public class LocalUrlPar{
        private boolean isOrientation=false;
        private boolean isShowNav=false;

        public LocalUrlPar() {
        }

        public boolean isOrientation() {
            return isOrientation;
        }

        public void setOrientation(boolean orientation) {
            isOrientation = orientation;
        }

        public boolean isShowNav() {
            return isShowNav;
        }

        public void setShowNav(boolean showNav) {
            isShowNav = showNav;
        }
    }
}

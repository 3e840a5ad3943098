package com.rentedex.uc.utils;

import com.rentedex.uc.entity.common.MUcLoginInfo;

import org.json.JSONObject;

public class UcInfoUtil {

    /**
     * 服务器返回的聊天配置（/m3/config/uc 的 data）转成登录信息，缺少的项为空字符串
     */
    public static MUcLoginInfo getUcInfo(JSONObject data) {
        MUcLoginInfo info = new MUcLoginInfo();
        info.setExtranetIp(data.optString("extranetIp"));
        info.setIntranetIp(data.optString("intranetIp"));
        info.setIp(data.optString("ip"));
        info.setPort(data.optString("port"));
        info.setJid(data.optString("jid"));
        info.setToken(data.optString("token"));
        info.setUserId(data.optString("userid"));
        info.setUserName(data.optString("username"));
        return info;
    }
}

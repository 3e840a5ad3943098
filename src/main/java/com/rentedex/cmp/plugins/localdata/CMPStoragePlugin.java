/*
 * Offers a localStorage-style API (setItem, getItem, removeItem, clear, size, getAll) that returns
 * each result as a string. With "scope" missing or false, entries go to LocalDataUtile under the
 * key "Local_" + key. With scope true, they live only in the static mapLocal under getIdentifier()
 * + "_" + key, so they last as long as the process and are kept apart per server and user. Each
 * action needs at least one argument. Failures come back as code-11 error JSON, and an unknown
 * action returns null.
 */
package com.rentedex.cmp.plugins.localdata;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.engine.CMPPlugin;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.object.LocalStorageDataObj;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMPStoragePlugin implements CMPPlugin{
    /**
     * This prefix is added on every persistent key and removed again in getAll.
     */
    private static final String C_sSave_Key_Local = "Local_";
    private static final String C_sSave_Key_Session = "Session_";
    /**
     * Being static, the map is shared by every instance of the plugin and is emptied only by clear
     * or the end of the process.
     */
    private static Map<String, String> mapLocal = new HashMap<>();
    /**
     * Generated once per process; it becomes the scope prefix whenever server or user info cannot
     * be read.
     */
    private  static String sessionID = UUID.randomUUID().toString();

    private static final String C_sMethod_SetItem = "setItem";
    private static final String C_sMethod_GetItem = "getItem";
    private static final String C_sMethod_RemoveItem = "removeItem";
    private static final String C_sMethod_Clear = "clear";
    private static final String C_sMethod_Size = "size";
    private static final String C_sMethod_GetAll = "getAll";

    @Override
    public String execute(String action, JSONArray args) {
        if (C_sMethod_SetItem.equals(action)){
            // The same length check guards every action. A non-object first element becomes null
            // through optJSONObject and fails inside the called method's try.
            if (args.length() < 1) {
                return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), "传递参数为空").toString();
            }
           return setItem(args.optJSONObject(0));
        }else if (C_sMethod_GetItem.equals(action)){
            if (args.length() < 1) {
                return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), "传递参数为空").toString();
            }
            return getItem(args.optJSONObject(0));
        }else if (C_sMethod_RemoveItem.equals(action)){
            if (args.length() < 1) {
                return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), "传递参数为空").toString();
            }
            return removeItem(args.optJSONObject(0));
        }else if (C_sMethod_Clear.equals(action)){
            if (args.length() < 1) {
                return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), "传递参数为空").toString();
            }
            return clear(args.optJSONObject(0));
        }else if (C_sMethod_Size.equals(action)){
            if (args.length() < 1) {
                return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), "传递参数为空").toString();
            }
            return size(args.optJSONObject(0));
        }else if (C_sMethod_GetAll.equals(action)){
            if (args.length() < 1) {
                return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), "传递参数为空").toString();
            }
           return getAll(args.optJSONObject(0));
        }

        // Unknown actions return null rather than an error.
        return null;
    }

    /**
     *  重写设置item
     * @param jsonObject{key:•• ,data :••• ,scope : ture or false}
     * @return
     */
    private String setItem(JSONObject jsonObject){
        try {
            String key = jsonObject.getString("key");
            String data =jsonObject.getString("data");
            // scope is true only when the key exists and getBoolean yields true. A value that is
            // not boolean-like throws and becomes error JSON.
            boolean scope = jsonObject.has("scope") && jsonObject.getBoolean("scope");
            if (scope){
                String prefix = getIdentifier();
                // Example: server "s1", user "u9" and key "theme" store under "s1_u9_theme".
                key =  prefix+"_" +key;
                mapLocal.put(key,data);
            }else {
                // Example: key "theme" is persisted as "Local_theme".
                LocalDataUtile.setItem(C_sSave_Key_Local+ key, data);
            }
            // Success is the string "true", not a JSON boolean.
            return "true";
        } catch (Exception e) {
            return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), e.toString().toString()).toString();
        }
    }

    /**
     *  重写getItem
     * @param jsonObject {key:••• , scope:true or fale }
     * @return
     */
    private String getItem(JSONObject jsonObject){
        try {
            String key =jsonObject.getString("key");
            boolean scope = jsonObject.has("scope") && jsonObject.getBoolean("scope");
            if (scope){
                String prefix = getIdentifier();
                key = prefix+"_" +key;
                // A scoped key that is absent returns null instead of an error.
                if (mapLocal.containsKey(key))
                    return mapLocal.get(key);
                else
                    return null;

            }else {
               return LocalDataUtile.getItem(C_sSave_Key_Local + key);
            }

        } catch (Exception e) {
            return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), e.toString()).toString();
        }
    }

    /**
     *  remove item
     * @param jsonObject {key:•••• , scope : true or false}
     * @return
     */
    private String removeItem(JSONObject jsonObject){
        try {
            String key = jsonObject.getString("key");
            boolean scope = jsonObject.has("scope") && jsonObject.getBoolean("scope");
            if (scope){
                String prefix = getIdentifier();
                key  = prefix +"_"+key;
                // Removing a key that is not present leaves the map unchanged and still returns
                // "true".
                mapLocal.remove(key);
            }else {
                LocalDataUtile.removeItem(C_sSave_Key_Local + key);
            }
            return "true";
        } catch (Exception e) {
            return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), e.toString()).toString();
        }
    }

    /**
     * 清空数据
     * @param jsonObject {scope : ture or false }
     * @return
     */
    private String clear(JSONObject jsonObject){
        try {
            boolean scope = jsonObject.has("scope") && jsonObject.getBoolean("scope");
            if (scope){
                // Scoped clear empties the whole map, including entries under other server or user
                // prefixes. size and getAll, by contrast, filter by the current prefix.
                mapLocal.clear();
            }else {
                LocalDataUtile.clear();
            }
            return "true";
        } catch (Exception e) {
            return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), e.toString()).toString();
        }
    }

    /**
     * 获取 大小
     * @param jsonObject {scope : ture or false }
     * @return
     */
    private String size(JSONObject jsonObject){
        try {
            boolean scope = jsonObject.has("scope") && jsonObject.getBoolean("scope");
            if (scope){
                String key_prefix = getIdentifier()+"_";
                int count = 0;
                // Only keys under the current identifier are counted. With keys "s1_u9_a",
                // "s1_u9_b" and "s2_u1_a" and identifier "s1_u9", the result is "2".
                for (String k : mapLocal.keySet()) {
                    if (k.startsWith(key_prefix)) count++;
                }
                return  count+"";
            }else {
                return LocalDataUtile.getSize()+"";
            }
        } catch (Exception e) {
            return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), e.toString()).toString();
        }
    }

    /**
     * 获取所有数据
     * @param jsonObject {scope : ture or false}
     * @return
     */
    private String getAll(JSONObject jsonObject){

        StringBuilder sb =  new StringBuilder();
        try {
            boolean scope = jsonObject.has("scope") ? jsonObject.getBoolean("scope") : false;
            if (scope ){
                // An empty map gives "[]". A non-empty map with no matching entries still gives
                // [{"end":"end"}].
                if (!mapLocal.isEmpty()){
                    String key_prefix = getIdentifier()+"_";
                    String key;
                    String value;
                    sb.append("[");
                    for (Map.Entry<String, String> entry : mapLocal.entrySet()) {
                        key = entry.getKey().toString();
                        if (!key.startsWith(key_prefix)) continue;
                        value = entry.getValue().toString();
                        // The server/user prefix is removed, so the page sees the key it
                        // originally passed.
                        key = key.substring(key_prefix.length());
                        appendEntry(sb, key, value);
                    }
                    // The sentinel object follows the trailing comma that appendEntry leaves,
                    // keeping the array valid. One entry theme=dark gives
                    // [{"theme":"dark"},{"end":"end"}].
                    sb.append("{\"end\":\"end\"}]");
                }else {
                    return  "[]";
                }
            }else {
               List<LocalStorageDataObj> results  =  LocalDataUtile.getAll();
               if (null == results){
                   return "[]";
               }
                sb.append("[");
               for (LocalStorageDataObj obj : results){
                   String key = obj.getKey();
                   String  value = obj.getValue();
                   // replace drops every occurrence of "Local_", not just the leading one;
                   // "Local_a_Local_b" becomes "a_b".
                   key = key.replace(C_sSave_Key_Local,"");
                   appendEntry(sb, key, value);
               }
                sb.append("{\"end\":\"end\"}]");
            }
        } catch (Exception e) {
            return CMPToJsErrorEntityUtile.creatError(11, SpeechApp.getInstance().getString(R.string.param_error), e.toString()).toString();
        }
        return sb.toString();
    }

    /** Appends {"key":value}, to the list: an empty value becomes {}, a plain one is quoted. */
    private static void appendEntry(StringBuilder sb, String key, String value) {
        // A value containing "[" or "{" anywhere is inserted as-is, as JSON. Any other non-empty
        // value is wrapped in double quotes.
        if (value == null || "".equals(value)){
            value = "{}";
        }else if (value.indexOf("[") == -1  && value.indexOf("{")== -1){
            value = "\""+value+"\"";
        }

        sb.append("{");
        sb.append("\"");
        sb.append(key);
        sb.append("\"");
        sb.append(":");
        sb.append(value);
        // Each entry ends with a comma; the caller's closing {"end":"end"} object absorbs the last
        // one.
        sb.append("},");
    }

    private String getIdentifier(){
        // The process-wide sessionID is the fallback if the lookup below throws.
        String key_prefix = sessionID;
        try {
             // The prefix is serverID + "_" + userID, e.g. "s1_u9". If either manager call throws,
             // scoped keys use the session ID instead.
             key_prefix = ServerInfoManager.getServerInfo().getServerID()+ "_"+ CMPUserInfoManager.getUserInfo().getUserID();
        }catch (Exception e){
            // 取不到服务器或用户信息时使用会话ID
        }
        return  key_prefix;
    }
}

/*
 * Builds the JSON error objects passed back to the JavaScript caller, and turns error objects
 * coming from JavaScript back into a CMPErrorCode or a message string. Each creatError overload
 * starts a fresh JSONObject, always sets "code", and then adds the other fields. The string
 * overloads leave out null or empty text, so that key is absent, while the JSONObject and
 * CMPErrorCode overloads put their values as given. A JSONException while building is printed, and
 * the partly filled object is still returned.
 */
package com.rentedex.cmp.cmpex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来创建传递JS的错误对象**/
public class CMPToJsErrorEntityUtile {
    /**
     * 插件用来传递到js调用方的error错误
     *
     * @param code    错误码
     * @param message 描述
     * @param detail  详细错误信息信息
     * @return
     */
    public static JSONObject creatError(int code, String message, String detail) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            if (message != null && !message.equals("")) {
                object.put("message", message);
            }
            if (detail != null && !detail.equals("")) {
                object.put("detail", detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Same as the three-argument string overload, plus the hanlder value stored under "requestID"
     * when it is non-empty.
     */
    public static JSONObject creatError(String hanlder, int code, String message, String detail) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            if (message != null && !message.equals("")) {
                object.put("message", message);
            }
            if (detail != null && !detail.equals("")) {
                object.put("detail", detail);
            }
            if (hanlder != null && !hanlder.equals("")) {
                object.put("requestID", hanlder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 用来传递错误对象,此处主要用来传递web的错误对象
     *
     * @param code    错误码
     * @param message 错误对象
     * @param detail  详细错误信息
     * @return
     */
    public static JSONObject creatError(int code, JSONObject message, String detail) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
            object.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 插件用来传递到js调用方的error错误
     *
     * @param cmpErrorCode CMPPlugCallBack封装的错误
     * @return
     */
    public static JSONObject creatError(CMPErrorCode cmpErrorCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", cmpErrorCode.getCode());
            object.put("message", cmpErrorCode.getMessage());
            object.put("detail", cmpErrorCode.getDetail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 将js传回插件的给你错误集合转换成CMPErrorCode方便插件内部传递错误
     *
     * @param object js调用方的调用参数
     * @return
     */
    public static CMPErrorCode getCMPError(JSONObject object) {
        String message = "";
        String detail = "";
        // -1 survives only when reading fails. For example, a null object makes optInt throw,
        // which is caught and yields code -1 with an empty message and detail. An object without
        // "code" gives 0 because optInt defaults to 0, and missing text fields become "".
        int code = -1;
        try {
            code = object.optInt("code");
            message = object.optString("message");
            detail = object.optString("detail");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CMPErrorCode(code, message, detail);
    }

    /**
     * 将js传回插件的给你错误集合转换成message为网页错误的字符串
     *
     * @param object js调用方的调用参数
     * @return
     */
    public static String getErrorMessage(JSONObject object) {
        // Returns null when the object is null or has no "message" key; a non-string message, such
        // as a nested object, comes back as its JSON text through optString.
        if (object != null && object.has("message")) {
            return object.optString("message");
        }
        return null;
    }
}

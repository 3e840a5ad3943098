/*
 * A success result with the code "200". When data is a JSONObject, org.json nests it as a real
 * object; otherwise the default toJson serialization is used.
 */
package cmp.jsbridge.util

import org.json.JSONObject

class ResultSuccess(val data: Any?) : Result("200") {
    //data为JSONObject时手动拼装json
    override fun toJsonString(): String {
        if (data is JSONObject) {
            try {
                val result = JSONObject()
                result.put("data", data)
                result.put("code", code)
                return result.toString()
            } catch (e: Exception) {
                //失败时退回默认的序列化
            }
        }
        return super.toJsonString()
    }

}

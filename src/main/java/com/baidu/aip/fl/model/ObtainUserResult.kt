/*
 * Wraps a response: error code and message, log id, cached value and nested user list, all
 * nullable.
 */
package com.baidu.aip.fl.model

data class ObtainUserResult(val error_code:Int?,
                            val error_message:String?,
                            val log_id:Long?,
                            val cached:Int?,
                            val result:UserInfoList?) {
}

/*
 * Holds one user's info text and group id, either possibly null.
 */
package com.baidu.aip.fl.model

data class FaceUserInfo(val user_info:String?,
                        val group_id:String?)

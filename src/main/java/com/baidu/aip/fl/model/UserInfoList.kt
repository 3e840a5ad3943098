/*
 * Wraps a list of FaceUserInfo entries; the list itself may be null.
 */
package com.baidu.aip.fl.model

data class UserInfoList(val user_list:ArrayList<FaceUserInfo>?){
}

/*
 * Singleton function object whose only job is returning one fixed error message string.
 */
package com.rentedex.cmp.manager.updateapp

object CheckDataErrorMessage : () -> String {
    override fun invoke(): String {
        return "请求应用包更新数据错误"
    }
}

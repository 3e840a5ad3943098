/*
 * Function object returning a fixed message for empty server information.
 */
package com.rentedex.cmp.manager.updateapp

object ServerInfoEmptyMessage : () -> String {
    override fun invoke(): String {
        return "服务器信息为空"
    }
}

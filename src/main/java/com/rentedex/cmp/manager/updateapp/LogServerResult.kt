/*
 * Supplies the given ServerInfo's stored server result as log text, read again on each getLog
 * call.
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo

class LogServerResult(private val serverInfo : ServerInfo ) : LogUtils.LogInfo{
    override fun getLog(): String = serverInfo.serverResult
}

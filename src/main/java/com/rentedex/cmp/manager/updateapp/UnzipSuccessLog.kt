/*
 * Supplies a log line reporting that the named app module was downloaded and unzipped
 * successfully.
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.common.utils.LogUtils

class UnzipSuccessLog(private val appName : String ) : LogUtils.LogInfo {
    override fun getLog(): String  {
        return "DownloadApp, app 模块下载解压成功, 模块名称: $appName"
    }
}

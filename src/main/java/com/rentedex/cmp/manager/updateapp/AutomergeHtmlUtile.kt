package com.rentedex.cmp.manager.updateapp

import android.net.Uri
import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.utils.FileUtils
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.m3_base.db.`object`.not_realm.AppBean
import com.rentedex.cmp.m3_base.manager.MAppManager
import com.rentedex.cmp.m3_base.utils.FilePathUtils
import com.rentedex.cmp.m3_base.utils.ManifestUtile
import io.realm.Realm
import java.io.File

/**
 * 合并客开代码: an app package whose manifest holds "automerge" carries custom code for other apps,
 * named there as a list of {"bundleName", "team"}. Merging copies each named app's latest version
 * into a folder of its own, lays the custom package's files (less its manifest) over it, and makes
 * that folder the app's merge path, from which the app is then served.
 */
object AutomergeHtmlUtile {

    private const val MANIFEST = "manifest.json"

    /**
     * The custom code packages of the current server.
     */
    @JvmStatic
    fun getMereInfo(): List<AppBean> = MAppManager.getCurrentServierMergeAppInfo()

    @JvmStatic
    @Throws(Exception::class)
    fun automereHtml(mergeApps: List<AppBean>) {
        MAppManager.cleanAllAppMergeInfo()
        for (custom in mergeApps) {
            val customDir = File(Uri.parse(custom.appPath).path ?: continue)
            val manifest = ManifestUtile.getManifest(customDir.absolutePath) ?: continue
            val targets = manifest.optJSONArray("automerge") ?: continue
            for (i in 0 until targets.length()) {
                val target = targets.optJSONObject(i) ?: continue
                val app = MAppManager.getLatestVersionBenn(target.optString("bundleName"), target.optString("team")) ?: continue
                val appDir = File(Uri.parse(app.appPath).path ?: continue)
                val mergeDir = FilePathUtils.getMoudle(BaseApplication.instance, appDir.name + "_merge")
                if (mergeDir.exists()) {
                    FileUtils.deleteFile(mergeDir.absolutePath)
                }
                FilePathUtils.copyDirectory(appDir, mergeDir)
                customDir.listFiles()?.filter { it.name != MANIFEST }?.forEach {
                    if (it.isDirectory) {
                        FilePathUtils.copyDirectory(it, File(mergeDir, it.name))
                    } else {
                        it.copyTo(File(mergeDir, it.name), true)
                    }
                }
                saveMergePath(app, "file://" + mergeDir.absolutePath)
                LogUtils.i("合并客开代码: " + custom.appName + " -> " + app.appName)
            }
        }
    }

    private fun saveMergePath(app: AppBean, mergePath: String) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.beginTransaction()
            for (info in MAppManager.getAppInfo(app.appName, app.version, app.appDomain)) {
                if (info.serverID == app.serverID) {
                    info.extend2 = mergePath
                }
            }
            realm.commitTransaction()
        } finally {
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            realm.close()
        }
    }
}

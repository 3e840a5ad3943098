/*
 * Finds downloaded-file records in Realm, removes stale ones, and opens the files with a suitable
 * app. openFileDownloaded and getDownloadedFile look up CMPFileDownLoadInfo records by fileId,
 * ext5, ext1, status 6 and userKey. showFile sends paths ending in ENCRYPTION_SUFFIX through
 * decFile into a scratch folder on a background thread, then hands a plain path to openFile.
 * openFile chooses an Intent by extension, but first offers the file to openByKinggridIfZip, which
 * launches an external office package whenever WPSParams are supplied. encFile and decFile apply
 * the same XOR, so one reverses the other for the same user, and ShowFileCallBack carries every
 * outcome back to callers.
 */
package com.rentedex.cmp.downloadManagement

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Toast

import com.rentedex.cmp.common.extentions.appCtx
import com.rentedex.cmp.common.extentions.logD
import com.rentedex.cmp.common.utils.FileProviderUtil
import com.rentedex.cmp.common.utils.FileUtils
import com.rentedex.cmp.common.utils.StringUtils
import com.rentedex.cmp.m3_base.db.extentions.delete
import com.rentedex.cmp.m3_base.db.extentions.query
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.`object`.CMPFileDownLoadInfo
import com.rentedex.cmp.m3_base.utils.CMPBaseIntentUtil
import com.rentedex.cmp.m3_base.utils.FilePathUtils

import io.realm.Realm

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Random

import kotlin.concurrent.thread
import kotlin.experimental.xor

/**
 * 专门用来管理下载新文件后要显示出来的东西的类
 *
 */

object DownloadedFileInfoManager {

    /**
     * Fixed offset added to four digits of the user ID before the sum is cut down to a one-byte
     * key in encFile and decFile.
     */
    private const val ENC_DEC_SEED: Int = 1459 * 10000 + 3433

    /**
     * Passed to startActivityForResult in openFile, so the result comes back to the Activity's
     * onActivityResult with this code.
     */
    const val REQUEST_CODE = 1000
    /**
     * A stored path ending with this marker holds encrypted bytes; showFile decrypts it first, and
     * getDownloadedFile requires the same literal on records of encrypted downloads.
     */
    const val ENCRYPTION_SUFFIX = ".decrypted"

    /**
     * Looks up the newest matching record and shows its file. query returns a Kotlin List, so
     * last() throws NoSuchElementException when nothing matches; confirm with isFileDownloaded or
     * getDownloadedFile first.
     */
    @JvmStatic
    fun openFileDownloaded(context: Activity, downloadInfo: DownLoadManager.ActionInfo, callback: ShowFileCallBack, wpsParams: WPSParams? = null) {

        val fileId = downloadInfo.extData.fileId
        val origin = downloadInfo.extData.origin
        val lastModified = downloadInfo.extData.lastModified

        val inf = (query(CMPFileDownLoadInfo()) {
            equalTo("fileId", fileId)
                .equalTo("ext5", origin)
                .equalTo("ext1", lastModified)
                .equalTo("status", 6)
                .equalTo("userKey", downloadInfo.groupKey)
        }).last()

        showFile(context, inf.filePath, callback, wpsParams)
    }

    /**
     * 显示文件
     */
    @JvmStatic
    @JvmOverloads
    fun showFile(
        context: Activity,
        pathOrigin: String?,
        callBack: ShowFileCallBack?,
        wpsParams: WPSParams? = null,
    ) {

        // A null, empty or missing path ends here with RESULT_FILE_NOT_EXIST, before any thread is
        // started.
        if (pathOrigin.isNullOrEmpty() || !File(pathOrigin).exists()) {
            callBack?.onResult(ShowFileCallBack.RESULT_FILE_NOT_EXIST, null)
            return
        }


        if ((pathOrigin.endsWith(ENCRYPTION_SUFFIX))) { //加密的文件需要先解密到临时目录再打开

            // Decryption and the following openFile run on a new thread, so the callback is also
            // invoked on that thread, not the UI thread.
            thread {

                // replace drops every occurrence of the marker, e.g. "/d/report.pdf.decrypted"
                // becomes "/d/report.pdf", whose extension then drives the Intent choice.
                val path = pathOrigin.replace(ENCRYPTION_SUFFIX, "")

                // Takes the text from the last dot, e.g. ".pdf"; a name without a dot gives an
                // empty suffix, so openFile falls to its generic branch.
                val suffix = File(path).name.let { if (it.lastIndexOf(".") >= 0) it.substring(it.lastIndexOf(".")) else "" }

                // Fixed scratch folder beside the attachment directory; it is emptied on every
                // call, so only the latest decrypted copy survives.
                val tmpFolder = File(FilePathUtils.getAttachment(context).absolutePath + "/../test/normal/d3q56q61w3er3/1fa8syd1")

                if (!tmpFolder.exists()) tmpFolder.mkdirs()

                FileUtils.deleteFile(tmpFolder.absolutePath)

                // Recreates the folder after deleteFile so the decrypted copy has a place to be
                // written.
                tmpFolder.mkdir()

                // A random int, possibly negative, names the copy, e.g. "-42.pdf"; only the suffix
                // has to match the original.
                val decPath = tmpFolder.absolutePath + "/" + Random().nextInt() + suffix

                decFile(File(pathOrigin), File(decPath))

                // decryption = true makes openFile return this temporary path through the
                // callback.
                openFile(context, decPath, callBack, true, wpsParams)
            }

        } else {
            // Plain files are opened on the caller's thread, and the callback receives null as its
            // path.
            openFile(context, pathOrigin, callBack, wpsParams = wpsParams)
        }


    }

    /**
     * 打开文件
     */
    @JvmStatic
    @JvmOverloads
    fun openFile(context: Activity, path: String, callBack: ShowFileCallBack? = null, decryption: Boolean = false, wpsParams: WPSParams? = null) {
        var intent: Intent

        // Matching runs on the lowercased whole path, top down, and the first match wins. Several
        // tests omit the dot ("gif", "et", "rtf"), so they match any path ending in those letters;
        // for example "budget" reaches the Excel branch.
        val ext = path.toLowerCase()
        try {
            when {

                // for Image
                ext.endsWith(".jpg") || ext.endsWith(".png") || ext.endsWith(".jpeg") || ext.endsWith("gif") || ext.endsWith(".bmp") || ext.endsWith(".tif") -> {
                    intent = CMPBaseIntentUtil.getTouchGalleryIntent(context, path)
                }
                // for OFD
                ext.endsWith(".ofd") -> {
                    // OFD files are handed to ZwOFDOfficeUtils and the method returns without
                    // calling the callback.
                    ZwOFDOfficeUtils(context).open(context, path)
                    return
                }
                // 检测是否wps 压缩，然后通过wps 打开
                openByKinggridIfZip(path, context, wpsParams) -> {
                    callBack?.onResult(ShowFileCallBack.RESULT_OK, if (decryption) path else null)
                    return
                }


                // for PDF
                ext.endsWith(".pdf") -> {
                    intent = CMPBaseIntentUtil.getPdfFileIntent(context, path)
                }
                // for HTML
                ext.endsWith(".html") || ext.endsWith(".htm") -> {
                    intent = CMPBaseIntentUtil.getHtmlFileIntent(context, path)
                }
                // for Text
                ext.endsWith(".txt") -> {
                    intent = CMPBaseIntentUtil.getTextFileIntent(context, path)
                }
                // for Audio
                ext.endsWith(".wav") || ext.endsWith(".mp3") || ext.endsWith(".wma") || ext.endsWith(".ape") || ext.endsWith(".aac") -> {
                    intent = CMPBaseIntentUtil.getAudioFileIntent(context, path)
                }
                // for Video
                ext.endsWith(".mp4") || ext.endsWith(".avi") || ext.endsWith(".rmvb") || ext.endsWith(".3gp") -> {
                    intent = CMPBaseIntentUtil.getVideoFileIntent(context, path)
                }
                // for Chm
                ext.endsWith(".chm") -> {
                    intent = CMPBaseIntentUtil.getChmFileIntent(context, path)
                }
                // for Word
                ext.endsWith(".doc") || ext.endsWith(".docx") || ext.endsWith("wpt") || ext.endsWith("wps") || ext.endsWith("dot") || ext.endsWith("rtf") || ext.endsWith("uof") -> {
                    intent = CMPBaseIntentUtil.getWordFileIntent(context, path)
                }
                // for Excel
                ext.endsWith(".xls") || ext.endsWith(".xlsx") || ext.endsWith("et") || ext.endsWith("ett") || ext.endsWith("dbf") || ext.endsWith("prn") || ext.endsWith("csv") -> {
                    intent = CMPBaseIntentUtil.getExcelFileIntent(context, path)
                }
                // for Ppt
                ext.endsWith(".ppt") || ext.endsWith(".pptx") || ext.endsWith("dps") || ext.endsWith("dpt") || ext.endsWith("pot") || ext.endsWith("ppsx") -> {
                    intent = CMPBaseIntentUtil.getPptFileIntent(context, path)
                }
                // zip
                ext.endsWith(".zip") || ext.endsWith(".rar") -> {
                    intent = CMPBaseIntentUtil.getZipFileIntent(context, path)
                }
                // for other FIle
                else -> {
                    // Unknown extensions get a bare Intent whose data and MIME type are set by
                    // FileProviderUtil from FileUtils.getMimeType.
                    intent = Intent()
                    FileProviderUtil.setIntentDataAndType(context, intent, FileUtils.getMimeType(path), File(path), true)
                }
            }



            // Starts only when some activity can handle the Intent; otherwise RESULT_APP_NOT_FOUND
            // is reported and nothing is launched.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivityForResult(intent, REQUEST_CODE)
                callBack?.onResult(ShowFileCallBack.RESULT_OK, if (decryption) path else null)
            } else {
                callBack?.onResult(ShowFileCallBack.RESULT_APP_NOT_FOUND, if (decryption) path else null)
            }
        } catch (e: Exception) {
            // Any exception while building or starting the Intent becomes RESULT_URI_ERROR, and
            // the decrypted path is still passed when there is one.
            e.printStackTrace()
            callBack?.onResult(ShowFileCallBack.RESULT_URI_ERROR, if (decryption) path else null)
        }
    }


    /**
     * True only when getDownloadedFile returns a path, so this check also prunes stale records and
     * compares the local modify time as a side effect.
     */
    @JvmStatic
    fun isFileDownloaded(downloadInfo: DownLoadManager.ActionInfo): Boolean {
        return getDownloadedFile(downloadInfo) != null
    }

    /**
     * Returns the absolute path of a usable downloaded copy, or null. Records whose file is
     * missing are deleted together with their file. So are records of an encrypted download whose
     * path lacks ".decrypted". The scan stops at the first record that passes both checks. Unless
     * ignoreLocalChange is true, the file's lastModified must equal the stored localLastModify
     * text, e.g. 5000 against "5000"; any difference returns null.
     */
    @JvmStatic
    fun getDownloadedFile(downloadInfo: DownLoadManager.ActionInfo, ignoreLocalChange: Boolean = false): String? {

        val fileId = downloadInfo.extData.fileId
        val origin = downloadInfo.extData.origin
        val lastModified = downloadInfo.extData.lastModified

        //获取下载成功过的文件

        val realm = Realm.getDefaultInstance()

        // Stays false when the loop finds no valid record; in that case a copy with typeDownload
        // false is saved further down.
        var isTypeDownload :Boolean

        return try {
            val res = realm.where(CMPFileDownLoadInfo::class.java)
                .equalTo("fileId", fileId)
                .equalTo("ext5", origin)
                .equalTo("ext1", lastModified)
                .equalTo("status", 6)
                .equalTo("userKey", downloadInfo.groupKey).findAll()




            if (res != null&&res.size>0) {
                isTypeDownload = false
                //获取当前组
                var mutFileDownLoadInfo: CMPFileDownLoadInfo = res.last()!!


                //删除不存在文件的记录，找到第一条有效记录即停止
                for (info in res) {
                    if (info.userKey == downloadInfo.groupKey) {
                        //加密下载的记录，文件路径必须带解密后缀
                        val isExcryptDownloadInfoDeleted: Boolean =
                            downloadInfo.extData.isEncryption && !info.filePath.endsWith(".decrypted")

                        //无效或文件已不存在(即没有下载过)，则清除文件和数据库记录
                        if (isExcryptDownloadInfoDeleted || File(info.filePath).exists().not()) {
                            // Removes both the stray file and its record, each deletion in its own
                            // write transaction.
                            File(info.filePath).delete()
                            realm.executeTransaction { _realm: Realm? ->
                                info.deleteFromRealm()
                            }
                        } else {
                            isTypeDownload = true
                            mutFileDownLoadInfo = info
                            break
                        }
                    }
                }


                val f = File(mutFileDownLoadInfo.filePath)
                // A record whose path lies in the app's internal files directory is dropped here,
                // so the exists() check below fails and null is returned.
                if (mutFileDownLoadInfo.filePath.startsWith(appCtx.filesDir.absolutePath)){
                    f.delete()
                    realm.executeTransaction { _realm: Realm? ->
                        mutFileDownLoadInfo.deleteFromRealm()
                    }
                }
                if (f.exists()) {
                    if (ignoreLocalChange) {
                        f.absolutePath
                    } else {
                        // lastModified is a Long, turned into text so it can be compared with the
                        // stored string.
                        if ("${f.lastModified()}" == mutFileDownLoadInfo.localLastModify) {
                            if (isTypeDownload.not()) {
                                //新添加下载结果提交到数据库
                                mutFileDownLoadInfo.copy.apply {
                                    userKey = downloadInfo.groupKey
                                    fileSize = mutFileDownLoadInfo.fileSize
                                    typeDownload = isTypeDownload
                                    saveToDB()
                                }
                            }
                            f.absolutePath
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            // Any failure, including access to a record deleted above, returns null instead of
            // throwing.
            e.printStackTrace()
            null
        }
        finally {
            // Cancels a transaction that an exception left open, then closes this Realm instance,
            // which getDefaultInstance opened for this call only.
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * Marks the newest matching record with typeDownload = true inside one transaction. If no
     * record matches or anything throws, the error is printed and finally cancels the open
     * transaction.
     */
    @JvmStatic
    fun changeToDownloadType(downloadInfo: DownLoadManager.ActionInfo) {


        val fileId = downloadInfo.extData.fileId
        val origin = downloadInfo.extData.origin
        val lastModified = downloadInfo.extData.lastModified

        val realm = Realm.getDefaultInstance()

        try {
            realm.beginTransaction()
            //根据条件查询历史记录，标记为下载类型
            realm.where(CMPFileDownLoadInfo::class.java)
                .equalTo("fileId", fileId)
                .equalTo("ext5", origin)
                .equalTo("ext1", lastModified)
                .equalTo("status", 6)
                .equalTo("userKey", downloadInfo.groupKey)
                .findAll().last()?.apply {
                    typeDownload = true
                    // copyToRealmOrUpdate writes the object back while the transaction begun above
                    // is still open.
                    realm.copyToRealmOrUpdate(this)
                }
            realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }


    /**
     * Returns true only when openDocByKinggrid launched the external office package. It needs
     * non-null wpsParams and that package installed. On the two devices named by Build.DEVICE the
     * package must also be running; otherwise a toast is shown on the UI thread and false is
     * returned.
     */
    @JvmStatic
    fun openByKinggridIfZip(path: String, context: Activity, wpsParams: WPSParams?): Boolean {

        if (wpsParams == null) return false
        if (!appInstalledOrNot(context, "com.kingsoft.moffice_pro")) {
            return false
        }
        if (Build.DEVICE == "a7ltectc" || Build.DEVICE == "HWPLK") {
            if (!isWpsRunning(context)) {
                context.runOnUiThread {
                    Toast.makeText(context, context.getString(com.rentedex.cmp.downloadmanagment.R.string.open_wps_tip), Toast.LENGTH_SHORT).show()
                }
                return false
            }
        }

        val file = File(path)
        // A missing path is never a file, so this returns false exactly when the path does not
        // exist.
        if (!file.exists() && !file.isFile) {
            return false
        }
        var docPath = path
        var isZip = false
        // Only paths ending in "wps" are tested for zip content; other files go to
        // openDocByKinggrid unchanged.
        if (path.endsWith("wps")) {
            try {
                isZip = iAppOfficeUtil.isZip(FileInputStream(file))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Zip content is extracted to "docfiles" on external storage, after clearing earlier
        // extracted files. docPath changes only when decompressFile names an extracted file.
        if (isZip) {
            val sDCard = Environment.getExternalStorageDirectory()
            val fileStr = sDCard.path
            val outFilePath = File("$fileStr/docfiles/")
            if (!outFilePath.exists()) {
                outFilePath.mkdirs()
            } else {
                deleteFiles(outFilePath)
            }
            val playFile = iAppOfficeUtil.decompressFile(path, "$fileStr/docfiles/")
            if (!StringUtils.isEmpty(playFile)) {
                docPath = "$fileStr/docfiles/$playFile"
            }
        }

        return openDocByKinggrid(context, wpsParams, docPath)

    }

    /**
     * Scans up to 100 running services and returns true when any of them runs in the office
     * package's main, pushservice or mofficeservice process.
     */
    fun isWpsRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningService = manager.getRunningServices(100)
        if (runningService != null) {
            for (runningServiceInfo in runningService) {
                if (runningServiceInfo!!.process == "com.kingsoft.moffice_pro" || runningServiceInfo.process == "com.kingsoft.moffice_pro:pushservice" || runningServiceInfo.process == "com.kingsoft.moffice_pro:mofficeservice") {
                    return true
                }
            }
        }
        return false

    }

    /**
     * Deletes every file under the given directory recursively, but leaves the directories
     * themselves in place.
     */
    private fun deleteFiles(outFilePath: File) {
        if (outFilePath.isDirectory) {
            for (childFile in outFilePath.listFiles()) {
                deleteFiles(childFile)
            }
        } else {
            if (outFilePath.exists()) {
                outFilePath.delete()
            }
        }
    }


    /**
     * Builds the option bundle read by the external office app and starts its PreStartActivity2 in
     * a new task with read and write URI grants. Returns true after startActivity, and false when
     * no activity resolves.
     */
    private fun openDocByKinggrid(context: Activity, wpsParams: WPSParams, path: String): Boolean {

        val opened = false
        val params = Bundle()


        if (!StringUtils.isEmpty(wpsParams.androidWpsKey)) {
            params.putString("SerialNumberOther", wpsParams.androidWpsKey)
        }
        // 打开模式:编辑模式:EnterReviseMode:true查看模式:EnterReviseMode： false
        params.putBoolean("EnterReviseMode", wpsParams.isReviseMode)
        // 签名者名称，未传入时使用登录用户名
        val itemName: String? = if (wpsParams.userName.isEmpty()) CMPUserInfoManager.getUserInfo().userName else wpsParams.userName
        params.putString("UserName", itemName);
        // 清除使用痕迹项
        params.putBoolean("ClearTrace", wpsParams.isClearTrace)
        // 打开最终状态
        params.putBoolean("ShowReviewingPaneRightDefault", wpsParams.isShowReviewingPaneRightDefault)
        // 禁止截屏
        params.putBoolean("isScreenshotForbid", wpsParams.isScreenshotForbid)
        // 设置直接进入阅读模式，用户无法直接修改，如果为true则无法编辑
        if (wpsParams.isReadOnly) {
            // isReadOnly takes precedence over isReviseMode; only when it is false does OpenMode
            // become EditMode or Normal.
            params.putString("OpenMode", "ReadOnly")
        } else {
            if (wpsParams.isReviseMode) { // 打开模式:编辑模式
                params.putString("OpenMode", "EditMode")
            } else { // 打开模式:查看模式
                params.putString("OpenMode", "Normal")
            }
        }
        // 保存成功发送保存广播
        params.putBoolean("SendSaveBroad", true)
        params.putBoolean("SendCloseBroad", true)
        // 没有编辑权限默认为true
        params.putBoolean("DisplayView", true)
        // 打印功能开关
        params.putBoolean("huawei_print_enable", true)


        val intent = Intent()
        intent.putExtras(params)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)


        // for wps
        intent.action = Intent.ACTION_VIEW
        intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2")
        intent.setPackage("com.kingsoft.moffice_pro")



        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)// 写（保存）权限开放

        // Tries the FileProvider authority "microcental.wps.fileprovider" first, and falls back to
        // FileProviderUtil's default overload if that throws.
        val source: Uri? = try {
            FileProviderUtil.getUriForFile(context, "microcental.wps.fileprovider", File(path))
        } catch (e: Exception) {
            FileProviderUtil.getUriForFile(context, File(path))
        }

        // Data and type both come from the same path; getMIMEType supplies a wildcard type.
        intent.setDataAndType(source, getMIMEType(File(path)))//设置打开的文件和类型


        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            return true
        }
        return opened
    }


    /**
     * 检测是否安装wps 或kingsoftOffice
     */
    private fun appInstalledOrNot(context: Context, uri: String): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // turns into false.
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getMIMEType(f: File): String {
        var type = ""
        val end = f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toLowerCase() /* 获取文件后缀名 */

        if (end == "mp3" || end == "aac" || end == "aac" || end == "amr" || end == "mpeg" || end == "mp4") {
            type = "audio"
        } else if (end == "jpg" || end == "gif" || end == "png" || end == "jpeg") {
            type = "image"
        } else if (end == "doc" || end == "docx" || end == "pdf" || end == "txt") {
            return "application/msword"
        } else {
            type = "*"
        }
        type += "/*"
        return type
    }


    /**
     * 获取下载失败的文件记录
     */
    fun getDownloadFailedFileInfo(storageKey: String): List<CMPFileDownLoadInfo> {

        // Returns every record for this storage key that has status 4, across all files.
        return (query(CMPFileDownLoadInfo()) {
            equalTo("userKey", storageKey)
                .equalTo("status", 4)
        })

    }

    /**
     * Returns records with status 6 for the storage key; onlyTypeDownload narrows them further to
     * those whose ext3 equals "1".
     */
    fun getDownloadedFileInfo(storageKey: String, onlyTypeDownload: Boolean): List<CMPFileDownLoadInfo> {

        return query(CMPFileDownLoadInfo()) {
            equalTo("userKey", storageKey)
                .equalTo("status", 6)
                    .apply {
                        if (onlyTypeDownload) {
                            equalTo("ext3", "1")
                        }
                    }

        }

    }

    /**
     * 移除下载失败的记录及文件
     */
    fun removeDownloadFailedFileInfo(info: DownLoadManager.ActionInfo) {

        // Deletes status 4 records matching fileId, ext5 and ext1 for any userKey, then deletes
        // the local download file. The file is removed only after the commit succeeds; an earlier
        // exception leaves it on disk, and finally cancels the transaction.
        val realm = Realm.getDefaultInstance()
        try {
            //移除下载失败的记录

            realm.beginTransaction()
            realm.where(CMPFileDownLoadInfo::class.java)
                .equalTo("status", 4)
                .equalTo("fileId", info.extData.fileId)
                .equalTo("ext5", info.extData.origin)
                .equalTo("ext1", info.extData.lastModified).findAll().deleteAllFromRealm()
            realm.commitTransaction()
            info.fileDownload.delete()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            if (!realm.isClosed) {
                realm.close()
            }
        }

    }

    /**
     * Optionally removes the file, then deletes every record with the same fileId, storageKey,
     * origion and lastModify, whatever its status.
     */
    fun delete(info: CMPFileDownLoadInfo, deleteFile: Boolean, storageKey: String) {
        if (deleteFile) {
            val file = File(info.filePath)
            if (file.exists()) {
                file.delete()
            }
        }

        delete(CMPFileDownLoadInfo()) {
            equalTo("fileId", info.fileId).equalTo("userKey", storageKey).equalTo("ext5", info.origion).equalTo("ext1", info.lastModify)
        }
    }

    /*
    文件加密
     */
    @JvmStatic
    fun encFile(srcFile: File, encFile: File) {
        // A missing source only logs and returns; an existing target is replaced by a fresh empty
        // file.
        if (!srcFile.exists()) {
            logD { "source file not exixt" }
            return
        }
        if (encFile.exists()) {
            encFile.delete()
        }
        if (!encFile.exists()) {
            encFile.createNewFile()
        }
        val fis: FileInputStream = srcFile.inputStream()
        val fos: FileOutputStream = encFile.outputStream()
        // The key is characters 1–4 of the user ID parsed as an Int, plus ENC_DEC_SEED, keeping
        // only the low 8 bits. For example, userID "u1234xyz" uses 1234. A shorter ID, or
        // non-digits in those places, throws.
        val key: Byte = (CMPUserInfoManager.getUserInfo().userID.substring(1, 5).toInt() + ENC_DEC_SEED).toByte()
        val allBytes: ByteArray = ByteArray(1024)
        var len = 0
        while (fis.read(allBytes).also { len = it } > 0) {
            // XORs buffer indices 0, 7, …, 1022; the next step, 1029, exceeds 1024, so the range
            // ends at 1022. Only the first len bytes are written out.
            for (i in 0..1024 step 7) {
                allBytes[i] = allBytes[i] xor key

            }
            fos.write(allBytes, 0, len)
        }

        // The streams are closed only when the loop completes normally.
        fis.close()
        fos.flush()
        fos.close()

    }

    /*
    文件解密
     */
    fun decFile(encFile: File, decFile: File) {
        // Mirrors encFile: XOR with the same key is its own inverse, so decFile restores encFile's
        // output when the same user is logged in and reads fill the same 1024-byte chunks. Under
        // another user's key the output is garbled.
        if (!encFile.exists()) {
            logD { "encrypt file not exist" }
            return
        }
        if (decFile.exists()) {
            decFile.delete()
        }
        if (!decFile.exists()) {
            decFile.createNewFile()
        }
        val fis: FileInputStream = encFile.inputStream()
        val fos: FileOutputStream = decFile.outputStream()
        val key: Byte = (CMPUserInfoManager.getUserInfo().userID.substring(1, 5).toInt() + ENC_DEC_SEED).toByte()
        val allBytes: ByteArray = ByteArray(1024)
        var len = 0
        while (fis.read(allBytes).also { len = it } > 0) {
            for (i in 0..1024 step 7) {
                allBytes[i] = allBytes[i] xor key
            }
            fos.write(allBytes, 0, len)
        }

        fis.close()
        fos.flush()
        fos.close()

    }


    /**
     * Options for openDocByKinggrid; passing null instead makes openByKinggridIfZip return false,
     * so the file takes the normal Intent path.
     */
    class WPSParams {


        var copyRight: String = ""

        /**
         * Sent as SerialNumberOther only when it is not empty.
         */
        var androidWpsKey: String = ""

        /**
         * Sets EnterReviseMode, and selects EditMode over Normal when isReadOnly is false.
         */
        var isReviseMode: Boolean = false //true=编辑模式//false = 阅读模式

        /// 是否为只读模式
        var isReadOnly = true

        /// 签名者名称，为空时使用登录用户名
        var userName = ""


        /// 是否清除使用痕迹
        var isClearTrace = false

        /// 打开最终状态
        var isShowReviewingPaneRightDefault = false

        /// 是否禁止截屏
        var isScreenshotForbid = false


    }

}

/*
 * Shows one scrollable list of files that are downloading, waiting or already downloaded, and
 * keeps it current while the screen is open. onCreate takes a snapshot of DownLoadManager's map
 * and splits it into an active list and a waiting list. It loads the downloaded records and
 * attaches RecyclerAdapter. It then registers a progress listener that rebuilds both lists on the
 * UI thread. Last, it restarts the current user's failed downloads. The adapter works out each
 * row's type and list index only from the sizes of the three lists. The listener is removed again
 * in onDestroy.
 */
package com.rentedex.cmp.downloadManagement.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.extentions.toast
import com.rentedex.cmp.downloadManagement.DownLoadManager
import com.rentedex.cmp.downloadManagement.DownLoadManager.Status
import com.rentedex.cmp.downloadManagement.DownloadedFileInfoManager
import com.rentedex.cmp.downloadManagement.ShowFileCallBack
import com.rentedex.cmp.lib_swipeclose.SwipeCloseBaseActivity
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.`object`.CMPFileDownLoadInfo
import com.rentedex.cmp.m3_base.utils.LanguageUtil
import com.rentedex.cmp.m3_base.utils.OrientationControl
import com.rentedex.cmp.downloadmanagment.R

import java.io.File

class FileDownloadManageActivity : SwipeCloseBaseActivity() {


    private lateinit var recycler: RecyclerView
    private lateinit var mapProgressListener: DownLoadManager.OnMapProgressListener
    /**
     * Statuses whose status is not WAITING, including failed ones. Rows 1..size of the adapter map
     * to this list.
     */
    private val downloadingList = ArrayList<Status>()
    /**
     * Statuses in the WAITING state, kept sorted by level, highest first, so the adapter shows
     * them in that order.
     */
    private val waitList = ArrayList<Status>()
    /**
     * Downloaded-file records for the current server and account, reloaded only through
     * reFreshDownloaded.
     */
    private var downloadedList = ArrayList<CMPFileDownLoadInfo>()

    companion object {
        /**
         * 下载中标题
         */
        private const val TYPE_DOWNLOADING_TITLE = 0
        /**
         * 下载中条目
         */
        private const val TYPE_DOWNLOADING = 1
        /**
         * 下载完成标题
         */
        private const val TYPE_DOWNLOADED_TITLE = 2
        /**
         * 下载完成条目
         */
        private const val TYPE_DOWNLOADED = 3
    }

    override fun setOrientationByScreen() {
        OrientationControl.setOrientationByScreen(this, true)
    }

    override fun getCmpLanguageContext(newBase: Context): Context {
        return LanguageUtil.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lib_activity_download_manager)
        findViewById<View>(R.id.ll_back).throttleFirstClick {
            this@FileDownloadManageActivity.finish()
        }

        // status 1 means queued and waiting
        DownLoadManager.getDownloadingMap(false).forEach { (_, u) ->
            if (u.status != DownLoadManager.WAITING) {
                downloadingList.add(u)
            } else {
                waitList.add(u)
            }
        }
        // The comparator subtracts levels, o2 minus o1, so the sort is descending: levels 1, 3, 2
        // become 3, 2, 1.
        waitList.sortWith(Comparator { o1, o2 -> o2.level - o1.level })
        // Both lists and the downloaded records are filled before the adapter is attached, so the
        // first layout already has the right row count.
        reFreshDownloaded()

        recycler = findViewById(R.id.attachment_manege_recycler)
        recycler.layoutManager = LinearLayoutManager(originalContext)
        recycler.adapter = RecyclerAdapter()
        // Each callback carries the full set of statuses, so both lists are cleared and rebuilt
        // rather than patched.
        mapProgressListener = object : DownLoadManager.OnMapProgressListener {
            override fun onProgressChanged(mapProgress: ArrayList<Status>) {
                // The lists are read by the adapter on the main thread, so they are changed and
                // the adapter notified only inside runOnUiThread.
                runOnUiThread {
                    downloadingList.clear()
                    waitList.clear()

                    mapProgress.forEach {
                        if (it.status != DownLoadManager.WAITING) {
                            // Progress is a floating value, so completion is tested within 0.001
                            // of 100; a finished entry is left out of the active list and instead
                            // reloads the downloaded records, once for each such entry.
                            if (Math.abs(it.progress - 100) < 0.001) {
                                reFreshDownloaded()
                            } else if (it.progress < 100) {
                                // A failed entry has progress -1, which is below 100, so it stays
                                // in the active list and shows the error and retry row.
                                downloadingList.add(it)
                            }
                        } else if (it.status == DownLoadManager.WAITING) {
                            waitList.add(it)
                        }
                    }
                    // higher level first
                    waitList.sortWith(Comparator { o1, o2 -> o2.level - o1.level })
                    recycler.adapter?.notifyDataSetChanged()
                }
            }

        }
        // Registered only after recycler and its adapter exist, because the callback reads the
        // lateinit recycler.
        DownLoadManager.addMapListener(mapProgressListener)

        val loginAccount = CMPUserInfoManager.getUserInfo().userID
        // This runs on every onCreate. Each failed record of the logged-in user is turned back
        // into an ActionInfo holding its url, target file, name and extra data, and is passed to
        // startDownload.
        DownloadedFileInfoManager.getDownloadFailedFileInfo(loginAccount).forEach {
            val actionInfo = DownLoadManager.ActionInfo()
            actionInfo.path = it.url
            actionInfo.fileDownload = File(it.filePath)
            actionInfo.filename = it.fileName
            actionInfo.extData = DownLoadManager.ActionInfo.ActionExtBean().also { bean ->
                bean.isEncryption = it.isEncryption
                bean.fileId = it.fileId
                bean.lastModified = it.lastModify
                bean.origin = it.origion
            }
            DownLoadManager.startDownload(actionInfo, null, it.isTypeDownload)
        }


    }

    /**
     * The records are keyed by the server pKey, userID and accountID joined with no separator;
     * delete in the adapter builds the same key. The !! throws if getServerInfo returns null.
     */
    private fun reFreshDownloaded() {
        downloadedList.clear()
        downloadedList.addAll(DownloadedFileInfoManager
                .getDownloadedFileInfo(
                        "${ServerInfoManager.getServerInfo()!!.pKey}" +
                                "${CMPUserInfoManager.getUserInfo().userID}${CMPUserInfoManager.getUserInfo().accountID}"
                        , false))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addMapListener in onCreate, so the manager drops its reference to this
        // activity's listener.
        DownLoadManager.removeMapListener(mapProgressListener)
    }

    /**
     * Rows: downloading title, downloading items, waiting items, downloaded title, downloaded items.
     * The first three parts are left out when nothing is downloading or waiting.
     */
    private inner class RecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Example with 2 active and 1 waiting: the offset is 2 + 1 + 1 = 4. Row 0 is the
         * downloading title, rows 1 to 3 are TYPE_DOWNLOADING, row 4 is the downloaded title and
         * rows from 5 on are downloaded items. With both lists empty the offset is 0: row 0
         * becomes the downloaded title and every later row is TYPE_DOWNLOADED.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                if (downloadingList.isNotEmpty() || waitList.isNotEmpty()) {
                    TYPE_DOWNLOADING_TITLE
                } else {
                    TYPE_DOWNLOADED_TITLE
                }
            } else if (position < (if (downloadingList.isNotEmpty() || waitList.isNotEmpty())
                        downloadingList.size + waitList.size + 1
                    else 0)) {
                TYPE_DOWNLOADING
            } else if (position == (if (downloadingList.isNotEmpty() || waitList.isNotEmpty())
                        downloadingList.size + waitList.size + 1
                    else 0)) {
                TYPE_DOWNLOADED_TITLE
            } else {
                TYPE_DOWNLOADED
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == TYPE_DOWNLOADING_TITLE) {
                return TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.lib_download_manager_item_title, parent, false))
            } else if (viewType == TYPE_DOWNLOADING) {
                return DownloadingHolder(LayoutInflater.from(parent.context).inflate(R.layout.lib_download_manager_item_downloading, parent, false))
            } else if (viewType == TYPE_DOWNLOADED_TITLE) {
                return TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.lib_download_manager_item_title, parent, false))
            } else if (viewType == TYPE_DOWNLOADED) {
                return DownloadedHolder(LayoutInflater.from(parent.context).inflate(R.layout.lib_download_manager_item_downloaded, parent, false))
            } else {
                // getItemViewType returns only the four constants, so this adapter does not reach
                // this branch.
                return object : RecyclerView.ViewHolder(parent) {}
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                TYPE_DOWNLOADING_TITLE -> {
                    ((holder as TitleHolder).itemView as TextView).text = "下载中"
                }
                TYPE_DOWNLOADING -> {

                    // Active rows come first. With 2 active and 1 waiting, rows 1 and 2 map to
                    // downloadingList[0] and downloadingList[1], and row 3 maps to waitList[3 - 2
                    // - 1] = waitList[0].
                    if (position <= downloadingList.size) {

                        val status = downloadingList[position - 1]
                        (holder as DownloadingHolder).apply {

                            desc.text = status.actionInfo.filename
                            // progress -1 marks a failed download
                            if (Math.abs(status.progress - DownLoadManager.FAILED) < 0.001) {
                                progress.setText(R.string.download_namager_download_error)
                                retry.setText(R.string.retry)
                                retry.visibility = View.VISIBLE
                            } else {
                                progress.text = "${status.progress}%"
                                retry.visibility = View.GONE

                            }

                            // Holders are recycled, so the click handlers are set again on every
                            // bind to capture the status now shown in this row.
                            retry.throttleFirstClick {
                                DownLoadManager.retry(status)
                            }

                            operator.setText(R.string.cancel)
                            operator.throttleFirstClick {
                                // The row is removed from the local list and redrawn at once,
                                // without waiting for the next progress callback.
                                DownLoadManager.cancel(status)
                                downloadingList.remove(status)
                                notifyDataSetChanged()
                            }
                        }
                    } else {
                        val status = waitList[position - downloadingList.size - 1]
                        (holder as DownloadingHolder).apply {
                            desc.text = status.actionInfo.filename
                            progress.setText(R.string.download_manager_wait)
                            retry.visibility = View.GONE


                            operator.text = "置顶"
                            operator.throttleFirstClick {
                                // Pin to top: the new level is one more than the highest waiting
                                // level, counting from 0. Levels 2 and 5 give 6, and if every
                                // level is 0 or below the result is 1. The descending sort then
                                // puts this entry first.
                                var maxePriority = 0
                                waitList.forEach {
                                    if (it.level > maxePriority) {
                                        maxePriority = it.level
                                    }
                                }
                                maxePriority += 1
                                // This changes the level on the Status object itself, the one held
                                // in waitList.
                                status.level = maxePriority
                                // higher level first
                                waitList.sortWith(Comparator { o1, o2 -> o2.level - o1.level })
                                notifyDataSetChanged()


                            }
                        }
                    }
                }
                TYPE_DOWNLOADED_TITLE -> {
                    (holder as TitleHolder)
                    (holder.itemView as TextView).text = "已下载"

                }
                else -> {
                    (holder as DownloadedHolder).apply {
                        // The index subtracts the active rows and the titles, 2 when anything is
                        // active and otherwise 1. With 2 active and 1 waiting, row 5 gives 5 - 2 -
                        // 1 - 2 = 0. With nothing active, row 1 gives 1 - 1 = 0.
                        val item = downloadedList[position - downloadingList.size - waitList.size - (if (downloadingList.isNotEmpty() || waitList.isNotEmpty()) 2 else 1)]
                        desc.text = item.fileName
                        delete.throttleFirstClick {
                            // Deletes using the same server and account key as reFreshDownloaded,
                            // then reloads the records and redraws so the row count matches the
                            // shorter list.
                            DownloadedFileInfoManager.delete(item,
                                    true, "${ServerInfoManager.getServerInfo()!!.pKey}" +
                                    "${CMPUserInfoManager.getUserInfo().userID}${CMPUserInfoManager.getUserInfo().accountID}")
                            reFreshDownloaded()
                            notifyDataSetChanged()
                        }
                        holder.itemView.throttleFirstClick {
                            // Only the file-not-found result gets a response here, a toast; every
                            // other result type is ignored in this callback.
                            DownloadedFileInfoManager.showFile(this@FileDownloadManageActivity,
                                    item.filePath,
                                    object : ShowFileCallBack {
                                        override fun onResult(resultType: Int, decryptedPath: String?) {
                                            if (resultType == ShowFileCallBack.RESULT_FILE_NOT_EXIST) {
                                                toast(R.string.downloadmanager_file_not_exist)
                                            }
                                        }
                                    })
                        }
                    }

                }
            }
        }

        override fun getItemCount(): Int {
            // Adds one title row, or two when anything is active or waiting. For example 4
            // downloaded, 2 active and 1 waiting give 4 + 2 + 1 + 2 = 9 rows.
            return downloadedList.size + downloadingList.size + waitList.size + (if (downloadingList.isNotEmpty() || waitList.isNotEmpty()) 2 else 1)
        }

        /**
         * onBindViewHolder casts itemView to TextView, so the title layout's root view must be a
         * TextView.
         */
        inner class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
        inner class DownloadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val desc: TextView = itemView.findViewById(R.id.item_desc)
            val progress: TextView = itemView.findViewById(R.id.item_progress)
            val retry: TextView = itemView.findViewById(R.id.item_retry)
            val operator: TextView = itemView.findViewById(R.id.item_operator)

        }

        inner class DownloadedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val desc: TextView = itemView.findViewById(R.id.item_desc)
            val delete: TextView = itemView.findViewById(R.id.item_delete)
        }
    }
}

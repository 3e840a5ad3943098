/*
 * Shows the companies the signed-in user can switch to, or that have sent messages, and carries
 * out the switch. Rows come from two lists that are rebuilt each time the fragment becomes
 * visible: associated accounts on other servers, and part-time units under the current account.
 * The inner Adapter flattens them into optional title rows followed by entries. Tapping an account
 * verifies its server, saves the new server info and logs in again through the hidden web view.
 * Tapping a unit switches organisation on the current server and reloads the app config. Both
 * paths share one progress dialog and the ignoreSessionValid flag, and both end by restarting
 * either the main screen or the login screen in a cleared task.
 */
package com.rentedex.cmp.ui.serversite

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cmp.jsbridge.BridgeFragment

import com.rentedex.cmp.R
import com.rentedex.cmp.cmpex.CMPErrorCode
import com.rentedex.cmp.common.extentions.delayThenRunOnUiThread
import com.rentedex.cmp.common.extentions.dpToPx
import com.rentedex.cmp.common.extentions.rxDoInBackground
import com.rentedex.cmp.common.extentions.runOnUiThread
import com.rentedex.cmp.common.extentions.subscribeOnUiThread
import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.common.extentions.toast
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles
import com.rentedex.cmp.common.utils.DisplayUtil
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.AssociatedAccount
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo
import com.rentedex.cmp.m3_base.entity.CMPResultCallback
import com.rentedex.cmp.m3_base.utils.LanguageUtil
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.m3_base.utils.WebViewChooseHelper
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate
import com.rentedex.cmp.manager.user.LoginUtile
import com.rentedex.cmp.plugins.uc.CMPChatPlugin
import com.rentedex.cmp.ui.LoadActivity
import com.rentedex.cmp.ui.adapter.TabHelper
import com.rentedex.cmp.ui.main.MainActivity
import com.rentedex.cmp.ui.main.PadMainActivity
import com.rentedex.cmp.utiles.CheckAuthUtil
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile

import org.apache.cordova.WebViewReady
import org.json.JSONObject

/**
 * Keeps a bridge web view hidden behind the list because both switch paths use appView: one passes
 * it to LoginUtile and the other runs page script through it.
 */
class AssMsgListFragment: BridgeFragment() {

    private lateinit var titledLL: TitledLinearLayout

    /**
     * Backs the account section. In switch mode the current account, when one exists, sits at
     * index 0.
     */
    val assAccList = ArrayList<AssociatedAccount>()
    /**
     * Backs the unit section. It is filled only by the PartJobManager callback, so it stays empty
     * in message mode.
     */
    val partJobList = ArrayList<PartJobManager.PartJob>()
    private lateinit var recyclerView: RecyclerView
    /**
     * Forced to true before either switch starts. The part-job path puts back its earlier value if
     * the server rejects the switch.
     */
    var ignoreSessionValid = false
    /**
     * Read from the launching intent. In this mode the list holds only account rows, with
     * new-message badges and no section titles.
     */
    private var fromMsg: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.activity_associated_account_msg_list, container, false)
        titledLL = v as TitledLinearLayout
        // A missing intent or extra falls back to company-switch mode.
        fromMsg = getIntent()?.getBooleanExtra("fromMsg", false) ?: false
        if (fromMsg) {
            titledLL.titleTv.text = getString(R.string.msg_from_other_company)
        } else {
            titledLL.titleTv.text = getString(R.string.switch_company)
        }
        titledLL.backLL.throttleFirstClick {
            handlePhysicalBack()
        }
        if (!fromMsg) {
            v.findViewById<View>(R.id.padding_top).visibility = View.GONE
        }
        recyclerView = v.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = Adapter()
        // Loading the local page and setting a white status bar wait until the web view is ready.
        WebViewReady.listenOnUiThread(this) {
            loadUrl("file:///android_asset/m3datauprage.html?auto=false")
            CMPStatusBarUtiles.setStatusBarBackgroundColor(activity, R.color.white, true)
        }

        // Hidden events are ignored. Each time the fragment becomes visible, both lists are
        // rebuilt from scratch.
        addOnVisibleListener {
            if (!it) {
                return@addOnVisibleListener
            }
            // Clearing first prevents duplicate rows when the listener fires repeatedly.
            assAccList.clear()
            if (!fromMsg) {
                // queryCur may return null, in which case the section starts directly with the
                // associated accounts.
                AssociatedAccountManager.queryCur()?.let {
                    assAccList.add(it.assAcc)
                }
            }
            assAccList.addAll(AssociatedAccountManager.queryAssociatedAccountOfCur())
            // Account rows appear at once while the part-job request is still pending.
            recyclerView.adapter?.notifyDataSetChanged()
            if (!fromMsg) {
                PartJobManager.getPartJob(object : PartJobManager.PartJobCallBack {
                    // The adapter refresh at the end is posted through runOnUiThread, so this
                    // callback does not have to run on the UI thread.
                    override fun onResult(partJobList: ArrayList<PartJobManager.PartJob>) {
                        this@AssMsgListFragment.partJobList.clear()
                        // When the account section is non-empty, the unit matching the user's
                        // current accountID is removed and only the other units remain.
                        if (assAccList.size > 0) {
                            // 如果 有 单位， 则单位放在前面，兼任单位在后面
                            partJobList.removeAll {
                                isCur(it)
                            }
                        } else {
                            // sortBy on the Boolean !isCur puts false before true, and the sort is
                            // stable. For units A, B (current), C the order becomes B, A, C.
                            if (partJobList.size > 1) {
                                // 如果 没有 单位， 若有 兼任单位， 则当前单位放在前面，兼任单位在后面
                                partJobList.sortBy {
                                    // 比较 是否是当前
                                    !isCur(it)
                                }
                            }
                        }

                        // The callback parameter shadows the field, so the field needs the this@
                        // qualifier.
                        this@AssMsgListFragment.partJobList.addAll(partJobList)
                        runOnUiThread {
                            recyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                })
            }
        }
        return v
    }


    override fun getFakeStatus(): View? {
        return titledLL.fakeStatusBar
    }

    /**
     * The base class gets the first chance to consume back. Otherwise this screen closes, and the
     * event is always reported as handled. On a pad layout, removal goes through
     * onRootRemoveNotifier instead of finishing the activity.
     */
    override fun handlePhysicalBack(): Boolean {
        if (super.handlePhysicalBack()) {
            return true
        }
        if (activity is PadMainActivity) {
            onRootRemoveNotifier?.onRemove(0, 0, null)
        } else {
            activity?.finish()
        }
        return true
    }

    override fun createViews() {
        // Places the web view at full size inside the invisible_webview container. If that
        // container is not found, the view is simply not added.
        appView.view.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        (view?.findViewById<View>(R.id.invisible_webview) as? FrameLayout)?.addView(appView.view)
        appView.view.setBackgroundResource(R.drawable.load_bg)
    }

    /**
     * Restarts LoadActivity on the login screen. showVerify is true when an error detail contains
     * a ticket, and requestDeviceBind is true for the -3010 error.
     */
    fun toLoginActivity(showVerify: Boolean, requestDeviceBind: Boolean = false) {
        val intent = Intent()
        intent.setClass(activity, LoadActivity::class.java)
        //绑定操作的标识
        intent.putExtra("requestDeviceBind", requestDeviceBind)
        intent.putExtra("toLogin", true)
        intent.putExtra("showLogin", true)
        intent.putExtra("showVerify", showVerify)
        // CLEAR_TASK combined with NEW_TASK removes every existing activity in the task, so back
        // cannot return to this list.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        activity?.overridePendingTransition(0, 0)
    }

    /**
     * Runs after a successful switch. partJob is passed to the main screen and also saved under
     * show_rp as the string true or false.
     */
    fun toMainActivity(partJob: Boolean) {
        dialog?.dismiss()
        LocalDataUtile.saveDataForKey("show_rp", if (partJob) "true" else "false", true, false)
        val intent = Intent()
        intent.putExtra("fromPartJobSwitch", partJob)
        AssociatedAccountManager.reset()
        // Pad layouts get PadMainActivity and all others get MainActivity; either starts in a
        // cleared new task.
        if (TabHelper.isPadLayout(context)) {
            intent.setClass(activity, PadMainActivity::class.java)
        } else {
            intent.setClass(activity, MainActivity::class.java)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        activity?.overridePendingTransition(0, 0)
    }

    /**
     * In switch mode the rows are: optional account title, accounts, optional unit title, units.
     * In message mode there are only account rows.
     */
    inner class Adapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Both title types use TitleHolder and both entry types use Holder, so only binding tells
         * them apart.
         */
        private var TYPE_ASS_ACC_TITLE = 0
        private val TYPE_ASS_ACC = 1
        private val TYPE_PART_JOB_TITLE = 2
        private val TYPE_PART_JOB = 3

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_ASS_ACC_TITLE) {
                TitleHolder(TextView(activity))
            } else if (viewType == TYPE_ASS_ACC) {
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_associated_account_msg, parent, false))
            } else if (viewType == TYPE_PART_JOB_TITLE) {
                TitleHolder(TextView(activity))
            } else {
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_associated_account_msg, parent, false))
            }
        }

        override fun getItemCount(): Int {
            // Entries plus one title per non-empty section, with no account title in message mode.
            // For example, 2 accounts and 3 units give 2 + 1 + 3 + 1 = 7 rows, and no accounts
            // with 3 units give 0 + 0 + 3 + 1 = 4.
            return assAccList.size + (if (fromMsg || assAccList.size == 0) 0 else 1) + partJobList.size + (if (partJobList.size > 0) 1 else 0)
        }

        /**
         * Mirrors getItemCount. With 2 accounts: position 0 is the account title, 1 and 2 are
         * accounts, 3 (size + 1) is the unit title, and 4 onward are units. With no accounts:
         * position 0 is the unit title and the rest are units.
         */
        override fun getItemViewType(position: Int): Int {
            return if (fromMsg) {
                TYPE_ASS_ACC
            } else if (assAccList.size == 0) {
                if (position == 0 ) TYPE_PART_JOB_TITLE else TYPE_PART_JOB
            } else if (position == 0) {
                TYPE_ASS_ACC_TITLE
            } else if (!(1 > position || assAccList.size < position)) {
                TYPE_ASS_ACC
            } else if (position == assAccList.size + 1) {
                TYPE_PART_JOB_TITLE
            } else {
                TYPE_PART_JOB
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Title text is recoloured to light grey here, replacing the dark grey set in
            // TitleHolder.
            if (getItemViewType(position) == TYPE_ASS_ACC_TITLE) {
                (holder as? TitleHolder)?.itemView.let {
                    (it as? TextView)?.text = getString(R.string.list_ass_acc_title)
                }
                (holder as? TitleHolder)?.itemView.let {
                    (it as? TextView)?.setTextColor(Color.parseColor("#999999"))
                }
            } else if (getItemViewType(position) == TYPE_ASS_ACC) {
                // The account title takes position 0 outside message mode, hence the minus one.
                // The first account row shows companyShortName when units exist and
                // originShortName otherwise. The divider is hidden on the last account row, for
                // example index 1 of 2, and the badge needs both message mode and assHasNew.
                val assAcc = assAccList[if (fromMsg) position else (position - 1)]
                (holder as? Holder)?.companyName?.text =
                        if (partJobList.size > 0 && position == if (fromMsg) 0 else 1) {
                            assAcc.companyShortName
                        } else {
                            assAcc.originShortName
                        }
                (holder as? Holder)?.serverAddr?.visibility =
                        if (fromMsg) View.GONE else View.VISIBLE
                (holder as? Holder)?.serverAddr?.text = "${assAcc.schema}://${assAcc.ip}:${assAcc.port}"
                (holder as? Holder)?.msgNew?.visibility =
                        if (fromMsg && AccountMsgManager.assHasNew(assAcc)) View.VISIBLE else View.GONE
                (holder as? Holder)?.check?.visibility =
                        if (isCur(assAcc)) View.VISIBLE else View.GONE
                (holder as? Holder)?.line?.visibility =
                        if ((if (fromMsg) position else (position - 1)) >= assAccList.size - 1) View.GONE else View.VISIBLE
                // Tapping the current account does nothing; any other account starts a server
                // switch followed by a fresh login.
                holder.itemView.throttleFirstClick {
                    if( isCur(assAcc)) {
                        return@throttleFirstClick
                    }
                    // The dialog is created on the first tap and reused afterwards. It is
                    // dismissed by toMainActivity or by the error branches.
                    if (dialog == null) {
                        dialog = CMPDialogUtile.showProgressDialog(activity, getString(R.string.switching_company_hint), false)
                    }
                    dialog?.show()
                    // The stored server record for this account is looked up by pKey. doAfter uses
                    // its scheme, host, port and hint.
                    val server = ServerInfoManager.getServerInfo(assAcc.pKey)
                    ServerSiteCheckUtil.verifyServer(activity, object : ServerSiteCheckUtil.VerifyInUseResult {
                        override fun onUse(url: String?, result: String?) {
                            // When chooseWebViewType returns true, the old web view is destroyed
                            // and removed. A new one is initialised and given the local page, and
                            // doAfter runs 500 ms after that load is requested.
                            if (WebViewChooseHelper.chooseWebViewType()) {
                                (view?.findViewById<View>(R.id.invisible_webview) as? FrameLayout)?.removeAllViews()
                                //清除原链接
                                appView?.handleDestroy()
                                appView = null
                                WebViewReady.listenOnUiThread(this@AssMsgListFragment) {
                                    init()
                                    loadUrl("file:///android_asset/m3datauprage.html?auto=false")
                                    delayThenRunOnUiThread(500, this@AssMsgListFragment) {
                                        doAfter(result)
                                    }
                                }
                            } else {
                                doAfter(result)
                            }
                        }

                        // Local session state is cleared and the verified server info saved before
                        // logging in with the account's stored password.
                        fun doAfter(result: String?) {
                            ignoreSessionValid = true
                            CMPCheckUpdate.clearOptionalUpdateFlag()
                            CMPChatPlugin.doLogoutThings(activity, true)
                            //更新上一次接受消息时间
                            AssociatedAccountManager.upDateCurReceiveTime()

                            val scheme = server.scheme
                            val ip = server.host
                            val port = server.port
                            // Merges the stored address and hint with the verification result, and
                            // the merged record is written back through ServerInfoManager.
                            var serverInfo = ServerSiteCheckUtil.getServerBeanFromResult(scheme, ip, port, server.hint, result)
                            //更新到数据库
                            ServerInfoManager.setServerInfo(ServerSiteCheckUtil.getUpdateServerInfo(server, serverInfo))
                            LanguageUtil.reFreshLocalServerIntersectionLanguages(LanguageUtil.getServerLanguageList())
                            // Pending HTTP requests are cancelled before the login to the new
                            // server starts.
                            OkHttpRequestUtil.cancelRequest()
                            // A non-blank phone number selects phone login with that number;
                            // otherwise loginName is used. The choice is saved as lastLoginType
                            // phone or ip.
                            val loginByPhone = !assAcc.phoneNumber.isNullOrBlank()
                            WebViewReady.listenOnUiThread(this@AssMsgListFragment) {
                                LoginUtile(activity, appView).login(
                                        false, loginByPhone, false,
                                        if (loginByPhone) assAcc.phoneNumber else assAcc.loginName, assAcc.password, null,
                                        null, null, object : CMPResultCallback<Boolean>() {
                                    override fun onSuccess(t: Boolean?) {
                                        activity?.let {
                                            it.getSharedPreferences("loginType", Activity.MODE_PRIVATE)?.edit()?.putString("lastLoginType", if (loginByPhone) "phone" else "ip")?.apply()
                                        }
                                        // After login, CheckAuthUtil decides the destination: the
                                        // main screen on success, the plain login screen on
                                        // failure.
                                        activity?.let { CheckAuthUtil.check(it, object : CheckAuthUtil.CallBack {
                                            override fun onSuccess() {
                                                toMainActivity(false)
                                            }
                                            override fun onFailed() {
                                                toLoginActivity(false)
                                            }
                                        }) }
                                        dialog?.dismiss()
                                    }

                                    // The code may arrive in error.code or as a code field in JSON
                                    // inside error.message. A message that is not JSON leaves
                                    // jsonCode at 0.
                                    override fun onError(error: CMPErrorCode?) {
                                        var json: JSONObject? = null
                                        var jsonCode = 0
                                        try {
                                            json = JSONObject(error?.message)
                                            jsonCode = json?.getString("code")?.toInt() ?: 0
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        // -3010: the device has to be bound first
                                        if ((error != null && -3010 == error.code) || -3010 == jsonCode) {
                                            toLoginActivity(false, true)
                                        } else {
                                            // Code 9 produces no toast; every other error,
                                            // including null, does.
                                            if (error == null || error.code != 9) {
                                                showTipErrorMessage(error)
                                            }
                                            // A JSON detail containing a ticket field opens login
                                            // with verification shown. Any other detail, or one
                                            // that cannot be parsed, opens plain login.
                                            try {
                                                json = JSONObject(error?.detail)
                                                if (json?.has("ticket") == true) {
                                                    toLoginActivity(true)
                                                } else {
                                                    toLoginActivity(false)
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                toLoginActivity(false)
                                            }
                                        }
                                        dialog?.dismiss()
                                    }
                                })
                            }
                        }

                        // A verification failure keeps the user on this list: the message is
                        // toasted and the dialog dismissed.
                        override fun onError(code: Int, msg: String?) {
                            msg.toast()
                            dialog?.dismiss()
                        }
                    }, "${assAcc.schema}://${assAcc.ip}:${assAcc.port}")

                }
            } else if (getItemViewType(position) == TYPE_PART_JOB_TITLE) {
                (holder as? TitleHolder)?.itemView.let {
                    (it as? TextView)?.text = getString(R.string.list_part_job_title)
                }
                (holder as? TitleHolder)?.itemView.let {
                    (it as? TextView)?.setTextColor(Color.parseColor("#999999"))
                }
            } else {
                // Subtracts the account rows and the titles before this row. With 2 accounts,
                // position 4 maps to index 0 (4 − 2 − 2); with none, position 1 maps to index 0 (1
                // − 0 − 1). The divider is hidden on the last unit.
                val partJob = partJobList[position - assAccList.size - (if (assAccList.size > 0) 2 else 1)]
                (holder as? Holder)?.companyName?.text = partJob.shortName
                (holder as? Holder)?.msgNew?.visibility = View.GONE
                (holder as? Holder)?.check?.visibility =
                        if (isCur(partJob)) View.VISIBLE else View.GONE
                (holder as? Holder)?.line?.visibility =
                        if (position - assAccList.size - (if (assAccList.size > 0) 2 else 1) >= partJobList.size - 1) View.GONE else View.VISIBLE
                // Tapping the current unit does nothing; another unit switches organisation
                // without a server change.
                holder.itemView.throttleFirstClick {
                    if( isCur(partJob)) {
                        return@throttleFirstClick
                    }
                    if (dialog == null) {
                        dialog = CMPDialogUtile.showProgressDialog(activity, getString(R.string.switching_company_hint), false)
                    }
                    dialog?.show()
                    //去掉校验
                    val wasIgnoreSessionValid = ignoreSessionValid
                    ignoreSessionValid = true
                    val userInfo = CMPUserInfoManager.getUserInfo()
                    val wasForceLogin = userInfo.isForceLogin
                    userInfo.isForceLogin = true
                    CMPUserInfoManager.setUserInfo(userInfo)
                    // A null reply becomes an empty string, and the result is delivered on the UI
                    // thread for this fragment.
                    rxDoInBackground {
                        PartJobManager.switchPartJob(partJob.orgAccountId) ?: ""
                    }.subscribeOnUiThread(this@AssMsgListFragment, { jsonString ->
                        val json = JSONObject(jsonString)
                        // Only code 200 counts as success. The new PartJobUserInfo takes its name,
                        // shortName and code from data.account, the unit's orgAccountId, and depId
                        // from data.memberPost.
                        if (json.has("code") && json.optInt("code") == 200) {
                            var userInfo = CMPUserInfoManager.getUserInfo()
                            val account = JSONObject(jsonString).getJSONObject("data")?.getJSONObject("account")
                            userInfo.partJobUserInfo = UserInfo.PartJobUserInfo()
                            userInfo.partJobUserInfo.setAccName(account?.optString("name"))
                            userInfo.partJobUserInfo.setAccShortName(account?.optString("shortName"))
                            userInfo.partJobUserInfo.setCode(account?.optString("code"))
                            userInfo.partJobUserInfo.setAccountID(partJob.orgAccountId.toString())
                            userInfo.partJobUserInfo.departmentID = JSONObject(jsonString).getJSONObject("data")?.getJSONObject("memberPost")?.optString("depId")
                            CMPUserInfoManager.setUserInfo(userInfo)
                            CMPChatPlugin.doLogoutThings(activity, false)
                            WebViewReady.listenOnUiThread(this@AssMsgListFragment) {
                                // Once the config has loaded, the page's switchAccount receives
                                // the PartJobUserInfo as JSON plus the stored config_key value.
                                // The main screen then restarts with partJob true.
                                LoginUtile(activity, appView).loadAppConfigFromService(object : CMPResultCallback<Boolean>() {
                                    override fun onSuccess(result: Boolean?) {
                                        val assistant = LocalDataUtile.getDataForKey("config_key", true, true)
                                        appView.loadUrl("javascript:switchAccount('${(userInfo.partJobUserInfo).toJson()}','${assistant}')")
                                        toMainActivity(true)
                                    }

                                    // If loading the config fails, the message is toasted and the
                                    // user is sent to the login screen.
                                    override fun onError(error: CMPErrorCode?) {
                                        error?.message.toast()
                                        dialog?.dismiss()
                                        toLoginActivity(false)
                                    }
                                })
                            }
                        } else {
                            // A rejected switch restores both saved flags and toasts the server
                            // message, or login_fail when that message is blank.
                            dialog?.dismiss()
                            ignoreSessionValid = wasIgnoreSessionValid
                            val info = CMPUserInfoManager.getUserInfo()
                            info.isForceLogin = wasForceLogin
                            CMPUserInfoManager.setUserInfo(info)
                            (json.optString("message").takeIf { it.isNotBlank() } ?: getString(R.string.login_fail)).toast()
                        }
                    }, {
                        // A failed request dismisses the dialog and toasts the exception message.
                        dialog?.dismiss()
                        it.message.toast()
                    })

                }
            }
        }

        /**
         * Messages are rendered as HTML. API 24 and later use the flags overload, older versions
         * the single-argument form, and a null error shows login_fail.
         */
        fun showTipErrorMessage(error: CMPErrorCode?) {
            Toast.makeText(activity, if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(
                    error?.message ?: resources.getString(R.string.login_fail),
                    Html.FROM_HTML_MODE_LEGACY)
            else Html.fromHtml(error?.message ?: resources.getString(R.string.login_fail)), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Views for one entry row; the check mark is tinted with the theme colour once per holder.
     */
    class Holder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val companyName = itemView.findViewById<TextView>(R.id.company_name)
        val serverAddr = itemView.findViewById<TextView>(R.id.server_addr)
        val msgNew = itemView.findViewById<TextView>(R.id.new_msg)
        val check = itemView.findViewById<ImageView>(R.id.ass_check)
        val line = itemView.findViewById<View>(R.id.line)

        init {
            check.setColorFilter(ThemeColor.getThemeColor())
        }
    }

    /**
     * A section title built in code: full width, with 15 dp start padding that is mirrored for
     * right-to-left, and 12 sp text.
     */
    class TitleHolder(itemView: TextView): RecyclerView.ViewHolder(itemView) {
        init {
            itemView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            if (DisplayUtil.isRTL()) {
                itemView.setPadding(0, dpToPx(5), dpToPx(15), dpToPx(5))
            } else {
                itemView.setPadding(dpToPx(15), dpToPx(5), 0, dpToPx(5))
            }
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            itemView.setTextColor(Color.DKGRAY)
            itemView.textDirection = View.TEXT_DIRECTION_LOCALE
        }
    }

    /**
     * Shared by both switch paths; stays null until the first tap on a non-current row.
     */
    var dialog: Dialog? = null

    /**
     * Current only when both serverId and userId match the stored server info and user info.
     */
    fun isCur(assAcc: AssociatedAccount): Boolean {
        return assAcc.serverId == ServerInfoManager.getServerInfo().serverID &&
                assAcc.userId == CMPUserInfoManager.getUserInfo().userID
    }

    /**
     * Compares orgAccountId as a string with the user's accountID.
     */
    fun isCur(partJob: PartJobManager.PartJob): Boolean {
        return partJob.orgAccountId.toString() == (CMPUserInfoManager.getUserInfo()).accountID
    }
}

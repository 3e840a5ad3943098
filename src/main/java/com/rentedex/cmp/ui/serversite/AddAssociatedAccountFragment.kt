/*
 * Lets the user add a new associated account or edit an existing one, from a form with server
 * address, port, login name, password and an optional note. On each save tap, the form is built
 * into a fresh AssociatedAccount and compared with the loaded assAcc. If the address or port
 * changed, the server is verified first (verifyAccount, then saveServerInfo) and the login is
 * checked after that. If only the credentials changed, just the login is checked
 * (verifyUserNamePassword). Otherwise the record is saved straight away. A successful login stores
 * a UserInfo, replaces the server record when the address changed, and then adds or modifies the
 * account. The flags serverChange, userChange and serverIpChange, plus addedServer and the shared
 * progress dialog, carry state across these asynchronous steps.
 */
package com.rentedex.cmp.ui.serversite

import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rentedex.cmp.R
import com.rentedex.cmp.cmpex.CMPErrorCode
import com.rentedex.cmp.common.base.LifecycleFragment
import com.rentedex.cmp.common.extentions.delayThenRunOnUiThread
import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.extentions.toast
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles
import com.rentedex.cmp.common.utils.DeviceUtils
import com.rentedex.cmp.common.utils.FullScreenKeyBoardResizeHelper
import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.common.utils.ServerCheckUtil
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.AssociatedAccount
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.ServerUserEntity
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo
import com.rentedex.cmp.m3_base.db.`object`.ServerInfoRealmObject
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity
import com.rentedex.cmp.m3_base.entity.CMPResultCallback
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil
import com.rentedex.cmp.manager.user.LoginUtile
import com.rentedex.cmp.plugins.barcode.BarcodeScanActivity2
import com.rentedex.cmp.ui.adapter.TabHelper
import com.rentedex.cmp.ui.main.PadMainActivity
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile
import com.rentedex.cmp.view.ClearAbleEditText
import com.rentedex.cmp.view.DiffuseView
import com.rentedex.uc.AppContext
import com.rentedex.uc.utils.CMPLog
import org.json.JSONException
import org.json.JSONObject

class AddAssociatedAccountFragment : LifecycleFragment() {
    private lateinit var titledLL: TitledLinearLayout
    private lateinit var etHint: ClearAbleEditText
    private lateinit var btnOK: Button
    /**
     * True only when the launching intent carried an "assAcc" extra. On a successful login it
     * picks modifyAssociatedAccount over addAssociatedAccountToCur.
     */
    private var isUpdate = false
    private lateinit var scrollContainer: LinearLayout
    private lateinit var scroll: ScrollView
    private lateinit var etUrl: ClearAbleEditText
    private lateinit var etPort: ClearAbleEditText
    private lateinit var etUserName: ClearAbleEditText
    private lateinit var etPwd: ClearAbleEditText
    /**
     * The baseline account: the one loaded for editing, or an empty one in add mode. Save compares
     * form values against it, and its pKey names the server record that is deleted when the
     * address changes.
     */
    var assAcc = AssociatedAccount()
    private lateinit var rlConver: RelativeLayout
    /**
     * serverChange is set when the verified server ID differs from the stored one, and userChange
     * when only the credentials changed. serverIpChange is set after any successful server
     * verification. All three are reset to false at the start of every save tap.
     */
    var serverChange = false
    var userChange = false
    var serverIpChange = false
    /**
     * Progress dialog, created lazily once and reused by both verification steps. It is dismissed
     * on every error path and after a successful login.
     */
    var dialog: Dialog? = null
    /**
     * Server record returned by verification. It is stored only when serverIpChange is set, and is
     * also handed to device binding. It stays null if this save never verified a server.
     */
    var addedServer: ServerInfoRealmObject? = null

    /**
     * Depends on onCreateView having run first: reading titledLL before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override fun getFakeStatus(): View? = titledLL.fakeStatusBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        CMPStatusBarUtiles.setStatusBarBackgroundColor(activity, R.color.white, true)
        val v = inflater.inflate(R.layout.activity_associated_account_add, container, false)
        if (TabHelper.isPadLayout(context)) {
            FullScreenKeyBoardResizeHelper.assistRoot(v)
        }
        // The inflated root must itself be a TitledLinearLayout, or this cast throws
        // ClassCastException.
        titledLL = v as TitledLinearLayout
        titledLL.backLL.throttleFirstClick {
            handlePhysicalBack()
        }
        etUrl = v.findViewById<ClearAbleEditText>(R.id.et_server_set_url)
        etPort = v.findViewById<ClearAbleEditText>(R.id.et_server_set_port)
        etUserName = v.findViewById<ClearAbleEditText>(R.id.et_server_set_user_name)
        etPwd = v.findViewById<ClearAbleEditText>(R.id.et_server_set_pwd)
        etHint = v.findViewById<ClearAbleEditText>(R.id.et_server_set_hint)
        scroll = v.findViewById<ScrollView>(R.id.ass_scroll)
        scrollContainer = v.findViewById<LinearLayout>(R.id.scroll_container)
        btnOK = v.findViewById<Button>(R.id.btn_server_set_save)
        // Tints the login button background with the theme colour using SRC_ATOP, so the colour
        // replaces the drawable's pixels while keeping its shape.
        val drawable = resources.getDrawable(R.drawable.btn_login)
        drawable.setColorFilter(ThemeColor.getThemeColor(), PorterDuff.Mode.SRC_ATOP)
        btnOK.setBackground(drawable);
        val btnDel = v.findViewById<Button>(R.id.btn_server_set_delete)
        rlConver = v.findViewById<RelativeLayout>(R.id.rl_conver_right)

        // All four watchers re-run handleOk. The save button is therefore enabled only while URL,
        // port, user name and password are all non-empty. The note field has no watcher, so it is
        // optional.
        etUrl.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                handleOk();
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        etPort.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                handleOk();
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        etUserName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                handleOk();
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                handleOk();
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Sets the initial state, which is disabled for an empty form. In edit mode the setText
        // calls further down fire the watchers again.
        handleOk()
       // Taps within 2000 ms of an accepted tap are ignored, which keeps overlapping verifications
       // from starting.
       btnOK.throttleFirstClick(2000)  {
            serverChange = false
            serverIpChange = false
            userChange = false
            // A fresh object is built so that assAcc stays untouched for the comparisons below.
            // The hidden fields are copied across from assAcc, but pKey is not; it is read from
            // assAcc directly later.
            val associatedAccount = AssociatedAccount()
            associatedAccount.port = etPort.text.toString()
            associatedAccount.ip = etUrl.text.toString()
            associatedAccount.loginName = etUserName.text.toString()
            associatedAccount.password = etPwd.text.toString()
            // Strips line breaks from the note; for example "a\nb" is saved as "ab".
            associatedAccount.desc = etHint.text.toString().replace("\\n|\\r".toRegex(), "")

            associatedAccount.fromAssAcc = assAcc.fromAssAcc
            associatedAccount.serverId = assAcc.serverId
            associatedAccount.companyShortName = assAcc.companyShortName
            associatedAccount.originShortName = assAcc.originShortName
            associatedAccount.userId = assAcc.userId
            associatedAccount.schema = assAcc.schema
            associatedAccount.groupId = assAcc.groupId
            associatedAccount.id = assAcc.id
            associatedAccount.lastGetMessageTime = assAcc.lastGetMessageTime

            // Address or port changes take priority. Changing both the port and the password goes
            // down the verifyAccount path, and userChange stays false. In add mode assAcc.ip is
            // null, so any typed address differs and a new account is always verified against its
            // server.
            if (associatedAccount.ip != assAcc.ip || associatedAccount.port != assAcc.port) {
                verifyAccount(associatedAccount)
            } else if (associatedAccount.loginName != assAcc.loginName || associatedAccount.password != assAcc.password) {
                userChange = true
                verifyUserNamePassword(associatedAccount, isUpdate)
            } else {
                AssociatedAccountManager.modifyAssociatedAccount(associatedAccount)
                finish()
            }
        }
        val diffuseView = v.findViewById<DiffuseView>(R.id.diffuseView)
        diffuseView.start()
        etHint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Scrolls to the bottom of the container so that the note field is visible above
                // the keyboard.
                scroll.smoothScrollTo(0, scrollContainer.height)
            }
        })

        // An AssociatedAccount passed under the "assAcc" extra switches the screen into edit mode.
        // Anything else, or no extra at all, means add mode.
        val associatedAccount = this.getIntent()?.extras?.getSerializable("assAcc") as? AssociatedAccount
        if (associatedAccount != null) {
            isUpdate = true
            // In edit mode the scan view is hidden and gets no click handler, so the QR scan is
            // only offered when adding.
            diffuseView.visibility = View.INVISIBLE
            assAcc = associatedAccount
            etUrl.setText(assAcc.ip)
            etPort.setText(assAcc.port)
            etUserName.setText(assAcc.loginName)
            etPwd.setText(assAcc.password)
            etHint.setText(assAcc.desc)
            btnDel.visibility = View.VISIBLE
            titledLL.titleTv.text = getString(R.string.edit_ass_acc)
            btnDel.throttleFirstClick {
                activity?.let {
                    MaterialDialog.Builder(it)
                            .canceledOnTouchOutside(true)
                            .cancelable(true)
                            .content(getString(R.string.msg_associated_account_delete_hint))
                            .positiveText(R.string.perform)
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    // The record is deleted only when it has an id. The screen
                                    // closes either way.
                                    assAcc.id?.let {
                                        AssociatedAccountManager.deleteAssociatedAccount(it)
                                        AccountMsgManager.startPollAssociatedMsg();
                                    }
                                    finish()
                                }
                            })
                            .negativeText(R.string.cancel)
                            .build()
                            .show()
                }

            }
        } else {
            titledLL.titleTv.text = getString(R.string.add_ass_acc)

            diffuseView.throttleFirstClick {
                // Request code 1000 is the one onActivityResult checks for a scan result.
                startActivityForResult(Intent(activity, BarcodeScanActivity2::class.java), 1000)
            }
        }


        return v
    }

    override fun onKeyBoardChange(isShow: Boolean, keyboardHeight: Int) {
        super.onKeyBoardChange(isShow, keyboardHeight)
        // The rlConver view is hidden while the keyboard is up. It is shown again only in add
        // mode, which is detected by the same extra check used in onCreateView.
        if (isShow) {
            (activity as? CMPBaseActivity)?.hideRobortButton()
            rlConver.visibility = View.GONE
            if (etHint.isFocused) {
                scroll.smoothScrollTo(0, scrollContainer.height)
            }
        } else {
            (activity as? CMPBaseActivity)?.showRobortButton()
            if (this.getIntent()?.extras?.getSerializable("assAcc") as? AssociatedAccount == null) {
                rlConver.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Back is always consumed: if the base class does not handle it, the screen closes.
     */
    override fun handlePhysicalBack(): Boolean {
        if (super.handlePhysicalBack()) {
            return true
        } else {
            finish()
            return true
        }
    }

    /**
     * Inside PadMainActivity the fragment asks to be removed through onRootRemoveNotifier, and
     * nothing happens if that notifier is null. Elsewhere the hosting activity is finished.
     */
    fun finish() {
        if (activity is PadMainActivity) {
            onRootRemoveNotifier?.onRemove(0, 0, null)
        } else {
            activity?.finish()
        }
    }

    /**
     * Mirrors the text watchers: the button is enabled only when all four required fields have at
     * least one character. Whitespace counts as a character here, but verifyAccount rejects blank
     * values.
     */
    private fun handleOk() {
        var enable = true
        if (etUrl.text.length == 0 || etPort.text.length == 0 || etUserName.text.length == 0 || etPwd.text.length == 0) {
            enable = false
        }
        btnOK.isEnabled = enable
    }

    private fun verifyAccount(associatedAccount: AssociatedAccount) {

        // The checks run in order and the first failure shows its toast and returns, before any
        // dialog appears. The last check requires ServerCheckUtil.isIp to accept the address.
        if (associatedAccount.ip.isNullOrBlank()) {
            toast(R.string.server_no_address)
            return
        }
        if (associatedAccount.port.isNullOrBlank()) {
            toast(R.string.server_no_port)
            return
        }
        if (associatedAccount.loginName.isNullOrBlank()) {
            toast(R.string.server_hint_user_name)
            return
        }
        if (associatedAccount.password.isNullOrBlank()) {
            toast(R.string.server_hint_user_pwd)
            return
        }
        if (!ServerCheckUtil.isIp(associatedAccount.ip)) {
            toast(R.string.server_url_format_error)
            return
        }

        // Creates the dialog once, then shows it unless it is already showing. If creation
        // returned null, show is skipped.
        if (dialog == null) {
            dialog = CMPDialogUtile.showProgressDialog(activity)
        }
        if (dialog == null || !dialog!!.isShowing) {
            dialog?.show()
        }

        // Without a scheme, both http and https addresses are tried
        if (associatedAccount.ip != null && (!associatedAccount.ip.startsWith("http://") && !associatedAccount.ip.startsWith("https://"))) {
            if (ServerCheckUtil.isIpV6(associatedAccount.ip)) {
                if (associatedAccount.ip != null && !associatedAccount.ip.startsWith("[")) {
                    associatedAccount.ip = "[" + associatedAccount.ip + "]"
                }
            }
            val httpUrl = "http://" + associatedAccount.ip + ":" + associatedAccount.port
            val httpsUrl = "https://" + associatedAccount.ip + ":" + associatedAccount.port
            saveServerInfo(associatedAccount, isUpdate, httpUrl, httpsUrl)
        } else {
            saveServerInfo(associatedAccount, isUpdate, associatedAccount.ip + ":" + associatedAccount.port)
        }

    }

    /**
     * Hands every candidate URL to ServerSiteCheckUtil together with the note, the existing
     * record's pKey and the "fromAssAccount" tag. On success the verified scheme and host replace
     * what the user typed, and the login check starts while the dialog is still showing. On error
     * the message is toasted and the dialog is closed.
     */
    private fun saveServerInfo(associatedAccount: AssociatedAccount, isUpdate: Boolean, vararg httpUrl: String) {
        val pKey = assAcc.pKey
        ServerSiteCheckUtil.verifyServerAndSaveOrGetRealm(
                activity,
                object : ServerSiteCheckUtil.VerifyResult {
                    override fun onSuccess(serverInfoRealm: ServerInfoRealmObject) {
                        val serverInfo = serverInfoRealm.serverInfo
                        associatedAccount.schema = serverInfo.scheme
                        associatedAccount.ip = serverInfo.host
                        // The same server reached at a new address keeps serverChange false,
                        // although serverIpChange still becomes true.
                        if (associatedAccount.serverId != serverInfo.serverID) {
                            serverChange = true
                        }
                        serverIpChange = true
                        addedServer = serverInfoRealm
                        associatedAccount.serverId = serverInfo.serverID
                        associatedAccount.fromAssAcc = true
                        verifyUserNamePassword(associatedAccount, isUpdate)
                    }

                    override fun onError(code: Int, msg: String?) {
                        toast(msg)
                        dialog?.dismiss()
                    }
                },
                associatedAccount.desc,
                pKey,
                "fromAssAccount",
                *httpUrl
        )
    }

    /**
     * Posts the credentials as JSON to getServerUrl(schema, ip, port) plus
     * "/api/verification/login", with a 30000 ms timeout. On the credentials-only path, schema, ip
     * and port come from the values copied from assAcc.
     */
    private fun verifyUserNamePassword(associatedAccount: AssociatedAccount, isUpdate: Boolean) {
        if (associatedAccount.loginName.isNullOrBlank()) {
            toast(R.string.server_hint_user_name)
            return
        }
        if (associatedAccount.password.isNullOrBlank()) {
            toast(R.string.server_hint_user_pwd)
            return
        }

        if (dialog == null) {
            dialog = CMPDialogUtile.showProgressDialog(activity)
        }
        if (dialog == null || !dialog!!.isShowing) {
            dialog?.show()
        }

        //验证账号密码正确不
        val url = ServerInfoManager.getServerUrl(associatedAccount.schema, associatedAccount.ip, associatedAccount.port) + "/api/verification/login"
        val jo = JSONObject()
        // A failure while filling the JSON is only logged, and the request is still sent with
        // whatever fields were added.
        try {
            jo.put("name", associatedAccount.loginName)
            jo.put("password", associatedAccount.password)
            jo.put("client", "androidphone")
            jo.put("deviceCode", DeviceUtils.getUuid(AppContext.getInstance()))
            jo.put("timezone", DeviceUtils.getTimeZoneID())
        } catch (e: JSONException) {
            e.printStackTrace()
            CMPLog.e("拼接登录参数错误")
        }

        OkHttpRequestUtil.postAsync(url, jo.toString(), 30000, object : CMPStringHttpResponseHandler() {
            override fun onSuccess(result: String) {
                val loginBackUserInfo = UserInfo()
                loginBackUserInfo.loginResult = result
                loginBackUserInfo.serverID = associatedAccount.serverId
                loginBackUserInfo.loginUrl = url
                loginBackUserInfo.lastLoginTime = System.currentTimeMillis().toString()
                // The login name and password are passed through AndroidDesUtil.encode before they
                // are stored in the UserInfo.
                loginBackUserInfo.loginName = AndroidDesUtil.encode(associatedAccount.loginName)
                loginBackUserInfo.userPassword = AndroidDesUtil.encode(associatedAccount.password)

                // The response must contain a "data" object: otherwise getJSONObject throws
                // JSONException, and a null parse result throws at the !! below.
                val loginData = JSONObject(result).getJSONObject("data")
                val serverUser = GsonUtil.fromJson(loginData, ServerUserEntity::class.java)!!
                val serverMember = serverUser.currentMember
                loginBackUserInfo.statisticId = serverUser.statisticId
                // Member details are filled in only when currentMember is present. Otherwise the
                // UserInfo is saved without a user ID, department or password settings.
                if (serverMember != null) {
                    associatedAccount.companyShortName = serverMember.accShortName
                    associatedAccount.userId = serverMember.id
                    loginBackUserInfo.userID = serverMember.id
                    loginBackUserInfo.userName = serverMember.name
                    loginBackUserInfo.jessionId = serverUser.ticket
                    loginBackUserInfo.accountID = serverMember.accountId
                    loginBackUserInfo.departmentID = serverMember.departmentId
                    loginBackUserInfo.levelID = serverMember.levelId
                    loginBackUserInfo.postID = serverMember.postId
                    val userConfig = serverUser.config
                    loginBackUserInfo.isPasswordStrong = userConfig.passwordStrong
                    loginBackUserInfo.isPasswordOvertime = userConfig.passwordOvertime
                    loginBackUserInfo.isPasswordChangeForce = userConfig.isPasswordChangeForce
                    loginBackUserInfo.isDevBindingForce = userConfig.isDevBindingForce
                    loginBackUserInfo.accShortName = serverMember.accShortName
                }

                CMPUserInfoManager.setUserInfo(loginBackUserInfo, false)
                // Runs only when a server was verified during this save. The old record, found by
                // assAcc.pKey, is deleted before the newly verified one is stored.
                if (serverIpChange) {
                    if (assAcc.pKey != null) {
                        ServerInfoManager.deleteServerInfo(assAcc.pKey)
                    }
                    ServerInfoManager.setServerInfoByRealm(addedServer, false)
                }

                // Resets the message timestamp to now whenever the server identity or the
                // credentials changed.
                if (serverChange || userChange) {
                    associatedAccount.lastGetMessageTime = System.currentTimeMillis()
                }
                if (isUpdate) {
                    AssociatedAccountManager.modifyAssociatedAccount(associatedAccount)
                } else {
                    AssociatedAccountManager.addAssociatedAccountToCur(associatedAccount)
                }

                AccountMsgManager.startPollAssociatedMsg();

                dialog?.dismiss()
                // Closes the screen 200 ms after the dialog is dismissed, using the fragment as
                // the owner of the delayed call.
                delayThenRunOnUiThread(200L, this@AddAssociatedAccountFragment) {
                    finish()
                }
            }

            override fun onError(errorJo: JSONObject?) {
                var code = 0
                try {
                    // The code is read from a JSON string stored inside "message". A null errorJo,
                    // a message that is not JSON, or a missing code all leave code at 0.
                    code = Integer.parseInt(JSONObject(errorJo?.optString("message")).getString("code"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The binding prompt appears when either the top-level "code" or the code nested
                // inside "message" equals -3010.
                if (errorJo != null && errorJo.has("code") && errorJo.optInt("code") == -3010 || -3010 == code) {//需要绑定设备
                    val commonDialogEntity = CMPDialogEntity()
                    commonDialogEntity.title = getString(R.string.common_tip)
                    commonDialogEntity.message = getString(R.string.login_bindtip)
                    val buttonTitles = ArrayList<String>()
                    buttonTitles.add(getString(R.string.common_sure))
                    buttonTitles.add(getString(R.string.common_cancel))
                    commonDialogEntity.buttonTitles = buttonTitles
                    CMPDialogUtile.showAlertView(this@AddAssociatedAccountFragment.activity, commonDialogEntity, object : CMPDialogUtil.DilagOnClickButton() {
                        override fun buttonOnClick(dialog1: Dialog, index: Int) {
                            // Index 0 is the first button title added, common_sure, and it starts
                            // a device-binding request. That request receives
                            // addedServer?.serverInfo, which is null when this save did not verify
                            // a server. The progress dialog is dismissed whichever button is
                            // pressed.
                            if (index == 0) {

                                LoginUtile.requestDeviceBind(false, associatedAccount.loginName, addedServer?.serverInfo, object : CMPResultCallback<Boolean>() {
                                    override fun onSuccess(bool: Boolean?) {

                                    }

                                    override fun onError(cmpErrorCode: CMPErrorCode?) {
                                        toast(cmpErrorCode?.message)
                                    }
                                })
                            } else {
                                dialog1.cancel()
                            }
                            this@AddAssociatedAccountFragment.dialog?.dismiss()
                        }
                        override fun dismiss() {
                        }
                    })
                } else {
                    var msg = ""
                    // Uses the server's message when one is present, and falls back to login_fail
                    // otherwise.
                    if (errorJo != null && errorJo.has("message")) {
                        msg = msg + errorJo.optString("message")
                    } else {
                        msg = resources.getString(R.string.login_fail)
                    }
                    var spanned: Spanned
                    // The message is parsed as HTML, so markup in it is shown as styled text. API
                    // 24 and later use FROM_HTML_MODE_LEGACY; older versions use the
                    // single-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        spanned = Html.fromHtml(msg)
                    }
                    toast(spanned)
                    dialog?.dismiss()
                }
            }
        });

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1000 -> try {
                if (data != null) {
                    if (data.hasExtra("SCAN_RESULT")) {
                        val result = data.getStringExtra("SCAN_RESULT")
                        val jsonObject = JSONObject(result)
                        if (!jsonObject.has("host")) {
                            toast(R.string.server_scan_err)
                            return
                        }
                        if (!jsonObject.has("port")) {
                            toast(R.string.server_scan_err)
                            return
                        }
                        val host = jsonObject.getString("host")
                        val port = jsonObject.getString("port")
                        val note = jsonObject.optString("note")
                        etUrl.setText(host)
                        etUrl.setSelection(host.length)
                        etPort.setText(port)
                        if (TextUtils.isEmpty(note)) {
                            etHint.setText("")
                        } else {
                            etHint.setText(note)
                        }
                    }
                }
            } catch (e: Exception) {
                toast(R.string.server_scan_err)
            }

        }
    }


}

/*
 * Shows a swipeable set of smart-message pages and reads each page's remarks aloud through a
 * speech engine. Messages come either from JSON in the launching intent or from
 * SmartMessageManager's shared list. disIntent builds that list and hands it to the adapter, and
 * initView wires the pager so that settling on a page calls makeSpeech. The listener's readedList
 * keeps pages that were already spoken from being read again. The voice toggle is read from local
 * storage at creation and saved on destroy, and finish restarts wake-up only when isFromMain is
 * set.
 */
package com.rentedex.cmp.speech.ui.activity

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import com.afollestad.materialdialogs.MaterialDialog
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles
import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver
import com.rentedex.cmp.m3_base.utils.CMPDecoupledUtil
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.m3_base.view.CircleIndicator
import com.rentedex.cmp.speech.R
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse
import com.rentedex.cmp.speech.data.manager.SmartMessageManager
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager
import com.rentedex.cmp.speech.data.model.ArrangeMessage
import com.rentedex.cmp.speech.data.model.ChartMessage
import com.rentedex.cmp.speech.data.model.CultureMessage
import com.rentedex.cmp.speech.data.model.StatisticsMessage
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine
import com.rentedex.cmp.speech.domain.engine.SpeechEngine
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil
import com.rentedex.cmp.speech.ui.adapter.SmartMessageAdapter

import java.util.concurrent.CopyOnWriteArrayList

import org.apache.cordova.CordovaActivity
import org.json.JSONObject

/**
 *  智能消息播报
 */
class SpeechSmartMessageActivity : CordovaActivity(), ShowDialogBroadReciver.ShowDialogLinserer, View.OnClickListener {

    companion object {
        /**
         * 设置监听
         */
        private val dismissListeners = CopyOnWriteArrayList<OrderedDialogWrapper.OnDismissListener>()
        /**
         * Listeners live in the companion, so they are shared by every instance; whichever
         * instance is destroyed next notifies and removes all of them.
         */
        fun addDismissListener(onDismissListener: OrderedDialogWrapper.OnDismissListener) {
            dismissListeners.add(onDismissListener)
        }
    }

    /**用于提示框显示判断*/
    private var count = 0
    /**标记是不是横屏切换*/
    private var isRotateScreen = false
    /**标记Activity是否运行在前台*/
    private var isActivityVisible = false
    /**标记是否开启语音播报*/
    private var isVoice = true
    /**消息列表*/
    private var messageList: ArrayList<Any>? = null
    /**滑动进度条*/
    private lateinit var indicator: CircleIndicator
    /**存放已读的位置数据*/
    private var readedList = ArrayList<Int>()
    /**页面滑动控件*/
    private lateinit var viewpager: ViewPager
    /**语音开与关的图标*/
    private lateinit var voiceImage: ImageView
    /**适配器*/
    private val smartAdapter = SmartMessageAdapter(supportFragmentManager)
    /**科大讯飞语音*/
    private lateinit var speechEngine: SpeechEngine
    /**
     * Of all the callbacks, only onBeginOfSpeech does anything: it marks the current page as read.
     */
    private lateinit var speechListener: SpeechListener
    /**
     * disIntent sets this to false when the intent carries message JSON and to true otherwise;
     * finish uses it to decide whether to restart wake-up.
     */
    private var isFromMain = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speech_smart_message)
        CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.speech_smart_bg, true)
        // onSaveInstanceState always writes true, so any recreation from saved state counts as a
        // rotation, and initView then skips the first automatic speech.
        if (savedInstanceState != null) {
            isRotateScreen = savedInstanceState.getBoolean("is_rotate_screen", false)
        }
        disIntent(intent)
        initData();
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.run {
            outState.putBoolean("is_rotate_screen", true)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * 初始化语音
     */
    private fun initData() {
        var data = LocalDataUtile.getDataForKey("speech_message_voice")
        // A missing key means voice is on; any stored value other than "true" turns it off.
        isVoice = data == null || data.equals("true")
        speechEngine = IFlySpeechEngine.newInstance(this) as SpeechEngine
        speechListener = object : SpeechListener {
            override fun onBeginOfSpeech() {
                // The page index is recorded when speaking starts, so makeSpeech will not read
                // this page again until readedList is cleared by the voice toggle.
                this@SpeechSmartMessageActivity.readedList.add(viewpager.currentItem)
            }

            override fun onEndOfSpeech() {
            }

            override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            }

            override fun state(state: Int) {
            }

            override fun resultDate(data: String?, isLast: Boolean) {
            }

            override fun resultUnitData(data: CommunicateResponse?, isLast: Boolean) {
            }

            override fun onError(error: String?) {
            }

            override fun isWeakUp(weak: Boolean) {
            }


        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val wasFromMain = isFromMain
        disIntent(intent)
        // Once true, the flag stays true: a first intent without JSON sets true, and a later JSON
        // intent sets false inside disIntent, but this OR brings back true.
        isFromMain = isFromMain || wasFromMain
    }


    /**
     * 处理intent
     */
    private fun disIntent(intent: Intent?) {
        try {
            // A null intent leaves isString null and throws; the catch below then shows whatever
            // list was already there.
            val isString = intent?.hasExtra("intelligent_message")
            if (isString == null)
                throw NullPointerException()
            if (isString) {
                // Messages passed in the intent mean the screen was not opened from the main flow,
                // so finish() will not restart wake-up unless it was stopped earlier for this screen.
                isFromMain = false
                val value = intent?.getStringExtra("intelligent_message")
                // The list is replaced, so pages from an earlier intent are dropped; the size
                // logged just below is therefore always 0.
                messageList = ArrayList<Any>()
                LogUtils.i("speech_dev", LogUtils.LogInfo {
                    return@LogInfo "size" + messageList?.size
                })
                // If "data" is missing, optJSONArray gives null, the length call throws, and the
                // catch shows the empty list.
                val array = JSONObject(value).optJSONArray("data")
                for (i in 0..array.length() - 1) {
                    val jsonObject = array.getJSONObject(i)
                    // Entries with any other type are skipped, so pager positions count only the
                    // four recognised types.
                    when (jsonObject.optString("type")) {
                        "statistics" -> messageList?.run {
                            add(GsonUtil.fromJson(jsonObject, StatisticsMessage::class.java))
                        } ?: throw NullPointerException()
                        "culture" -> messageList?.run {
                            add(GsonUtil.fromJson(jsonObject, CultureMessage::class.java))
                        } ?: throw NullPointerException()
                        "arrange" -> messageList?.run {
                            add(GsonUtil.fromJson(jsonObject, ArrangeMessage::class.java))
                        } ?: throw NullPointerException()
                        "chart" -> messageList?.run {
                            add(GsonUtil.fromJson(jsonObject, ChartMessage::class.java))
                        } ?: throw NullPointerException()
                    }
                }
            } else {
                isFromMain = true
                stopWakeUp()
                // The manager's list object itself is used, not a copy, so later changes to it
                // show here.
                messageList = SmartMessageManager.messageList
            }

            smartAdapter.setFragmentList(messageList)
        } catch (e: Exception) {
            e.printStackTrace()
            // After a parse failure, any messages already added before the bad entry are still
            // shown.
            messageList?.let { smartAdapter.setFragmentList(it) }
        }
    }

    /**
     * 初始化Viewpager滑动控件加载和初始化
     * */
    private fun initView() {
        viewpager = findViewById(R.id.smart_message_viewpager) as ViewPager
        indicator = findViewById(R.id.indicator) as CircleIndicator
        viewpager.adapter = smartAdapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Settling happens after the user lets go of a swipe; the current speech is cut
                // off and makeSpeech reads the page at currentItem.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    speechEngine?.stopSpeaking()
                    makeSpeech()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        // Keeps up to 20 pages on each side in memory.
        viewpager.offscreenPageLimit = 20
        smartAdapter.notifyDataSetChanged()
        indicator.setViewPager(viewpager)
        voiceImage = findViewById(R.id.smart_message_voice) as ImageView
        // Voice on shows the silence icon, offering to mute; voice off shows the other icon.
        voiceImage.setImageResource(if (isVoice) R.drawable.speech_icon_silence else R.drawable.speech_icon_not_silence)
        voiceImage.setOnClickListener(this)
        (findViewById(R.id.smart_message_exit) as ImageView).setOnClickListener(this);
        // Only a fresh start speaks the first page automatically; after a rotation it waits for a
        // swipe or the toggle.
        if (!isRotateScreen) {
            makeSpeech()
        }
    }

    override fun onResume() {
        super.onResume()
        isActivityVisible = true;
    }

    override fun onPause() {
        super.onPause()
        isActivityVisible = false;
        // Speech stops in the background, but the page already counts as read, so it is not read
        // again on return.
        speechEngine?.stopSpeaking()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        //发生了横竖屏切换
        isRotateScreen = true;
    }

    override fun showAlertView(dialogEntity: CMPDialogEntity?) {
        // count acts as a guard: 2 while a dialog is up and 0 again after a button press or
        // dismiss, so only one dialog shows at a time and only while the screen is in front.
        if (isActivityVisible && count == 0) {
            count = 2
            CMPDialogUtil.showAlertView(this, dialogEntity, object : CMPDialogUtil.DilagOnClickButton() {
                override fun buttonOnClick(dialog: Dialog?, index: Int) {
                    count = 0
                }

                override fun dismiss() {
                    super.dismiss()
                    count = 0
                }
            })
        }
    }

    override fun showSessionInvalidAlert(dialogEntity: CMPDialogEntity?) {
        if (isActivityVisible && count == 0) {
            count = 2
            // The button leads to login and then clears the guard.
            CMPDialogUtil.showSessionAlertView(this, dialogEntity, MaterialDialog.SingleButtonCallback { _, _ ->
                CMPDecoupledUtil.toLoginActivity(this)
                count = 0
            })
        }
    }

    override fun onDestroy() {
        SpeechAuthManager.sendParamsMap.clear()
        // Stores the toggle as "true" or "false" for initData to read next time.
        LocalDataUtile.saveDataForKey("speech_message_voice", isVoice.toString(), true)
        super.onDestroy()
        // indices is fixed before the loop, and index minus delta is always 0, so each pass
        // notifies and removes the head. With 3 listeners, element 0 is removed three times;
        // listeners added during notifyDismiss are not reached in this loop.
        var delta = 0
        for (index in dismissListeners.indices) {
            dismissListeners[index - delta].notifyDismiss();
            dismissListeners.removeAt(index - delta);
            delta++;
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.smart_message_exit -> onBackPressed()
            R.id.smart_message_voice -> {
                isVoice = !isVoice
                if (isVoice) {
                    voiceImage.setImageResource(R.drawable.speech_icon_silence)
                    // Clearing the read marks lets every page be read again, starting with the
                    // current one.
                    readedList.clear()
                    makeSpeech()
                } else {
                    voiceImage.setImageResource(R.drawable.speech_icon_not_silence)
                    speechEngine?.stopSpeaking()
                }
            }
        }
    }

    override fun finish() {
        // Undoes stopWakeUp: it saves needWakeUp as true, shows the robot and starts wake-up
        // before the screen closes.
        if (isFromMain) {
            LocalDataUtile.saveDataForKey("needWakeUp", "true", true)
            XiaoZhiUtil.showRobot(this)
            XiaoZhiUtil.startWeakUp(this)
        }
        super.finish()
    }
    /**
     * 语音播报和判断
     */
    fun makeSpeech() {
        val index = viewpager.currentItem
        // Speaks only when voice is on and this page has not been read yet.
        if (isVoice && readedList.contains(index).not()) {
            // A null list throws here, outside any catch; an empty list does nothing.
            messageList?.run {
                if (isNotEmpty()) {
                    val any = messageList?.get(index)
                    val text = when (any) {
                        is StatisticsMessage -> any.remarks
                        is CultureMessage -> any.remarks
                        is ArrangeMessage -> any.remarks
                        is ChartMessage -> any.remarks
                        else -> ""
                    }
                    speechEngine?.Speech(text, speechListener)
                }
            } ?: throw NullPointerException()
        }
    }

    private fun stopWakeUp() {

        // Saves needWakeUp as false and broadcasts the "WEAKUP" action with weakup set to false;
        // finish later reverses both when isFromMain is set.
        LocalDataUtile.saveDataForKey("needWakeUp", "false", true)
        val intent = android.content.Intent()
        intent.action = "WEAKUP"
        intent.putExtra("weakup", false)
        sendBroadcast(intent)
    }
}

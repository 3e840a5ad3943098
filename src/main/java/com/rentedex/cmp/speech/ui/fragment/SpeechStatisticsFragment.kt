/*
 * Shows one flow-statistics message as a card: title, subtitle, sent, pending and to-read counts,
 * average handling time, rank and remarks. As in the other message fragments, newInstance stores
 * the message as JSON text plus the isShowTip flag. onCreate parses them back, and onCreateView
 * copies each field into its text view. A tap passes gotoParams to LaunchH5Util.launch unless they
 * are null or the tap is a fast repeat.
 */
package com.rentedex.cmp.speech.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.m3_base.utils.LaunchH5Util
import com.rentedex.cmp.speech.R
import com.rentedex.cmp.speech.data.model.StatisticsMessage
import com.rentedex.cmp.speech.domain.util.JumpUtils
import com.rentedex.cmp.speech.ui.base.LazyBaseFragment

import org.json.JSONObject

/**
智能消息：流程统计 (sent, pending and to-read counts, the average flow time and the time limit);
a tap opens the statistics app with the message's parameters.
 */
class SpeechStatisticsFragment : LazyBaseFragment() {
    private var message: StatisticsMessage? = null
    private var isShowTip = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            message = GsonUtil.fromJson(JSONObject(it.getString("message")), StatisticsMessage::class.java)
            isShowTip = it.getBoolean("isShowTip")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_speech_statistics, null)
        // This depends on onCreate having filled message from the "message" argument, so the
        // fragment must be made through newInstance or with that key.
        val data = message!!
        view.findViewById<TextView>(R.id.speech_message_tv_title).text = data.title
        view.findViewById<TextView>(R.id.speech_statistics_tv_sub_title).text = data.subTitle
        // Each count and time is shown exactly as it arrives in the message; nothing here formats
        // or computes it.
        view.findViewById<TextView>(R.id.speech_statistics_tv_send).text = data.sendNum
        view.findViewById<TextView>(R.id.speech_statistics_tv_hand).text = data.handNum
        view.findViewById<TextView>(R.id.speech_statistics_tv_share).text = data.shareNum
        view.findViewById<TextView>(R.id.speech_statistics_tv_avg).text = data.avgHandleTime
        view.findViewById<TextView>(R.id.speech_statistics_tv_rank).text = data.processRank
        view.findViewById<TextView>(R.id.speech_statistics_tv_remarks).text = data.remarks
        view.findViewById<CheckBox>(R.id.speech_message_cb).visibility = if (isShowTip) View.VISIBLE else View.GONE
        view.setOnClickListener {
            // Both checks must pass: a null gotoParams or a fast double click leaves the tap
            // without effect.
            if (!JumpUtils.getInstance().isFastDoubleClick() && data.gotoParams != null) {
                LaunchH5Util.launch(context, data.gotoParams)
            }
        }
        return view
    }

    /**
     * Nothing to load, because the message was already read in onCreate.
     */
    override fun loadData() {
    }

    companion object {
        fun newInstance(message: StatisticsMessage, isShowTip: Boolean) =
            SpeechStatisticsFragment().apply {
                arguments = Bundle().apply {
                    // The keys here must match the ones onCreate reads back.
                    putString("message", GsonUtil.toJson(message))
                    putBoolean("isShowTip", isShowTip)
                }
            }
    }
}

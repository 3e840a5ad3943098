/*
 * Shows one report message as a card. The message reaches the fragment through newInstance as JSON
 * text in its arguments; onCreate parses it back into a ChartMessage, and onCreateView then fills
 * the title, subtitle, content and remarks. A tap opens the report's loadUrl in the web view with
 * the same extras that TodayPlanAdapter.openUrl uses. The checkbox shows only when isShowTip was
 * passed as true.
 */
package com.rentedex.cmp.speech.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.m3_base.utils.CMPDecoupledUtil
import com.rentedex.cmp.speech.R
import com.rentedex.cmp.speech.data.model.ChartMessage
import com.rentedex.cmp.speech.domain.util.JumpUtils
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil
import com.rentedex.cmp.speech.ui.base.LazyBaseFragment

import org.json.JSONObject

/**
智能消息：报表 (a report's summary); a tap opens the report page (loadUrl).
 */
class SpeechChartFragment : LazyBaseFragment() {
    private var message: ChartMessage? = null
    private var isShowTip = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            message = GsonUtil.fromJson(JSONObject(it.getString("message")), ChartMessage::class.java)
            isShowTip = it.getBoolean("isShowTip")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_speech_chart, null)
        // This relies on onCreate having already read the arguments, so the fragment must be built
        // through newInstance, or at least with the same "message" key.
        val data = message!!
        view.findViewById<TextView>(R.id.speech_message_tv_title).text = data.title
        view.findViewById<TextView>(R.id.speech_chart_tv_sub_title).text = data.subTitle
        view.findViewById<TextView>(R.id.speech_chart_tv_content).text = data.content
        view.findViewById<TextView>(R.id.speech_chart_tv_remarks).text = data.remarks
        view.findViewById<CheckBox>(R.id.speech_message_cb).visibility = if (isShowTip) View.VISIBLE else View.GONE
        view.setOnClickListener {
            // A tap that JumpUtils reports as a fast double click is dropped without opening
            // anything.
            if (!JumpUtils.getInstance().isFastDoubleClick()) {
                val intent = Intent()
                intent.putExtra("showrobort", false)
                intent.putExtra("isH5", true)
                intent.putExtra("url", XiaoZhiUtil.setScreenAuto(data.loadUrl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                CMPDecoupledUtil.startWebViewActivity(context, intent)
            }
        }
        return view
    }

    /**
     * Does nothing, because all content comes from the arguments read in onCreate.
     */
    override fun loadData() {
    }

    companion object {
        fun newInstance(message: ChartMessage, isShowTip: Boolean) =
            SpeechChartFragment().apply {
                arguments = Bundle().apply {
                    // These two keys are exactly the ones that onCreate reads back.
                    putString("message", GsonUtil.toJson(message))
                    putBoolean("isShowTip", isShowTip)
                }
            }
    }
}

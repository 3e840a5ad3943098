/*
 * Shows one corporate-culture message as a card with title, subtitle, content, remarks and a
 * picture. The message is carried as JSON text in the arguments set by newInstance and is parsed
 * back in onCreate before onCreateView uses it. A tap passes the message's gotoParams to
 * LaunchH5Util.launch. The checkbox shows only when isShowTip is true.
 */
package com.rentedex.cmp.speech.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.lib_http.utile.GlideUtils
import com.rentedex.cmp.m3_base.utils.LaunchH5Util
import com.rentedex.cmp.speech.R
import com.rentedex.cmp.speech.data.model.CultureMessage
import com.rentedex.cmp.speech.domain.util.JumpUtils
import com.rentedex.cmp.speech.ui.base.LazyBaseFragment

import org.json.JSONObject

/**
智能消息：企业文化 (a picture and a text); a tap opens the app of the message's parameters.
 */
class SpeechCultureFragment : LazyBaseFragment() {
    private var message: CultureMessage? = null
    private var isShowTip = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            message = GsonUtil.fromJson(JSONObject(it.getString("message")), CultureMessage::class.java)
            isShowTip = it.getBoolean("isShowTip")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_speech_culture, null)
        // This requires onCreate to have parsed the "message" argument, which only happens for
        // fragments built through newInstance or given the same key.
        val data = message!!
        view.findViewById<TextView>(R.id.speech_message_tv_title).text = data.title
        view.findViewById<TextView>(R.id.speech_culture_tv_sub_title).text = data.subTitle
        view.findViewById<TextView>(R.id.speech_culture_tv_content).text = data.content
        view.findViewById<TextView>(R.id.speech_culture_tv_remarks).text = data.remarks
        // The picture is fetched from imgUrl into the image view by GlideUtils.loadWithSession,
        // using the fragment's context.
        GlideUtils.loadWithSession(context, data.imgUrl, view.findViewById<ImageView>(R.id.speech_culture_iv_image))
        view.findViewById<CheckBox>(R.id.speech_message_cb).visibility = if (isShowTip) View.VISIBLE else View.GONE
        view.setOnClickListener {
            // A tap does nothing when gotoParams is null or JumpUtils reports a fast double click.
            // Otherwise the parameters go to LaunchH5Util.launch.
            if (!JumpUtils.getInstance().isFastDoubleClick() && data.gotoParams != null) {
                LaunchH5Util.launch(context, data.gotoParams)
            }
        }
        return view
    }

    /**
     * Empty, because the card's data arrives entirely through the arguments.
     */
    override fun loadData() {
    }

    companion object {
        fun newInstance(message: CultureMessage, isShowTip: Boolean) =
            SpeechCultureFragment().apply {
                arguments = Bundle().apply {
                    putString("message", GsonUtil.toJson(message))
                    putBoolean("isShowTip", isShowTip)
                }
            }
    }
}

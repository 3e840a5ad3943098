/*
 * Shows one arrange message as a titled list. newInstance puts the message into the arguments as
 * JSON along with the tip flag. onCreate parses it back, and onCreateView builds the list, the
 * title and the tip checkbox from it. Item taps are filtered for double clicks. Then either an H5
 * page is launched with the goto params, or the params are stored and a web view opens on the
 * item's URL.
 */
package com.rentedex.cmp.speech.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.m3_base.utils.CMPDecoupledUtil
import com.rentedex.cmp.m3_base.utils.LaunchH5Util
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.speech.R
import com.rentedex.cmp.speech.data.model.ArrangeMessage
import com.rentedex.cmp.speech.data.model.Items
import com.rentedex.cmp.speech.domain.util.JumpUtils
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil
import com.rentedex.cmp.speech.ui.adapter.ArrangeAdapter
import com.rentedex.cmp.speech.ui.base.LazyBaseFragment
import com.rentedex.cmp.speech.ui.util.DPPX
import com.rentedex.cmp.speech.ui.view.SpaceItemDecoration

import org.json.JSONObject

/**
智能消息：日程安排
 */
class  SpeechArrangeFragment() : LazyBaseFragment(), ArrangeAdapter.ItemClickListener{
    private lateinit var mRecyclerView : RecyclerView
    private lateinit var titleTv: TextView
    private lateinit var tipCb: CheckBox
    private var arrangeMessage: ArrangeMessage? = null
    private var isShowTip =false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val string = arguments!!.getString("message")
            // This fragment must be built through newInstance. Otherwise arrangeMessage stays
            // null, and the !! in onCreateView fails when the adapter is created.
            arrangeMessage = GsonUtil.fromJson( JSONObject(string), ArrangeMessage::class.java)
            isShowTip = arguments!!.getBoolean("isShowTip")
            LogUtils.i("wuwuwu", object : LogUtils.LogInfo {
                override fun getLog(): String {
                    return arrangeMessage.toString()
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        // With a null parent, the root's layout params from the XML are not applied against the
        // container.
        val view = inflater.inflate(R.layout.fragment_speech_arrange,null)
        mRecyclerView = view.findViewById(R.id.speech_arrange_rv)

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val spacingInPixels = DPPX.Dp2Px(activity, 8f)
        val itemDecoration = SpaceItemDecoration(spacingInPixels)
        mRecyclerView.addItemDecoration(itemDecoration)
        // The activity must already be attached here, because of the !!. The adapter is given the
        // application context rather than the activity.
        val cMPAdapter = ArrangeAdapter(activity!!.applicationContext, arrangeMessage!!)
        cMPAdapter.itemClickListener = this
        mRecyclerView.adapter = cMPAdapter

        titleTv = view.findViewById(R.id.speech_message_tv_title)
        titleTv.text = arrangeMessage?.title

        tipCb = view.findViewById(R.id.speech_message_cb)
        // The checkbox appears only when the pager passed isShowTip as true. Its change listener
        // does nothing.
        tipCb.visibility = if(isShowTip) View.VISIBLE else View.GONE
        tipCb.setOnCheckedChangeListener { _, _ -> }
        return view
    }


    override fun onItemClick(item: Items) {
        // Rapid repeat taps are dropped here before any navigation starts.
        if (JumpUtils.getInstance().isFastDoubleClick()) {
            return
        }
        // The test searches the whole serialized JSON text, so "openApi" in any key or value sends
        // the tap down the direct launch path.
        if (item.gotoParams.toJson().contains("openApi")) {
            LaunchH5Util.launch(context, item.gotoParams.toJson())
        } else {
            // The params are saved under "speech_sendParms" before the web view starts. The URL is
            // the item's gotoUrl passed through XiaoZhiUtil.setScreenAuto.
            LocalDataUtile.saveDataForKey("speech_sendParms", item.gotoParams.toJson(), true)
            //跳转H5页面
            val intent = Intent()
            intent.putExtra("showrobort",false)
            intent.putExtra("isH5",true)
            intent.putExtra("url", XiaoZhiUtil.setScreenAuto(item.gotoUrl))
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            CMPDecoupledUtil.startWebViewActivity(context, intent)
        }
    }

    /**
     * All setup already happens in onCreate and onCreateView, so the lazy-load hook has nothing to
     * do here.
     */
    override fun loadData() {

    }

    companion object {
        /**
         * The arguments bundle is the only way the message and the tip flag reach the fragment.
         */
        fun newInstance(arrangeMessage: ArrangeMessage, isShowTip:Boolean) =
            SpeechArrangeFragment().apply {
                arguments = Bundle().apply {
                    putString("message", GsonUtil.toJson(arrangeMessage))
                    putBoolean("isShowTip", isShowTip)
                }
            }
    }
}

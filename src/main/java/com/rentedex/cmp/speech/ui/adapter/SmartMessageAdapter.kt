/*
 * Pages through a list of message objects and picks a fragment type from each object's class, with
 * an empty Fragment for any other class. setFragmentList must run before the pager asks for a
 * count, because getCount dereferences the list with !!. It also reads a stored first-launch flag.
 * When that flag is empty or the text "null", it turns the tip on and saves the flag, so later
 * lists get no tip.
 */
package com.rentedex.cmp.speech.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils

import com.rentedex.cmp.m3_base.ui.adapter.CMPFragmentPagerAdapter
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.speech.data.model.ArrangeMessage
import com.rentedex.cmp.speech.data.model.ChartMessage
import com.rentedex.cmp.speech.data.model.CultureMessage
import com.rentedex.cmp.speech.data.model.StatisticsMessage
import com.rentedex.cmp.speech.ui.fragment.SpeechArrangeFragment
import com.rentedex.cmp.speech.ui.fragment.SpeechChartFragment
import com.rentedex.cmp.speech.ui.fragment.SpeechCultureFragment
import com.rentedex.cmp.speech.ui.fragment.SpeechStatisticsFragment

class SmartMessageAdapter(fm: FragmentManager) : CMPFragmentPagerAdapter(fm) {
    private var fragmentList: List<Any>? = null
    /**
     * This starts as the text "null", so a read that throws still counts as a first launch.
     */
    private var isFistLogin: String = "null"
    private var isShowTip = false
    override fun getCount(): Int {
        return fragmentList!!.size
    }

    override fun getItem(position: Int): Fragment? {
        val data = fragmentList?.get(position)
        // Any page other than 0 clears isShowTip, and nothing sets it again. For example, on first
        // launch page 0 gets true and then page 1 clears it, so if page 0 is rebuilt afterwards it
        // gets false.
        if (position != 0) {
            isShowTip = false
        }
        return when (data) {
            is ArrangeMessage -> SpeechArrangeFragment.newInstance(data,isShowTip)
            is StatisticsMessage -> SpeechStatisticsFragment.newInstance(data,isShowTip)
            is ChartMessage -> SpeechChartFragment.newInstance(data, isShowTip)
            is CultureMessage -> SpeechCultureFragment.newInstance(data, isShowTip)
            else -> Fragment()
        }
    }

    fun setFragmentList(list: List<Any>?) {
        fragmentList = list
        try {
            isFistLogin = LocalDataUtile.getDataForKey("isSmartMessageFirst", true)
        } catch (e: Throwable){
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(isFistLogin) || "null" ==isFistLogin){
            isShowTip = true
            LocalDataUtile.saveDataForKey("isSmartMessageFirst", "true", true)
        }

    }

    override fun getTag(pos: Int): String? {
        return null
    }
}

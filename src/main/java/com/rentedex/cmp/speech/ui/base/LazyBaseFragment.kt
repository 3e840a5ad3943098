/*
 * Holds back the subclass's loadData until the activity has been created and the fragment is
 * visible, whichever of the two comes last. After that it runs loadData only once per instance,
 * because isLoaded is never cleared.
 */
package com.rentedex.cmp.speech.ui.base

import android.os.Bundle

import org.apache.cordova.BaseFragment

/**
 * 功能：懒加载Fragment基类，已做好状态判断；
 * 用法：只需实现loadData()
 */
abstract class LazyBaseFragment : BaseFragment() {
    private var isLoaded = false//Fragment数据是否初始化过的标记
    private var isViewInited = false//Fragment的View加载完毕的标记
    private var isVisibleToUser = false//Fragment对用户可见的标记


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        prepareLoadData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewInited = true
        prepareLoadData()
    }

    private fun prepareLoadData() {
        if (isViewInited && isVisibleToUser && !isLoaded) {
            // The flag is set before loadData is called, so a visibility change made from inside
            // loadData cannot start a second load.
            isLoaded = true
            loadData()
        }
    }

    /**
     * 抽象方法，加载数据
     */
    abstract fun loadData()
}

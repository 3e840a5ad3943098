/*
 * A horizontal LinearLayout tab strip where each Tab adds its custom view as an equally weighted
 * child and turns clicks on it into selection callbacks. Tabs are kept in a list separate from the
 * child views. A tab's click calls the layout's select or reSelect, which notify every registered
 * OnTabSelectedListener. A tab's position must be set before its customView, because the setter
 * uses position as the child index.
 */
package com.rentedex.cmp.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.rentedex.cmp.common.extentions.throttleFirstClick

class TabLayout : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * 外部来判断默认选中index
     */
    fun setSelectedTabPosition(position: Int) {
        // Marks the tab current without notifying listeners, so the next click on it counts as a
        // reselect; an out-of-range position throws.
        curSelect = tabs.get(position)
    }

    private var curSelect: Tab? = null

    private val tabCheckListener = ArrayList<OnTabSelectedListener>()

    /**
     * Each listener gets onTabUnselected for the previous tab, then onTabSelected for the new one;
     * when there is no previous tab, only onTabSelected fires. With selectAnyWay the previous tab
     * may be the same tab.
     */
    private fun select(tab: Tab) {
        val previous = curSelect
        curSelect = tab
        for (listener in tabCheckListener) {
            previous?.let {
                listener.onTabUnselected(it)
            }
            listener.onTabSelected(tab)
        }
    }

    /**
     * Does nothing when no tab is current.
     */
    private fun reSelect() {
        for (listener in tabCheckListener) {
            curSelect?.let {
                listener.onTabReselected(it)
            }
        }
    }

    fun removeAllTabs() {
        tabs.clear()
        removeAllViews()
    }

    /**
     * Only records the tab; its view joins the layout when its customView is assigned.
     */
    fun addTab(tab: Tab) {
        tabs.add(tab)
    }

    fun getTabCount(): Int {
        return tabs.size
    }

    fun getTabAt(position: Int): Tab {
        return tabs.get(position)
    }

    fun clearOnTabSelectedListeners() {
        tabCheckListener.clear()
    }

    fun addOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        tabCheckListener.add(onTabSelectedListener)

    }

    private var tabs = ArrayList<Tab>()


    class Tab(parent: TabLayout) {
        var parent: TabLayout
        var customView: View? = null
            set(value) {
                field = value
                // A view that already has a parent is neither added nor reweighted; addView needs
                // position to be at most the current child count.
                if (value != null && value.parent == null) {
                    parent.addView(value, position)
                    val params = value.getLayoutParams() as LinearLayout.LayoutParams
                    // A weight of 1 on every tab view shares the width equally.
                    params.weight = 1f
                    params.gravity = Gravity.CENTER
                    value.setLayoutParams(params)
                }
                if (value != null) {
                    // Clicks are throttled; clicking a tab that is not current, or any tab with
                    // selectAnyWay, selects it, otherwise listeners get a reselect.
                    value.throttleFirstClick {
                        if (parent.curSelect != this || selectAnyWay) {
                            select()
                        } else if (parent.curSelect == this) {
                            parent.reSelect()
                        }
                    }
                }
            }
        var tag: Any? = null
        var position: Int = 0
        var selectAnyWay: Boolean = false

        fun select() {
            parent.select(this)
        }


        init {
            this.parent = parent
        }
    }


    interface OnTabSelectedListener {
        /**
         * 当选中一个tab
         * */
        fun onTabSelected(tab: Tab)

        /**
         * 当选中一个tab时调用，在onTabSelected调用前调用
         * */
        fun onTabUnselected(tab: Tab)

        /**
         * 当tab被重复选中
         * */
        fun onTabReselected(tab: Tab)

    }

    /**
     * The new view is inserted at the tab's position through the customView setter once the old
     * one is removed.
     */
    fun replaceCustomView(index: Int, view: View) {
        removeView(tabs.get(index).customView)
        tabs.get(index).customView = view
        postInvalidate()

    }

}

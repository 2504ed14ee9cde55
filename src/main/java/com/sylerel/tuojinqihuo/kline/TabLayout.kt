/*
 * Builds its tabs as centered TextViews and lays them out with equal weight. Selection state lives
 * in selectedTab and in each view's selected flag, which the color state list turns red or gray.
 * Clicks and addTab both go through selectTab, which tells the listeners in the order they were
 * added.
 */
package com.sylerel.tuojinqihuo.kline

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The chart tabs of the quote detail screen: a row of text tabs, one selected at a time. The
 * first tab added is selected before any listener is added.
 */
class TabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabSelectedListener>()
    private var selectedTab: Tab? = null

    /**
     * The selected-state entry must come before the empty state set, because the first matching
     * entry wins and the empty set matches any state.
     */
    fun newTab(): Tab = Tab(TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(Color.rgb(0xD3, 0x2F, 0x2F), Color.GRAY)))
    })

    fun addTab(tab: Tab) {
        // position is the index in add order: the first tab is 0, the second 1, and so on.
        tab.position = tabs.size
        tabs.add(tab)
        addView(tab.view, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        tab.view.setOnClickListener { selectTab(tab) }
        // Listeners added after this first tab hear nothing of its selection.
        if (selectedTab == null) {
            selectTab(tab)
        }
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners.add(listener)
    }

    /**
     * Tapping the current tab only fires onTabReselected. Otherwise the previous tab is unselected
     * and reported before the new one is marked and reported.
     */
    private fun selectTab(tab: Tab) {
        val previous = selectedTab
        if (previous == tab) {
            listeners.forEach { it.onTabReselected(tab) }
            return
        }
        selectedTab = tab
        if (previous != null) {
            previous.view.isSelected = false
            listeners.forEach { it.onTabUnselected(previous) }
        }
        tab.view.isSelected = true
        listeners.forEach { it.onTabSelected(tab) }
    }

    class Tab internal constructor(internal val view: TextView) {
        /**
         * Stays -1 until addTab gives the tab its index.
         */
        var position = -1
            internal set

        fun setText(resId: Int): Tab = apply { view.setText(resId) }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)

        fun onTabUnselected(tab: Tab)

        fun onTabReselected(tab: Tab)
    }
}

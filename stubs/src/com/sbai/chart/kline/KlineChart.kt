// Stand-in for the maker's chart library (not served by any registry). The chart is a renderer
// and is not rebuilt: this view keeps the bars it is given and, while a finger is on it, reports
// the bar under the finger, the bars spread evenly over its width.
package com.sbai.chart.kline

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sbai.chart.ChartSettings
import com.sbai.chart.domain.KlineViewData

class KlineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val data = ArrayList<KlineViewData>()
    var chartSettings: Settings? = null
        private set
    var showsDayLine = false
        private set
    private var touchListener: OnTouchLinesAppearListener? = null

    fun setSettings(settings: Settings) {
        chartSettings = settings
    }

    fun setDayLine(dayLine: Boolean) {
        showsDayLine = dayLine
    }

    fun setOnTouchLinesAppearListener(listener: OnTouchLinesAppearListener) {
        touchListener = listener
    }

    fun initWithData(list: List<KlineViewData>) {
        data.clear()
        data.addAll(list)
    }

    fun addHistoryData(list: List<KlineViewData>) {
        data.addAll(0, list)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> if (data.isNotEmpty() && width > 0) {
                val index = (event.x / width * data.size).toInt().coerceIn(0, data.size - 1)
                touchListener?.onAppear(data[index], data[maxOf(index - 1, 0)], event.x < width / 2f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchListener?.onDisappear()
        }
        return true
    }

    class Settings : ChartSettings()

    interface OnTouchLinesAppearListener {
        fun onAppear(data: KlineViewData, previousData: KlineViewData, isLeftArea: Boolean)

        fun onDisappear()
    }
}

// Stand-in for the maker's chart library (not served by any registry). The chart is a renderer
// and is not rebuilt: this view keeps the points it is given, shows a window of them that a
// horizontal drag moves, and reports when the window reaches the first or the last point.
package com.sbai.chart.trend

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sbai.chart.ChartSettings
import com.sbai.chart.domain.TrendData

class InfiniteTrendChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val data = ArrayList<TrendData>()
    var chartSettings: Settings? = null
        private set
    /** Index of the first point in the window. */
    var firstVisible = 0
        private set
    private var dragListener: OnDragListener? = null
    private var lastX = 0f

    fun setSettings(settings: Settings) {
        chartSettings = settings
    }

    fun setOnDragListener(listener: OnDragListener) {
        dragListener = listener
    }

    fun initWithData(list: List<TrendData>) {
        data.clear()
        data.addAll(list)
        firstVisible = maxOf(data.size - VISIBLE_POINTS, 0)
    }

    fun addHistoryData(list: List<TrendData>) {
        data.addAll(0, list)
        firstVisible += list.size
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // Dragging to the right brings earlier points into the window.
                val points = ((event.x - lastX) / POINT_WIDTH).toInt()
                if (points != 0 && data.isNotEmpty()) {
                    lastX = event.x
                    val last = maxOf(data.size - VISIBLE_POINTS, 0)
                    firstVisible = (firstVisible - points).coerceIn(0, last)
                    if (points > 0 && firstVisible == 0) {
                        dragListener?.onArriveLeft(data.first())
                    } else if (points < 0 && firstVisible == last) {
                        dragListener?.onArriveRight(data.last())
                    }
                }
            }
        }
        return true
    }

    class Settings : ChartSettings()

    interface OnDragListener {
        fun onArriveLeft(theLeft: TrendData)

        fun onArriveRight(theRight: TrendData)
    }

    companion object {
        private const val VISIBLE_POINTS = 60
        private const val POINT_WIDTH = 10f
    }
}

/*
 * Builds its two text views in code and lays them out in one horizontal row on a white background.
 * Callers push the touched bar's values in through setPrices and setDate.
 */
package com.sylerel.tuojinqihuo.kline

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.songbai.apparms.utils.DateUtil

/**
 * The price plane shown in place of the tabs while a finger is on the K-line chart: the touched
 * bar's open, high, low and close prices and its date.
 */
class KlineDataPlane(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val prices = TextView(context)
    private val date = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        // Zero width with weight 1 makes the prices take all leftover space, which pushes the date
        // to the right edge.
        addView(prices, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(date)
    }

    fun setPrices(open: Double, max: Double, min: Double, close: Double) {
        // Doubles use their default text form, so an open of 3500 shows as 3500.0.
        prices.text = "开 $open  高 $max  低 $min  收 $close"
    }

    fun setDate(timestamp: Long) {
        date.text = DateUtil.format(timestamp, "yyyy-MM-dd HH:mm")
    }
}

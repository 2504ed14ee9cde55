// Stand-in for the maker's chart library (not served by any registry): one point of the trend
// chart; time is its epoch milliseconds as text, the order of the points.
package com.sbai.chart.domain

class TrendData : Comparable<TrendData> {
    var time: String = ""
    var lastPrice: Double = 0.0

    override fun compareTo(other: TrendData): Int = time.toLong().compareTo(other.time.toLong())
}

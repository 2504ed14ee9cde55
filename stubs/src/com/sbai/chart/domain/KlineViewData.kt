// Stand-in for the maker's chart library (not served by any registry): one bar of the K-line
// chart, ordered by its time stamp.
package com.sbai.chart.domain

class KlineViewData : Comparable<KlineViewData> {
    var openPrice: Double = 0.0
    var maxPrice: Double = 0.0
    var minPrice: Double = 0.0
    var closePrice: Double = 0.0
    var timeStamp: Long = 0

    override fun compareTo(other: KlineViewData): Int = timeStamp.compareTo(other.timeStamp)
}

/*
 * Fields missing from the answer keep their defaults: an empty data list and zero prices. data[0]
 * therefore has to be checked against an empty list before it is read.
 */
package com.sylerel.tuojinqihuo.model

/**
 * The answer of /query/current: data[0] is the product's current quote.
 */
class QuotesInfoData {
    var data: List<DataBean> = emptyList()

    class DataBean {
        var current: Double = 0.0
        var y_close: Double = 0.0
        var high: Double = 0.0
        var low: Double = 0.0
        var total_amount: Double = 0.0
        var sell1: Double = 0.0
    }
}

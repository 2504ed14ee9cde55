/*
 * Unlike QuotesInfoData, data is nullable and stays null when the payload has no list. pub_time is
 * a raw Long that rows format for display.
 */
package com.sylerel.tuojinqihuo.model

/**
 * The video list payload; each DataBean holds the fields a row and VideoActivity show.
 */
class videoData {
    var data: List<DataBean>? = null

    class DataBean {
        var title: String = ""
        var url: String = ""
        var img_thum_url: String = ""
        var pub_time: Long = 0
    }
}

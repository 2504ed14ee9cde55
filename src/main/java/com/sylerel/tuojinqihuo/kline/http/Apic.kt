/*
 * Builds the request paths that Api.ApiRequest appends to HOST. The code, exchange and type values
 * go in as given, without encoding, and endTime is added only when present.
 */
package com.sylerel.tuojinqihuo.kline.http

import com.sylerel.tuojinqihuo.model.MarketData
import com.sbai.chart.domain.KlineViewData
import com.sbai.chart.domain.TrendData

/**
 * The market-data requests of the quote detail screen. An endTime (already URL-encoded) asks
 * for the page of points before it.
 */
object Apic {

    fun reqSingleMarket(code: String, exchange: String): Api.ApiRequest<MarketData> =
        Api.ApiRequest("/market?code=$code&exchange=$exchange")

    /**
     * For example, code X, exchange Y and a null endTime give "/trend?code=X&exchange=Y".
     */
    fun reqTrendData(code: String, exchange: String, endTime: String?): Api.ApiRequest<List<TrendData>> =
        Api.ApiRequest("/trend?code=$code&exchange=$exchange" + endTimeParam(endTime))

    fun reqKlineMarket(code: String, exchange: String, type: String, endTime: String?): Api.ApiRequest<List<KlineViewData>> =
        Api.ApiRequest("/kline?code=$code&exchange=$exchange&type=$type" + endTimeParam(endTime))

    /**
     * Null and empty both leave the parameter out.
     */
    private fun endTimeParam(endTime: String?) = if (endTime.isNullOrEmpty()) "" else "&endTime=$endTime"
}

package com.sylerel.tuojinqihuo.model

/**
 * One currency's rates, kept as the text they are shown with.
 */
data class ExchangeRateData(
        val currencyType: String,
        val middlePrice: String,
        val currentPurchase: String,
        val buyingCash: String,
        val sellingPrice: String
)

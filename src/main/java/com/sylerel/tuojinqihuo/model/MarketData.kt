/*
 * Mutable properties with empty defaults let fastjson fill instances through the no-argument
 * constructor.
 */
package com.sylerel.tuojinqihuo.model

/**
 * A market of the quote detail screen, as Apic.reqSingleMarket answers it.
 */
class MarketData {
    var code: String = ""
    var exchangeCode: String = ""
    var name: String = ""
}

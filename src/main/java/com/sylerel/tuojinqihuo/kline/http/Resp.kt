/*
 * fastjson fills the mutable properties. A body without a code field keeps the default 0 and
 * therefore passes isSuccess.
 */
package com.sylerel.tuojinqihuo.kline.http

/**
 * The envelope of every market-data answer: code 0 and the data, or another code and a message.
 */
class Resp<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null

    fun isSuccess(): Boolean = code == 0
}

package com.sylerel.tuojinqihuo.model

/**
 * A futures type and its fee standard.
 */
data class FuturesTypeInfoData(val name: String, val standard: String)

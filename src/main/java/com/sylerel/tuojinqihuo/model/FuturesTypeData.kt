/*
 * Mutable properties with empty defaults let the JSON parser fill instances through the
 * no-argument constructor.
 */
package com.sylerel.tuojinqihuo.model

/**
 * One product of code_package.json.
 */
class FuturesTypeData {
    var code: String = ""
    var name: String = ""
}

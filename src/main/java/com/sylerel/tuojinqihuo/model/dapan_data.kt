/*
 * Both fields default to empty strings, so a row missing one shows blank text instead of null.
 */
package com.sylerel.tuojinqihuo.model

/**
 * One row of the news files (dp.txt, ds.txt, gdgz.txt). Properties in the body keep the one
 * no-argument constructor that fastjson fills Kotlin classes through.
 */
class dapan_data {
    var title: String = ""
    var date: String = ""
}

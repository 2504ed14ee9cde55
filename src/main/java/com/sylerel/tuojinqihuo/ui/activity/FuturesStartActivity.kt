/*
 * Shows one text resource chosen by the "type" extra: 0 gives futures_start, 1 gives
 * futures_class, and other values keep the layout's own text.
 */
package com.sylerel.tuojinqihuo.ui.activity

import android.os.Bundle
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_futures_start.*

class FuturesStartActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_futures_start)
        initView()
    }

    private fun initView() {
        // A missing extra throws at !!, and a non-numeric one throws at toInt.
        val type_name = intent.getStringExtra("type")!!
        if(type_name.toInt() == 0){
            text_content.setText(R.string.futures_start)
        }else if(type_name.toInt() == 1){
            text_content.setText(R.string.futures_class)
        }
    }
}

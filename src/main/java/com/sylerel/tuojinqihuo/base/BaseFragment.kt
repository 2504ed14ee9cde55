/*
 * Base fragment that records its subclass name as TAG and recreates the host activity when a login
 * started with REQ_CODE_LOGIN returns RESULT_OK.
 */
package com.sylerel.tuojinqihuo.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    protected var TAG = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TAG = javaClass.simpleName
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BaseActivity.REQ_CODE_LOGIN
            && resultCode == Activity.RESULT_OK
        ) {
            // Skipped when the fragment is no longer attached to an activity.
            activity?.recreate()
        }
    }
}

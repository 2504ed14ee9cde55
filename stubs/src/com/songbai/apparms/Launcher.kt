// Stand-in for the maker's apparms library (not served by any registry): starts an activity
// with extras, from a context or a fragment, with or without a request code.
package com.songbai.apparms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment

class Launcher private constructor(private val context: Context, private val fragment: Fragment?, target: Class<*>) {
    private val intent = Intent(context, target)

    fun putExtra(key: String, value: String?): Launcher = apply { intent.putExtra(key, value) }

    fun putExtra(key: String, value: Int): Launcher = apply { intent.putExtra(key, value) }

    fun putExtra(key: String, value: Parcelable?): Launcher = apply { intent.putExtra(key, value) }

    fun execute() {
        when {
            fragment != null -> fragment.startActivity(intent)
            context is Activity -> context.startActivity(intent)
            else -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun execute(requestCode: Int) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        fun with(context: Context, target: Class<*>) = Launcher(context, null, target)

        fun with(fragment: Fragment, target: Class<*>) = Launcher(fragment.requireContext(), fragment, target)
    }
}

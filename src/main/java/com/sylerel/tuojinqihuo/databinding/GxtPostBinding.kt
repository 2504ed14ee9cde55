/*
 * Holds gxt_post.xml's content and time views and the DiscussData they show. Views change only in
 * executePendingBindings, which empties both texts when data is null. inflate adds the root to the
 * parent only when attachToParent is true.
 */
package com.sylerel.tuojinqihuo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.model.DiscussData

/**
 * Binding of gxt_post.xml, written as the data-binding generator would produce it: the post's
 * content and time.
 */
class GxtPostBinding private constructor(val root: View) {
    val content: TextView = root.findViewById(R.id.content)
    val time: TextView = root.findViewById(R.id.time)
    var data: DiscussData? = null

    fun executePendingBindings() {
        content.text = data?.content
        time.text = data?.time
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GxtPostBinding {
            // Inflated detached, and attached at most once below.
            val binding = GxtPostBinding(inflater.inflate(R.layout.gxt_post, parent, false))
            if (attachToParent) {
                parent?.addView(binding.root)
            }
            return binding
        }
    }
}

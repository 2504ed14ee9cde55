/*
 * Holds gxt_discuss.xml's avatar, nick, time and content views and the DiscussData they show.
 * executePendingBindings must be called after data changes, because assigning data alone does not
 * touch the views. avatar is left as the layout sets it. When asked, inflate attaches the root to
 * the parent itself.
 */
package com.sylerel.tuojinqihuo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.model.DiscussData

/**
 * Binding of gxt_discuss.xml, written as the data-binding generator would produce it: its views, the
 * `data` variable, and executePendingBindings putting the discuss's nick, time and content on screen.
 */
class GxtDiscussBinding private constructor(val root: View) {
    val avatar: ImageView = root.findViewById(R.id.avatar)
    val nick: TextView = root.findViewById(R.id.nick)
    val time: TextView = root.findViewById(R.id.time)
    val content: TextView = root.findViewById(R.id.content)
    var data: DiscussData? = null

    fun executePendingBindings() {
        // A null data empties nick, time and content alike.
        nick.text = data?.nick
        time.text = data?.time
        content.text = data?.content
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GxtDiscussBinding {
            // A null parent with attachToParent true still returns the binding, just not attached.
            val binding = GxtDiscussBinding(inflater.inflate(R.layout.gxt_discuss, parent, false))
            if (attachToParent) {
                parent?.addView(binding.root)
            }
            return binding
        }
    }
}

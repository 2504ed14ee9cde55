/*
 * Holds the four views of gxt_commit.xml, found once at construction, and a CommitData to show.
 * Setting data changes nothing on screen until executePendingBindings copies nick, time and
 * content into the text views. avatar is never written here. inflate always inflates unattached
 * and adds the root to the parent itself only when asked.
 */
package com.sylerel.tuojinqihuo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.model.CommitData

/**
 * Binding of gxt_commit.xml, written as the data-binding generator would produce it: its views, the
 * `data` variable, and executePendingBindings putting the comment's nick, time and content on screen.
 */
class GxtCommitBinding private constructor(val root: View) {
    val avatar: ImageView = root.findViewById(R.id.avatar)
    val nick: TextView = root.findViewById(R.id.nick)
    val time: TextView = root.findViewById(R.id.time)
    val content: TextView = root.findViewById(R.id.content)
    var data: CommitData? = null

    fun executePendingBindings() {
        // With data null all three texts become empty, so clearing data and rebinding blanks the
        // item.
        nick.text = data?.nick
        time.text = data?.time
        content.text = data?.content
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GxtCommitBinding {
            // inflate is called with false so that the root is added at most once, by the branch
            // below.
            val binding = GxtCommitBinding(inflater.inflate(R.layout.gxt_commit, parent, false))
            if (attachToParent) {
                parent?.addView(binding.root)
            }
            return binding
        }
    }
}

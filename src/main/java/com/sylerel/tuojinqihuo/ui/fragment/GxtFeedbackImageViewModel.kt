/*
 * Holds display state for one image slot; a position beyond imageList gets an empty URL and
 * visible text, and clicks are forwarded only there.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.view.View

import androidx.lifecycle.ViewModel

class GxtFeedbackImageViewModel(onItemClickListener: FeedbackImageAdapter.OnItemClickListener?, imageList:ArrayList<String>, position:Int):ViewModel() {
    val imageUrl = if (imageList.size>position)imageList[position] else ""
    val textVisible = if (imageList.size>position)View.GONE else View.VISIBLE
    val listener=object :View.OnClickListener{
        override fun onClick(v: View) {
            // Only an empty imageUrl reacts, e.g. position 2 in a 2-item list, so filled slots
            // ignore clicks.
            if (imageUrl.isEmpty()) {
                onItemClickListener?.onItemClick()
            }
        }
    }



}

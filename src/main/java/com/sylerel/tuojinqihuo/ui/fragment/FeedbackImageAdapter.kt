/*
 * Shows the feedback images. Each slot is bound through a GxtFeedbackImageViewModel that gets the
 * click listener, the shared image list and the slot's position.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.databinding.GxtFeedbackImageBinding

class FeedbackImageAdapter(var imageList: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedbackHolder(GxtFeedbackImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        var itemCount = imageList.size
        // One extra slot is added while there are fewer than 3 images: 2 images give 3 items, and
        // 3 images also give 3. The extra slot's position equals imageList.size, so it has no
        // image entry.
        if (itemCount < 3) {
            itemCount += 1
        }
        return itemCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedbackHolder) {
            holder.bind(
                GxtFeedbackImageViewModel(
                    onItemClickListener,
                    imageList,
                    position,
                )
            )
        }
    }

    interface OnItemClickListener {
        fun onItemClick()
    }
}

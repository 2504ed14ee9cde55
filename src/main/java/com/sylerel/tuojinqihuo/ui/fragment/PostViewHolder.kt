/*
 * Fills one generated post row from a DiscussData and passes taps on the whole row to the optional
 * listener, along with that item.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import com.sylerel.tuojinqihuo.databinding.GxtPostBinding
import com.sylerel.tuojinqihuo.model.DiscussData

class PostViewHolder(val binding: GxtPostBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bindData(discussData: DiscussData, onItemClickListener: PostAdapter.OnItemClickListener?) {
        binding.data = discussData
        binding.root.setOnClickListener { onItemClickListener?.onItemClick(discussData) }
        // Applies the binding at once rather than on the next frame, so a recycled row does not
        // briefly show its old item.
        binding.executePendingBindings()
    }
}

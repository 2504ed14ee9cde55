/*
 * Binds one image slot of the feedback strip by handing its view model to the layout and applying
 * the binding at once.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.databinding.GxtFeedbackImageBinding

class FeedbackHolder(val binding: GxtFeedbackImageBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(feedbackImageViewModel: GxtFeedbackImageViewModel) {
        binding.viewModel = feedbackImageViewModel
        binding.executePendingBindings()
    }
}

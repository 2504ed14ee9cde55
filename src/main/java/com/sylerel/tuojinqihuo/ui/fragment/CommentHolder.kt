/*
 * Binds one comment row: the layout gets the CommentData, and the avatar view is either filled by
 * Glide with a circle crop from a web address or an existing local file, or set to a bundled
 * default drawable. CommentsAdapter creates this holder and binds it.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.databinding.GxtCommitBinding
import com.sylerel.tuojinqihuo.model.CommitData
import java.io.File

class CommentHolder(val binding: GxtCommitBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindData(commitData: CommitData, context: Context) {
        binding.data = commitData
        val s = commitData.avatar
        // Any avatar string that contains "http" anywhere is passed to Glide as a remote address,
        // and every other string is tried as a file path.
        if (s.contains("http")) {
            Glide.with(context)
                .setDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(s)
                .into(binding.avatar)
        } else {
            if (File(s).exists()) {
                Glide.with(context)
                    .setDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(s)
                    .into(binding.avatar)
            } else {
                // Without this fallback a recycled row would keep the previous comment's avatar,
                // or get it later from a load still under way: clear cancels that load.
                Glide.with(context).clear(binding.avatar)
                binding.avatar.setImageResource(R.drawable.gxt_ic_default_avatar)
            }
        }
        binding.executePendingBindings()
    }
}

/*
 * Binds one discussion row: the layout gets the DiscussData, and the avatar is loaded with a
 * circle crop from a web address or an existing local file, or falls back to a default drawable.
 * The whole row is also made clickable so it can report its item.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.databinding.GxtDiscussBinding
import com.sylerel.tuojinqihuo.model.DiscussData
import com.songbai.apparms.utils.Utils
import java.io.File

class DiscussViewHolder(val binding: GxtDiscussBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindData(discussData: DiscussData, onItemClickListener: DiscussAdapter.OnItemClickListener?) {
        binding.data = discussData
        val s = discussData.avatar
        // A string that holds "http" anywhere counts as remote, and any other string is checked on
        // disk first.
        if (s.contains("http")) {
            Glide.with(Utils.getContext()).setDefaultRequestOptions(RequestOptions.circleCropTransform()).load(s)
                .into(binding.avatar)
        } else {
            if (File(s).exists()) {
                Glide.with(Utils.getContext()).setDefaultRequestOptions(RequestOptions.circleCropTransform()).load(s)
                    .into(binding.avatar)
            } else {
                // A load still under way for the row's earlier item would replace the default later
                Glide.with(Utils.getContext()).clear(binding.avatar)
                binding.avatar.setImageResource(R.drawable.gxt_ic_default_avatar)
            }
        }
        // This listener is set again on every bind and replaces the previous one, so a recycled
        // row reports the item it now shows.
        binding.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener?.onItemClick(discussData)
            }

        })
        binding.executePendingBindings()
    }
}

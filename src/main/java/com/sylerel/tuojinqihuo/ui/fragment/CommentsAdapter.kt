/*
 * Feeds a RecyclerView with comment rows: setList fills an internal list, and each row is inflated
 * as a CommentHolder and bound with its CommentData and the adapter's Context.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.databinding.GxtCommitBinding
import com.sylerel.tuojinqihuo.model.CommitData

class CommentsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val list = ArrayList<CommitData>()

    /**
     * Copies the caller's items into the adapter's own list. No notify call is made here, so the
     * view shows the change only after the adapter is notified.
     */
    fun setList(l: ArrayList<CommitData>) {
        list.clear()
        list.addAll(l)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CommentHolder(GxtCommitBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentHolder) {
            holder.bindData(list[position], context)
        }
    }
}

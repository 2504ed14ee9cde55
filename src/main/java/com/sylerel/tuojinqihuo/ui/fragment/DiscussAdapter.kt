/*
 * Feeds a RecyclerView with discussion rows: setData copies the items in, and each row becomes a
 * DiscussViewHolder. The one click listener stored here is handed to every holder on bind, so a
 * tap reports that row's DiscussData.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.databinding.GxtDiscussBinding
import com.sylerel.tuojinqihuo.model.DiscussData

class DiscussAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val list = ArrayList<DiscussData>()
    /**
     * Stays null until setOnItemClickListener is called. A null listener is passed on as it is,
     * and taps then do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(l: OnItemClickListener) {
        this.onItemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DiscussViewHolder(
            GxtDiscussBinding.inflate(
                LayoutInflater.from(parent.context),parent,false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DiscussViewHolder) {
            holder.bindData(list[position], onItemClickListener)
        }
    }

    fun setData(list: ArrayList<DiscussData>) {
        this.list.clear()
        this.list.addAll(list)
    }

    interface OnItemClickListener{
        fun onItemClick(discussData: DiscussData)
    }
}

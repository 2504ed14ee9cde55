/*
 * Displays DiscussData items, binding each row through GxtPostBinding into a PostViewHolder.
 * setData copies items into the adapter's own list, and the listener set by setOnItemClickListener
 * is handed to each holder when it is bound.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.databinding.GxtPostBinding
import com.sylerel.tuojinqihuo.model.DiscussData
import java.util.ArrayList

class PostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setOnItemClickListener is called; rows bound before that receive null.
     */
    private var onItemClickListener: OnItemClickListener? = null


    /**

     * 定义一个设置点击监听器的方法

     */

    fun setOnItemClickListener(l: OnItemClickListener) {

        this.onItemClickListener = l

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PostViewHolder(
            GxtPostBinding.inflate(
                LayoutInflater.from(parent.context), parent, false))
    }


    private var list = ArrayList<DiscussData>()


    /**
     * Clears the adapter's list and copies the given items in, so later changes to the caller's
     * list do not show here. It does not notify the RecyclerView, so the caller has to do that.
     */
    fun setData(list: ArrayList<DiscussData>) {
        this.list.clear()
        this.list.addAll(list)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is not a PostViewHolder is left unbound.
        if (holder is PostViewHolder) {
            holder.bindData(list[position],onItemClickListener)
        }
    }

    /**

     * 定义一个回调接口

     */

    interface OnItemClickListener {

        fun onItemClick(discussData: DiscussData)

    }

}

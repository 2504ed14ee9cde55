/*
 * Shows a list of dapan_data rows as title and date items in R.layout.item. Each ViewHolder looks
 * up its two TextViews once when the row is inflated, and binding only copies text into them. The
 * adapter keeps the caller's list object itself, so the item count and the bound text always come
 * from that list as it stands now.
 */
package com.sylerel.tuojinqihuo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.model.dapan_data

/**
 * News rows of title and date. The owner refills the list it handed in and then notifies.
 */
class RecyclerAdapter(val context: Context?, private val list: MutableList<dapan_data>) :
    RecyclerView.Adapter<RecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With attachToRoot false, RecyclerView attaches the row itself, and the row still gets
        // the parent's layout params.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false))
    }

    override fun getItemCount(): Int {
        // The shared list is read on every call, so a refill shows only once the owner's notify
        // call follows it.
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = list[position].title
        holder.time.text = list[position].date
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val time: TextView = itemView.findViewById(R.id.time)
    }
}

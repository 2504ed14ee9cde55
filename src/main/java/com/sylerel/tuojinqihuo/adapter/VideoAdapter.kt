/*
 * Turns each videoData.DataBean into a row with a thumbnail, title and formatted publish time in
 * R.layout.item_video. Binding fills the ViewHolder's views through the formatTime and
 * bindImageFromUrl helpers. It then sets a click listener that starts VideoActivity with the row's
 * title, shown date, video url and thumbnail url as string extras.
 */
package com.sylerel.tuojinqihuo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.model.videoData
import com.sylerel.tuojinqihuo.ui.activity.VideoActivity
import com.songbai.apparms.Launcher

/**
 * Video rows of thumbnail, title and date; a tap plays the video in VideoActivity.
 */
class VideoAdapter(val context: Context?, private val list: MutableList<videoData.DataBean>) :
    RecyclerView.Adapter<VideoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = list[position]
        holder.title.text = video.title
        // pub_time is the raw Long, and the helper writes it into holder.time in the given
        // pattern, for example minutes precision with no seconds.
        formatTime(holder.time, video.pub_time, "yyyy-MM-dd HH:mm")
        bindImageFromUrl(holder.image, video.img_thum_url)
        // The listener is set again on every bind and replaces the one a recycled view had, so the
        // captured video always belongs to the row now shown.
        holder.itemView.setOnClickListener {
            // The date extra is read back from holder.time, so VideoActivity gets exactly the
            // formatted text the row displays and not the raw timestamp.
            Launcher.with(it.context, VideoActivity::class.java)
                .putExtra("title", video.title)
                .putExtra("date", holder.time.text.toString())
                .putExtra("url", video.url)
                .putExtra("image_url", video.img_thum_url)
                .execute()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val time: TextView = itemView.findViewById(R.id.time)
    }
}

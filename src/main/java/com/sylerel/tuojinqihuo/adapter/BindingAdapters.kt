/*
 * Data-binding adapters that let layout attributes load an image by URL, show a timestamp as
 * formatted text, and hide or show a view.
 */
package com.sylerel.tuojinqihuo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.text.SimpleDateFormat
import java.util.Date

@BindingAdapter("imageFromUrl")
fun bindImageFromUrl(view: ImageView, imageUrl: String?) {
    // A null or empty URL skips Glide entirely, leaving whatever drawable the view already holds.
    if (!imageUrl.isNullOrEmpty()) {
        Glide.with(view.context)
            .load(
                imageUrl
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }
}

/**
 * With requireAll false either attribute may be omitted; an unset time arrives as 0, and a missing
 * pattern falls back to the default below.
 */
@BindingAdapter(value = ["time", "formatPattern"], requireAll = false)
fun formatTime(view: TextView, time: Long, pattern: String?) {
    val p = if (pattern.isNullOrEmpty()) "yyyy/MM/dd HH:mm:ss" else pattern
    val sdf = SimpleDateFormat(p)
    view.text = sdf.format(Date(time))
}

@BindingAdapter("invisible")
fun bindViewInvisible(view: View, invisible: Boolean?) {
    if(invisible == true){
        view.visibility = View.INVISIBLE
    }else{
        view.visibility = View.VISIBLE
    }
}

@BindingAdapter("isGone")
fun bindViewIsGone(view: View, isGone: Boolean?){
    // Unlike the invisible adapter, GONE also frees the view's layout space; null counts as false.
    if(isGone == true){
        view.visibility = View.GONE
    }else{
        view.visibility = View.VISIBLE
    }
}

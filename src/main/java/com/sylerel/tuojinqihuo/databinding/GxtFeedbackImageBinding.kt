/*
 * Holds one image tile of gxt_feedback_image.xml and the GxtFeedbackImageViewModel that drives it.
 * After viewModel is set, executePendingBindings loads the image from the model's URL, shows or
 * hides the add label, and puts the model's listener on the whole tile. inflate adds the root to
 * the parent only on request.
 */
package com.sylerel.tuojinqihuo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.adapter.bindImageFromUrl
import com.sylerel.tuojinqihuo.ui.fragment.GxtFeedbackImageViewModel

/**
 * Binding of gxt_feedback_image.xml, written as the data-binding generator would produce it:
 * the image through the imageFromUrl adapter, the add label's visibility and the tile's click
 * listener, all from `viewModel`.
 */
class GxtFeedbackImageBinding private constructor(val root: View) {
    val image: ImageView = root.findViewById(R.id.image)
    val add: TextView = root.findViewById(R.id.add)
    var viewModel: GxtFeedbackImageViewModel? = null

    fun executePendingBindings() {
        // Unlike the other bindings, a null viewModel leaves the views as they were instead of
        // clearing them.
        val model = viewModel ?: return
        bindImageFromUrl(image, model.imageUrl)
        // textVisible is passed straight to View.visibility, so it must be VISIBLE, INVISIBLE or
        // GONE.
        add.visibility = model.textVisible
        // The listener goes on the root, so a tap anywhere on the tile reaches it.
        root.setOnClickListener(model.listener)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GxtFeedbackImageBinding {
            val binding = GxtFeedbackImageBinding(inflater.inflate(R.layout.gxt_feedback_image, parent, false))
            if (attachToParent) {
                parent?.addView(binding.root)
            }
            return binding
        }
    }
}

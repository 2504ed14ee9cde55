// Stand-in for PictureSelector (not served by any registry).
package com.luck.picture.lib.config

object PictureMimeType {
    const val TYPE_IMAGE = 1

    fun ofImage(): Int = TYPE_IMAGE
}

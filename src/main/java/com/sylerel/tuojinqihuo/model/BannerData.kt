/*
 * Wraps one image URL so it can be used as a Banner.
 */
package com.sylerel.tuojinqihuo.model

import com.songbai.apparms.widget.banner.Banner

data class BannerData(val url:String):Banner {
    override fun getImageUrl(): String {
        return url
    }
}

// Stand-in for the maker's apparms library (not served by any registry): an image of the banner
// widget.
package com.songbai.apparms.widget.banner

interface Banner {
    fun getImageUrl(): String
}

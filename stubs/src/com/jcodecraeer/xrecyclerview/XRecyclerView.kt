// Stand-in for XRecyclerView (not served by any registry): a RecyclerView. Its pull-to-refresh
// header and load-more footer are not rebuilt; every caller turns both off.
package com.jcodecraeer.xrecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class XRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    var pullRefresh = true
        private set
    var loadingMore = true
        private set

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefresh = enabled
    }

    fun setLoadingMoreEnabled(enabled: Boolean) {
        loadingMore = enabled
    }
}

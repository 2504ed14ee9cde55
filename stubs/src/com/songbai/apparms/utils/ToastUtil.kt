// Stand-in for the maker's apparms library (not served by any registry).
package com.songbai.apparms.utils

import android.widget.Toast

object ToastUtil {
    fun showToast(message: String) {
        Toast.makeText(Utils.getContext(), message, Toast.LENGTH_SHORT).show()
    }
}

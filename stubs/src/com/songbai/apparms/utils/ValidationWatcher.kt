// Stand-in for the maker's apparms library (not served by any registry): a TextWatcher whose
// subclasses only check the text after it changed.
package com.songbai.apparms.utils

import android.text.TextWatcher

abstract class ValidationWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

// Stand-in for the maker's apparms library (not served by any registry): soft keyboard helpers.
package com.songbai.apparms

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {
    /**
     * True when the focused view is an EditText and the touch lands outside it.
     */
    fun isShouldHideKeyboard(view: View?, event: MotionEvent): Boolean {
        if (view !is EditText) {
            return false
        }
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val inside = event.x >= location[0] && event.x < location[0] + view.width &&
                event.y >= location[1] && event.y < location[1] + view.height
        return !inside
    }

    fun closeKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

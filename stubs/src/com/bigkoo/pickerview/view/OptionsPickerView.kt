// Stand-in for Android-PickerView (not served by any registry): the first column of options as
// a list dialog; a choice reaches the listener with its index.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T>(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var options: List<T> = emptyList()

    fun setPicker(options1: List<T>, options2: List<List<T>>?, options3: List<List<List<T>>>?) {
        options = options1
    }

    fun show() {
        AlertDialog.Builder(context)
            .setItems(options.map { it.toString() }.toTypedArray()) { _, which ->
                listener.onOptionsSelect(which, 0, 0, null)
            }
            .show()
    }
}

// Stand-in for Android-PickerView (not served by any registry). The picker is a plain list
// dialog here, so the wheel's look (cyclic, colours, spacing) has nothing to apply to.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context?, private val listener: OnOptionsSelectListener) {
    fun setCyclic(cyclic1: Boolean, cyclic2: Boolean, cyclic3: Boolean): OptionsPickerBuilder = this

    fun setTextColorCenter(color: Int): OptionsPickerBuilder = this

    fun setTextColorOut(color: Int): OptionsPickerBuilder = this

    fun setDividerColor(color: Int): OptionsPickerBuilder = this

    fun setLineSpacingMultiplier(multiplier: Float): OptionsPickerBuilder = this

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context!!, listener)
}

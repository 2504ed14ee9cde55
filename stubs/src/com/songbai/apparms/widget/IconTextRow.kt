// Stand-in for the maker's apparms library (not served by any registry): a settings row with its
// label (android:text) on the left and a sub text on the right.
package com.songbai.apparms.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class IconTextRow(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val label = TextView(context)
    private val subText = TextView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        label.text = a.getText(0)
        a.recycle()
        gravity = Gravity.CENTER_VERTICAL
        setPadding(40, 0, 40, 0)
        label.setTextColor(Color.BLACK)
        subText.setTextColor(Color.GRAY)
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(subText)
    }

    fun setSubText(text: CharSequence?) {
        subText.text = text
    }
}

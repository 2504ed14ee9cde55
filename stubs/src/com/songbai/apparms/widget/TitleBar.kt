// Stand-in for the maker's apparms library (not served by any registry): a title bar with the
// title (android:title) in the middle and a right action (android:text), shown when it has text.
package com.songbai.apparms.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class TitleBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val title = TextView(context)
    private val right = TextView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title, android.R.attr.text))
        title.text = a.getText(0)
        right.text = a.getText(1)
        a.recycle()
        setBackgroundColor(Color.WHITE)
        title.textSize = 18f
        title.setTextColor(Color.BLACK)
        title.setTypeface(title.typeface, Typeface.BOLD)
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        title.gravity = Gravity.CENTER
        right.gravity = Gravity.CENTER
        right.setPadding(40, 0, 40, 0)
        right.setTextColor(Color.rgb(0xD3, 0x2F, 0x2F))
        right.visibility = if (right.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }

    fun setOnRightViewClickListener(listener: OnClickListener) {
        right.setOnClickListener(listener)
    }

    fun setRightVisible(visible: Boolean) {
        right.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

// Stand-in for the maker's apparms library (not served by any registry): an AppCompatActivity
// that can lay its content under a translucent status bar.
package com.songbai.apparms

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

open class TranslucentActivity : AppCompatActivity() {
    fun translucentStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

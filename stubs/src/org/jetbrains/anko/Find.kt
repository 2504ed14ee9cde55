// Stand-in for anko's view lookup (anko is not served by any registry).
package org.jetbrains.anko

import android.app.Activity
import android.view.View

fun <T : View> Activity.find(id: Int): T = findViewById(id)

// Stand-in for the maker's apparms library (not served by any registry): one dialog per
// activity ("solo"), showing a message or the view of a custom view controller.
package com.songbai.apparms.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import java.util.WeakHashMap

class SmartDialog private constructor(private val activity: Activity) {
    private val dialog = Dialog(activity)
    private var message: String? = null
    private var controller: BaseCustomViewController? = null

    fun setCancelableOnTouchOutside(cancelable: Boolean): SmartDialog = apply {
        dialog.setCanceledOnTouchOutside(cancelable)
    }

    fun setCustomViewController(controller: BaseCustomViewController): SmartDialog = apply {
        this.controller = controller
    }

    /**
     * Builds the dialog's view now: the controller's (onCreateView, then onInitView) or the
     * message.
     */
    fun show() {
        if (activity.isFinishing) {
            return
        }
        val controller = controller
        if (controller != null) {
            val view = controller.onCreateView()
            dialog.setContentView(view)
            controller.onInitView(view, this)
        } else {
            dialog.setContentView(TextView(activity).apply {
                text = message
                setPadding(60, 60, 60, 60)
            })
        }
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    abstract class BaseCustomViewController {
        abstract fun onCreateView(): View

        abstract fun onInitView(view: View, dialog: SmartDialog)
    }

    companion object {
        private val dialogs = WeakHashMap<Activity, SmartDialog>()

        fun solo(activity: Activity): SmartDialog = dialogs.getOrPut(activity) { SmartDialog(activity) }

        fun solo(activity: Activity, message: String): SmartDialog = solo(activity).apply {
            this.message = message
            controller = null
        }

        fun dismiss(activity: Activity) {
            dialogs[activity]?.dismiss()
        }
    }
}

/*
 * Builds the custom view of a SmartDialog that asks the user to confirm a message. onCreateView
 * inflates the layout, and onInitView binds the title, hint, cancel and confirm views, wires the
 * two click handlers, then posts a replay of the stored settings. Each setter saves its value in a
 * field and also applies it to the view if the view is already bound, so settings can be made
 * before or after the dialog is shown. setContentView saves nothing and only works once
 * contentContainer is bound.
 */
package com.sylerel.tuojinqihuo.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.sylerel.tuojinqihuo.R
import com.songbai.apparms.widget.dialog.SmartDialog

class GxtMessageConfirmController(var context: Context) :
    SmartDialog.BaseCustomViewController() {

    private var cancel: TextView? = null
    var contentContainer: FrameLayout? = null
    private var confirm: TextView? = null
    private var hintMsg: TextView? = null
    private var title: TextView? = null
    private var cancelText = ""
    /**
     * Starts false, so the cancel button stays hidden until cancelVisible(true) is called, even if
     * cancel text is set.
     */
    private var cancelVisible = false
    private var onCancelClickListener: OnCancelClickListener? = null
    private var onConfirmClickListener: OnConfirmClickListener? = null
    private var confirmEnable = true
    private var titleText = ""
    private var confirmText = ""
    private var hint = ""
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(
            R.layout.gxt_message_comifrm_dialog,
            null
        )
    }

    override fun onInitView(view: View, dialog: SmartDialog) {
        cancel = view.findViewById(R.id.cancel)
        hintMsg = view.findViewById(R.id.hintMsg)
        title = view.findViewById(R.id.title)
        confirm = view.findViewById(R.id.confirm)
        // If a cancel listener is set, it alone decides whether to dismiss. With no listener, the
        // click just closes the dialog.
        cancel?.setOnClickListener {
            onCancelClickListener?.onCancel(dialog)
            if (onCancelClickListener == null)
                dialog.dismiss()
        }
        // Nothing here dismisses the dialog, so a confirm listener must call dismiss itself. With
        // no listener, the click does nothing.
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            onConfirmClickListener?.onConfirm(dialog)
        }
        contentContainer =
            view.findViewById(R.id.contentContainer)
        // Apply the values that were set before the views existed
        view.post {
            // cancelVisible must run before cancelText. cancelVisible(true) makes the button
            // visible, and cancelText then hides it again if the text is blank. In the reverse
            // order, a blank cancel button would be shown.
            cancelVisible(cancelVisible)
            cancelText(cancelText)
            hintMsg(hint)
            confirmEnable(confirmEnable)
            titleText(titleText)
            confirmText(confirmText)
        }
    }

    fun setPositive(
        confirmText: String,
        onConfirmClickListener: OnConfirmClickListener
    ): GxtMessageConfirmController {
        this.confirmText = confirmText
        confirmText(confirmText)
        this.onConfirmClickListener = onConfirmClickListener
        return this
    }

    /**
     * Saves the text without touching the button. It reaches the button only through the replay
     * posted in onInitView.
     */
    fun setPositive(confirmText: String): GxtMessageConfirmController {
        this.confirmText = confirmText
        return this@GxtMessageConfirmController
    }

    fun setNegative(
        cancelText: String,
        onCancelClickListener: OnCancelClickListener
    ): GxtMessageConfirmController {
        this.cancelText = cancelText
        cancelText(cancelText)
        this.onCancelClickListener = onCancelClickListener
        return this
    }

    fun setNegative(cancelText: String): GxtMessageConfirmController {
        this.cancelText = cancelText
        return this@GxtMessageConfirmController
    }

    /**
     * Needs onInitView to have bound contentContainer first. Before that, the view is silently not
     * added. Each call replaces the previous content, filling the width and wrapping the height.
     */
    fun setContentView(view: View): GxtMessageConfirmController {
        contentContainer?.run {
            removeAllViews()
            view.apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                addView(this)
            }
        }
        return this@GxtMessageConfirmController
    }

    fun cancelVisible(visible: Boolean): GxtMessageConfirmController {
        this.cancelVisible = visible
        cancel?.visibility = if (visible) View.VISIBLE else View.GONE
        return this@GxtMessageConfirmController
    }

    fun titleText(titleText: String): GxtMessageConfirmController {
        this.titleText = titleText
        title?.run {
            text = titleText
            visibility = if (titleText.isBlank()) View.GONE else View.VISIBLE
        }
        return this@GxtMessageConfirmController
    }

    fun confirmText(confirmText: String): GxtMessageConfirmController {
        this.confirmText = confirmText
        confirm?.text = confirmText
        return this@GxtMessageConfirmController
    }

    fun cancelText(cancelText: String): GxtMessageConfirmController {
        this.cancelText = cancelText
        cancel?.run {
            // Both conditions are needed. With cancelVisible false, cancelText("No") keeps the
            // button GONE. With cancelVisible true, it shows "No", while an empty or whitespace
            // text hides it.
            visibility = if (cancelText.isBlank() || !cancelVisible) View.GONE else View.VISIBLE
            text = cancelText
        }

        return this@GxtMessageConfirmController
    }

    fun hintMsg(msg: String): GxtMessageConfirmController {
        this.hint = msg
        hintMsg?.run {
            text = msg
            // Titles and hints default to an empty string, so both stay hidden unless given
            // non-blank text.
            visibility = if ( msg.isBlank()) View.GONE else View.VISIBLE
        }

        return this@GxtMessageConfirmController
    }

    /**
     * A disabled button gets no clicks, so the confirm listener cannot fire until this is set true
     * again.
     */
    fun confirmEnable(enable: Boolean): GxtMessageConfirmController {
        this.confirmEnable = enable
        confirm?.isEnabled = enable
        return this@GxtMessageConfirmController
    }

    interface OnCancelClickListener {
        fun onCancel(dialog: SmartDialog)
    }

    interface OnConfirmClickListener {
        fun onConfirm(dialog: SmartDialog)
    }
}

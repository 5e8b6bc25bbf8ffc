/*
 * Wraps an AlertDialog that back and outside touches cannot cancel, exposing only show, dismiss
 * and isShowing. createDialog only builds the dialog, while showDialog builds it and then shows
 * it. A button is added only when its text is non-null. A click hands the dialog to that button's
 * listener, or dismisses the dialog when no listener was given.
 */
package com.garnevio.xiangyue.commoncomponent.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

/** A tip with a negative and a positive button; each listener gets the dialog. */
class RmTipsDialog private constructor(private val dialog: AlertDialog) {

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    val isShowing: Boolean get() = dialog.isShowing

    companion object {
        @JvmStatic
        fun createDialog(
            activity: Activity,
            content: String?,
            negativeText: String? = null,
            negativeListener: ((Dialog) -> Unit)? = null,
            positiveText: String? = null,
            positiveListener: ((Dialog) -> Unit)? = null
        ): RmTipsDialog {
            val builder = AlertDialog.Builder(activity).setMessage(content).setCancelable(false)
            // Declared before the buttons so their click lambdas can capture it; it is assigned by
            // create() below, before any click can run.
            lateinit var alert: AlertDialog
            if (negativeText != null) {
                builder.setNegativeButton(negativeText) { _, _ -> negativeListener?.invoke(alert) ?: alert.dismiss() }
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText) { _, _ -> positiveListener?.invoke(alert) ?: alert.dismiss() }
            }
            alert = builder.create()
            return RmTipsDialog(alert)
        }

        @JvmStatic
        fun showDialog(
            activity: Activity,
            content: String?,
            negativeText: String? = null,
            negativeListener: ((Dialog) -> Unit)? = null,
            positiveText: String? = null,
            positiveListener: ((Dialog) -> Unit)? = null
        ): RmTipsDialog = createDialog(activity, content, negativeText, negativeListener, positiveText, positiveListener).also { it.show() }
    }
}

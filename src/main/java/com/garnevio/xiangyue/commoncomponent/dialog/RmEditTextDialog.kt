package com.garnevio.xiangyue.commoncomponent.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText

/** A dialog with a title, a text box holding [text] and cancel / confirm buttons (the remark editor). */
class RmEditTextDialog private constructor(context: Context) : AlertDialog(context) {

    companion object {
        /** Builds and shows the dialog; confirm hands over the text typed. */
        @JvmStatic
        fun createDialog(
            context: Context,
            title: String?,
            text: String?,
            cancelText: String? = null,
            onCancel: ((RmEditTextDialog) -> Unit)? = null,
            confirmText: String? = null,
            onConfirm: ((RmEditTextDialog, String) -> Unit)? = null
        ): RmEditTextDialog {
            val dialog = RmEditTextDialog(context)
            val input = EditText(context)
            input.id = android.R.id.edit
            input.setText(text)
            dialog.setTitle(title)
            dialog.setView(input)
            if (cancelText != null) {
                dialog.setButton(BUTTON_NEGATIVE, cancelText) { _, _ -> onCancel?.invoke(dialog) }
            }
            if (confirmText != null) {
                dialog.setButton(BUTTON_POSITIVE, confirmText) { _, _ -> onConfirm?.invoke(dialog, input.text.toString()) }
            }
            dialog.show()
            return dialog
        }
    }

    /** The same dialog built with a hint for the empty text box. */
    object InputDialogFactory {
        fun createDialog(
            context: Context,
            title: String?,
            text: String?,
            hint: String?,
            cancelText: String?,
            onCancel: ((RmEditTextDialog) -> Unit)?,
            confirmText: String?,
            onConfirm: ((RmEditTextDialog, String) -> Unit)?
        ): RmEditTextDialog {
            val dialog = RmEditTextDialog.createDialog(context, title, text, cancelText, onCancel, confirmText, onConfirm)
            dialog.findViewById<EditText>(android.R.id.edit)?.hint = hint
            return dialog
        }
    }
}

/*
 * Builds a dialog whose content is a vertical, centred layout with a spinner above one line of
 * text. updateProgress replaces that line's text, and a touch outside does not dismiss the dialog.
 */
package com.garnevio.xiangyue.commoncomponent.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A spinner with a progress text, shown while a file uploads. */
class WaitUploadDialog(context: Context) : Dialog(context) {

    /**
     * Created with the dialog so that updateProgress can reach it later.
     */
    private val progressText = TextView(context)

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.addView(ProgressBar(context))
        layout.addView(progressText)
        setContentView(layout)
        setCanceledOnTouchOutside(false)
    }

    fun updateProgress(text: String) {
        progressText.text = text
    }
}

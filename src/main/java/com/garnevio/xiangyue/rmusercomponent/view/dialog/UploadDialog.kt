/*
 * A bottom sheet that reports the chosen picture source through an optional callback, which is set
 * before the dialog is shown.
 */
package com.garnevio.xiangyue.rmusercomponent.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.garnevio.xiangyue.rmusercomponent.R

/**
 * The bottom choice of a picture source: "从相册选择" calls photo(), "拍照" calls album(), "取消"
 * cancel(); each closes the dialog first.
 */
class UploadDialog(context: Context) : Dialog(context) {

    interface UploadCallback {
        fun photo()
        fun album()
        fun cancel()
    }

    private var callback: UploadCallback? = null

    /**
     * Returns the dialog so the callback can be chained between construction and show. With no
     * callback set, taps only close the dialog.
     */
    fun setCallback(callback: UploadCallback): UploadDialog {
        this.callback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_pick_source)
        window?.setGravity(Gravity.BOTTOM)
        // Full width with wrap-content height, which together with the bottom gravity pins the
        // sheet to the bottom edge.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // dismiss runs before the callback, so a callback that opens another screen or dialog
        // starts with this one already closing.
        findViewById<TextView>(R.id.tv_photo)!!.setOnClickListener { dismiss(); callback?.photo() }
        findViewById<TextView>(R.id.tv_album)!!.setOnClickListener { dismiss(); callback?.album() }
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { dismiss(); callback?.cancel() }
    }
}

package com.garnevio.xiangyue.commoncomponent.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar

/** The loading spinner shown while a request runs. */
class ZuoBanLoadingDialog(context: Context) : Dialog(context) {

    private val handler = Handler(Looper.getMainLooper())

    init {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }

    /** Dismisses after [delayMillis], if still showing then. */
    fun dismissDelayed(delayMillis: Long) {
        handler.postDelayed({ if (isShowing) dismiss() }, delayMillis)
    }
}

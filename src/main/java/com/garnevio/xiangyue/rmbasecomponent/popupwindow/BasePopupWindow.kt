package com.garnevio.xiangyue.rmbasecomponent.popupwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow

/** Popup base: a transparent background, dismissed by an outside touch. */
open class BasePopupWindow(context: Context) : PopupWindow(context) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }
}

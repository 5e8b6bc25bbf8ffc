package com.garnevio.xiangyue.rmbasecomponent.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A clickable text span in [textColor], underlined when [withUnderLine], running [clickAction] on click. */
class CustomClickableSpan : ClickableSpan() {
    var textColor: Int = 0
    var withUnderLine: Boolean = false
    var clickAction: ((View) -> Unit)? = null

    override fun onClick(widget: View) {
        clickAction?.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = withUnderLine
    }
}

package com.garnevio.xiangyue.rmbasecomponent.utils.exts

import android.view.View

/** Pushes the view's content down by [top] pixels (the status bar height), keeping its other padding. */
fun View.applyTopInset(top: Int) {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

package com.garnevio.xiangyue.rmbasecomponent.utils.exts

import android.view.View

/** The throttled click of ViewExts under the name item binders call it by. */
fun View.setOnThrottleClick(throttleFirst: Long = 1000, block: (View) -> Unit) = click(throttleFirst, click = block)

fun View.singleClick(throttleFirst: Long = 1000, onClick: (View) -> Unit) = click(throttleFirst, click = onClick)

package com.garnevio.xiangyue.library.ui.display

import android.content.Context

/** The screen's width and height in px: [width, height]. */
fun getScreenSize(context: Context): IntArray {
    val metrics = context.resources.displayMetrics
    return intArrayOf(metrics.widthPixels, metrics.heightPixels)
}

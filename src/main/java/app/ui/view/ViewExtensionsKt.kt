/*
 * Small helpers: a String-to-Long conversion that falls back to a default, and View visibility
 * toggles.
 */
package app.ui.view

import android.view.View

/**
 * String 转 Long
 */
fun String.toLongSafe(defaultValue: Long = 0): Long {
    // Non-numeric or overflowing text, e.g. "12a", prints the stack trace and returns
    // defaultValue, which is 0 unless given.
    return try {
        this.toLong()
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        defaultValue
    }
}

/**
 * 控制View的显示与隐藏
 */
fun View.setGone(gone: Boolean) {
    // GONE also frees the layout space, unlike INVISIBLE in setInvisible.
    if (gone) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
    }
}

/**
 * 控制View不可见
 */
fun View.setInvisible(invisible: Boolean) {
    if (invisible) {
        visibility = View.INVISIBLE
    } else {
        visibility = View.VISIBLE
    }
}

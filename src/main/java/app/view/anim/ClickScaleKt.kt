/*
 * Shrinks a view to scale while pressed and restores it on up or cancel.
 */
package app.view.anim

import android.view.View

fun View.addClickScale(scale: Float = 0.95f, duration: Long = 100L) {
    setOnTouchListener { v, event ->
        when (event.action) {
            android.view.MotionEvent.ACTION_DOWN -> {
                animate().scaleX(scale).scaleY(scale).setDuration(duration).start()
            }
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
            }
        }
        // Forwarding to onTouchEvent keeps normal click handling and returns its result.
        onTouchEvent(event)
    }
}

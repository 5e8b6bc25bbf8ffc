/*
 * Drops clicks that come too soon after the last accepted one.
 */
package app.view.listener

import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {
    companion object {
        private const val MIN_CLICK_INTERVAL = 500 // 毫秒
        // Shared by all instances, so the debounce is global
        private var lastClickTime: Long = 0L
    }

    final override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // With a last accepted click at 1000 ms, a click at 1400 is dropped, while one at 1501
        // passes. The first click always passes because lastClickTime starts at 0.
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            onDebouncedClick(v)
            // Only accepted clicks update the time, so dropped clicks never extend the window.
            lastClickTime = currentTime
        }
    }

    abstract fun onDebouncedClick(v: View)
}

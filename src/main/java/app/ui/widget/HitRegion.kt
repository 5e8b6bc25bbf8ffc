package app.ui.widget

import android.graphics.Bitmap
import android.graphics.Rect

class HitRegion {
    var left = 0

    var top = 0

    var width = 0

    var height = 0

    var priority = 0

    var scale = 0f

    var bitmap: Bitmap? = null
    val bounds: Rect
        get() { // Size comes from the bitmap, or defaults to 50x50 when there is none
            return Rect(left, top, left + (bitmap?.width ?: 50), top + (bitmap?.height ?: 50))
        }

    /**
     * Uses bounds, so width, height and scale are ignored. With left=10, top=20 and no bitmap, x
     * 10 to 59 and y 20 to 69 hit.
     */
    fun contains(x: Int, y: Int): Boolean {
        return bounds.contains(x, y)
    }

    override fun toString(): String {
        return "$left-$top"
    }
}

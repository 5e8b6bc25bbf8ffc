/*
 * Adds a fixed right-hand gap, in pixels, after every item, including the last.
 */
package app.user.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 设置右边间距
        outRect.right = spacing
    }
}

package app.config.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space in pixels after each item: [space] to its right, [bottomSpace] below it. */
class SpaceItemDecoration(private val space: Int, private val bottomSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = space
        outRect.bottom = bottomSpace
    }
}

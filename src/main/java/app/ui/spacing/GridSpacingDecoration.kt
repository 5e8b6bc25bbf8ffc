/*
 * Adds horizontal gaps between grid columns in a RecyclerView, plus a top gap above every row
 * except the first. getItemOffsets takes the column as the adapter position modulo spanCount and
 * sets fixed dp offsets, converted to pixels through DisplayUtils with the stored context.
 */
package app.ui.spacing

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class GridSpacingDecoration(private val context: Context,private val spacing: Int,private val spanCount: Int) : RecyclerView.ItemDecoration() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(outRect, view, parent, state),
                this,
                changeQuickRedirect,
                false,
                8638,
                arrayOf<Class<*>>(
                    Rect::class.java,
                    View::class.java,
                    RecyclerView::class.java,
                    RecyclerView.State::class.java
                ),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        // Example with spanCount 3: position 4 is column 1, a middle column, so it gets 6dp on
        // each side and, being at index 3 or later, a 16dp top. Position 2 is the last column of
        // the first row, so it gets 6dp left, 0 right and 0 top. spanCount must not be 0, because
        // the modulo would throw ArithmeticException.
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.left = 0
            outRect.right = DisplayUtils.dpToPx(context, 6f)
        } else if (parent.getChildAdapterPosition(view) % spanCount == spanCount - 1) {
            // 最后一列，左侧间距 6dp，右侧间距为 0
            outRect.left =DisplayUtils.dpToPx(context, 6f)
            outRect.right = 0
        } else {
            // 中间列，左右侧间距均为 6dp
            outRect.left =DisplayUtils.dpToPx(context, 6f)
            outRect.right = DisplayUtils.dpToPx(context, 6f)
        }
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = DisplayUtils.dpToPx(context,16f)
        } else {
            outRect.top = 0
        }
    }
}

/*
 * Converts between view holder positions and data indices by subtracting or adding the header
 * count.
 */
package app.ui.base

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun BaseQuickAdapter<*, *>.getItemPosition(viewHolder: RecyclerView.ViewHolder) =
    viewHolder.bindingAdapterPosition - headerLayoutCount

fun <T> BaseQuickAdapter<T, *>.getItem(viewHolder: RecyclerView.ViewHolder): T? {
    val p: Int = getItemPosition(viewHolder)
    // NO_POSITION (-1) or header rows give indices outside the data, so this returns null instead
    // of throwing.
    return if (p in data.indices) {
        data[p]
    } else {
        null
    }
}

fun BaseQuickAdapter<*, *>.getViewHolderAt(position: Int): BaseViewHolder? {
    // Negative positions return null before the header offset is added.
    if (position < 0) {
        return null
    }
    return recyclerViewOrNull?.findViewHolderForAdapterPosition(position + headerLayoutCount) as? BaseViewHolder
}

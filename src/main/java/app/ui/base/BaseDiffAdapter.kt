/*
 * Lets callers replace the adapter's items through one method: it diffs against the current items
 * when an item callback was given, otherwise swaps the whole list, and runs the commit callback in
 * every case.
 */
package app.ui.base

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseDiffAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    layoutResId: Int,
    data: MutableList<T>? = null,
    private val differ: DiffUtil.ItemCallback<T>? = null,
) :
    BaseQuickAdapter<T, VH>(layoutResId, data) {

    init {
        differ?.let { setDiffCallback(it) }
    }

    fun submitList(newData: List<T>, commitCallback: Runnable? = null) {
        //copy the newData
        val list = newData.toMutableList()
        // Equal lists skip any update but still run the callback, so callers waiting on it are
        // never left hanging.
        if (data == list) {
            commitCallback?.run()
            return
        }
        if (differ != null) {
            setDiffNewData(list, commitCallback)
        } else {
            setNewInstance(list)
            commitCallback?.run()
        }
    }

}

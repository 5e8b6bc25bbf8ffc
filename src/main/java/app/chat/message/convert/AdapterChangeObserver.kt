/*
 * Sends full refreshes, insertions and removals of a RecyclerView adapter to a single
 * onAdapterChanged hook for subclasses; range changes and moves keep the default behaviour and
 * don't call it.
 */
package app.chat.message.convert

import androidx.recyclerview.widget.RecyclerView

abstract class AdapterChangeObserver : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        super.onChanged()
        onAdapterChanged()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        onAdapterChanged()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        onAdapterChanged()
    }

    abstract fun onAdapterChanged()
}

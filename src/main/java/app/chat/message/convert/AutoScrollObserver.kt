/*
 * Scrolls a RecyclerView to its last item after the next adapter change, but only if requestScroll
 * was called first. A full change jumps there and an insertion scrolls smoothly. Each such event
 * clears the flag, so one request serves one event.
 */
package app.chat.message.convert

import androidx.recyclerview.widget.RecyclerView

class AutoScrollObserver(
    adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    recyclerView: RecyclerView
) {
    private var shouldScroll = false

    init {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (shouldScroll) {
                    // Posting delays the scroll until after the pending layout, and itemCount is
                    // read when the runnable runs.
                    recyclerView.post {
                        recyclerView.scrollToPosition(adapter.itemCount - 1)
                    }
                }
                shouldScroll = false
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (shouldScroll) {
                    recyclerView.post {
                        recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
                    }
                }
                shouldScroll = false
            }
        })
    }

    fun requestScroll() {
        shouldScroll = true
    }
}

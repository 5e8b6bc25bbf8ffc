/*
 * Keeps items in a mutable list; add appends to the end and removeFirst takes from the front.
 */
package app.media.ffmpeg

/**
 * 一个简单的先进先出队列
 */
class FifoQueue<T> {
    val items = mutableListOf<T>()

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun removeFirst(): T {
        // An empty queue throws here, so callers check isEmpty first.
        val first = items[0]
        items.removeAt(0)
        return first
    }

    fun add(t: T) {
        items.add(t)
    }

    fun size(): Int {
        return items.size
    }
}

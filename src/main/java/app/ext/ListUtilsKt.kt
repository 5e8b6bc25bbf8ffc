/*
 * Null-tolerant list helpers that run callbacks only for non-empty or empty lists, and insert at
 * an index or append.
 */
package app.ext

inline fun <T> List<T>?.ifNotEmptyList(action: (List<T>) -> Unit) {
    if (!isNullOrEmpty()) action(this!!)
}

inline fun <T> List<T>?.ifEmptyList(action: (List<T>) -> Unit) {
    // A null list skips the action.
    if (this?.isEmpty() == true) action(this!!)
}

fun <T> Collection<T>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

// 下标越界时追加到末尾
fun <T> MutableList<T>.insertOrAppend(index: Int, element: T) {
    // Valid indexes are 0 to size-1; with size 3, index 3 or -1 appends at the end.
    if (index in 0..(this.size - 1)) {
        add(index, element)
    } else {
        add(element)
    }
}

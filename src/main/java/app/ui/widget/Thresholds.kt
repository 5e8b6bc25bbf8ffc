/*
 * Sets an item limit of 3 and a page limit two above it, which is 5.
 */
package app.ui.widget

internal object Thresholds {
    const val ITEM_LIMIT = 3
    const val PAGE_LIMIT = ITEM_LIMIT + 2
}

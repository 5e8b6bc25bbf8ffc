/*
 * Appends one text row per gift to a vertical list.
 */
package app.main.base.gift.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.main.base.gift.panel.model.GiftItem

/** The rows of the gifts of a call, newest last. */
class GiftItemsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun showItems(items: List<GiftItem>) {
        // Existing rows are kept, so calling showItems twice shows the gifts twice.
        for (item in items) {
            val row = TextView(context)
            // A count of 3 shows "Rose x3", while a count of 1 or less shows the name alone.
            row.text = if (item.count > 1) "${item.name} x${item.count}" else item.name
            addView(row)
        }
    }
}

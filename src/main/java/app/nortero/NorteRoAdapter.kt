/*
 * Lists NorteRoItem entries, showing each one's name, day count and gold amount in a shared
 * default typeface. The item whose default flag is 1 is marked as selected. Tapping an item clears
 * the flag on all items, sets it on the tapped one and passes its index to onSelectedListener.
 * Rows show the new selection only when they are bound again, since nothing here notifies the
 * adapter of the change.
 */
package app.nortero

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.recycler.adapter.BaseListAdapter
import app.recycler.holder.BaseItemViewHolder
import app.font.FontCache
import app.view.click.ViewEvents
import com.garnevio.xiangyue.repository.source.api.NorteRoItem
import com.garnevio.xiangyue.rmusercomponent.R

class NorteRoAdapter(context: Context) : BaseListAdapter<NorteRoItem>(context) {
    var onSelectedListener: ((Int) -> Unit)? = null

    /**
     * Resets every item's default flag to 0. It runs before the tapped item is set to 1, so
     * afterwards only that item carries the flag.
     */
    private fun clearDefaults() {
        for (norteRoItem in this.getItems()) {
            norteRoItem.set_default(0)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, i: Int): BaseItemViewHolder<*> {
        return NorteRoHolder(inflater.inflate(R.layout.item_open_guard, parent, false))
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, i: Int) {
        (holder as NorteRoHolder).bind(getItems()[i], i)

    }

    inner class NorteRoHolder(view: View) : BaseItemViewHolder<NorteRoItem>(view) {
        var titleView: TextView = view.findViewById(R.id.tv_open_guard_title)
        var coinCountView: TextView = view.findViewById(R.id.txtCoinCount)
        var timeView: TextView = view.findViewById(R.id.tv_open_guard_time)
        var homeLayout: ConstraintLayout = view.findViewById(R.id.cl_open_guard_home)
        /**
         * Fetched for each holder from the app's assets through FontCache and applied to the count
         * and time views on every bind.
         */
        val dinTypeface: Typeface = FontCache.getInstance().getDefaultTypeface(context.assets)

        override fun bind(norteRoItem: NorteRoItem?, i: Int) {
            coinCountView.typeface = dinTypeface
            timeView.typeface = dinTypeface
            titleView.text = norteRoItem?.name
            // For a null item, the safe call yields null and the text becomes the string "null".
            // The gold text below behaves the same way.
            timeView.text = (norteRoItem?.day.toString())
            coinCountView.text = norteRoItem?.gold.toString() + "金币"
            if (norteRoItem?.is_default() == 1) {
                this.homeLayout.isSelected = true
            } else {
                this.homeLayout.isSelected = false
            }
            // Only the tapped item stays marked as default
            ViewEvents.throttledClicks(this.homeLayout).subscribe {
                clearDefaults()
                norteRoItem?.set_default(1)
                // Passes the index i captured at bind, which can differ from the current adapter
                // position if items have moved since then.
                onSelectedListener?.invoke(i)
            }
        }
    }
}

/*
 * Lists FilterOptionsItem entries from BaseListAdapter's items, each row showing type_desc and a
 * divider line that is hidden on the last row. onCreateItemViewHolder builds a FilterViewHolder
 * with the item count at creation time, and the holder's bind shows the text and sets the divider
 * from that count. onBindViewHolder then sets the divider again from the current count, so its
 * choice is the one that stays. Each method first calls PatchProxy.proxy with changeQuickRedirect
 * and returns that result early when it isSupported.
 */
package app.album.selected.filter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.recycler.adapter.BaseListAdapter
import app.recycler.holder.BaseItemViewHolder
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.repository.source.api.FilterOptionsItem
import com.garnevio.xiangyue.rmusercomponent.R

class FilterOptionsAdapter(context: Context)
    : BaseListAdapter<FilterOptionsItem>(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * viewType is not read; every row uses the same layout.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): BaseItemViewHolder<*> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent, Integer(viewType)),
            this,
            changeQuickRedirect,
            false,
            2852,
            arrayOf<Class<*>>(ViewGroup::class.java, Int::class.javaObjectType),
            BaseItemViewHolder::class.java)
        if (result.isSupported) {
            return result.result as BaseItemViewHolder<*>
        }
        // Each holder gets items.size as read when it is created; onBindViewHolder sets the
        // divider again against the current count, so a later change to the items is followed.
        return FilterViewHolder(inflater.inflate(R.layout.item_filter_options, parent, false), items.size)
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, Integer(position)),
                this,
                changeQuickRedirect,
                false,
                2851,
                arrayOf<Class<*>>(BaseItemViewHolder::class.java, Int::class.javaObjectType),
                Void::class.java).isSupported
        ) {
            return
        }
        (holder as FilterViewHolder).bind(items[position], position)
        // This runs after bind and overrides its divider choice; with 4 items only position 3
        // hides the line.
        holder.lineView.visibility = if (position == items.size - 1) View.INVISIBLE else View.VISIBLE
    }

    /**
     * position holds the item count captured when the holder was made, not a row index.
     */
    class FilterViewHolder(itemView: View, private val position: Int) :
        BaseItemViewHolder<FilterOptionsItem>(itemView) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        val descText = itemView.findViewById<TextView>(R.id.tv_desc)
        val lineView = itemView.findViewById<View>(R.id.view_line)

        override fun bind(data: FilterOptionsItem?, layoutPosition: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(data, Integer(layoutPosition)),
                    this,
                    changeQuickRedirect,
                    false,
                    5174,
                    arrayOf<Class<*>>(FilterOptionsItem::class.java, Int::class.javaObjectType),
                    Void::class.java).isSupported
            ) {
                return
            }
            // A null item or a null type_desc shows empty text.
            descText.text = data?.type_desc.orEmpty()
            // The last item hides its divider line
            if (layoutPosition == position - 1) {
                lineView.visibility = View.INVISIBLE
            } else {
                lineView.visibility = View.VISIBLE
            }
        }

    }
}

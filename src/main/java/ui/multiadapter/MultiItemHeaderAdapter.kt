/*
 * Adds a header item type (-99) to a multi-type quick adapter, and optionally a footer type
 * (-100), both registered as layout mappings during construction. The bind overrides send
 * header-typed holders to the subclass's convertHeader or convertHeaderWithPayloads instead of the
 * base binding.
 */
package ui.multiadapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlin.jvm.JvmOverloads

abstract class MultiItemHeaderAdapter<T : MultiItemEntity, VH : BaseViewHolder>
@JvmOverloads constructor(
    @param:LayoutRes val headerLayoutResId: Int,
    data: MutableList<T>? = null
) : BaseMultiItemQuickAdapter<T, VH>(data) {

    constructor(
        @LayoutRes headerLayoutResId: Int,
        @LayoutRes footerLayoutResId: Int,
        data: MutableList<T>? = null
    ) : this(headerLayoutResId, data = data) {
        // The primary constructor has already run, so the header type is registered before the
        // footer type.
        addFooterLayout(footerLayoutResId)
    }

    init {
        // This matches HEADER_VIEW, which the bind overrides check. Changing one without the other
        // stops header rows from reaching convertHeader.
        addItemType(-99, headerLayoutResId)
    }

    fun addFooterLayout(@LayoutRes footerLayoutResId: Int) {
        addItemType(-100, footerLayoutResId)
    }

    override fun isFixedViewType(viewType: Int): Boolean {
        return super.isFixedViewType(viewType) || viewType == -99
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val viewType = holder.itemViewType
        when (viewType) {
            HEADER_VIEW -> {
                // The position is shifted by headerLayoutCount before lookup. For example, position 3
                // with one header calls getItem(2).
                convertHeader(holder, getItem(position - headerLayoutCount))
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // With no payloads this is a full bind, so header rows go through convertHeader.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        when (holder.itemViewType) {
            HEADER_VIEW -> {
                convertHeaderWithPayloads(holder, getItem(position - headerLayoutCount), payloads)
            }

            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    abstract fun convertHeader(helper: VH, item: T)

    /**
     * The default does nothing, so a payload-only update to a header row leaves it unchanged
     * unless a subclass overrides this.
     */
    open fun convertHeaderWithPayloads(helper: VH, item: T, payloads: MutableList<Any>) {

    }


    private companion object {
        private const val HEADER_VIEW = -99
    }
}

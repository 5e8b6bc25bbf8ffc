/*
 * Fixes the holder type to BaseViewHolder, so subclasses supply only the item type, layout, data
 * and differ.
 */
package app.ui.base

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class SimpleDiffAdapter<T> @JvmOverloads constructor(layoutResId: Int, data: MutableList<T>? = null, differ: DiffUtil.ItemCallback<T>? = null) :
    BaseDiffAdapter<T, BaseViewHolder>(layoutResId, data, differ)

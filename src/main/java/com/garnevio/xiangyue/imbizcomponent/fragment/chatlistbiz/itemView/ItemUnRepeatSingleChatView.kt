/*
 * Extends the single chat row with its own layout. Its create factory inflates
 * item_un_repeat_single_chat_list_layout and then forces the row's width to the screen width.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ScreenUtils
import app.ext.inflate
import com.garnevio.xiangyue.imbizcomponent.R

class ItemUnRepeatSingleChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemSingleChatView(context, attrs, defStyleAttr){

    companion object{

        @JvmStatic
        fun create(parent: ViewGroup): ItemUnRepeatSingleChatView {
            val inflate = parent.inflate<ItemUnRepeatSingleChatView>(
                R.layout.item_un_repeat_single_chat_list_layout
            )
            // 列表项宽度撑满屏幕
            val layoutParams = inflate.layoutParams
            // The width is set in pixels from the screen, replacing whatever width the layout XML
            // gave.
            layoutParams.width = ScreenUtils.getScreenWidth(parent.context)
            // Assigning the params back goes through setLayoutParams, which requests a new layout
            // with the new width.
            inflate.layoutParams = layoutParams

            return inflate
        }
    }

}

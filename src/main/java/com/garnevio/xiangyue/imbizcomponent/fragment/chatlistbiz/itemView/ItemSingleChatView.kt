/*
 * A ConstraintLayout row for the single chat list. It is open so ItemUnRepeatSingleChatView can
 * extend it. The companion create inflates item_single_chat_list_layout against the parent and
 * returns it typed as this class.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ext.inflate
import com.garnevio.xiangyue.imbizcomponent.R

/**
 * @Note:  单聊列表
 */
open class ItemSingleChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    companion object{

        @JvmStatic
        fun create(parent: ViewGroup): ItemSingleChatView {
            return parent.inflate<ItemSingleChatView>(R.layout.item_single_chat_list_layout)
        }
    }

}

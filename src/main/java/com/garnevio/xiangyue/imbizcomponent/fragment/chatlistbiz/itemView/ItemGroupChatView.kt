/*
 * A ConstraintLayout row for the group chat list whose companion create inflates
 * item_group_chat_list_layout against the parent and returns it typed as this view.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ext.inflate
import com.garnevio.xiangyue.imbizcomponent.R

class ItemGroupChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup): ItemGroupChatView {
            return parent.inflate<ItemGroupChatView>(R.layout.item_group_chat_list_layout)
        }
    }

}

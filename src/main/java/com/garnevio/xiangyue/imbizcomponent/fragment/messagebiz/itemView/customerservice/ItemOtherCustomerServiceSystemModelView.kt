/*
 * Chat list item for a customer service system tip on the other participant's side. It has no
 * state or behavior of its own beyond being built by create.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.customerservice

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ext.inflate
import com.garnevio.xiangyue.imbizcomponent.R
import kotlin.jvm.JvmOverloads

class ItemOtherCustomerServiceSystemModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        fun create(viewGroup: ViewGroup): ItemOtherCustomerServiceSystemModelView {
            // Inflation must yield this class as the layout root, or the cast throws at runtime.
            return viewGroup.inflate(R.layout.item_im_chat_customer_service_system_tip_others_layout) as ItemOtherCustomerServiceSystemModelView
        }
    }
}

/*
 * Chat list item for a customer service system tip on the user's side. It holds no state or
 * behavior beyond being built from its layout by create.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.customerservice

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ext.inflate
import com.garnevio.xiangyue.imbizcomponent.R
import kotlin.jvm.JvmOverloads

class ItemMyCustomerServiceSystemModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        fun create(viewGroup: ViewGroup): ItemMyCustomerServiceSystemModelView {
            // The cast needs the root element of the layout to be this class.
            return viewGroup.inflate(R.layout.item_im_chat_customer_service_system_tip_me_layout) as ItemMyCustomerServiceSystemModelView
        }
    }
}

/*
 * Ties the item_my_actions_model_view layout to this ConstraintLayout subclass; @JvmOverloads
 * supplies the (Context, AttributeSet) constructor that XML inflation calls.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.actions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnevio.xiangyue.imbizcomponent.R

/** Row view of the chat list; its children are looked up by the row's holder. */
class ItemMyActionsModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates with attachToRoot false, so the parent only shapes the layout params and the caller
     * adds the view.
     */
    companion object {
        /**
         * Static for Java; the cast throws ClassCastException if the inflated root is not this
         * class.
         */
        @JvmStatic
        fun create(viewGroup: ViewGroup): ItemMyActionsModelView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_my_actions_model_view, viewGroup, false) as ItemMyActionsModelView
    }
}

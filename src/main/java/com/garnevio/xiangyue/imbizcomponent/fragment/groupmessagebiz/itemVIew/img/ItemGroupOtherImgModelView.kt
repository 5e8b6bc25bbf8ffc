/*
 * Gives the item_group_other_img_model_view layout a typed root view and a factory that inflates
 * it for a parent.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemVIew.img

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnevio.xiangyue.imbizcomponent.R

/** Row view of the chat list; its children are looked up by the row's holder. */
class ItemGroupOtherImgModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The parent is used only to resolve the root's layout params, because attachToRoot is false,
     * so the caller adds the returned view.
     */
    companion object {
        /**
         * Callable as a static method from Java; the cast throws ClassCastException unless the
         * layout's root tag is this class.
         */
        @JvmStatic
        fun create(viewGroup: ViewGroup): ItemGroupOtherImgModelView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_group_other_img_model_view, viewGroup, false) as ItemGroupOtherImgModelView
    }
}

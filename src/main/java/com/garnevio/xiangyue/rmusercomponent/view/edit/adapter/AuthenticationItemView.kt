/*
 * ConstraintLayout row for the authentication list, created through its companion's inflate from
 * the item_authentication layout.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.base.util.ui.ext.inflate2
import com.garnevio.xiangyue.rmusercomponent.R

class AuthenticationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The root element of item_authentication must be this class, otherwise the cast throws
         * ClassCastException.
         */
        fun inflate(parent: ViewGroup) =
            parent.inflate2(R.layout.item_authentication) as AuthenticationItemView
    }
}

package com.garnevio.xiangyue.commoncomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.garnevio.xiangyue.commoncomponent.R

class PortraitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    init {
        // Inflated into this view, so the ids looked up below resolve among its children.
        ViewGroup.inflate(context, R.layout.layout_portrait, this)
    }

    fun getPortrait(): ImageView? {
        return findViewById<ShapeableImageView>(R.id.iv_portraint)
    }

    fun getHeadBg(): ImageView? {
        return findViewById<ImageView>(R.id.iv_head_bg)
    }


    fun setHeadBg(isShow: Boolean) {
        // GONE also removes the background's space from layout.
        findViewById<ImageView>(R.id.iv_head_bg).visibility = if (isShow) View.VISIBLE else View.GONE
    }
}

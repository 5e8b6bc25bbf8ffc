package com.garnevio.xiangyue.commoncomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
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

    /** The same views as getPortrait()/getHeadBg(), read as properties by the chat rows. */
    val portrait: ImageView? @JvmName("portrait") get() = getPortrait()
    val headBg: ImageView? @JvmName("headBg") get() = getHeadBg()


    fun setHeadBg(isShow: Boolean) {
        // GONE also removes the background's space from layout.
        findViewById<ImageView>(R.id.iv_head_bg)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /** Loads [url] into the portrait with no placeholder; a failed load shows the default head of [gender] (1 male, 2 female). */
    fun loadNoplaceHolder(url: String?, gender: Int) {
        val portrait = getPortrait() ?: return
        Glide.with(portrait)
            .load(url)
            .error(if (gender == 2) R.drawable.common_default_head_female else R.drawable.common_default_head_male)
            .into(portrait)
    }
}

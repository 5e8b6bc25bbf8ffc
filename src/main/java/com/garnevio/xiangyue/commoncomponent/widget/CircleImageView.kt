package com.garnevio.xiangyue.commoncomponent.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.garnevio.xiangyue.commoncomponent.R

/** A round image (clipped to an oval) that loads a head picture. */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clipToOutline = true
        scaleType = ScaleType.CENTER_CROP
    }

    /** Loads [url]; the default head of [gender] (1 male, 2 female) shows while loading and on failure. */
    fun loadImage(url: String?, gender: Int) {
        val head = if (gender == 2) R.drawable.common_default_head_female else R.drawable.common_default_head_male
        Glide.with(this).load(url).placeholder(head).error(head).into(this)
    }

    fun loadPortrait(url: String?, gender: Int) = loadImage(url, gender)
}

/*
 * Sizes an image view to its drawable's aspect ratio. Width comes from the measure spec and height
 * is scaled to match; without a usable drawable, normal measuring applies.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import android.content.Context
import android.util.AttributeSet
import com.garnevio.xiangyue.rmbasecomponent.widget.image.ImageView
import kotlin.math.ceil

class FitImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?=null,
        defStyleAttr: Int=0
) : ImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = this.drawable
        // Zero or negative intrinsic sizes would divide by zero or give a meaningless ratio.
        if (drawable == null || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            // Integer math truncates before ceil runs: a 300x200 drawable at width 600 gives 400,
            // and at width 301 gives 200.
            val heightSize = ceil((drawable.intrinsicHeight * widthSize / drawable.intrinsicWidth).toDouble()).toInt()
            this.setMeasuredDimension(widthSize, heightSize)
        }
    }
}

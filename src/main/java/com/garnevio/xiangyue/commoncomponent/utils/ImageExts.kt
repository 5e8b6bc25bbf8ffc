package com.garnevio.xiangyue.commoncomponent.utils

import android.content.Context
import android.widget.ImageView
import app.media.ImageLoadUtils

/** ImageLoadUtils' rounded-corner load under the name the dialogs call it by. */
fun Context.loadUrlRoundCorner(url: String?, roundedSize: Int, imageView: ImageView, radiusDp: Float) =
    ImageLoadUtils.loadRoundedCorners(this, url, roundedSize, imageView, radiusDp)

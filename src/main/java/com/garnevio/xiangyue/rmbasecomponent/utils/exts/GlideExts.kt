package com.garnevio.xiangyue.rmbasecomponent.utils.exts

import android.util.Size
import com.bumptech.glide.RequestManager

/** Loads the picture at [url] (blocking, so off the main thread) and gives its pixel size. */
fun RequestManager.getImageSize(url: String): Size {
    val bitmap = asBitmap().load(url).submit().get()
    return Size(bitmap.width, bitmap.height)
}

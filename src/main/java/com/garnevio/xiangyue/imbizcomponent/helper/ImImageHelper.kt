package com.garnevio.xiangyue.imbizcomponent.helper

import android.content.res.Resources
import app.im.model.ImageContent
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatImgModel

/**
 * Size of a picture row: 113/375 of the screen width, height from the picture's ratio (a square
 * when the picture gives no size), as the message converter sizes received pictures.
 */
object ImImageHelper {

    @JvmStatic
    fun fillImageInfo(imageContent: ImageContent, model: BaseImChatImgModel) {
        val maxImageWidth = Resources.getSystem().displayMetrics.widthPixels * 113f / 375
        if (imageContent.width == 0 || imageContent.height == 0) {
            model.width = maxImageWidth.toInt()
            model.height = maxImageWidth.toInt()
        } else {
            val ratio = imageContent.width.toDouble() / imageContent.height
            model.width = maxImageWidth.toInt()
            model.height = (maxImageWidth / ratio).toInt()
        }
    }
}

/*
 * Once Glide delivers the bitmap, its size and the given content are packed into an image message
 * and handed to the fragment's sender, either at once or after a random delay.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.util.MainHandler
import com.garnevio.xiangyue.imbizcomponent.messagecontent.ImgContent
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.random.Random

/**
 * 图片发送目标
 *
 */
class ImageSendTarget(
    private val content: String,
    private val commonId: Long?,
    private val fragment: ImChatFragment
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        val imgContent = ImgContent()
        imgContent.content = content
        imgContent.isCommon = true
        imgContent.commonId = commonId
        imgContent.peerBlack = fragment.sentToBlackList
        imgContent.width = bitmap.width
        imgContent.height = bitmap.height
        //随机延迟后发送
        if (fragment.imDelayTimeRange.isNotEmpty()) {
            // The range holds seconds, with an exclusive upper bound, so [2, 5] yields 2, 3 or 4.
            // It needs two elements with the first below the second, or nextLong throws.
            val delay = Random.Default.nextLong(fragment.imDelayTimeRange[0], fragment.imDelayTimeRange[1])
            // Seconds become milliseconds, so 3 gives 3000.
            MainHandler.handler.postDelayed({ fragment.messageSender.sendMessage(imgContent) }, delay * 1000)
        } else {
            fragment.messageSender.sendMessage(imgContent)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        //nothing to do here
    }
}

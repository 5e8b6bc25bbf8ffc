/*
 * Completion listener for an SVGA parse: on success it wraps the parsed entity in an SVGADrawable,
 * puts it on the image view held in the shared reference and starts playback; on failure it has
 * the activity clear its SVGA state through clearSvga.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.SVGADrawable
import kotlin.jvm.internal.Ref

/**
 * imageRef is a mutable Ref.ObjectRef, so the view is read from it when a callback fires rather
 * than when the listener is built.
 */
class SvgaLoadCallback(
    private val imageRef: Ref.ObjectRef<SVGAImageView>,
    private val activity: MixVideoChatActivity
) : SVGAParser.ParseCompletion {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun onError() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 580, emptyArray(), Void::class.java).isSupported) {
            return
        }
        MixVideoChatActivity.clearSvga(activity)
    }

    override fun onComplete(videoItem: SVGAVideoEntity) {
        if (PatchProxy.proxy(arrayOf(videoItem), this, changeQuickRedirect, false, 579, arrayOf<Class<*>>(SVGAVideoEntity::class.java), Void::class.java).isSupported) {
            return
        }
        // The drawable is set on the view before startAnimation so that playback runs the newly
        // parsed entity.
        val drawable = SVGADrawable(videoItem)
        (imageRef.element as SVGAImageView).setImageDrawable(drawable)
        (imageRef.element as SVGAImageView).startAnimation()
    }
}

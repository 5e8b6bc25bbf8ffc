/*
 * Receives the result of parsing an SVGA animation for one chat list row. On success it wraps the
 * entity in a drawable and plays it on the view held in the shared ref. On failure it reports the
 * row position to the fragment.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.SVGADrawable
import kotlin.jvm.internal.Ref

class SvgaLoadCallback(
    private val imageViewRef: Ref.ObjectRef<SVGAImageView?>,
    private val fragment: ImChatFragment,
    private val position: Int
) : SVGAParser.ParseCompletion {
    override fun onComplete(item: SVGAVideoEntity) {
        val drawable = SVGADrawable(item)
        // The ref's element may be null by the time parsing ends, and then nothing is shown or
        // started.
        imageViewRef.element?.setImageDrawable(drawable)
        imageViewRef.element?.startAnimation()
    }

    override fun onError() {
        fragment.onSvgaParseError(position)
    }
}

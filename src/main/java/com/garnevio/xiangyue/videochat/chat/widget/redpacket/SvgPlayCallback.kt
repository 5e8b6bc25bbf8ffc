/*
 * SVGA parse callback: once parsing completes, it wraps the parsed video in a drawable, sets it on
 * the held view and starts the animation; parse errors do nothing.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.util.Log
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.SVGADrawable

internal class SvgPlayCallback(private val view: SVGAImageView) : SVGAParser.ParseCompletion {
    override fun onError() {}

    override fun onComplete(videoItem: SVGAVideoEntity) {
        Log.e("siy", "svg 播放开始")
        val drawable = SVGADrawable(videoItem)
        view.setImageDrawable(drawable)
        view.startAnimation()

    }

}

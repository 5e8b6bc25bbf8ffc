/*
 * Receives the result of an SVGA parse. On success the animation is wrapped in a drawable,
 * attached to the held view and played. On error nothing happens.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

// Shows the parsed animation on the view and starts playing it.
internal class SvgaParseCallback(val view: SVGAImageView?):SVGAParser.ParseCompletion{
    override fun onComplete(videoItem: SVGAVideoEntity) {
        val drawable = SVGADrawable(videoItem)
        view?.setImageDrawable(drawable)
        // Both calls are skipped when view is null.
        view?.startAnimation()
    }

    override fun onError() {
    }
}

/*
 * Plays the unmatched animation on iv_match_portrait. The avatar slots are filled on the IO
 * dispatcher, then the drawable is built from that filled entity and shown.
 */
package com.garnevio.xiangyue.videochat.match

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.videochat.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showUnmatchSvga(
    activity: MatchActivity,
    entity: SVGAVideoEntity
) {
    val dynamicEntity = SVGADynamicEntity()
    withContext(Dispatchers.IO) {
        fillUnmatchAvatars(activity, dynamicEntity)
    }
    // withContext suspends until every load has finished, so the drawable is always built from a
    // fully populated entity.
    val svgaDrawable = SVGADrawable(entity, dynamicEntity)
    // The view calls run on Main whatever dispatcher the caller used.
    withContext(Dispatchers.Main) {
        activity.findViewById<SVGAImageView>(R.id.iv_match_portrait)?.setImageDrawable(svgaDrawable)
        activity.findViewById<SVGAImageView>(R.id.iv_match_portrait)?.startAnimation()
    }
}

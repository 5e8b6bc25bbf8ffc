package com.garnevio.xiangyue.videochat.match

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.videochat.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills the avatar slots on the IO dispatcher, then builds the drawable from that same entity
 * and plays it on iv_match_suc.
 */
internal suspend fun showMatchSucSvga(
    activity: MatchActivity,
    entity: SVGAVideoEntity,
    params: VideoChatParams
) {
    val dynamicEntity = SVGADynamicEntity()
    // Suspends until the avatars are filled, so e_2 below only receives the populated entity.
    withContext(Dispatchers.IO) {
        activity.loadMatchPortraits(params, dynamicEntity)
    }
    val svgaDrawable = SVGADrawable(entity, dynamicEntity)
    // If iv_match_suc is absent, both calls are skipped without error.
    activity.findViewById<SVGAImageView>(R.id.iv_match_suc)?.setImageDrawable(svgaDrawable)
    activity.findViewById<SVGAImageView>(R.id.iv_match_suc)?.startAnimation()
}

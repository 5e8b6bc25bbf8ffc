/*
 * Loads portrait bitmaps synchronously at 300 by 300 and sets them into an SVGA dynamic entity
 * under touxiang_a and touxiang_b. The own portrait comes from the user profile, with a bundled
 * drawable when that portrait is missing or blank. The peer's portrait comes from the params and
 * has no fallback.
 */
package com.garnevio.xiangyue.videochat.match

import android.graphics.BitmapFactory
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.videochat.R
import com.opensource.svgaplayer.SVGADynamicEntity

// Fills the animation slots with the own portrait and the peer's portrait
fun MatchActivity.loadMatchPortraits(bd: VideoChatParams?, dynamicEntity: SVGADynamicEntity) {
    (ProfilePresenter.getInstance().getUserProfile() as UserProfile).profile?.portrait?.takeIf { portrait ->
        portrait.isNotBlank()
    }?.apply {
        // apply returns the non-blank portrait string, so a null load result leaves touxiang_a
        // unset without reaching the fallback.
        ImageLoadUtils.loadBitmapSync(
                this@loadMatchPortraits,
                (ProfilePresenter.getInstance().getUserProfile() as UserProfile).profile?.portrait,
                300,
                300
        )?.run {
            dynamicEntity.setDynamicImage(this, "touxiang_a")
        }
    } ?: kotlin.run {
        (BitmapFactory.decodeResource(resources, R.drawable.nan_touxiang_circle))?.run {
            dynamicEntity.setDynamicImage(this, "touxiang_a")
        }
    }
    // Null params or a blank peer portrait leave touxiang_b unset.
    bd?.peerPortrait?.takeIf { it.isNotBlank() }?.apply {
        ImageLoadUtils.loadBitmapSync(
                this@loadMatchPortraits,
                bd?.peerPortrait,
                300,
                300
        )?.run {
            dynamicEntity.setDynamicImage(this, "touxiang_b")
        }
    }
}

package com.garnevio.xiangyue.videochat.match

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import app.media.ImageLoadUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.videochat.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

// Puts the own portrait (or the default one) into the matching animation and starts it
suspend fun MatchActivity.loadSvgaPortrait(svgaVideoEntity: SVGAVideoEntity) {
    val dynamicEntity = SVGADynamicEntity()
    // The view is touched only after withContext returns, so the drawable is built with the
    // portrait already set.
    withContext(Dispatchers.IO) {
        (ProfilePresenter.getInstance().getUserProfile() as UserProfile).profile?.portrait?.takeIf { portrait ->
            portrait.isNotBlank()
        }?.apply {
            // The load result may be null. The default image is used when the portrait is
            // missing or blank, or when it cannot be loaded.
            val b1: Bitmap? = ImageLoadUtils.loadBitmapSync(
                    this@loadSvgaPortrait,
                    (ProfilePresenter.getInstance().getUserProfile() as UserProfile).profile?.portrait,
                    300,
                    300
            ) ?: BitmapFactory.decodeResource(resources, R.drawable.nan_touxiang_circle)
            b1?.let { dynamicEntity.setDynamicImage(it, "touxiang_a") }
        } ?: kotlin.run {
            BitmapFactory.decodeResource(resources, R.drawable.nan_touxiang_circle)?.run {
                // Both branches use the same key, so either image fills one slot.
                dynamicEntity.setDynamicImage(this, "touxiang_a")
            }
        }
    }
    findViewById<SVGAImageView>(R.id.iv_match_portrait)?.setImageDrawable(
            SVGADrawable(
                    svgaVideoEntity,
                    dynamicEntity
            )
    )
    findViewById<SVGAImageView>(R.id.iv_match_portrait)?.startAnimation()
}

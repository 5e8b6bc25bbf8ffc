/*
 * Loads bitmaps into an SVGA dynamic entity for the unmatched animation. The image loads are
 * synchronous, so the caller runs this off the main thread. Each entry of the activity's avatar
 * list fills a numbered slot. The current user's portrait, or a bundled default image, fills slot
 * touxiang_a.
 */
package com.garnevio.xiangyue.videochat.match

import android.graphics.BitmapFactory
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.videochat.R
import com.opensource.svgaplayer.SVGADynamicEntity

internal suspend fun fillUnmatchAvatars(
    activity: MatchActivity,
    dynamicEntity: SVGADynamicEntity
): Any? {
    var index = 0
    for (avatar in activity.avatarList) {
        // The index is raised before it is used, so the first avatar goes to key touxiang01 and
        // the second to touxiang02.
        index++
        dynamicEntity.setDynamicImage(
            ImageLoadUtils.loadBitmapSync(
                activity,
                avatar,
                200,
                200
            ),
            "touxiang0$index"
        )
    }
    // The cast needs getUserProfile to return a non-null UserProfile, otherwise this line throws.
    val userProfile = ProfilePresenter.getInstance().getUserProfile() as UserProfile
    val gsProfile = userProfile.profile as GSProfile?
    return if (gsProfile?.portrait.isNullOrBlank().not()) {
        val gsProfile = (ProfilePresenter.getInstance().getUserProfile() as UserProfile).profile as GSProfile?
        dynamicEntity.setDynamicImage(
            ImageLoadUtils.loadBitmapSync(
                activity,
                gsProfile?.portrait,
                300,
                300
            ),
            "touxiang_a"
        )
    } else {
        // No portrait set: fall back to the bundled default avatar
        BitmapFactory.decodeResource(
            activity.resources,
            R.drawable.nan_touxiang_circle
        )?.let {
            dynamicEntity.setDynamicImage(
                it,
                "touxiang_a"
            )
        }
    }
}

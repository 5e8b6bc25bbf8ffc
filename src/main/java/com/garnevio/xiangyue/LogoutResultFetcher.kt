/*
 * Suspending wrapper that calls the activity's api subscribeOut with getDid() and the current
 * profile uid.
 */
package com.garnevio.xiangyue

import app.user.profile.ProfilePresenter
import app.util.UrlUtils as IdentityGetter

internal class LogoutResultFetcher(private val activity: MainActivity) {
    suspend fun fetch() = activity.api.subscribeOut(
        IdentityGetter.getDid(), ProfilePresenter.getInstance().uid
    )
}

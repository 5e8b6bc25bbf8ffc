/*
 * Suspends while fetching the user's cert status from getXiangyueApi(); both the response and its
 * payload may be null.
 */
package com.garnevio.xiangyue

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.UserCertStatus

@Suppress("NAME_SHADOWING")
internal suspend fun MainActivity.certStatusRequest(): GSBaseResponse<UserCertStatus?>? {
    return getXiangyueApi().getCertStatus()
}

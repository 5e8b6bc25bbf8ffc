/*
 * Suspending call that returns the api's cert-status response unchanged; both the response and its
 * payload may be null.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.UserCertStatus

internal suspend fun UserMineViewModel.requestCertStatusResult(): GSBaseResponse<UserCertStatus?>? =
    api.getCertStatus()

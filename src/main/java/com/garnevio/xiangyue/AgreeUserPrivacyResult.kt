/*
 * Sends the signed-in user's uid and the given privacy version to the agreePrivacy API.
 */
package com.garnevio.xiangyue

import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.AgreePrivacyRequest

suspend fun MainActivity.agreeUserPrivacyResult(version: Long) = getApi().agreePrivacy(AgreePrivacyRequest(ProfilePresenter.getInstance().uid, version))

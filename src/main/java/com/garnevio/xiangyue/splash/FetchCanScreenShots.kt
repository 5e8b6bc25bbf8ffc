/*
 * Fetches the screenshot settings response as a suspend call through
 * activity.financeApiOf().getCanScreenShots, unless a patch returns a replacement response first;
 * the token is sent Base64-encoded.
 */
package com.garnevio.xiangyue.splash

import android.util.Base64
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.CheckCanScreenShots

private var changeQuickRedirect: ChangeQuickRedirect? = null

@Suppress("UNCHECKED_CAST")
internal suspend fun fetchCanScreenShots(activity: SplashActivity, token: String?): GSBaseResponse<CheckCanScreenShots> {
    val patchResult = PatchProxy.proxy(
        arrayOf<Any?>(activity, token),
        null,
        changeQuickRedirect,
        true,
        11488,
        arrayOf<Class<*>>(SplashActivity::class.java, String::class.java),
        GSBaseResponse::class.java
    )
    // Flag 2 is Base64.NO_WRAP, so the encoded token has no line breaks; a null token makes
    // token!! throw before any request is made.
    return if (patchResult.isSupported) {
        (patchResult.result as GSBaseResponse<CheckCanScreenShots>)
    } else activity.financeApiOf().getCanScreenShots(
            Base64.encodeToString(token!!.toByteArray(), 2)
        )
}

/*
 * Suspending extension on MyWalletActivity that fetches the key-value config stored under
 * XIANGYUE_WALLET_CRYSTAL_RULE through the activity's xiangyueApi. PatchProxy gets the first
 * chance to supply the response instead.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.LongTextModel

/**
 * File-private, so this function uses it apart from the fields of the other callbacks.
 */
private var changeQuickRedirect: ChangeQuickRedirect? = null

suspend fun MyWalletActivity.queryLongTextResult(): GSBaseResponse<LongTextModel> {
    val patchProxy = PatchProxy.proxy(arrayOf<Any>(Unit), this, changeQuickRedirect, false, 5384, arrayOf<Class<*>>(Any::class.java), Any::class.java)
    return if (patchProxy.isSupported) {
        // A supplied result is returned with no API call, and it must be a GSBaseResponse or the
        // cast throws.
        patchProxy.result as GSBaseResponse<LongTextModel>
    } else xiangyueApi.getKeyValConfig("XIANGYUE_WALLET_CRYSTAL_RULE")
}

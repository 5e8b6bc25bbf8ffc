/*
 * Returns the value under "XIANGYUE_H5_USER_INVITE_INFO_PAGE_YUANYUAN", a separate key from the
 * plain invite page key; a supported Robust patch result takes precedence over the lookup.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_H5_USER_INVITE_INFO_PAGE_YUANYUAN : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8178,
                arrayOf(),
                String::class.java
        )
        if (result.isSupported) {
            return result.result as String
        } else {
            // Fallback lookup, run fresh on each call without caching.
            return ServiceInfoManager.getInstance().getValue("XIANGYUE_H5_USER_INVITE_INFO_PAGE_YUANYUAN")
        }
    }
}

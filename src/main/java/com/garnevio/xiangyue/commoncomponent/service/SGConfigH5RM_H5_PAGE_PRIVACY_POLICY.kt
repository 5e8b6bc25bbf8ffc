/*
 * Yields the string stored under "XIANGYI_ABOUT_US_PRIVACY" on each call, unless the Robust hook
 * returns a supported result first; nothing is cached between calls.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5RM_H5_PAGE_PRIVACY_POLICY : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8750,
                arrayOf(),
                String::class.java
        )
        // Supported means the hook handled the call, so ServiceInfoManager is never asked.
        if (result.isSupported) {
            return result.result as String
        } else {
            return ServiceInfoManager.getInstance().getValue("XIANGYI_ABOUT_US_PRIVACY")
        }
    }
}

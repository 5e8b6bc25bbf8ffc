/*
 * Returns the value stored under "XIANGYUE_H5_USER_FEEDBACK_INFO_PAGE", deferring to a supported
 * Robust patch result when one exists; the redirect field is the object's only state.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_H5_USER_FEEDBACK_INFO_PAGE : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8145,
                arrayOf(),
                String::class.java
        )
        // The patch hook is checked before the lookup, so a supported patch fully replaces the
        // configured value.
        if (result.isSupported) {
            return result.result as String
        } else {
            return ServiceInfoManager.getInstance().getValue("XIANGYUE_H5_USER_FEEDBACK_INFO_PAGE")
        }
    }
}

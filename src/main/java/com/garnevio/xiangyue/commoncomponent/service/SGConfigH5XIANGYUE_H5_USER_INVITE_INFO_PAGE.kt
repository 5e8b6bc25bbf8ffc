/*
 * Produces the "XIANGYUE_H5_USER_INVITE_INFO_PAGE" string on demand, trying the Robust redirect
 * first and reading ServiceInfoManager only when that redirect reports no supported result.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_H5_USER_INVITE_INFO_PAGE : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8634,
                arrayOf(),
                String::class.java
        )
        if (result.isSupported) {
            // Cast to String, which throws if the patch produced a null or a different type.
            return result.result as String
        } else {
            return ServiceInfoManager.getInstance().getValue("XIANGYUE_H5_USER_INVITE_INFO_PAGE")
        }
    }
}

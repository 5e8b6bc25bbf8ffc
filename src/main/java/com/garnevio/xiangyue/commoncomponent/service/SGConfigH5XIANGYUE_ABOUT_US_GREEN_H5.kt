/*
 * Provides the "XIANGYUE_ABOUT_US_GREEN_H5" value as a () -> String singleton, short-circuited by
 * a Robust patch result whenever one is supported.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_ABOUT_US_GREEN_H5: () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8200,
                arrayOf(),
                String::class.java
        )

        return if (result.isSupported) {
            // A null or non-String patch result makes this cast throw instead of falling back to
            // the lookup.
            result.result as String
        } else {
            ServiceInfoManager.getInstance().getValue("XIANGYUE_ABOUT_US_GREEN_H5")
        }
    }
}

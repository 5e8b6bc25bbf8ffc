/*
 * Reads "XIANGYUE_H5_ABOUTUS" from ServiceInfoManager on each invoke; the lookup is skipped only
 * when PatchProxy reports a supported result.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_H5_ABOUTUS : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8289,
                arrayOf(),
                String::class.java
        )
        // When isSupported is true, the patched value wins over the stored one.
        if (result.isSupported) {
            return result.result as String
        } else {
            return ServiceInfoManager.getInstance().getValue("XIANGYUE_H5_ABOUTUS")
        }
    }
}

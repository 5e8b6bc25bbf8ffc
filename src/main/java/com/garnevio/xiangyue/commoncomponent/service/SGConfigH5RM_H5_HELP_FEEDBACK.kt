/*
 * Supplies a configured string as a no-argument function: each call first lets the Robust
 * PatchProxy hook answer, and otherwise reads the "XIANGYUE_HELP_FEEDBACK" entry from
 * ServiceInfoManager.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5RM_H5_HELP_FEEDBACK : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8615,
                arrayOf(),
                String::class.java
        )
        if (result.isSupported) {
            // Kotlin's cast throws if the patched result is null or not a String; it does not fall
            // back to the lookup.
            return result.result as String
        } else {
            return ServiceInfoManager.getInstance().getValue("XIANGYUE_HELP_FEEDBACK")
        }
    }
}

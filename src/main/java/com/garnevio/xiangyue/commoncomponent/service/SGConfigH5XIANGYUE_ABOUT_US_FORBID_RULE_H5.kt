/*
 * Looks up "XIANGYUE_ABOUT_US_FORBID_RULE_H5" through ServiceInfoManager each time it is invoked,
 * after first letting PatchProxy answer when a redirect is set and reports support.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_ABOUT_US_FORBID_RULE_H5 : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                9193,
                arrayOf(),
                String::class.java
        )

        return if (result.isSupported) {
            result.result as String
        } else {
            ServiceInfoManager.getInstance().getValue("XIANGYUE_ABOUT_US_FORBID_RULE_H5")
        }
    }
}

/*
 * Returns the string held under "XIANGYI_ABOUT_US_RECHARGE"; because the object is a () -> String,
 * callers invoke it like a function or pass it wherever such a function is expected.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5RM_H5_RECHARGE_POLICY : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                9353,
                arrayOf(),
                String::class.java
        )

        // The whole if is the return value: the patched result when supported, the stored value
        // otherwise.
        return if (result.isSupported) {
            result.result as String
        } else {
            ServiceInfoManager.getInstance().getValue("XIANGYI_ABOUT_US_RECHARGE")
        }
    }
}

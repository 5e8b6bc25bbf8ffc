/*
 * Gives callers the "XIANGYUE_H5_INVITE_INCOME_DETAIL" string through a no-argument invoke, with a
 * Robust redirect able to replace the result before ServiceInfoManager is consulted.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_H5_INVITE_INCOME_DETAIL : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        // The boolean and the integer are passed to PatchProxy unchanged, and String::class.java
        // declares the expected return type.
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8669,
                arrayOf(),
                String::class.java
        )
        if (result.isSupported) {
            return result.result as String
        } else {
            return ServiceInfoManager.getInstance().getValue("XIANGYUE_H5_INVITE_INCOME_DETAIL")
        }
    }
}

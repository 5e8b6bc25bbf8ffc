/*
 * Function-typed singleton that hands back the stored "XIANGYUE_GOLD_DETAIL_H5" string, giving an
 * installed Robust patch the first chance to return its own value.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_GOLD_DETAIL_H5 : () -> String {
    /**
     * While this stays null, no patch redirect is attached to this object.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                8285,
                arrayOf(),
                String::class.java
        )
        if (result.isSupported) {
            return result.result as String
        } else {
            return ServiceInfoManager.getInstance().getValue("XIANGYUE_GOLD_DETAIL_H5")
        }
    }
}

/*
 * Returns the "XIANGYUE_CHAT_SETTING_DESC" entry from ServiceInfoManager unless the Robust hook
 * reports that a patch supplies the value; the hook is consulted first on every call.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5XIANGYUE_CHAT_SETTING_DESC : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Takes no parameters, so the proxy receives empty argument and type arrays.
     */
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                9221,
                arrayOf(),
                String::class.java
        )

        return if (result.isSupported) {
            result.result as String
        } else {
            ServiceInfoManager.getInstance().getValue("XIANGYUE_CHAT_SETTING_DESC")
        }
    }
}

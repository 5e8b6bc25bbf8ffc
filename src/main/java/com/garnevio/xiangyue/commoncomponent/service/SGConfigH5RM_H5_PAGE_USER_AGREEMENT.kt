/*
 * Callable singleton returning the string stored under "XIANGYI_ABOUT_US_USER", with a Robust
 * patch able to take over the result before the lookup runs.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object SGConfigH5RM_H5_PAGE_USER_AGREEMENT : () -> String {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): String {
        // Passes empty argument and parameter-type arrays with String as the return type, which
        // matches invoke's signature.
        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                9375,
                arrayOf(),
                String::class.java
        )

        return if (result.isSupported) {
            result.result as String
        } else {
           // Reached only when the hook reports no supported result.
           ServiceInfoManager.getInstance().getValue("XIANGYI_ABOUT_US_USER")
        }
    }
}

/*
 * Suspending request wrapper that fetches the user's two-factor certification detail through the
 * fragment's financeApi, unless a Robust patch supplies the response instead.
 */
package com.garnevio.xiangyue.finance.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.repository.source.api.UserCertDetail
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse

/**
 * @desc:获取用户认证详情的请求调用
 */
class GetTwoCertDetailCall(private val fragment: CrystalFragment) {
    suspend operator fun invoke(): GSBaseResponse<UserCertDetail> {
        // A patched result is cast unchecked to the response type, and the API is called only when
        // no patch handles this method.
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 5439, arrayOf<Class<*>>(), Any::class.java)
        if (proxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return proxyResult.result as GSBaseResponse<UserCertDetail>
        }
        return fragment.financeApi.getTwoFactorCertDetail()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

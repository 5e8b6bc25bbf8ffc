/*
 * Suspending request wrapper that asks the fragment's financeApi to prepare a withdrawal of the
 * given money. It chooses the funds type from the fragment's invite flag, and a Robust patch can
 * supply the whole response instead.
 */
package com.garnevio.xiangyue.finance.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.repository.source.api.WithdrawPrepareModel
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse

/**
 * @desc:获取提现准备信息的请求调用
 */
class FetchItemDataWithdrawCall(private val fragment: CrystalFragment, private val money: Long) {
    suspend operator fun invoke(): GSBaseResponse<WithdrawPrepareModel> {
        // When a patch handles the call, its result is cast unchecked to the response type and the
        // API is never reached.
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 5390, arrayOf<Class<*>>(), Any::class.java)
        if (proxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return proxyResult.result as GSBaseResponse<WithdrawPrepareModel>
        }
        // Comparing with true also covers a null flag: true gives invite_point, while false or
        // null gives point.
        val fundsType = if (fragment.isForInvite == true) {
            "invite_point"
        } else {
            "point"
        }
        return fragment.financeApi.prepareWithdrawWithMoney(fundsType, money)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

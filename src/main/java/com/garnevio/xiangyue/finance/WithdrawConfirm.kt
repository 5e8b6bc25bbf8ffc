/*
 * Builds a dialog callback that saves the withdraw name and account under store keys ending in the
 * profile uid, then submits the request that was passed in.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.RqWithdrawRequest
import app.util.AppConfig
import app.util.Base64Util

fun withdrawRequestConfirm(
    activity: WithdrawActivity,
    realname: String,
    account: String,
    request: RqWithdrawRequest
): (Dialog) -> Unit {
    return { dialog ->
        val store = AppConfig.commonStore
        val config = AppConfig.ConfigValues.instance
        // Remember the withdraw account per user, name and account Base64-encoded
        store.put(config.userAllowSave + ProfilePresenter.getInstance().uid, value = true)
        // Kotlin's toByteArray() defaults to UTF-8, so the Base64 text encodes the UTF-8 bytes of
        // the name and account.
        store.put(config.userAlipayName + ProfilePresenter.getInstance().uid, value = Base64Util.encode(realname.toByteArray()))
        store.put(config.userAlipayAccount + ProfilePresenter.getInstance().uid, value = Base64Util.encode(account.toByteArray()))
        // The request is handed off only after the three put calls have been made.
        WithdrawActivity.goRequestFor(activity, request)
    }
}

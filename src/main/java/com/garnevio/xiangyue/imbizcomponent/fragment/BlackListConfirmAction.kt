/*
 * Dialog confirm callback that updates the fragment's blacklist state for its chat target, then
 * writes false to a stored config flag.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog
import app.util.AppConfig

/**
 * 拉黑确认回调
 */
class BlackListConfirmAction internal constructor(private val fragment: ImChatFragment) :
    Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        // A missing profile or a null flag passes false.
        ImChatFragment.setBlackListState(
            fragment,
            fragment.chatTarget().targetId,
            fragment.userProfile()?.is_set_invisible == true
        )
        AppConfig.getInstance().put(
            AppConfig.ConfigValues.haveShowHideDialog,
            value = false
        )
    }
}

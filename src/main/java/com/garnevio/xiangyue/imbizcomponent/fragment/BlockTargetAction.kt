/*
 * Dialog confirm callback that asks the fragment's view model to block the current chat target,
 * identified by its target id.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog

/**
 * 确认后拉黑对方
 */
class BlockTargetAction internal constructor(private val fragment: ImChatFragment) :
    Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        ImChatFragment.viewModelOf(fragment).blockTarget(fragment.chatTarget().targetId)
    }
}

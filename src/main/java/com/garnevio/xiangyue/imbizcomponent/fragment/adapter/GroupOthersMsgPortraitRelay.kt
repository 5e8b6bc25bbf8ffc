/*
 * Hands a user to the adapter's current portrait listener; nothing happens while it is null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

import im.model.BaseUserInfo

internal class GroupOthersMsgPortraitRelay(
    private val adapter: ImChatAdapter
) : (BaseUserInfo) -> Unit {

    override fun invoke(userModel: BaseUserInfo) {
        adapter.portraitClickListener?.invoke(userModel)
    }
}

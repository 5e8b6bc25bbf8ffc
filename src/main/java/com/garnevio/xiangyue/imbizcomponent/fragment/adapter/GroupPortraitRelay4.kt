package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

import im.model.BaseUserInfo

internal class GroupPortraitRelay4(
    private val adapter: ImChatAdapter
) : (BaseUserInfo) -> Unit {

    override fun invoke(userModel: BaseUserInfo) {
        // Resolved at invoke time, so listeners set after binding still fire.
        adapter.portraitClickListener?.invoke(userModel)
    }
}

/*
 * Passes a user to the adapter's portrait listener, read on each call and skipped when null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

import im.model.BaseUserInfo

internal class GroupOtherImgPortraitRelay(
    private val adapter: ImChatAdapter
) : (BaseUserInfo) -> Unit {

    override fun invoke(userModel: BaseUserInfo) {
        adapter.portraitClickListener?.invoke(userModel)
    }
}
